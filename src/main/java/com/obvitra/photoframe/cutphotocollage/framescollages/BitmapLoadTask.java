package com.obvitra.photoframe.cutphotocollage.framescollages;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Loads a UIL uri off the UI thread and hands the bitmap (null on failure) to the listener on the
 * UI thread.
 */
public class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
    private final String uri;
    private final OnBitmapLoadedListener listener;

    public BitmapLoadTask(Context context, String uri, OnBitmapLoadedListener listener, boolean fixedSize) {
        this.uri = uri;
        this.listener = listener;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return ImageLoader.getInstance().loadImageSync(uri);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        listener.onBitmapLoaded(bitmap);
    }
}
