// Stand-in for the draw-on-photo library: a brush as a drawing view reads it.
package com.km.drawonphotolib.brush;

import android.graphics.Paint;

public abstract class Brush {
    int color;
    int alpha = 255;
    float strokeWidth;
    float radius;
    int style;

    public int getColor() {
        return color;
    }

    public int getAlpha() {
        return alpha;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getCap() {
        return Paint.Cap.ROUND.ordinal();
    }

    public int getType() {
        return style;
    }

    public int getWidth() {
        return (int) strokeWidth;
    }

    public float getSize() {
        return radius;
    }

    public int getHardness() {
        return 100;
    }
}
