/*
 * Runs one set of UI tests against two frame editors. Each run is parameterised by the editor
 * class and the frame index. Each test opens the editor the way FramesActivity does: it clicks
 * that frame in the grid and builds the activity from the intent that click started. The test then
 * drives DrawView with synthetic touches and fake picker results, saves, and checks pixel colours
 * in the single PNG written to the creations folder. open() sets activity, view and template,
 * which slot(), tap(), click() and save() all read, so every test calls open first; time advances
 * so taps stay far apart.
 */
package com.obvitra.photoframe.cutphotocollage.framescollages;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvitra.photoframe.cutphotocollage.R;
import com.obvitra.photoframe.cutphotocollage.StoragePaths;
import com.obvitra.photoframe.cutphotocollage.TestSupport;
import com.obvitra.photoframe.cutphotocollage.flickr.PhotoLicenseActivity;
import com.obvitra.photoframe.cutphotocollage.freecollage.data.FrameData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Both frame editors, each opened from FramesActivity on its frame (portrait 0, landscape 1). */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameEditorsTest {
    /**
     * Each row pairs an editor class with the grid position that should launch it; "{0}" names
     * each run after the class.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> editors() {
        return Arrays.asList(new Object[][]{{EditScreen.class, 0}, {EditLandscapeScreen.class, 1}});
    }

    private final Class<? extends Activity> editor;
    private final int frame;
    private File storage;
    private Activity activity;
    private DrawView view;
    private FrameTemplate template;
    /**
     * Event clock in milliseconds for synthetic touches. Separate taps are 1000 ms apart, while
     * remove() sends its second tap only 100 ms after the first.
     */
    private long time = 1000;

    public FrameEditorsTest(Class<? extends Activity> editor, int frame) {
        this.editor = editor;
        this.frame = frame;
    }

    @Before
    public void setUp() throws IOException {
        // The returned folder is where png() writes test photos.
        storage = TestSupport.setUp();
        TestSupport.initImageLoader(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        TestSupport.destroyImageLoader();
    }

    /**
     * Clicking grid position `frame` (with id `frame`) must start exactly the parameterised
     * editor, so a wrong grid-to-editor mapping fails here rather than in a later pixel check.
     */
    private Intent framesIntent() {
        Activity frames = Robolectric.buildActivity(FramesActivity.class).setup().get();
        ((GridView) frames.findViewById(R.id.gridFrames)).performItemClick(null, frame, frame);
        Intent intent = shadowOf(frames).getNextStartedActivity();
        assertEquals(editor.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void open(Intent intent) {
        // setup() drives the activity through create, start and resume. idle() then runs pending
        // work so the frame is loaded before the view is read.
        activity = Robolectric.buildActivity(editor, intent).setup().get();
        TestSupport.idle();
        view = activity.findViewById(R.id.drawView);
        // The template uses the same index as the grid click, so slot() maps the frame the editor
        // shows; urlWithoutFrameIndexBecomesTheFrame replaces it.
        template = FrameData.FRAMES.get(frame);
    }

    private File png(String name, int w, int h, int color) throws IOException {
        return TestSupport.writePng(new File(storage, name), w, h, false, color);
    }

    // The centre of slot i in view pixels.
    private float[] slot(int i) {
        // Slot rects are in template pixels.
        Rect r = template.getSlotRects().get(i);
        // The scale comes from widths only and is applied to both axes, which assumes the frame
        // keeps its aspect ratio. Example: a 600-wide template in a 300-wide frameRect gives s =
        // 0.5, so a slot centred at (200, 400) lands at (left + 100, top + 200).
        float s = view.frameRect.width() / template.getWidth();
        return new float[]{view.frameRect.left + r.exactCenterX() * s, view.frameRect.top + r.exactCenterY() * s};
    }

    private void tap(float[] p) {
        // time is advanced before this down event; the up event reuses it plus 10 without
        // advancing it again.
        TestSupport.touch(view, MotionEvent.ACTION_DOWN, p[0], p[1], time += 1000);
        TestSupport.touch(view, MotionEvent.ACTION_UP, p[0], p[1], time + 10);
    }

    private void remove(float[] p) {
        tap(p);
        // The second down arrives 100 ms after the first, unlike separate taps; item 0 of the
        // dialog it opens is what the tests use for removal.
        TestSupport.touch(view, MotionEvent.ACTION_DOWN, p[0], p[1], time + 100);
        TestSupport.touch(view, MotionEvent.ACTION_UP, p[0], p[1], time + 110);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        TestSupport.idle();
    }

    private void answer(Intent data) {
        // getNextStartedActivity consumes the last launched intent, so this must follow exactly
        // one action that started a picker.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, data);
        TestSupport.idle();
    }

    private void fill(int i, File photo) {
        tap(slot(i));
        // The picker result carries the file under the "path" extra.
        answer(new Intent().putExtra("path", photo.getPath()));
    }

    private Bitmap save() {
        click(R.id.tv_save);
        List<File> files = TestSupport.pngs(TestSupport.creationsDir(activity));
        // Exactly one PNG must exist; deleting it after reading lets a later save() in the same
        // test again expect one.
        assertEquals(1, files.size());
        Bitmap saved = TestSupport.read(files.get(0));
        files.get(0).delete();
        return saved;
    }

    private static int at(Bitmap b, float[] p) {
        // The float casts truncate toward zero, so a centre of 120.9 reads pixel 120.
        return b.getPixel((int) p[0], (int) p[1]);
    }

    @Test
    public void photosFillTheirSlotsAndRemovingOneBringsBackItsPlus() throws IOException {
        open(framesIntent());
        // Portrait and landscape photos check that each fills its own slot whatever its
        // orientation.
        fill(0, png("a.png", 40, 60, Color.BLUE));
        fill(1, png("b.png", 60, 40, Color.GREEN));
        Bitmap saved = save();
        assertEquals(Color.BLUE, at(saved, slot(0)));
        assertEquals(Color.GREEN, at(saved, slot(1)));
        // The frame's centre column on slot 0's row lies between the slots and must show neither
        // photo.
        int between = saved.getPixel((int) view.frameRect.centerX(), (int) slot(0)[1]);
        assertNotEquals(Color.BLUE, between);
        assertNotEquals(Color.GREEN, between);

        remove(slot(1));
        saved = save();
        assertEquals(Color.BLUE, at(saved, slot(0)));
        // The emptied slot goes back to white in the saved image.
        assertEquals(Color.WHITE, at(saved, slot(1)));
    }

    @Test
    public void photosDecodedOnAWorkerThreadReachTheViewOnTheMainThread() throws IOException {
        open(framesIntent());
        // Each AsyncTask runs on a new thread and is joined, so decoding really leaves the main
        // thread while the call still returns only when it is done.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            Thread worker = new Thread(task);
            worker.start();
            try {
                worker.join();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        tap(slot(0));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("path", png("a.png", 40, 60, Color.BLUE).getPath()));
        activity.findViewById(R.id.imageViewOpenImage).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("path", png("b.png", 60, 60, Color.GREEN).getPath()));
        // Nothing reaches the view until idle() runs what the workers posted back to the main
        // looper.
        assertFalse(view.hasItems());
        TestSupport.idle();
        Bitmap saved = save();
        assertEquals(Color.BLUE, at(saved, slot(0)));
        // The photo opened with imageViewOpenImage is expected at the view's centre, apart from
        // the slot photo.
        assertEquals(Color.GREEN, at(saved, new float[]{view.getWidth() / 2f, view.getHeight() / 2f}));
    }

    @Test
    public void savingNothingSaysSoAndSavesNothing() {
        open(framesIntent());
        click(R.id.tv_save);
        assertEquals(activity.getString(R.string.msg_pls_add_sticker), ShadowToast.getTextOfLatestToast());
        assertTrue(TestSupport.pngs(TestSupport.creationsDir(activity)).isEmpty());
    }

    @Test
    public void brokenPhotoSaysItCannotBeLoaded() throws IOException {
        open(framesIntent());
        File broken = new File(storage, "broken.png");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            // Text bytes under a .png name make decoding fail.
            out.write("not a picture".getBytes());
        }
        fill(0, broken);
        assertEquals(activity.getString(R.string.image_cannot_loaded), ShadowToast.getTextOfLatestToast());
        assertFalse(view.hasItems());
    }

    @Test
    public void cutStickerTextAndStrokeAreSaved() throws IOException {
        // old.png gets an early modification time, while cut.png keeps the current one. The test
        // later expects MAGENTA from row 0, so the newer cut is listed first.
        TestSupport.writePng(new File(StoragePaths.imageDir, "old.png"), 120, 120, false, Color.GRAY).setLastModified(1000);
        TestSupport.writePng(new File(StoragePaths.imageDir, "cut.png"), 120, 120, false, Color.MAGENTA);
        open(framesIntent());
        click(R.id.pasteToggle);
        LinearLayout rows = activity.findViewById(R.id.containerCutImages);
        assertEquals(2, rows.getChildCount());
        rows.getChildAt(0).performClick();

        // The sticker button reacts to a raw ACTION_DOWN touch, not to a click.
        TestSupport.touch(activity.findViewById(R.id.tv_addStickers), MotionEvent.ACTION_DOWN, 5, 5, 0);
        ArrayList<String> stickers = new ArrayList<>();
        stickers.add("file://" + png("sticker.png", 60, 60, Color.CYAN).getPath());
        answer(new Intent().putStringArrayListExtra("StickerpathList", stickers));
        click(R.id.tv_addtext);
        answer(new Intent().putExtra("textimgurl", png("text.png", 20, 20, Color.YELLOW).getPath()));

        click(R.id.tv_drawonimage);
        float w = view.getWidth();
        float h = view.getHeight();
        // Draws a horizontal line across 80% of the view height, which the test expects to save as
        // RED.
        TestSupport.trace(view, new float[][]{{20, h * 0.8f}, {w - 20, h * 0.8f}});
        // The probe points are fixed offsets from the view centre, matching where the editor
        // places each added item.
        float[] cut = {w / 2 - 50, h / 3 + 70};
        float[] sticker = {w / 2 - 25, h / 3 + 30};
        float[] stroke = {w / 2, h * 0.8f};
        Bitmap saved = save();
        assertEquals(Color.MAGENTA, at(saved, cut));
        assertEquals(Color.CYAN, at(saved, sticker));
        assertEquals(Color.YELLOW, at(saved, new float[]{w / 2, h / 3}));
        assertEquals(Color.RED, at(saved, stroke));

        // Undo must remove the stroke and redo must restore it; each save() deletes its file, so
        // these saves can follow one another.
        click(R.id.imageViewUndoClick);
        assertNotEquals(Color.RED, at(save(), stroke));
        click(R.id.imageViewRedoClick);
        assertEquals(Color.RED, at(save(), stroke));

        // Leaving draw mode lets touches reach items again; removing the sticker shows the cut
        // beneath the same point.
        click(R.id.imageViewDoneClick);
        remove(sticker);
        assertEquals(Color.MAGENTA, at(save(), sticker));
    }

    @Test
    public void cutOverAnEmptySlotsPlusTakesItsTouchesAndAnUncoveredPlusOpensTheGallery() throws IOException {
        TestSupport.writePng(new File(StoragePaths.imageDir, "cut.png"), 200, 200, false, Color.MAGENTA);
        open(framesIntent());
        click(R.id.pasteToggle);
        ((LinearLayout) activity.findViewById(R.id.containerCutImages)).getChildAt(0).performClick();
        // The 200 x 200 cut lies over both empty slots' "+"; a tap there starts no picker.
        float[] plus = slot(0);
        tap(plus);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Dragging from the covered "+" moves the cut 150 px right and 100 px down, uncovering
        // slot 0 so fill() can start the picker.
        float[] to = {plus[0] + 150, plus[1] + 100};
        TestSupport.touch(view, MotionEvent.ACTION_DOWN, plus[0], plus[1], time += 1000);
        TestSupport.touch(view, MotionEvent.ACTION_MOVE, to[0], to[1], time + 20);
        TestSupport.touch(view, MotionEvent.ACTION_UP, to[0], to[1], time + 40);
        fill(0, png("a.png", 40, 60, Color.BLUE));
        Bitmap saved = save();
        assertEquals(Color.MAGENTA, at(saved, to));
        assertEquals(Color.BLUE, at(saved, plus));
    }

    @Test
    public void panelsCloseOnTheirButtonsAndBackClosesThemBeforeLeaving() {
        open(framesIntent());
        View bottomBar = activity.findViewById(R.id.bottombar);
        // Toggling the paste panel twice closes it and brings the bottom bar back.
        click(R.id.pasteToggle);
        click(R.id.pasteToggle);
        assertTrue(bottomBar.isShown());

        click(R.id.tv_drawonimage);
        // Back closes an open panel first and must not finish the activity.
        activity.onBackPressed();
        assertTrue(bottomBar.isShown());
        assertFalse(activity.isFinishing());

        click(R.id.pasteToggle);
        activity.onBackPressed();
        assertTrue(bottomBar.isShown());
        assertFalse(activity.isFinishing());
        // With no panel open, back finishes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cutsFolderThatCannotBeListedGivesNoCuts() throws IOException {
        // A file where the folder should be: it exists, but listFiles gives null.
        TestSupport.writePng(new File(StoragePaths.imageDir), 10, 10, false, Color.RED);
        open(framesIntent());
        // No cut rows are built when the folder cannot be listed.
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.containerCutImages)).getChildCount());
    }

    @Test
    public void urlWithoutFrameIndexBecomesTheFrame() throws IOException {
        File picture = png("frame.png", 300, 200, Color.DKGRAY);
        // Without a frame index, the url picture becomes the frame and filePathList starts empty.
        open(new Intent(RuntimeEnvironment.getApplication(), editor).putExtra("url", picture.getPath())
                .putStringArrayListExtra("filePathList", new ArrayList<>()));
        // Rebuilds the template from the same 300 x 200 picture so slot() follows the slots the
        // editor derived from it.
        template = FrameTemplateFactory.create(activity, 300, 200, picture.getPath(), true);
        assertEquals(300, view.getBitmap().getWidth());
        fill(1, png("b.png", 20, 20, Color.GREEN));
        assertEquals(Color.GREEN, at(save(), slot(1)));
    }

    @Test
    public void licenceViewOpensTheLicence() {
        // The "license" extra must reach PhotoLicenseActivity's text unchanged.
        open(framesIntent().putExtra("license", "CC BY 2.0"));
        click(R.id.licenseView);
        Intent started = shadowOf(activity).getNextStartedActivity();
        TextView text = Robolectric.buildActivity(PhotoLicenseActivity.class, started).setup().get()
                .findViewById(R.id.licenseText);
        assertEquals("CC BY 2.0", text.getText().toString());
    }
}
