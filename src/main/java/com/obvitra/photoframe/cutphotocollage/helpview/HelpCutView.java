/*
 * Shows a picture fitted and centred in the view and lets one finger trace a closed outline on it.
 * The matrix maps picture pixels to the view; on each touch the view point is mapped back through
 * its inverse, so the drawn trace is in view coordinates while the stored points are in picture
 * pixels. When the finger lifts, the points are closed into a path and handed to the CutCallback
 * with its bounds, unless they enclose nothing. While tracing, a circle shows the area under the
 * finger at twice the size.
 */
package com.obvitra.photoframe.cutphotocollage.helpview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obvitra.photoframe.cutphotocollage.R;
import com.obvitra.photoframe.cutphotocollage.SettingsPrefs;
import com.obvitra.photoframe.cutphotocollage.freecollage.selection.SelectionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a picture fitted to the view; the finger traces an outline, and lifting it closes the
 * outline and hands it on in picture pixels.
 */
public class HelpCutView extends View {
	/**
	 * May be null after releaseResources, which makes onDraw draw nothing.
	 */
	private Bitmap picture;
	/** Picture pixels to view coordinates. */
	private final Matrix matrix = new Matrix();
	/**
	 * The line as drawn, in view coordinates.
	 */
	private final Path trace = new Path();
	/**
	 * The traced points in picture pixels, with repeats in a row left out.
	 */
	private final List<Point> points = new ArrayList<>();
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	/**
	 * The last touch, used to place and aim the magnifier.
	 */
	private float touchX, touchY;
	/**
	 * True from ACTION_DOWN until the finger lifts or the cut is reset.
	 */
	private boolean tracing;
	private CutCallback callback;

	public interface CutCallback extends SelectionListener {
		void onCutFinished(RectF bounds, Path path, List<Point> points);
	}

	public HelpCutView(Context context) {
		this(context, null);
	}

	public HelpCutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		picture = BitmapFactory.decodeResource(getResources(), R.drawable.help_cut_sample);
		linePaint.setStyle(Paint.Style.STROKE);
		// The stroke is 3 dp, turned into pixels by the screen density.
		linePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
	}

	public void setOnActionListener(CutCallback callback) {
		this.callback = callback;
	}

	public void setImageBitmap(Bitmap bitmap) {
		picture = bitmap;
		// The fit needs the view's size, so this only places the picture right after layout.
		onLayoutReady();
	}

	/** Fits the picture, centred, to the view's now-known size. */
	public void onLayoutReady() {
		if (picture != null) {
			// The smaller ratio fits the picture whole: a 540 x 1000 picture in a 1080 x 1500 view
			// uses min(2, 1.5) = 1.5, is drawn 810 x 1500 and is shifted (1080 - 810) / 2 = 135
			// across.
			float scale = Math.min((float) getWidth() / picture.getWidth(), (float) getHeight() / picture.getHeight());
			matrix.setScale(scale, scale);
			matrix.postTranslate((getWidth() - picture.getWidth() * scale) / 2, (getHeight() - picture.getHeight() * scale) / 2);
		}
		invalidate();
	}

	public void resetCut() {
		trace.reset();
		points.clear();
		tracing = false;
		invalidate();
	}

	public void releaseResources() {
		if (picture != null) {
			picture.recycle();
			picture = null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		float[] p = {touchX, touchY};
		Matrix inverse = new Matrix();
		// invert fills inverse with the view-to-picture mapping used on the next line.
		matrix.invert(inverse);
		inverse.mapPoints(p);
		// Rounding to whole picture pixels lets a finger held still on one pixel match the last
		// point and add nothing.
		Point point = new Point(Math.round(p[0]), Math.round(p[1]));
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Each new touch starts a fresh cut and throws away the one before it.
			resetCut();
			tracing = true;
			// The colour is read from the settings at the start of each trace, so a change shows
			// on the next one.
			linePaint.setColor(SettingsPrefs.getCurrentColor(getContext()));
			trace.moveTo(touchX, touchY);
		} else if (tracing) {
			trace.lineTo(touchX, touchY);
		}
		// The point is stored before the ACTION_UP check below, so the point where the finger
		// lifts is part of the outline.
		if (tracing && (points.isEmpty() || !point.equals(points.get(points.size() - 1)))) {
			points.add(point);
		}
		if (tracing && event.getAction() == MotionEvent.ACTION_UP) {
			tracing = false;
			Path path = new Path();
			path.moveTo(points.get(0).x, points.get(0).y);
			for (Point each : points) {
				path.lineTo(each.x, each.y);
			}
			path.close();
			// Closing the trace draws the line back to where it started, matching the closed path.
			trace.close();
			RectF bounds = new RectF();
			path.computeBounds(bounds, true);
			// A tap or a line encloses nothing: the user traces again.
			if (points.size() < 3 || bounds.isEmpty()) {
				resetCut();
			} else if (callback != null) {
				// A copy is handed over, so a later resetCut does not empty the list the callback
				// holds.
				callback.onCutFinished(bounds, path, new ArrayList<>(points));
			}
		}
		invalidate();
		// Returning true keeps the move and up events of the gesture coming to this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (picture == null) {
			return;
		}
		canvas.drawBitmap(picture, matrix, bitmapPaint);
		canvas.drawPath(trace, linePaint);
		if (tracing && SettingsPrefs.isMagnifyCut(getContext())) {
			// Twice the size of what lies around the finger, in a circle in the top corner away from it.
			float radius = Math.min(getWidth(), getHeight()) / 5f;
			// The circle sits in the top corner opposite the finger: a touch on the left half puts
			// it on the right.
			float cx = touchX < getWidth() / 2f ? getWidth() - radius - 4 : radius + 4;
			Path circle = new Path();
			circle.addCircle(cx, radius + 4, radius, Path.Direction.CW);
			canvas.save();
			canvas.clipPath(circle);
			// Read from the bottom up, these move the touch point to the origin, double the size,
			// then put it at the circle's centre.
			canvas.translate(cx, radius + 4);
			canvas.scale(2, 2);
			canvas.translate(-touchX, -touchY);
			canvas.drawBitmap(picture, matrix, bitmapPaint);
			canvas.drawPath(trace, linePaint);
			canvas.restore();
			// The circle's outline is drawn after restore, so it is not clipped or scaled.
			canvas.drawPath(circle, linePaint);
		}
	}
}
