package com.obvitra.photoframe.cutphotocollage.freecollage.data;

import android.graphics.Rect;

import com.obvitra.photoframe.cutphotocollage.R;
import com.obvitra.photoframe.cutphotocollage.framescollages.FrameTemplate;

import java.util.Arrays;
import java.util.List;

/**
 * The frames (pictures under assets/frames) and the tileable background textures.
 */
public class FrameData {
    /**
     * Grid order follows this list, and FramesActivity uses a tapped position as an index into it.
     */
    public static final List<FrameTemplate> FRAMES = Arrays.asList(
            frame(200, 300, "frame_portrait.png"),
            frame(300, 200, "frame_landscape.png"));

    /**
     * Drawable ids, one of which becomes the free collage background when no photo is given.
     */
    public static final int[] TEXTURES = {R.drawable.texture_1, R.drawable.texture_2, R.drawable.texture_3};

    // Two side-by-side slots inside a 10 pixel border.
    private static FrameTemplate frame(int w, int h, String name) {
        // For 200 x 300 this gives slots (10, 10, 95, 290) and (105, 10, 190, 290), with a 10
        // pixel gap between them.
        return new FrameTemplate(w, h, "assets://frames/" + name, Arrays.asList(
                new Rect(10, 10, w / 2 - 5, h - 10), new Rect(w / 2 + 5, 10, w - 10, h - 10)));
    }
}
