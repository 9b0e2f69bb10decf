// Stand-in for the draw-on-photo library: told of the brush chosen in its colour picker.
package com.km.drawonphotolib.brushstyles;

public interface BrushStyleListener {
    void onBrushStyleSelected(Object brush);
}
