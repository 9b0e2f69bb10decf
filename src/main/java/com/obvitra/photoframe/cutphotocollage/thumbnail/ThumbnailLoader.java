/*
 * Decodes a picture from a path, sampled down for the width and height given at construction, and
 * sets it straight into the given ImageView. The decode happens on the calling thread on every
 * call.
 */
package com.obvitra.photoframe.cutphotocollage.thumbnail;

import android.content.Context;
import android.widget.ImageView;

import com.obvitra.photos.facebookcover.util.BitmapUtils;

/**
 * Shows pictures in ImageViews, decoded sampled down for a w x h thumbnail.
 */
public class ThumbnailLoader {
    private final Context context;
    private final int width;
    private final int height;

    public ThumbnailLoader(Context context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;
    }

    public void loadThumbnail(String path, ImageView imageView) {
        // A null from loadBitmap is passed on as it is and clears the view's image.
        imageView.setImageBitmap(BitmapUtils.loadBitmap(context, width, height, true, null, path));
    }
}
