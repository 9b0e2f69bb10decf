/*
 * Fills the creations folder with three PNGs, opens the list, and checks the order, the labels and
 * that tapping one shows it in ImageDisplayScreen.
 */
package com.obvitra.photoframe.cutphotocollage;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageListActivityTest {
    @After
    public void tearDown() {
        TestSupport.destroyImageLoader();
    }

    private static String label(GridView grid, int i) {
        return ((TextView) grid.getChildAt(i).findViewById(R.id.textTitle)).getText().toString();
    }

    @Test
    public void showsCreationsNewestFirstAndOpensOne() throws Exception {
        TestSupport.setUp();
        TestSupport.initImageLoader(RuntimeEnvironment.getApplication());
        String dir = TestSupport.creationsDir(RuntimeEnvironment.getApplication());
        // Larger lastModified values are listed first, giving this file, then holiday, then
        // ab.png. This file's label is a formatted time read from the digits after the Image_
        // prefix, not from the file's date.
        TestSupport.writePng(new File(dir, "Image_20261216232600.png"), 20, 20, false, Color.RED).setLastModified(2000000000000L);
        File plain = TestSupport.writePng(new File(dir, "Image_holiday.png"), 20, 20, false, Color.BLUE);
        plain.setLastModified(1000000000000L);
        // Shorter than the six-character prefix: listed with an empty label.
        TestSupport.writePng(new File(dir, "ab.png"), 20, 20, false, Color.GREEN).setLastModified(500000000000L);

        ImageListActivity list = Robolectric.buildActivity(ImageListActivity.class).setup().get();
        // Runs the list's posted work so the grid has its three children before they are read.
        TestSupport.idle();
        GridView grid = list.findViewById(R.id.gridView);
        assertEquals(3, grid.getChildCount());
        assertEquals("Dec 16 11:26 PM", label(grid, 0));
        // Dropping the six-character Image_ prefix leaves the rest of a non-numeric name as its
        // label.
        assertEquals("holiday", label(grid, 1));
        assertEquals("", label(grid, 2));

        // The click passes the file as imgPath. The started intent goes straight into
        // ImageDisplayScreen, whose image shows the blue file's colour.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(plain.getPath(), started.getStringExtra("imgPath"));
        ImageDisplayScreen display = Robolectric.buildActivity(ImageDisplayScreen.class, started).setup().get();
        ImageView image = display.findViewById(R.id.imageViewDisplay);
        assertEquals(Color.BLUE, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(10, 10));
    }
}
