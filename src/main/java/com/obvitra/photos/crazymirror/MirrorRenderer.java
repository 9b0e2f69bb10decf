/*
 * Composes a mirror collage onto a background. The output has the background's size and starts as
 * a copy of it. For each region of a mirror definition, the selection image is scaled to the
 * region's height and drawn against the region's left edge, or a horizontally flipped copy is
 * drawn against its right edge. Both input bitmaps are recycled, so callers must pass bitmaps they
 * no longer need.
 */
package com.obvitra.photos.crazymirror;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.obvitra.photoframe.cutphotocollage.BitmapScaler;
import com.obvitra.photos.crazymirror.util.MirrorEffect;
import com.obvitra.photos.crazymirror.util.MirrorRegion;

import java.util.StringTokenizer;

public class MirrorRenderer {

	/**
	 * Scaling x by -1 through createBitmap returns a mirror-image copy of the same size, without
	 * filtering.
	 */
	public static Bitmap flipHorizontal(Bitmap src) {
		Matrix m = new Matrix();
		m.preScale(-1, 1);
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, false);
	}
	
	public static Bitmap composeMirror(MirrorEffect mirror, Bitmap background, Bitmap selection) {
		Rect backgroundRect = new Rect(0, 0, background.getWidth(), background.getHeight());
		RectF selectionBounds = new RectF(0, 0, selection.getWidth(), selection.getHeight());
		Bitmap dest = Bitmap.createBitmap(backgroundRect.width(), backgroundRect.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dest);
		canvas.drawBitmap(background, 0, 0, null);
		
		// Safe to recycle once drawn, since dest holds its own pixels; the caller's background
		// bitmap is unusable afterwards.
		background.recycle();
		
		// Flipped once up front, then shared by every right-hand region.
		Bitmap flipped = flipHorizontal(selection);
		Bitmap transformed = null;
		Matrix matrix = new Matrix();
		
		// Left regions get the original image, right regions the mirrored one
		for(MirrorRegion r: mirror.regions) {
			// The previous region's scaled copy is drawn already; the inputs themselves stay.
			if(transformed != null && transformed != selection && transformed != flipped) transformed.recycle();
			if( r.position.equals("left") ) {
				RectF destRect = parseRect(r.bounds);
				RectF selectionRect = new RectF(selectionBounds);
                // Worked case: a region "0 300 0 400" and an 800x1000 selection give ratio 0.4 and
                // width 120, so the target box is (0, 0, 120, 400) at the region's top-left
                // corner.
                float ratio = destRect.height() / selectionRect.height();
                float width = destRect.width() * ratio;
                selectionRect.set(destRect.left, destRect.top, destRect.left + width, destRect.bottom);
				// Scaled to the region's height; the bitmap is then placed at the box's top-left.
				transformed = BitmapScaler.scaleToHeight(selection, (int) selectionRect.height());

				matrix.setRectToRect(selectionRect, destRect, Matrix.ScaleToFit.CENTER);
				canvas.drawBitmap(transformed, selectionRect.left, selectionRect.top, null);

			}
			else if( r.position.equals("right") ) {
				RectF destRect = parseRect(r.bounds);
                RectF selectionRect = new RectF(selectionBounds);
                float ratio = destRect.height() / selectionRect.height();
                float width = destRect.width() * ratio;
                // Mirrors the left case: the box is anchored to the region's right edge, so with
                // right 300 and width 120 it spans 180 to 300.
                selectionRect.set(destRect.right - width, destRect.top, destRect.right, destRect.bottom);
                transformed =BitmapScaler.scaleToHeight(flipped, (int) selectionRect.height());
                
                matrix.setRectToRect(selectionRect, destRect, Matrix.ScaleToFit.CENTER);
				// Drawn so the scaled bitmap's right edge lands on the region's right edge,
				// whatever width the scaling produced.
				canvas.drawBitmap(transformed, selectionRect.right-transformed.getWidth(), selectionRect.top, null);
				
			}
		}
		
		// Both inputs are recycled after the loop, so the caller's selection bitmap cannot be
		// reused.
		selection.recycle();
		flipped.recycle();
		// Null when no region is left or right: dest then holds only the background.
		if(transformed != null) transformed.recycle();
		
		return dest;		
	}
	
	// Expects four space-separated values in the order: left right top bottom
	private static RectF parseRect(String r) {
		RectF rect = new RectF();
		
		StringTokenizer st = new StringTokenizer(r, " ");
		// Any other token count gives an empty rect at the origin instead of an error.
		if(st.countTokens() != 4) return rect;
		
		// Each token must be an integer; a value such as "10.5" throws NumberFormatException.
		rect.left = Integer.valueOf(st.nextToken());
		rect.right = Integer.valueOf(st.nextToken());
		rect.top = Integer.valueOf(st.nextToken());
		rect.bottom = Integer.valueOf(st.nextToken());
		
		return rect;
	}
}
