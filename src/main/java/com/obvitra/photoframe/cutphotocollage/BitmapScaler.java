/*
 * Scales a bitmap to a target height with filtered resampling.
 */
package com.obvitra.photoframe.cutphotocollage;

import android.graphics.Bitmap;

public class BitmapScaler {
    /** Keeps the aspect ratio. */
    public static Bitmap scaleToHeight(Bitmap bitmap, int height) {
        // For example, 400x300 at height 150 gives width round(400*150/300) = 200.
        int width = Math.round((float) bitmap.getWidth() * height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
