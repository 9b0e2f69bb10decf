/*
 * Drives CutActivity and HelpCutActivity with synthetic touch traces and checks what follows: PNG
 * cuts in StoragePaths.imageDir, toasts, result intents, started screens and finishing. setUp
 * resets external storage before each test and writes the source photo. at turns picture pixels
 * into view coordinates, and trace replays them as one down, some moves and an up through
 * TestSupport.trace.
 */
package com.obvitra.photoframe.cutphotocollage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obvitra.photoframe.cutphotocollage.helpview.AdvancedImageHelpScreen;
import com.obvitra.photoframe.cutphotocollage.helpview.HelpCutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutActivityTest {
    private File photo;

    @Before
    public void setUp() throws IOException {
        // A 200 x 200 picture, red in columns 0 to 99 and blue from 100 on, so every CutActivity
        // trace below, which keeps x under 100, cuts pure red.
        photo = TestSupport.writePng(new File(TestSupport.setUp(), "Pictures/photo.png"), 200, 200, false,
                Color.RED, Color.BLUE);
    }

    private ActivityController<CutActivity> open(boolean returnResult) {
        // The photo path goes in as url. The result return extra makes the activity hand the saved
        // path back as a result, which resultReturnCarriesPathAndAdvancedEditChoice checks.
        Intent intent = new Intent().putExtra("url", photo.getAbsolutePath()).putExtra("iscut", true);
        if (returnResult) {
            intent.putExtra("result return", true);
        }
        return Robolectric.buildActivity(CutActivity.class, intent).setup();
    }

    /** View coordinates of picture pixels x0, y0, x1, y1...: the picture is fitted and centred. */
    private static float[][] at(View view, int size, int... xy) {
        // The picture is scaled to the shorter view side and centred on both axes. In a 400 x 600
        // view the scale is 2 and the offsets are 0 and 100, so picture point (20, 60) lands at
        // (40, 220).
        float scale = Math.min(view.getWidth(), view.getHeight()) / (float) size;
        float[][] points = new float[xy.length / 2][];
        for (int i = 0; i < points.length; i++) {
            points[i] = new float[]{(view.getWidth() - size * scale) / 2 + xy[2 * i] * scale,
                    (view.getHeight() - size * scale) / 2 + xy[2 * i + 1] * scale};
        }
        return points;
    }

    private static void trace(Activity activity, int... xy) {
        View view = activity.findViewById(R.id.cutView);
        TestSupport.trace(view, at(view, 200, xy));
    }

    @Test
    public void tracedSquareIsSavedAsPngThenAgainAsSecond() {
        CutActivity activity = open(false).get();
        // A closed square from (20, 60) to (80, 120). The cut is its 60 x 60 bounding box, filled,
        // so even (2, 57) near a corner is red.
        trace(activity, 20, 60, 80, 60, 80, 120, 20, 120);

        List<File> saved = TestSupport.pngs(StoragePaths.imageDir);
        assertEquals(1, saved.size());
        Bitmap cut = TestSupport.read(saved.get(0));
        assertEquals(60, cut.getWidth());
        assertEquals(60, cut.getHeight());
        assertEquals(Color.RED, cut.getPixel(30, 30));
        assertEquals(Color.RED, cut.getPixel(2, 57));
        assertTrue(ShadowToast.getTextOfLatestToast().contains(saved.get(0).getAbsolutePath()));
        assertTrue(activity.isFinishing());

        // A second passes before the next cut so the two files get different names; after the
        // sort, saved.get(1) is taken to be the diamond.
        SystemClock.sleep(1000);
        // A diamond whose vertices are the square's edge midpoints. Its bounding box is the same
        // 60 x 60, but corners such as (3, 3) fall outside the shape and stay transparent.
        trace(open(false).get(), 50, 60, 80, 90, 50, 120, 20, 90);
        saved = TestSupport.pngs(StoragePaths.imageDir);
        assertEquals(2, saved.size());
        saved.sort(null);
        // the diamond: its bounds are the square's, its corners are outside it
        cut = TestSupport.read(saved.get(1));
        assertEquals(60, cut.getWidth());
        assertEquals(Color.RED, cut.getPixel(30, 30));
        assertEquals(Color.TRANSPARENT, cut.getPixel(3, 3));
        assertEquals(Color.TRANSPARENT, cut.getPixel(56, 56));
    }

    @Test
    public void tapCutsNothingAndTracingAgainWorks() {
        CutActivity activity = open(false).get();
        // A single point encloses nothing: no file is written and the screen stays open for
        // another try.
        trace(activity, 50, 50);
        assertTrue(TestSupport.pngs(StoragePaths.imageDir).isEmpty());
        assertFalse(activity.isFinishing());

        // An open three-point path still produces a cut, and the earlier tap left nothing that
        // blocks it.
        trace(activity, 10, 10, 90, 10, 90, 20);
        assertEquals(1, TestSupport.pngs(StoragePaths.imageDir).size());
    }

    @Test
    public void needsRefreshClearsTraceOnResume() {
        ActivityController<CutActivity> controller = open(false);
        View view = controller.get().findViewById(R.id.cutView);
        float[][] points = at(view, 200, 10, 10, 90, 10, 90, 90);
        TestSupport.touch(view, MotionEvent.ACTION_DOWN, points[0][0], points[0][1], 1000);
        TestSupport.touch(view, MotionEvent.ACTION_MOVE, points[1][0], points[1][1], 1020);
        // Down and one move are already recorded. Setting needsRefresh and passing through pause
        // and resume drops that partial trace, so the following up cuts nothing.
        CutActivity.needsRefresh = true;
        controller.pause().resume();
        assertFalse(CutActivity.needsRefresh);

        TestSupport.touch(view, MotionEvent.ACTION_UP, points[2][0], points[2][1], 1040);
        assertTrue(TestSupport.pngs(StoragePaths.imageDir).isEmpty());
    }

    @Test
    public void resultReturnCarriesPathAndAdvancedEditChoice() {
        CutActivity activity = open(true).get();
        // Pressing the advanced button before tracing puts open advance edit, set to true, into
        // the result next to the saved path.
        activity.findViewById(R.id.buttonCutAdvanced).performClick();
        trace(activity, 20, 60, 80, 60, 80, 120, 20, 120);

        Intent data = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(TestSupport.pngs(StoragePaths.imageDir).get(0).getAbsolutePath(), data.getStringExtra("path"));
        assertTrue(data.getBooleanExtra("open advance edit", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void helpTraceOpensAdvancedHelpAndFinishes() {
        HelpCutActivity activity = Robolectric.buildActivity(HelpCutActivity.class).setup().get();
        View view = activity.findViewById(R.id.sticker);
        // On the help screen's sticker view, a completed triangle starts the advanced help screen
        // and closes this one.
        TestSupport.trace(view, at(view, 200, 20, 20, 150, 20, 150, 150));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdvancedImageHelpScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void magnifierShowsPictureAroundFingerOnlyWhenOn() {
        HelpCutActivity activity = Robolectric.buildActivity(HelpCutActivity.class).setup().get();
        View view = activity.findViewById(R.id.sticker);
        float[] finger = at(view, 200, 150, 100)[0];
        TestSupport.touch(view, MotionEvent.ACTION_DOWN, finger[0], finger[1], 1000);
        // the magnifier sits in the top left corner, above the fitted picture
        assertEquals(Color.TRANSPARENT, pixel(view, 68, 68));

        // No new touch follows, so the colour that appears once the setting is on shows that the
        // view reads the setting when it draws.
        SettingsPrefs.setMagnifyCut(activity, true);
        assertEquals(0xFF1E88E5, pixel(view, 68, 68));
    }

    private static int pixel(View view, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }
}
