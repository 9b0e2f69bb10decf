/*
 * Checks the mirror screen opened on a cut image that holds red and blue. assertRendered reads the
 * effect list from the mirror.txt asset and finds the entry matching the effect and background
 * names. For each region of that entry, it checks that the shown bitmap is red just inside the
 * region's outer edge and matches the background just outside. The shown bitmap must also keep the
 * background resource's size. Other tests pick another background and effect, save to creations,
 * render an effect without regions, and count parsed lines.
 */
package com.obvitra.photos.crazymirror;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.obvitra.photoframe.cutphotocollage.R;
import com.obvitra.photoframe.cutphotocollage.StoragePaths;
import com.obvitra.photoframe.cutphotocollage.TestSupport;
import com.obvitra.photos.crazymirror.util.MirrorEffect;
import com.obvitra.photos.crazymirror.util.MirrorListLoader;
import com.obvitra.photos.crazymirror.util.MirrorRegion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CrazyMirrorActivityTest {
    private CrazyMirrorActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        File cut = TestSupport.writePng(new File(StoragePaths.imageDir, "cut.png"), 100, 100, false, Color.RED, Color.BLUE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CrazyMirrorActivity.class)
                .putExtra("path", cut.getPath());
        activity = Robolectric.buildActivity(CrazyMirrorActivity.class, intent).setup().get();
        TestSupport.idle();
    }

    /** The background's size; each region red at its outer edge, the background just outside it. */
    private void assertRendered(String effect, String background) {
        // Looks up the background drawable by resource name, the same name mirror.txt uses.
        Bitmap bg = BitmapFactory.decodeResource(activity.getResources(),
                activity.getResources().getIdentifier(background, "drawable", activity.getPackageName()));
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageview_crazymirror))
                .getDrawable()).getBitmap();
        assertEquals(bg.getWidth(), shown.getWidth());
        assertEquals(bg.getHeight(), shown.getHeight());
        for (MirrorEffect e : MirrorListLoader.load(activity, "mirror.txt")) {
            // Only the first entry matching both names is checked, and the method returns after
            // it; no match fails.
            if (!e.name.equals(effect) || !e.background.equals(background)) continue;
            for (MirrorRegion r : e.regions) {
                String[] s = r.bounds.split(" ");
                // bounds holds four space-separated integers read as left, right, top and bottom.
                int left = Integer.parseInt(s[0]), right = Integer.parseInt(s[1]);
                // mid is the vertical centre of the region.
                int top = Integer.parseInt(s[2]), mid = (top + Integer.parseInt(s[3])) / 2;
                boolean isLeft = r.position.equals("left");
                // x sits one pixel inside the outer edge and out sits two pixels beyond it.
                // Example: a left region from 10 to 200 gives x = 11 and out = 8; a right region
                // with the same bounds gives x = 198 and out = 201.
                int x = isLeft ? left + 1 : right - 2, out = isLeft ? left - 2 : right + 1;
                assertEquals(Color.RED, shown.getPixel(x, mid));
                // top > 1 keeps top - 2 inside the bitmap.
                if (top > 1) assertEquals(bg.getPixel(x, top - 2), shown.getPixel(x, top - 2));
                // out is checked only when it falls inside the image width.
                if (out >= 0 && out < bg.getWidth()) assertEquals(bg.getPixel(out, mid), shown.getPixel(out, mid));
            }
            return;
        }
        fail("no " + effect + " for " + background);
    }

    @Test
    public void firstRenderMirrorsCutOverBackground1() {
        assertRendered("mirror1", "background_1_landscape");
    }

    @Test
    public void background3Effect2RendersTheirRegions() {
        activity.findViewById(R.id.bg3).performClick();
        activity.findViewById(R.id.effect2).performClick();
        TestSupport.idle();
        assertRendered("mirror2", "background_3_landscape");
    }

    @Test
    public void effectWithoutRegionsGivesTheBackground() {
        Bitmap background = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        background.eraseColor(Color.GREEN);
        // A default MirrorEffect has no regions to draw, so the output must match the green
        // background at (20, 15).
        Bitmap mirrored = MirrorRenderer.composeMirror(new MirrorEffect(), background,
                Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        assertEquals(Color.GREEN, mirrored.getPixel(20, 15));
    }

    @Test
    public void saveAddsPngToCreations() {
        activity.onClickSave(null);
        TestSupport.idle();
        assertEquals(1, TestSupport.pngs(TestSupport.creationsDir(activity)).size());
        assertEquals(activity.getString(R.string.txt_frame_Saved_can_be_view_and_share), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lineThatDoesNotParseIsSkipped() throws Exception {
        List<MirrorEffect> effects = MirrorListLoader.load(activity, "mirror.txt");
        long lines = new BufferedReader(new InputStreamReader(activity.getAssets().open("mirror.txt"))).lines().count();
        // The header line describes the format and is no effect.
        assertEquals(lines - 1, effects.size());
        // Besides matching the line count, exactly 12 effects must load from the shipped asset.
        assertEquals(12, effects.size());
    }
}
