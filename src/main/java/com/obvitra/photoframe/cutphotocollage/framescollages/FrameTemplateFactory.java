package com.obvitra.photoframe.cutphotocollage.framescollages;

import android.content.Context;
import android.graphics.Rect;

import java.util.Arrays;

public class FrameTemplateFactory {

    /**
     * A template over the picture at path (w x h) with two side-by-side slots inside a margin of a
     * twentieth of the width.
     */
    public static FrameTemplate create(Context context, int w, int h, String path, boolean fixedSize) {
        int m = w / 20;
        int slot = (w - 3 * m) / 2;
        return new FrameTemplate(w, h, "file://" + path, Arrays.asList(
                new Rect(m, m, m + slot, h - m), new Rect(2 * m + slot, m, w - m, h - m)));
    }
}
