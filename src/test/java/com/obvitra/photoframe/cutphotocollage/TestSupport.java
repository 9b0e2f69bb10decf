package com.obvitra.photoframe.cutphotocollage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: one external storage folder, inline AsyncTasks, test pictures, touches. */
public final class TestSupport {
    /** StoragePaths reads external storage once, so every test of a run uses this one folder. */
    private static Path storage;

    private TestSupport() {
    }

    /** Call first in each test: empties external storage and runs AsyncTasks on the calling thread. */
    public static File setUp() throws IOException {
        if (storage == null) {
            storage = Files.createTempDirectory("external");
        }
        delete(storage.toFile());
        storage.toFile().mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return storage.toFile();
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
                c.delete();
            }
        }
    }

    /** Runs what is posted to the main looper (onPostExecute, toasts, started activities). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes a w x h PNG of equal bands of the given colours, side by side or (vertical) stacked. */
    public static File writePng(File file, int w, int h, boolean stacked, int... colors) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            if (stacked) {
                canvas.drawRect(0, h * i / colors.length, w, h * (i + 1) / colors.length, paint);
            } else {
                canvas.drawRect(w * i / colors.length, 0, w * (i + 1) / colors.length, h, paint);
            }
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static Bitmap read(File file) {
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /** The PNG files of a folder; empty when it is missing. */
    public static List<File> pngs(String folder) {
        List<File> result = new ArrayList<>();
        File[] files = new File(folder).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().endsWith(".png")) {
                    result.add(f);
                }
            }
        }
        return result;
    }

    /** The creations folder: R.string.image_path less its six-character prefix. */
    public static String creationsDir(Context context) {
        String path = storage + context.getString(R.string.image_path);
        return path.substring(0, path.length() - 6);
    }

    public static void initImageLoader(Context context) {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
    }

    public static void destroyImageLoader() {
        ImageLoader.getInstance().destroy();
    }

    /** One touch event at view coordinates; time is the event time in milliseconds. */
    public static void touch(View view, int action, float x, float y, long time) {
        MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger down at the first point, moved through the rest, lifted at the last. */
    public static void trace(View view, float[][] points) {
        long time = 1000;
        touch(view, MotionEvent.ACTION_DOWN, points[0][0], points[0][1], time);
        for (int i = 1; i < points.length; i++) {
            touch(view, MotionEvent.ACTION_MOVE, points[i][0], points[i][1], time += 20);
        }
        float[] last = points[points.length - 1];
        touch(view, MotionEvent.ACTION_UP, last[0], last[1], time + 20);
    }
}
