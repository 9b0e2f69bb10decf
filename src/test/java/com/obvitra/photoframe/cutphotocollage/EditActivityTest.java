/*
 * Tests the eraser screen on a 100 x 100 all-red cut.png in StoragePaths.imageDir. stroke draws a
 * horizontal finger line across the eraser view, and after onClickSave the tests read the file
 * back to inspect erased pixels. Each test starts from fresh storage and an initialised
 * ImageLoader, which tearDown destroys. The last test checks that tapping the first gallery item
 * opens either the mirror or the editor on that same file.
 */
package com.obvitra.photoframe.cutphotocollage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.obvitra.photos.crazymirror.CrazyMirrorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityTest {
    private File cut;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        TestSupport.initImageLoader(RuntimeEnvironment.getApplication());
        cut = TestSupport.writePng(new File(StoragePaths.imageDir, "cut.png"), 100, 100, false, Color.RED);
    }

    @After
    public void tearDown() {
        TestSupport.destroyImageLoader();
    }

    private EditActivity open(boolean resultReturn) {
        // The result return extra decides whether saving also sets a result and finishes, as the
        // first two tests contrast.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("editimagepath", cut.getPath()).putExtra("result return", resultReturn);
        return Robolectric.buildActivity(EditActivity.class, intent).setup().get();
    }

    /** A finger across the whole view, offset from the cut's centre by a share of its side. */
    private void stroke(Activity a, float offset) {
        View v = a.findViewById(R.id.eraserView);
        // offset is a share of the shorter view side. With the cut fitted to that side, -0.25 runs
        // through row 25 of the picture and 0.25 through row 75, one line in each half.
        float y = v.getHeight() / 2f + offset * Math.min(v.getWidth(), v.getHeight());
        TestSupport.trace(v, new float[][]{{0, y}, {v.getWidth() / 2f, y}, {v.getWidth(), y}});
    }

    @Test
    public void strokeErasesAndSaveReturnsPath() {
        EditActivity a = open(true);
        stroke(a, 0);
        a.onClickSave(null);
        Bitmap saved = TestSupport.read(cut);
        // Columns near both edges and at the middle: the line spans the full width, while rows 5
        // and 95 lie beyond the eraser's reach and stay red.
        for (int x : new int[]{2, 50, 97}) {
            assertEquals(0, Color.alpha(saved.getPixel(x, 50)));
            assertEquals(Color.RED, saved.getPixel(x, 5));
            assertEquals(Color.RED, saved.getPixel(x, 95));
        }
        assertEquals("Cut saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(cut.getPath(), shadowOf(a).getResultIntent().getStringExtra("path"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void undoBeforeSaveLeavesCutUnchanged() {
        EditActivity a = open(false);
        stroke(a, 0);
        a.onClickUndo(null);
        a.onClickSave(null);
        assertEquals(Color.RED, TestSupport.read(cut).getPixel(50, 50));
        // Without result return the screen stays open after saving.
        assertFalse(a.isFinishing());
    }

    @Test
    public void seekBarNearTopGivesLargerEraser() {
        EditActivity a = open(false);
        View bar = a.findViewById(R.id.seekBarEraser);
        // The press near the bottom of the bar sets the thin eraser for the upper stroke, and the
        // press near the top sets the thick one for the lower stroke.
        TestSupport.touch(bar, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 0.9f, 0);
        stroke(a, -0.25f);
        TestSupport.touch(bar, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 0.1f, 0);
        stroke(a, 0.25f);
        a.onClickSave(null);
        Bitmap saved = TestSupport.read(cut);
        int thin = 0, thick = 0;
        // Counts the transparent pixels of column 50 in each half. The thin line must erase
        // something, and the thick line must be more than three times as wide.
        for (int y = 0; y < 50; y++) {
            thin += Color.alpha(saved.getPixel(50, y)) == 0 ? 1 : 0;
            thick += Color.alpha(saved.getPixel(50, y + 50)) == 0 ? 1 : 0;
        }
        assertTrue(thin > 0 && thick > 3 * thin);
    }

    @Test
    public void galleryTapOpensMirrorOrEditor() {
        // Only cut.png is in the folder, so item 0 is that file. The mirror flag picks the target
        // screen and the extra name under which its path travels.
        for (boolean mirror : new boolean[]{true, false}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditGalleryActivity.class)
                    .putExtra("isMirror", mirror);
            EditGalleryActivity a = Robolectric.buildActivity(EditGalleryActivity.class, intent).setup().get();
            ((GridView) a.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals((mirror ? CrazyMirrorActivity.class : EditActivity.class).getName(),
                    next.getComponent().getClassName());
            assertEquals(cut.getPath(), next.getStringExtra(mirror ? "path" : "editimagepath"));
        }
    }
}
