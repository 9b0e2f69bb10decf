/*
 * Exercises DrawView directly at 300 x 300: a 100 x 150 frame with two slots, slot buttons that
 * report index and tag into calls, and a tap listener that records the tapped item. The first test
 * fills slot 0 with a clipped photo and clears it again. The second covers freehand strokes with
 * undo and redo, then dragging and double-tapping a sticker.
 */
package com.obvitra.photoframe.cutphotocollage.framescollages;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.obvitra.photoframe.cutphotocollage.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawViewTest {
    private final List<Object> calls = new ArrayList<>();
    private DrawView view;

    @Before
    public void setUp() {
        view = new DrawView(RuntimeEnvironment.getApplication());
        int exactly = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        view.measure(exactly, exactly);
        view.layout(0, 0, 300, 300);
        // A 100 x 150 frame fits the view at twice its size, from x 50: slot 0 is (70, 20, 140, 280).
        view.setFrameBitmap(solid(100, 150, Color.WHITE));
        view.setFrameTemplate(new FrameTemplate(100, 150, null,
                Arrays.asList(new Rect(10, 10, 45, 140), new Rect(55, 10, 90, 140))));
        view.setOnButtonClickListener((index, tag) -> calls.add(index + "," + tag));
        view.setOnTapListener((item, point) -> calls.add(item));
    }

    @Test
    public void slotPhotoFillsItsSlotClippedAndTakesThePlaceOfItsButton() {
        // (105, 150) is the middle of slot 0, so it hits that slot's button, reported as index 0
        // with tag 1.
        tap(105, 150, 1000);
        assertEquals(Arrays.asList("0,1"), calls);

        FrameImage photo = new FrameImage(solid(50, 50, Color.RED), null);
        photo.setTargetRect(new RectF(20, 20, 90, 280));
        photo.setInFrame(true);
        photo.setMovable(false);
        view.addItem(photo);
        // (72, 22) and (138, 278) lie just inside the slot's corners and are red. (150, 150)
        // between the slots and (105, 10) above slot 0 stay white, so the photo is clipped to its
        // slot.
        Bitmap shot = render();
        assertEquals(Color.RED, shot.getPixel(72, 22));
        assertEquals(Color.RED, shot.getPixel(138, 278));
        assertEquals(Color.WHITE, shot.getPixel(150, 150));
        assertEquals(Color.WHITE, shot.getPixel(105, 10));
        // With the photo in place, the same tap no longer reaches the button.
        tap(105, 150, 2000);
        assertEquals(1, calls.size());

        // Clearing the slot removes the photo and brings the button back.
        view.clearSlot(0);
        assertNotEquals(Color.RED, render().getPixel(72, 22));
        tap(105, 150, 3000);
        assertEquals(Arrays.asList("0,1", "0,1"), calls);
    }

    @Test
    public void strokesUndoRedoAndStickersDragAndDoubleTap() {
        view.setFreHandDrawMode(true);
        view.setDrawColor(Color.BLUE);
        view.setBrushSize(10);
        // Drawn along y 290, below the slots but still on the white frame, which spans the full
        // 300 height at scale 2.
        TestSupport.trace(view, new float[][]{{60, 290}, {150, 290}, {240, 290}});
        assertEquals(Color.BLUE, render().getPixel(150, 290));
        view.undo();
        assertEquals(Color.WHITE, render().getPixel(150, 290));
        view.redo();
        assertEquals(Color.BLUE, render().getPixel(150, 290));

        view.setFreHandDrawMode(false);
        StickerItem sticker = new StickerItem(solid(40, 40, Color.GREEN), null);
        view.addItem(sticker);
        // As the pixels after the drag show, the sticker covers x 10 to 50 and y 100 to 140.
        // Pressing at (30, 120) and moving 100 to the right shifts it to x 110 to 150.
        view.setSelectedItem(RuntimeEnvironment.getApplication(), true, new int[]{10, 100});
        TestSupport.touch(view, MotionEvent.ACTION_DOWN, 30, 120, 5000);
        TestSupport.touch(view, MotionEvent.ACTION_MOVE, 130, 120, 5020);
        TestSupport.touch(view, MotionEvent.ACTION_UP, 130, 120, 5040);
        Bitmap shot = render();
        assertEquals(Color.GREEN, shot.getPixel(112, 102));
        assertEquals(Color.GREEN, shot.getPixel(148, 138));
        // x 30 is left of the frame, which starts at 50, so once the sticker has left nothing is
        // drawn there.
        assertEquals(0, shot.getPixel(30, 120));

        // A single tap calls nothing. A second tap 200 ms after the first counts as a double tap
        // and reports the sticker.
        tap(130, 120, 6000);
        assertEquals(0, calls.size());
        tap(135, 125, 6200);
        assertEquals(1, calls.size());
        assertSame(sticker, calls.get(0));
    }

    private void tap(float x, float y, long time) {
        TestSupport.touch(view, MotionEvent.ACTION_DOWN, x, y, time);
        TestSupport.touch(view, MotionEvent.ACTION_UP, x, y, time + 50);
    }

    private Bitmap render() {
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static Bitmap solid(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }
}
