/*
 * Records one freehand stroke as a path, drawn with round caps and joins in the colour and width
 * given at creation. The stroke starts at the point passed to the constructor, and the code that
 * owns it extends the package-visible path as the finger moves. contains gives a rough hit test on
 * the stroke.
 */
package com.obvitra.photoframe.cutphotocollage.framescollages;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/** One freehand stroke. */
public class LayerItem {
    final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    LayerItem(int color, float width, float x, float y) {
        paint.setColor(color);
        paint.setStrokeWidth(width);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // The first point is only a moveTo, so nothing shows until a segment is added.
        path.moveTo(x, y);
    }

    void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    /**
     * Tests the path's bounding box grown by half the stroke width; width 10 widens each side by
     * 5. Being a box test, it also accepts points in the empty middle of a curved stroke.
     */
    boolean contains(float x, float y) {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        float half = paint.getStrokeWidth() / 2;
        bounds.inset(-half, -half);
        return bounds.contains(x, y);
    }
}
