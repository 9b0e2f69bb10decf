/*
 * Opens the PNG named by the "editimagepath" extra in EraserView, where finger strokes clear
 * pixels to transparency, then writes the result back over the same file. The vertical seek bar
 * sets the eraser width. The undo button restores the bitmap as it was before the last stroke, and
 * save returns the path when the caller asked with "result return". EraserView keeps a matrix from
 * bitmap to view that is refitted on every draw and touch, and it maps touches through the inverse
 * of that matrix so strokes land in bitmap pixels.
 */
package com.obvitra.photoframe.cutphotocollage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import com.obvitra.photoframe.cutphotocollage.webimages.VerticalSeekBar;

import java.io.FileOutputStream;
import java.io.IOException;

/** Advanced edit of a cut: erase with the finger, undo the last erase, save back to its file. */
public class EditActivity extends Activity {
    private EraserView eraserView;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_edit);
        path = getIntent().getStringExtra("editimagepath");
        eraserView = (EraserView) findViewById(R.id.eraserView);
        eraserView.setBitmap(BitmapFactory.decodeFile(path));
        VerticalSeekBar seekBar = (VerticalSeekBar) findViewById(R.id.seekBarEraser);
        // The width is 5 plus the progress, so the eraser never goes below 5 view pixels, even at
        // progress 0.
        eraserView.eraserSize = 5 + seekBar.getProgress();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                eraserView.eraserSize = 5 + progress;
            }

            public void onStartTrackingTouch(SeekBar bar) {
            }

            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    public void onClickUndo(View v) {
        eraserView.undo();
    }

    public void onClickSave(View v) {
        try {
            FileOutputStream out = new FileOutputStream(path);
            // Writing over the file the cut was loaded from replaces it; no copy is kept.
            eraserView.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            Toast.makeText(this, R.string.txt_unable_to_save_fr_check_disk, Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this, R.string.adv_cut_saved, Toast.LENGTH_SHORT).show();
        // Without "result return" the screen stays open after saving, so editing can go on.
        if (getIntent().getBooleanExtra("result return", false)) {
            Intent data = new Intent();
            data.putExtra("path", path);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /** The cut fitted and centred; the finger erases it to transparent. */
    public static class EraserView extends View {
        /**
         * Lens radius in view pixels; the circle is centred at (80, 80), so it touches the top and
         * left edges of the view.
         */
        private static final float LENS = 80;
        Bitmap bitmap;
        /** Eraser width in view pixels. */
        float eraserSize;
        /**
         * A single undo step: a copy of the bitmap taken when each stroke starts.
         */
        private Bitmap undoBitmap;
        /**
         * Draws straight into bitmap; it is rebuilt whenever bitmap is replaced, including on
         * undo.
         */
        private Canvas bitmapCanvas;
        private Matrix matrix = new Matrix();
        private Matrix inverse = new Matrix();
        private Path path = new Path();
        private Path lens = new Path();
        private Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean magnify;
        private boolean touching;
        private float touchX, touchY;

        public EraserView(Context context, AttributeSet attrs) {
            super(context, attrs);
            // CLEAR makes every covered pixel fully transparent; round caps and joins keep the
            // stroke ends and corners smooth.
            erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            erasePaint.setStyle(Paint.Style.STROKE);
            erasePaint.setStrokeCap(Paint.Cap.ROUND);
            erasePaint.setStrokeJoin(Paint.Join.ROUND);
            lens.addCircle(LENS, LENS, LENS, Path.Direction.CW);
            // The setting is read once here, so a change applies only to an EraserView created
            // later.
            magnify = SettingsPrefs.isMagnifyAdvEdit(context);
        }

        void setBitmap(Bitmap source) {
            // copy gives a mutable bitmap that bitmapCanvas can draw into and leaves source
            // untouched.
            bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
            // An opaque PNG decodes without alpha; erasing needs it.
            bitmap.setHasAlpha(true);
            bitmapCanvas = new Canvas(bitmap);
        }

        void undo() {
            // There is only one level: after restoring, undoBitmap is dropped, so a second undo
            // does nothing until another stroke starts.
            if (undoBitmap != null) {
                setBitmap(undoBitmap);
                undoBitmap = null;
                invalidate();
            }
        }

        private void fit() {
            // CENTER keeps the aspect ratio and centres the bitmap in the view; inverse maps view
            // pixels back to bitmap pixels for touches.
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
            matrix.invert(inverse);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            fit();
            canvas.drawBitmap(bitmap, matrix, null);
            if (magnify && touching) {
                // The picture around the finger, twice as large, in a circle at top left.
                canvas.save();
                canvas.clipPath(lens);
                canvas.drawColor(Color.WHITE);
                // A view point p ends up at 2p + LENS - 2*touch, which is (LENS, LENS) at the
                // finger. That is the lens centre, so the spot under the finger sits in the middle
                // of the lens at double size.
                canvas.translate(LENS - 2 * touchX, LENS - 2 * touchY);
                canvas.scale(2, 2);
                canvas.drawBitmap(bitmap, matrix, null);
                canvas.restore();
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            fit();
            float[] p = {event.getX(), event.getY()};
            inverse.mapPoints(p);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                undoBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                // The width is converted to bitmap pixels. A 2000-pixel-wide bitmap shown 1000
                // pixels wide has an inverse scale of 2, so an eraser of 20 view pixels clears 40
                // bitmap pixels.
                erasePaint.setStrokeWidth(inverse.mapRadius(eraserSize));
                path.reset();
                path.moveTo(p[0], p[1]);
            } else {
                path.lineTo(p[0], p[1]);
                // The whole path since the down is drawn again on each move, not only the newest
                // segment.
                bitmapCanvas.drawPath(path, erasePaint);
            }
            // The lens shows while the finger is down and hides on the up.
            touching = event.getAction() != MotionEvent.ACTION_UP;
            // Kept in view pixels for the lens, unlike p, which is in bitmap pixels.
            touchX = event.getX();
            touchY = event.getY();
            invalidate();
            return true;
        }
    }
}
