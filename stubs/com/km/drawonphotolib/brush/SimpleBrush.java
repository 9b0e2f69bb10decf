// Stand-in for the draw-on-photo library: its plain solid brush.
package com.km.drawonphotolib.brush;

public class SimpleBrush extends Brush {

    public void setColor(int color) {
        this.color = color;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setBrushRadius(float radius) {
        this.radius = radius;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }
}
