package com.obvitra.photoframe.cutphotocollage.framescollages;

import android.graphics.Bitmap;

public interface OnBitmapLoadedListener {
    // bitmap is null when the picture could not be loaded.
    void onBitmapLoaded(Bitmap bitmap);
}
