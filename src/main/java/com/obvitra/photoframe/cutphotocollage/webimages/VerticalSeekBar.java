/*
 * Turns the stock horizontal SeekBar into a vertical one. Width and height are swapped when
 * measuring and sizing, drawing goes through a canvas turned a quarter turn, and touches are
 * mapped to progress here, with the top of the bar giving the maximum.
 */
package com.obvitra.photoframe.cutphotocollage.webimages;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Draw the horizontal seek bar rotated by 90 degrees
	protected void onDraw(Canvas c) {
		c.rotate(-90);
		// After the -90 degree turn the bar would be drawn above the view, so shifting by the
		// height brings it back into the visible area.
		c.translate(-getHeight(), 0);

		super.onDraw(c);
	}

	// Width and height are swapped because the bar is drawn rotated
	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled bar returns false so touches pass on; an enabled one consumes every event.
		if( !isEnabled() ){
			return false;
		}

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				// Progress counts up from the bottom: with max 100 and height 200, a touch at y 50
				// gives 100 - 25 = 75. Touches beyond the bar give values outside 0..max, which
				// setProgress clamps.
				setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
				// Re-runs size handling with the current size so the superclass lays out the thumb
				// for the new progress.
				onSizeChanged(getWidth(), getHeight(), 0, 0);
				break;
	
			case MotionEvent.ACTION_CANCEL:
				break;
		}
		return true;
	}
}
