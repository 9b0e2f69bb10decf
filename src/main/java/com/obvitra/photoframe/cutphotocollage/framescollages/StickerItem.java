package com.obvitra.photoframe.cutphotocollage.framescollages;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/** A bitmap on the draw view that the finger moves, scales and rotates about its centre. */
public class StickerItem {
    final Bitmap bitmap;
    float centerX;
    float centerY;
    float scale = 1;
    float angle;

    public StickerItem(Bitmap bitmap, Resources res) {
        this.bitmap = bitmap;
        centerX = bitmap.getWidth() / 2f;
        centerY = bitmap.getHeight() / 2f;
    }

    boolean isMovable() {
        return true;
    }

    void moveTopLeftTo(float x, float y) {
        centerX = x + bitmap.getWidth() * scale / 2;
        centerY = y + bitmap.getHeight() * scale / 2;
    }

    void draw(Canvas canvas, Paint paint) {
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.rotate(angle);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, paint);
        canvas.restore();
    }

    // The point is turned back into the bitmap's own axes before the bounds test.
    boolean contains(float x, float y) {
        double a = Math.toRadians(-angle);
        float dx = x - centerX;
        float dy = y - centerY;
        double bx = (dx * Math.cos(a) - dy * Math.sin(a)) / scale;
        double by = (dx * Math.sin(a) + dy * Math.cos(a)) / scale;
        return Math.abs(bx) <= bitmap.getWidth() / 2f && Math.abs(by) <= bitmap.getHeight() / 2f;
    }
}
