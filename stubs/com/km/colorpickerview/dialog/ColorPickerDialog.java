// Stand-in for the colour picker view library: an AlertDialog with a row of colour swatches;
// the caller adds its own buttons and reads getColor().
package com.km.colorpickerview.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

public class ColorPickerDialog extends AlertDialog {

    private static final int[] COLORS = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.WHITE, Color.BLACK};

    private final LinearLayout row;
    private int color;

    public ColorPickerDialog(Context context, int color) {
        super(context);
        this.color = color;
        int cell = (int) (40 * context.getResources().getDisplayMetrics().density);
        row = new LinearLayout(context);
        for (final int c : COLORS) {
            View v = new View(context);
            v.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ColorPickerDialog.this.color = c;
                    mark();
                }
            });
            row.addView(v, new LinearLayout.LayoutParams(0, cell, 1));
        }
        mark();
        setView(row);
    }

    private void mark() {
        for (int i = 0; i < COLORS.length; i++) {
            GradientDrawable swatch = new GradientDrawable();
            swatch.setColor(COLORS[i]);
            swatch.setStroke(COLORS[i] == color ? 6 : 1, Color.GRAY);
            row.getChildAt(i).setBackground(swatch);
        }
    }

    public int getColor() {
        return color;
    }
}
