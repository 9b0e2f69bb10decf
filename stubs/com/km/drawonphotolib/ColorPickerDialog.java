// Stand-in for the draw-on-photo library's colour picker: a panel of colour swatches and three
// brush sizes; a choice builds a SimpleBrush, reports it and the colour, and closes the panel.
package com.km.drawonphotolib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.km.drawonphotolib.brush.SimpleBrush;
import com.km.drawonphotolib.brushstyles.BrushStyleListener;
import com.km.drawonphotolib.brushstyles.BrushStyleTypes;
import com.km.drawonphotolib.settings.BrushSettings;

public class ColorPickerDialog {

    public interface OnColorPickerListener {
        void onCancel(ColorPickerDialog dialog);

        void onColorSelected(ColorPickerDialog dialog, int color);
    }

    private static final int[] COLORS = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.WHITE, Color.BLACK};
    private static final int[] SIZES = {5, 15, 30};

    private OnColorPickerListener colorListener;
    private BrushStyleListener brushListener;
    private int color;
    private int size = SIZES[1];
    private LinearLayout view;

    public ColorPickerDialog(Context context, int color, boolean showAlpha,
            OnColorPickerListener colorListener, BrushStyleListener brushListener,
            BrushSettings settings) {
        this.colorListener = colorListener;
        this.brushListener = brushListener;
        this.color = settings != null ? settings.getColor() : color;
        if (settings != null && settings.getSize() > 0) {
            size = settings.getSize();
        }
        int cell = (int) (40 * context.getResources().getDisplayMetrics().density);
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(Color.DKGRAY);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setVisibility(View.GONE);
        LinearLayout colors = new LinearLayout(context);
        for (final int c : COLORS) {
            GradientDrawable swatch = new GradientDrawable();
            swatch.setColor(c);
            swatch.setStroke(c == this.color ? 6 : 1, Color.LTGRAY);
            View v = new View(context);
            v.setBackground(swatch);
            v.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    choose(c, size);
                }
            });
            colors.addView(v, new LinearLayout.LayoutParams(0, cell, 1));
        }
        view.addView(colors);
        LinearLayout sizes = new LinearLayout(context);
        for (final int s : SIZES) {
            TextView v = new TextView(context);
            v.setText(String.valueOf(s));
            v.setGravity(Gravity.CENTER);
            v.setTextColor(s == size ? Color.YELLOW : Color.WHITE);
            v.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    choose(ColorPickerDialog.this.color, s);
                }
            });
            sizes.addView(v, new LinearLayout.LayoutParams(0, cell, 1));
        }
        view.addView(sizes);
    }

    private void choose(int color, int size) {
        this.color = color;
        this.size = size;
        SimpleBrush brush = new SimpleBrush();
        brush.setColor(color);
        brush.setAlpha(Color.alpha(color));
        brush.setStrokeWidth(size);
        brush.setBrushRadius(size);
        brush.setStyle(BrushStyleTypes.STYLE_DEFAULT);
        brushListener.onBrushStyleSelected(brush);
        colorListener.onColorSelected(this, color);
        close();
    }

    public View getView() {
        return view;
    }

    public void open() {
        view.setVisibility(View.VISIBLE);
    }

    public void close() {
        view.setVisibility(View.GONE);
    }

    public boolean isOpen() {
        return view.getVisibility() == View.VISIBLE;
    }

    public void release() {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        colorListener = null;
        brushListener = null;
    }
}
