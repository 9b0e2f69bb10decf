// Stand-in for the draw-on-photo library: the last brush's settings, handed back to its picker.
package com.km.drawonphotolib.settings;

public class BrushSettings {
    private int color;
    private int alpha;
    private int size;
    private int cap;
    private int type;
    private int width;
    private int hardness;

    public int getColor() {
        return color;
    }

    public int getSize() {
        return size;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setCap(int cap) {
        this.cap = cap;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHardness(int hardness) {
        this.hardness = hardness;
    }
}
