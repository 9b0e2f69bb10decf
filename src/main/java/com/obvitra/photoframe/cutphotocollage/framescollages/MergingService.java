package com.obvitra.photoframe.cutphotocollage.framescollages;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvitra.photos.facebookcover.util.BitmapUtils;

public class MergingService {

    // The picture at path, sampled down while it stays at least w x h; null when unreadable.
    public static Bitmap decodeBitmap(Context context, String path, int w, int h) {
        return BitmapUtils.loadBitmap(context, w, h, true, null, path);
    }
}
