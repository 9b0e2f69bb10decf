package com.obvitra.photoframe.cutphotocollage;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvitra.photos.facebookcover.util.BitmapUtils;

/**
 * Decodes pictures sampled down for a w x h area.
 */
public class ScaledBitmapLoader {
    private final Context context;
    private final int width;
    private final int height;

    public ScaledBitmapLoader(Context context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;
    }

    // Null when the file cannot be decoded; without keepAspect the result is exactly w x h.
    public Bitmap load(String path, boolean keepAspect) {
        return BitmapUtils.loadBitmap(context, width, height, keepAspect, null, path);
    }
}
