/*
 * Frame collage canvas that layers a fitted frame bitmap over a tiled texture, with photos placed
 * into template slots and free photos, stickers and freehand strokes above them. Callers set the
 * frame bitmap and the FrameTemplate, then add items. The view derives frameRect from its own size
 * and the bitmap, and computes every slot rectangle from frameRect when it is needed. A touch
 * either extends a freehand stroke or goes through onDown, which looks for double taps, slot "+"
 * buttons and drags and hands drags to the TouchController. Undo and redo move only LayerItem
 * entries.
 */
package com.obvitra.photoframe.cutphotocollage.framescollages;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.km.drawonphotolib.brush.Brush;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Texture, frame bitmap, slot photos with a "+" in each empty slot, then movable photos, stickers
 * and strokes in the order added. Items may be added from a background thread.
 */
public class DrawView extends View {
    /**
     * Two downs on an item count as a double tap when they are less than 300 ms and 40 px apart; a
     * press on a "+" button survives movement of up to 10 px.
     */
    private static final long DOUBLE_TAP_MS = 300;
    private static final float DOUBLE_TAP_SLOP = 40;
    private static final float TAP_SLOP = 10;

    public interface OnTapListener {
        void onDoubleTap(Object item, TouchController.TouchPoint point);
    }

    public interface OnButtonClickListener {
        void onButtonClick(int index, int tag);
    }

    /** Where the frame bitmap is drawn, fitted and centred; empty without a bitmap and a size. */
    public RectF frameRect = new RectF();
    /**
     * Mirrors frameRect and is set together with it in fitFrame.
     */
    public RectF imageRect = new RectF();
    /**
     * CopyOnWriteArrayList gives each for-each loop a snapshot, so the loops below can remove
     * entries while iterating, and onDraw never sees a half-applied change made on another thread.
     * List order is z-order: later entries are drawn and hit-tested on top.
     */
    private final List<Object> items = new CopyOnWriteArrayList<>();
    /**
     * LayerItems taken off by undo, the most recent last; starting a new freehand stroke empties
     * it.
     */
    private final List<LayerItem> redoStack = new ArrayList<>();
    private final TouchController controller = new TouchController();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint texturePaint = new Paint();
    private final Paint buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint plusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap frameBitmap;
    private FrameTemplate template;
    private OnTapListener tapListener;
    private OnButtonClickListener buttonListener;
    private boolean freeHand;
    private int drawColor;
    private float brushSize;
    private LayerItem stroke;
    /**
     * Index of the empty slot whose "+" button is under the current press, or -1 when there is
     * none.
     */
    private int pressedButton = -1;
    /**
     * Position and time of the last down that did not complete a double tap, kept for testing the
     * next down.
     */
    private TouchController.TouchPoint lastDown;
    private long lastDownTime;

    public DrawView(Context context) {
        this(context, null);
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buttonPaint.setColor(Color.argb(160, 0, 0, 0));
        plusPaint.setColor(Color.WHITE);
        plusPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setTexture(Bitmap texture) {
        // The texture repeats over the whole view in both directions.
        texturePaint.setShader(new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }

    public void setFrameBitmap(Bitmap bitmap) {
        frameBitmap = bitmap;
        // frameRect is recomputed at once; before the view has a size it stays empty until
        // onSizeChanged runs.
        fitFrame();
    }

    public Bitmap getBitmap() {
        return frameBitmap;
    }

    public void setFrameTemplate(FrameTemplate template) {
        this.template = template;
    }

    public void addItem(Object item) {
        // A new slot photo replaces any slot photo already in the same slot, so each slot holds at
        // most one. The slot is found from the current frameRect, so the result depends on the
        // frame bitmap and view size set so far.
        if (isSlotPhoto(item)) {
            RectF slot = ((FrameImage) item).slotRect(frameRect);
            for (Object old : items) {
                if (inSlot(old, slot)) {
                    items.remove(old);
                }
            }
        }
        items.add(item);
    }

    public void setSelectedItem(Context context, boolean selected, int[] point) {
        // Moves the last-added item, if it is a StickerItem, so that its top left lands at
        // point[0], point[1]. The list must not be empty here.
        Object last = items.get(items.size() - 1);
        if (last instanceof StickerItem) {
            ((StickerItem) last).moveTopLeftTo(point[0], point[1]);
        }
    }

    public void removeItem(Object item) {
        items.remove(item);
    }

    /** Spreads the movable photos diagonally across bounds (the view when null). */
    public void arrangeItems(Context context, RectF bounds) {
        // Only free, movable photos are moved; slot photos, strokes and stickers that are not
        // FrameImage keep their places.
        RectF area = bounds != null ? bounds : new RectF(0, 0, getWidth(), getHeight());
        List<StickerItem> photos = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof FrameImage && !isSlotPhoto(item) && ((FrameImage) item).isMovable()) {
                photos.add((StickerItem) item);
            }
        }
        for (int i = 0; i < photos.size(); i++) {
            // With three photos, f is 1/4, 2/4 and 3/4, so in an 800x800 area their centres fall
            // at (200, 200), (400, 400) and (600, 600).
            float f = (i + 1f) / (photos.size() + 1);
            photos.get(i).centerX = area.left + area.width() * f;
            photos.get(i).centerY = area.top + area.height() * f;
        }
    }

