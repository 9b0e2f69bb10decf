// Stand-in for the draw-on-photo library: its brush style ids.
package com.km.drawonphotolib.brushstyles;

public class BrushStyleTypes {
    public static final int STYLE_DEFAULT = 0;
}
