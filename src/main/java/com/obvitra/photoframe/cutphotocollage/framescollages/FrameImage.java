package com.obvitra.photoframe.cutphotocollage.framescollages;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/** A photo: in a frame it fills its slot centre-cropped, otherwise it is a movable item. */
public class FrameImage extends StickerItem {
    private final RectF targetRect = new RectF();
    private String path;
    private boolean inFrame;
    private boolean movable = true;

    public FrameImage(Bitmap bitmap, Resources res) {
        super(bitmap, res);
    }

    /** The slot rect relative to DrawView.frameRect, in view pixels. */
    public void setTargetRect(RectF rect) {
        targetRect.set(rect);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setInFrame(boolean inFrame) {
        this.inFrame = inFrame;
    }

    public void setMovable(boolean movable) {
        this.movable = movable;
    }

    boolean isInFrame() {
        return inFrame;
    }

    @Override
    boolean isMovable() {
        return movable;
    }

    RectF slotRect(RectF frameRect) {
        RectF rect = new RectF(targetRect);
        rect.offset(frameRect.left, frameRect.top);
        return rect;
    }

    // Only the centred part of the bitmap with the slot's aspect is drawn, so nothing spills out.
    void drawInFrame(Canvas canvas, RectF frameRect, Paint paint) {
        RectF dst = slotRect(frameRect);
        float s = Math.max(dst.width() / bitmap.getWidth(), dst.height() / bitmap.getHeight());
        float w = dst.width() / s;
        float h = dst.height() / s;
        float left = (bitmap.getWidth() - w) / 2;
        float top = (bitmap.getHeight() - h) / 2;
        Rect src = new Rect(Math.round(left), Math.round(top), Math.round(left + w), Math.round(top + h));
        canvas.drawBitmap(bitmap, src, dst, paint);
    }
}