    public boolean hasItems() {
        return !items.isEmpty();
    }

    public void clearSlot(int index) {
        // Removes the photo whose centre lies in slot index. slotRect reads the template directly,
        // so a template and a valid index are needed.
        RectF slot = slotRect(index);
        for (Object item : items) {
            if (inSlot(item, slot)) {
                items.remove(item);
            }
        }
    }

    public void setFreHandDrawMode(boolean freeHand) {
        this.freeHand = freeHand;
    }

    public void setDrawingObject(Object brush) {
        Brush b = (Brush) brush;
        // The brush's alpha replaces the top byte of its colour: colour 0xFF336699 with alpha 128
        // becomes 0x80336699.
        drawColor = (b.getColor() & 0xFFFFFF) | (b.getAlpha() << 24);
        brushSize = b.getStrokeWidth();
    }

    public void setBrushSize(int size) {
        brushSize = size;
    }

    public void setDrawColor(int color) {
        drawColor = color;
    }

    public void undo() {
        // Scans from the newest entry and moves the first LayerItem it finds to the redo stack,
        // skipping any photos or stickers added after it. Nothing is moved when no LayerItem
        // exists.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i) instanceof LayerItem) {
                redoStack.add((LayerItem) items.remove(i));
                break;
            }
        }
        invalidate();
    }

    public void redo() {
        if (!redoStack.isEmpty()) {
            // The item goes back at the end of items, so a redone stroke is drawn above anything
            // added since its undo.
            items.add(redoStack.remove(redoStack.size() - 1));
        }
        invalidate();
    }

    /** Drops the items and bitmap references; the bitmaps themselves belong to the callers. */
    public void release() {
        items.clear();
        redoStack.clear();
        stroke = null;
        frameBitmap = null;
        texturePaint.setShader(null);
    }

    public void setOnTapListener(OnTapListener listener) {
        tapListener = listener;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        buttonListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps frameRect, and with it every slot position, in step with the view size.
        fitFrame();
    }

    private void fitFrame() {
        frameRect.setEmpty();
        if (frameBitmap != null && getWidth() > 0 && getHeight() > 0) {
            // Example: a 1080x1920 view and a 600x800 bitmap give s = min(1.8, 2.4) = 1.8, w =
            // 1080 and h = 1440, so frameRect becomes (0, 240, 1080, 1680).
            float s = Math.min((float) getWidth() / frameBitmap.getWidth(), (float) getHeight() / frameBitmap.getHeight());
            float w = frameBitmap.getWidth() * s;
            float h = frameBitmap.getHeight() * s;
            frameRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        }
        imageRect.set(frameRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing order: texture, frame bitmap, slot photos, "+" buttons on empty slots, then
        // strokes and free items.
        if (texturePaint.getShader() != null) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), texturePaint);
        }
        if (frameBitmap != null) {
            // A null source rectangle draws the whole bitmap, scaled into frameRect.
            canvas.drawBitmap(frameBitmap, null, frameRect, paint);
        }
        for (Object item : items) {
            if (isSlotPhoto(item)) {
                ((FrameImage) item).drawInFrame(canvas, frameRect, paint);
            }
        }
        // Each empty slot gets a dark translucent disc with a white plus whose arms reach r/2 from
        // the centre and are r/4 thick.
        for (int i = 0; i < slotCount(); i++) {
            if (isSlotEmpty(i)) {
                RectF slot = slotRect(i);
                float r = buttonRadius(slot);
                canvas.drawCircle(slot.centerX(), slot.centerY(), r, buttonPaint);
                plusPaint.setStrokeWidth(r / 4);
                canvas.drawLine(slot.centerX() - r / 2, slot.centerY(), slot.centerX() + r / 2, slot.centerY(), plusPaint);
                canvas.drawLine(slot.centerX(), slot.centerY() - r / 2, slot.centerX(), slot.centerY() + r / 2, plusPaint);
            }
        }
        // This second pass keeps strokes and free items above the slot photos and buttons, in
        // insertion order.
        for (Object item : items) {
            if (item instanceof LayerItem) {
                ((LayerItem) item).draw(canvas);
            } else if (!isSlotPhoto(item)) {
                ((StickerItem) item).draw(canvas, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        float x = event.getX();
        float y = event.getY();
        // In freehand mode every touch feeds the stroke: the down starts a new LayerItem and
        // clears redo, and every later event extends its path.
        if (freeHand) {
            if (action == MotionEvent.ACTION_DOWN) {
                stroke = new LayerItem(drawColor, brushSize, x, y);
                items.add(stroke);
                redoStack.clear();
            } else {
                stroke.path.lineTo(x, y);
            }
        } else if (action == MotionEvent.ACTION_DOWN) {
            onDown(event, x, y);
        } else if (pressedButton >= 0) {
            // Moving further than TAP_SLOP from the down point cancels the press, and the rest of
            // the gesture then goes to the controller. An up within the slop reports the slot
            // index together with a tag that is the index plus one.
            if (Math.hypot(x - lastDown.getX(), y - lastDown.getY()) > TAP_SLOP) {
                pressedButton = -1;
            } else if (action == MotionEvent.ACTION_UP && buttonListener != null) {
                buttonListener.onButtonClick(pressedButton, pressedButton + 1);
            }
        } else {
            controller.onTouchEvent(event);
        }
        invalidate();
        return true;
    }

    private void onDown(MotionEvent event, float x, float y) {
        pressedButton = -1;
        Object hit = itemAt(x, y);
        // A second down counts as a double tap only if it lands on an item and comes within the
        // time and distance limits of the previous down.
        if (hit != null && lastDown != null && event.getEventTime() - lastDownTime < DOUBLE_TAP_MS
                && Math.hypot(x - lastDown.getX(), y - lastDown.getY()) < DOUBLE_TAP_SLOP) {
            // Clearing lastDown makes a third quick tap start a new pair instead of firing again.
            lastDown = null;
            if (tapListener != null) {
                tapListener.onDoubleTap(hit, new TouchController.TouchPoint(x, y));
            }
            // Returning here skips controller.start, so a double tap never begins a drag.
            return;
        }
        lastDown = new TouchController.TouchPoint(x, y);
        lastDownTime = event.getEventTime();
        // A movable item is drawn over the slot buttons, so it takes the touch before them.
        StickerItem movable = movableAt(x, y);
        pressedButton = movable == null ? buttonAt(x, y) : -1;
        // controller.start receives null when no movable item is under the finger.
        controller.start(movable, event);
    }

    // Topmost first: strokes and movable items in reverse order, then the slot photos below them.
    private Object itemAt(float x, float y) {
        for (int i = items.size() - 1; i >= 0; i--) {
            Object item = items.get(i);
            if (item instanceof LayerItem ? ((LayerItem) item).contains(x, y)
                    : !isSlotPhoto(item) && ((StickerItem) item).contains(x, y)) {
                return item;
            }
        }
        // Slot photos are hit by their slot rectangle, checked in the order they were added.
        for (Object item : items) {
            if (isSlotPhoto(item) && ((FrameImage) item).slotRect(frameRect).contains(x, y)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Only free StickerItems flagged movable can be dragged, and the topmost one wins.
     */
    private StickerItem movableAt(float x, float y) {
        for (int i = items.size() - 1; i >= 0; i--) {
            Object item = items.get(i);
            if (item instanceof StickerItem && !isSlotPhoto(item)
                    && ((StickerItem) item).isMovable() && ((StickerItem) item).contains(x, y)) {
                return (StickerItem) item;
            }
        }
        return null;
    }

    /**
     * Returns the first empty slot whose "+" disc contains the point, or -1 when there is none.
     */
    private int buttonAt(float x, float y) {
        for (int i = 0; i < slotCount(); i++) {
            RectF slot = slotRect(i);
            if (isSlotEmpty(i) && Math.hypot(x - slot.centerX(), y - slot.centerY()) <= buttonRadius(slot)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean isSlotPhoto(Object item) {
        return item instanceof FrameImage && ((FrameImage) item).isInFrame();
    }

    /**
     * A slot photo belongs to slot when the centre of its own slot rectangle lies inside slot.
     */
    private boolean inSlot(Object item, RectF slot) {
        if (!isSlotPhoto(item)) {
            return false;
        }
        RectF rect = ((FrameImage) item).slotRect(frameRect);
        return slot.contains(rect.centerX(), rect.centerY());
    }

    private boolean isSlotEmpty(int index) {
        RectF slot = slotRect(index);
        for (Object item : items) {
            if (inSlot(item, slot)) {
                return false;
            }
        }
        return true;
    }

    private int slotCount() {
        // Zero without a template or before the frame is fitted, so onDraw and buttonAt never call
        // slotRect in that state.
        return template == null || frameRect.isEmpty() ? 0 : template.getSlotRects().size();
    }

    // A template slot in view pixels.
    private RectF slotRect(int index) {
        Rect r = template.getSlotRects().get(index);
        // Example: a template 600 wide shown in a frame 1080 wide gives sx = 1.8, so a slot edge
        // at 100 lands 180 px right of frameRect.left.
        float sx = frameRect.width() / template.getWidth();
        float sy = frameRect.height() / template.getHeight();
        return new RectF(frameRect.left + r.left * sx, frameRect.top + r.top * sy,
                frameRect.left + r.right * sx, frameRect.top + r.bottom * sy);
    }

    private static float buttonRadius(RectF slot) {
        // A 300x240 slot gives a radius of 40.
        return Math.min(slot.width(), slot.height()) / 6;
    }
}
