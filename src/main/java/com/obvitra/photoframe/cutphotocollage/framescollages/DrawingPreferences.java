/*
 * Each setter writes one key (text, color, style or brushSize) with apply, which commits in the
 * background. Brush size is the only key with a reader here, and it defaults to 15 when nothing
 * has been saved.
 */
package com.obvitra.photoframe.cutphotocollage.framescollages;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The freehand drawing settings, kept in SharedPreferences.
 */
public class DrawingPreferences {

    private static SharedPreferences prefs(Context context) {
        // Each call looks the file up by name; within a process Android returns the same instance
        // for the same name.
        return context.getSharedPreferences("drawing", Context.MODE_PRIVATE);
    }

    public static void saveText(Context context, String text) {
        prefs(context).edit().putString("text", text).apply();
    }

    public static void saveColor(Context context, int color) {
        prefs(context).edit().putInt("color", color).apply();
    }

    public static void saveStyle(Context context, int style) {
        prefs(context).edit().putInt("style", style).apply();
    }

    public static void saveBrushSize(Context context, int size) {
        prefs(context).edit().putInt("brushSize", size).apply();
    }

    public static int getBrushSize(Context context) {
        return prefs(context).getInt("brushSize", 15);
    }
}
