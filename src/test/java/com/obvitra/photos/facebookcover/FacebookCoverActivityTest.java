/*
 * Tests the cover screen, which starts a photo picker as soon as it opens. A picked 1000 x 1000
 * photo is saved as an 851 x 315 cover in the creations folder. The pixel checks tell cropping
 * apart from scaling. Cancelling the picker closes the screen.
 */
package com.obvitra.photos.facebookcover;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.obvitra.photoframe.cutphotocollage.R;
import com.obvitra.photoframe.cutphotocollage.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FacebookCoverActivityTest {
    @Test
    public void savesThePhotoCentreCroppedToACover() throws Exception {
        File photo = TestSupport.writePng(new File(TestSupport.setUp(), "Pictures/a.png"), 1000, 1000, true,
                Color.RED, Color.GREEN, Color.BLUE);
        FacebookCoverActivity activity = Robolectric.buildActivity(FacebookCoverActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
        ArrayList<View> save = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(save, "Save", View.FIND_VIEWS_WITH_TEXT);
        save.get(0).performClick();

        // Reads the first PNG in creations; the screen writes its cover there.
        Bitmap cover = TestSupport.read(TestSupport.pngs(TestSupport.creationsDir(activity)).get(0));
        assertEquals(851, cover.getWidth());
        assertEquals(315, cover.getHeight());
        // (425, 157) is the cover centre, 851 / 2 and 315 / 2 rounded down.
        assertEquals(Color.GREEN, cover.getPixel(425, 157));
        // cropped, not squashed; saved in the folder My Creations lists
        assertEquals(Color.RED, cover.getPixel(425, 2));
        // The colours along the centre column at rows 2, 50 and 157 must match a centre crop,
        // which squashing the photo into 851 x 315 would not give.
        assertEquals(Color.GREEN, cover.getPixel(425, 50));
        assertEquals(activity.getString(R.string.txt_frame_Saved_can_be_view_and_share), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledPickClosesTheScreen() throws Exception {
        TestSupport.setUp();
        FacebookCoverActivity activity = Robolectric.buildActivity(FacebookCoverActivity.class).setup().get();
        // A cancelled pick delivers no data intent.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }
}
