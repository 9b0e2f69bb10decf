package com.obvitra.photoframe.cutphotocollage.framescollages;

/**
 * Template pixels to frame-bitmap pixels; frames are decoded full size.
 */
public class FrameScale {
    public static float factor = 1;
}
