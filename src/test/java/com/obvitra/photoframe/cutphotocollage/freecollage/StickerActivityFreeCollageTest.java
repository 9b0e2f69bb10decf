/*
 * Exercises the free-collage screen end to end. It opens the screen with a "url" extra, adds
 * photos through faked gallery results and a cut through its dialog, then saves. Buttons are found
 * by their visible label text. Checks count colour pixels anywhere in the saved PNG, so they do
 * not depend on where items are placed. An empty url gives a textured background, while a photo
 * path is used as the background.
 */
package com.obvitra.photoframe.cutphotocollage.freecollage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.obvitra.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.obvitra.photoframe.cutphotocollage.R;
import com.obvitra.photoframe.cutphotocollage.StoragePaths;
import com.obvitra.photoframe.cutphotocollage.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerActivityFreeCollageTest {
    private File storage;
    private StickerActivityFreeCollage activity;

    @Before
    public void setUp() throws Exception {
        storage = TestSupport.setUp();
    }

    private void open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerActivityFreeCollage.class)
                .putExtra("url", url).putExtra("titleKey", "Create Collage");
        activity = Robolectric.buildActivity(StickerActivityFreeCollage.class, intent).setup().get();
    }

    private void click(int label) {
        // Clicks the first view whose text matches the string resource, so two views sharing a
        // label would make this ambiguous.
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(label),
                View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        TestSupport.idle();
    }

    private void addPhoto(int color) throws Exception {
        // The colour int is the file name, so each added photo gets its own file.
        File photo = TestSupport.writePng(new File(storage, "Pictures/" + color + ".png"), 120, 90, false, color);
        click(R.string.collage_add_photo);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        // Adding a photo must launch GalleryTabActivity; its result returns the file under "path".
        assertEquals(GalleryTabActivity.class.getName(), gallery.getComponent().getClassName());
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
    }

    private void addCut() throws Exception {
        TestSupport.writePng(new File(StoragePaths.imageDir, "cut.png"), 50, 50, false, Color.BLUE);
        click(R.string.collage_add_cut);
        // cut.png is the only file in the cuts folder, so dialog item 0 selects it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    }

    private Bitmap saveCollage(String url) throws Exception {
        open(url);
        addPhoto(Color.RED);
        addPhoto(Color.GREEN);
        addCut();
        click(R.string.collage_save);
        // A successful save shows this toast and leaves exactly one PNG in creations.
        assertEquals(activity.getString(R.string.txt_frame_Saved_can_be_view_and_share), ShadowToast.getTextOfLatestToast());
        List<File> saved = TestSupport.pngs(TestSupport.creationsDir(activity));
        assertEquals(1, saved.size());
        return TestSupport.read(saved.get(0));
    }

    private static void shows(Bitmap bitmap, int... colors) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int color : colors) {
            // More than 200 pixels of each colour must appear; the failure message is the colour
            // in hex.
            assertTrue(Integer.toHexString(color), Arrays.stream(pixels).filter(p -> p == color).count() > 200);
        }
    }

    @Test
    public void savedCollageShowsPhotosAndCutOverTexture() throws Exception {
        shows(saveCollage(""), Color.RED, Color.GREEN, Color.BLUE);
    }

    @Test
    public void photoUrlIsTheBackground() throws Exception {
        File photo = TestSupport.writePng(new File(storage, "Pictures/bg.png"), 200, 300, false, Color.YELLOW);
        // The yellow background must survive alongside both photos and the cut.
        shows(saveCollage(photo.getPath()), Color.YELLOW, Color.RED, Color.GREEN, Color.BLUE);
    }

    @Test
    public void removedCutLeavesNothingToSave() throws Exception {
        open("");
        addCut();
        View canvas = activity.findViewById(R.id.drawView);
        // Two taps 100 ms apart at (160, 130), where the added cut is expected, open its item
        // dialog.
        for (int t = 1000; t < 1200; t += 100) {
            TestSupport.touch(canvas, MotionEvent.ACTION_DOWN, 160, 130, t);
            TestSupport.touch(canvas, MotionEvent.ACTION_UP, 160, 130, t + 50);
        }
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        click(R.string.collage_save);
        assertEquals(activity.getString(R.string.msg_pls_add_sticker), ShadowToast.getTextOfLatestToast());
        // Saving nothing must not even create the creations folder.
        assertFalse(new File(TestSupport.creationsDir(activity)).exists());
    }
}
