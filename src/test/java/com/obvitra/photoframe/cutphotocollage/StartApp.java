/*
 * Asserts that every menu label is shown on the home screen. It then draws the whole window into a
 * bitmap and writes it as a PNG to the folder named by the screenshot.dir system property, or
 * target by default.
 */
package com.obvitra.photoframe.cutphotocollage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start command (see README): runs MainActivity in Robolectric, the host here, and saves its
 * screen as target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * The same nine labels that MainActivityTest presses.
     */
    private static final String[] MENU = {"Cut", "Create Collage", "Paste", "Advanced", "Mirror",
            "My Creations", "Settings", "Help", "Facebook Cover"};

    @Test
    public void homeScreenShowsEveryMenuButton() throws Exception {
        TestSupport.setUp();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        for (String label : MENU) {
            ArrayList<View> found = new ArrayList<>();
            screen.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
            // The label is the failure message, so a failure names the missing button. isShown
            // needs the view and all its parents to be visible.
            assertTrue(label, found.stream().anyMatch(v -> v.isShown() && label.contentEquals(((TextView) v).getText())));
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("screenshot.dir", "target"), "home-screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The window width comes from the test's device configuration; this run expects 320
        // pixels.
        assertEquals(320, bitmap.getWidth());
        System.out.println("Home screen saved to " + png.getAbsolutePath());
    }
}
