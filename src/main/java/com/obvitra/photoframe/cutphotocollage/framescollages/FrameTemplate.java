/*
 * Holds a frame picture's size in pixels, its image uri and the photo slot rectangles in those
 * same pixels, all set once by the constructor. The slot list is kept as given rather than copied,
 * so the caller and every reader share one list. getSlotCenters builds new points from those slots
 * on each call.
 */
package com.obvitra.photoframe.cutphotocollage.framescollages;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * A frame picture (a UIL uri) of width x height pixels with two photo slots in those pixels.
 */
public class FrameTemplate {
    private final int width;
    private final int height;
    private final String imagePath;
    private final List<Rect> slotRects;

    public FrameTemplate(int width, int height, String imagePath, List<Rect> slotRects) {
        this.width = width;
        this.height = height;
        this.imagePath = imagePath;
        this.slotRects = slotRects;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getImagePath() {
        return imagePath;
    }

    public List<Rect> getSlotRects() {
        return slotRects;
    }

    /**
     * Centres come from exactCenterX and exactCenterY, so they keep the half pixel: a slot from 10
     * to 95 across has its centre at 52.5.
     */
    public List<TouchController.TouchPoint> getSlotCenters() {
        List<TouchController.TouchPoint> centers = new ArrayList<>();
        for (Rect r : slotRects) {
            centers.add(new TouchController.TouchPoint(r.exactCenterX(), r.exactCenterY()));
        }
        return centers;
    }
}
