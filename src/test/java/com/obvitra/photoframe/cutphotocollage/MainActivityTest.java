/*
 * Checks where each home button leads. click presses the button whose text equals the label and
 * names the screen it started, and the tests compare that name with what the folder contents
 * should give.
 */
package com.obvitra.photoframe.cutphotocollage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @After
    public void tearDown() {
        TestSupport.destroyImageLoader();
    }

    static String click(Activity activity, String label) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches any view whose text contains the label, ignoring case, so only
        // an exact match is pressed.
        found.stream().filter(v -> label.contentEquals(((TextView) v).getText())).findFirst().get().performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // getShortClassName drops the app package, leaving a leading dot, and keeps the full name
        // for other packages. The mirror suffix marks the isMirror extra, so the two gallery
        // launches can be told apart.
        return started.getComponent().getShortClassName() + (started.getBooleanExtra("isMirror", false) ? " mirror" : "");
    }

    @Test
    public void eachButtonStartsItsScreen() throws Exception {
        TestSupport.setUp();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With empty storage My Creations leads to StartScreen2. After the two PNGs are written,
        // it opens ImageListActivity.
        assertEquals(".StartScreen2", click(home, "My Creations"));

        TestSupport.writePng(new File(StoragePaths.imageDir, "cut.png"), 10, 10, false, Color.RED);
        TestSupport.writePng(new File(TestSupport.creationsDir(home), "Image_1.png"), 10, 10, false, Color.RED);
        String[][] screens = {{"Cut", "com.obvitra.gallerywithstickerlibrary.gallery.GalleryTabActivity"},
                {"Create Collage", ".freecollage.StickerActivityFreeCollage"}, {"Paste", ".framescollages.FramesActivity"},
                {"Advanced", ".EditGalleryActivity"}, {"Mirror", ".EditGalleryActivity mirror"},
                {"My Creations", ".ImageListActivity"}, {"Settings", ".SettingScreen"},
                {"Help", ".helpview.HelpCutActivity"}, {"Facebook Cover", "com.obvitra.photos.facebookcover.FacebookCoverActivity"}};
        for (String[] screen : screens) {
            assertEquals(screen[1], click(home, screen[0]));
        }
        // Back on the home screen finishes it.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void foldersThatCannotBeListedLeadToTheStartScreens() throws Exception {
        TestSupport.setUp();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A file where each folder should be: it exists, but listFiles gives null.
        TestSupport.writePng(new File(StoragePaths.imageDir), 10, 10, false, Color.RED);
        TestSupport.writePng(new File(TestSupport.creationsDir(home)), 10, 10, false, Color.RED);
        // Advanced and Mirror fall back to StartScreen and My Creations to StartScreen2. Paste on
        // StartScreen2, built on its own to reach that button, also leads to StartScreen.
        assertEquals(".StartScreen", click(home, "Advanced"));
        assertEquals(".StartScreen", click(home, "Mirror"));
        assertEquals(".StartScreen2", click(home, "My Creations"));
        assertEquals(".StartScreen", click(Robolectric.buildActivity(StartScreen2.class).setup().get(), "Paste"));
    }
}
