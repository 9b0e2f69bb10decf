/*
 * Runs the landscape editing screen for a photo frame or collage. It loads a frame image into a
 * DrawView and lets the user fill frame slots with photos, add stickers, text art and cut-out
 * images, draw freehand, and save the composed result as a PNG. onCreate reads the intent extras,
 * then a one-time layout listener gets the frame bitmap from the image loader's disk cache, from a
 * file path, or from an asynchronous BitmapLoadTask that reports back through onBitmapLoaded.
 * Buttons open other screens with startActivityForResult, and onActivityResult routes each request
 * code to a loader that decodes in an AsyncTask and posts each new item to the DrawView on the UI
 * thread. The static currentFrame and the slot number in selectedIndex tie the slot buttons, slot
 * clearing and slot filling together.
 */
package com.obvitra.photoframe.cutphotocollage.framescollages;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.appsoft.adclient.AdManager;
import com.obvitra.gallerywithstickerlibrary.gallery.GalleryExtras;
import com.obvitra.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.obvitra.gallerywithstickerlibrary.sticker.StickerCategoryActivity;
import com.obvitra.photoframe.cutphotocollage.CutActivity;
import com.obvitra.photoframe.cutphotocollage.ScaledBitmapLoader;
import com.obvitra.photoframe.cutphotocollage.EditActivity;
import com.obvitra.photoframe.cutphotocollage.PasteFileComparator;
import com.obvitra.photoframe.cutphotocollage.PasteFileItem;
import com.obvitra.photoframe.cutphotocollage.R;
import com.obvitra.photoframe.cutphotocollage.SettingsPrefs;
import com.obvitra.photoframe.cutphotocollage.StoragePaths;
import com.obvitra.photoframe.cutphotocollage.flickr.PhotoLicenseActivity;
import com.obvitra.photoframe.cutphotocollage.freecollage.data.FrameData;
import com.obvitra.photoframe.cutphotocollage.thumbnail.ThumbnailLoader;
import com.km.drawonphotolib.ColorPickerDialog;
import com.km.drawonphotolib.brushstyles.BrushStyleListener;
import com.km.textartlib.TextArtConstants;
import com.km.textartlib.TextArtLibActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Random;

/**
 * Acts as its own listener for clicks, brush style choices, DrawView taps, slot buttons and bitmap
 * loads, so DrawView and BitmapLoadTask call back into this activity directly.
 */
public class EditLandscapeScreen extends Activity implements View.OnClickListener, BrushStyleListener,
        DrawView.OnTapListener, DrawView.OnButtonClickListener, OnBitmapLoadedListener {

    /**
     * The frame image drawn behind the items, set by the layout listener or by onBitmapLoaded and
     * recycled in onDestroy. A non-null value stops the layout listener from loading it again.
     */
    Bitmap sourceBitmap;
    /**
     * Static, so it is shared by every instance and outlives the activity. It is taken from
     * FrameData.FRAMES when a frameindex extra is given and otherwise built in onBitmapLoaded.
     * clearSlotAt and the request 1 result read it.
     */
    public static FrameTemplate currentFrame;

    // Builds a screen-sized bitmap filled with the given drawable repeated as a tile
    protected Bitmap createTiledBitmap(int resource) {

        // Reads displaySize, which initViews sets before its only call here. A call before that
        // would throw a NullPointerException.
        int width = displaySize.x;
        int height = displaySize.y;
        Rect tileRect = new Rect(0, 0, width, height);
        Drawable tileDrawable = getResources().getDrawable(resource);
        // The cast needs a bitmap resource, and any other drawable type throws ClassCastException.
        // Tiling repeats in both directions, so even a small tile fills the whole screen-sized
        // rect.
        BitmapDrawable bd = (BitmapDrawable) tileDrawable;
        bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        Bitmap bitmap = Bitmap.createBitmap(tileRect.width(), tileRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must be set before draw, because a drawable's default bounds are empty and it
        // would paint nothing.
        tileDrawable.setBounds(tileRect);
        tileDrawable.draw(canvas);
        return bitmap;
    }
    /**
     * Picks one element uniformly with a new Random on each call. An empty array makes nextInt(0)
     * throw IllegalArgumentException.
     */
    public static int pickRandom(final int[] items) {
        final int item = new Random().nextInt(items.length);
        return items[item];
    }
    /**
     * Image paths read from the filePathList extra and indexed by frameIndex in the same order as
     * FrameData.FRAMES.
     */
    private ArrayList<String> filePathList;
    /**
     * Paths waiting for LoadImagesTask. Each result handler replaces this list before it starts
     * the task.
     */
    private ArrayList<String> pendingPaths;
    private RelativeLayout drawingScreen;
    private DrawView drawView;
    private Point displaySize;
    private TextView addTextButton, drawOnImageButton, addStickersButton;
    private TextView saveButton;
    private TextView changePhotoText;
    /**
     * Slot number set by onButtonClick and read by placePasteItem when the request 1 result
     * arrives.
     */
    private int selectedIndex;
    private int textureId;
    private View freeHandLayout, bottomBar;
    /**
     * Index from the frameindex extra, or -1 when the extra is absent. With -1, onBitmapLoaded
     * builds a frame template from the loaded bitmap.
     */
    private int frameIndex;

    /**
     * Display.getSize exists from API level 13. On older systems the call raises
     * NoSuchMethodError, and the deprecated width and height getters fill the point instead.
     */
    @Deprecated
    @SuppressLint("NewApi")
    private static Point getScreenSize(final Display display) {
        Point p = new Point();
        try {
            display.getSize(p);
        } catch (final NoSuchMethodError e) {
            p.x = display.getWidth();
            p.y = display.getHeight();
        }
        return p;
    }

    /**
     * Read from the license extra. A null value hides the license view and makes showPhotoLicense
     * do nothing.
     */
    private String licence;
    /**
     * Read from the url extra. A non-null value makes the frame load asynchronously from that file
     * and is passed to FrameTemplateFactory.
     */
    String url;

    // Frees the frame slot that contains the touched point.
    private void clearSlotAt(final TouchController.TouchPoint touch) {
        // scale maps template units to screen pixels, so dividing the frame-relative touch by it
        // gives template coordinates. Example: a frameRect with left 40 and width 800 over a
        // template 1600 wide gives scale 0.5, and a touch at x 240 maps to (240 - 40) / 0.5 = 400.
        float scale = drawView.frameRect.width() / currentFrame.getWidth();
        // Only the first slot that contains the point is cleared. A point outside every slot
        // clears nothing.
        for (int i = 0; i < currentFrame.getSlotRects().size(); i++) {
            if (currentFrame.getSlotRects().get(i).contains((int) ((touch.getX() - drawView.frameRect.left) / scale),
                    (int) ((touch.getY() - drawView.frameRect.top) / scale))) {
                drawView.clearSlot(i);
                break;
            }
        }
    }

    /**
     * Adds a movable sticker decoded to at most a quarter of the view's size and selects it near
     * the upper middle. Example: a 1200 by 800 view and a 300 by 200 bitmap give x = 600 - 150 =
     * 450 and y = 266 - 66 = 200 with integer division. A failed decode adds nothing.
     */
    private void addImageFromPath(String path) {
        Bitmap bitmap = com.obvitra.photos.facebookcover.util.BitmapUtils.loadBitmap(this, drawView.getWidth() / 4, drawView.getHeight() / 4,
                true, null, path);
        if (bitmap != null) {
            StickerItem sticker = new StickerItem(bitmap, getResources());
            drawView.addItem(sticker);
            int x = drawView.getWidth() / 2 - bitmap.getWidth() / 2;
            int y = drawView.getHeight() / 3 - bitmap.getHeight() / 3;
            int initialLocation[] = {x, y};

            drawView.setSelectedItem(this, true, initialLocation);
            drawView.invalidate();
        }
    }

    /**
     * Inflates one row per file and tags each row with its path, so the click handler reads the
     * path back from the clicked view. A click hides the list, shows the bottom bar and adds the
     * file as a sticker decoded within screenSize, placed the same way as in addImageFromPath.
     */
    private void showPasteItems(ArrayList<PasteFileItem> pasteFileItems) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < pasteFileItems.size(); i++) {
            RelativeLayout row = (RelativeLayout) inflater.inflate(R.layout.layout_paste_item, null);
            // Row ids are list positions, so they start again at 0 each time the list is rebuilt.
            row.setId(i);
            row.setTag(pasteFileItems.get(i).getPath());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // screenSize is set in onCreate before loadPasteItems runs, so it is ready by
                    // the time a row can be clicked.
                    ScaledBitmapLoader helper = new ScaledBitmapLoader(EditLandscapeScreen.this, screenSize.x, screenSize.y);
                    pasteListLayout.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.VISIBLE);
                    pasteListVisible = false;
                    String path = (String) v.getTag();
                    if (!TextUtils.isEmpty(path)) {
                        Bitmap bitmap = helper.load(path, true);
                        if (bitmap != null) {
                            StickerItem sticker = new StickerItem(bitmap, getResources());
                            drawView.addItem(sticker);
                            int x = drawView.getWidth() / 2 - bitmap.getWidth() / 2;
                            int y = drawView.getHeight() / 3 - bitmap.getHeight() / 3;
                            int initialLocation[] = {x, y};
                            drawView.setSelectedItem(EditLandscapeScreen.this, true, initialLocation);
                        }
                    }
                }
            });
            ImageView img = (ImageView) row.findViewById(R.id.imageViewCategoryIcon);
            // Thumbnails load through thumbnailLoader at the 150 by 150 size set in onCreate.
            thumbnailLoader.loadThumbnail(pasteFileItems.get(i).getPath(), img);
            pasteItemContainer.addView(row);
        }
    }

    /**
     * Fills slot selectedIndex of the frame with the image at path. The slot rect, scaled to
     * screen size, becomes the image's target rect relative to the frame. The request 1 background
     * task calls this, so the item is added on the UI thread, and true is returned before that
     * addition runs. A failed decode returns false, and an out-of-range slot index throws, which
     * the caller counts as failure.
     */
    private boolean placePasteItem(String path, FrameTemplate frame) {

        // Example: a template 1000 wide shown in a frameRect 500 wide gives a ratio of 0.5. A slot
        // centred at (400, 300) with size 200 by 100 then becomes the rect (150, 125, 250, 175).
        float ratio = drawView.frameRect.width() / frame.getWidth();
        // selectedIndex counts from 1 here, so slot n is read from getSlotRects() at index n-1.
        float centerX = frame.getSlotRects().get(selectedIndex - 1).centerX() * ratio;
        float centerY = frame.getSlotRects().get(selectedIndex - 1).centerY() * ratio;
        float imageWidth = frame.getSlotRects().get(selectedIndex - 1).width() * ratio;
        float imageHeight = frame.getSlotRects().get(selectedIndex - 1).height() * ratio;
        RectF imageRect = new RectF(centerX - (imageWidth / 2), centerY - (imageHeight / 2),
                centerX + (imageWidth / 2), centerY + (imageHeight / 2));

        // The decode bounds are half the display width and half the display height.
        Bitmap bitmap = MergingService.decodeBitmap(this, path, displaySize.x / 2, displaySize.y / 2);
        RectF dest = new RectF(imageRect);
        dest.offset(drawView.frameRect.left, drawView.frameRect.top);
        if (bitmap == null) {
            return false;
        }
        FrameImage image = new FrameImage(bitmap, getResources());
        image.setTargetRect(imageRect);
        image.setPath(path);
        // The image is marked in-frame and not movable, unlike the free collage images from
        // LoadImagesTask, so it keeps to its slot.
        image.setInFrame(true);
        image.setMovable(false);
        runOnUiThread(new Runnable() {
            public void run() {
                drawView.addItem(image);
            }
        });
        return true;
    }

    /**
     * Chooses where a request 100 gallery result goes. True sends the picked image to CutActivity
     * first, and false loads it directly. The add-cut button sets it to true and the open-image
     * button sets it to false.
     */
    boolean cutOnPick = true;

    /**
     * Builds the name from the local time to the second as fourteen digits plus .png, so two saves
     * within the same second get the same name.
     */
    public static String newFileName() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String strDate = sdf.format(new Date());
        return strDate + ".png";
    }

    /**
     * Crops the captured view to its visible content and writes it off the UI thread, then reports
     * the outcome on the UI thread. saved stays false when the bitmap is already recycled, the
     * file cannot be opened or the write fails. At the end the task recycles the bitmap it holds,
     * which is the cropped copy when cropping took place.
     */
    public class SaveBitmapTask extends AsyncTask<Void, Void, Void> {

        Bitmap bitmap;
        boolean saved = false;

        public SaveBitmapTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        protected Void doInBackground(Void... params) {

            // A recycled bitmap is skipped and saved stays false.
            if (!bitmap.isRecycled()) {
                bitmap = cropToContent(bitmap);
                try {
                    File path = saveBitmap(bitmap);
                    if (path != null) {
                        saved = true;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // savingDialog is the single dialog built in onCreate and shown in onPreExecute.
            savingDialog.dismiss();
            if (saved) {
                Toast.makeText(EditLandscapeScreen.this, getString(R.string.txt_frame_Saved_can_be_view_and_share), Toast.LENGTH_LONG).show();

                // An ad is offered only after a successful save.
                if (AdManager.canShowAd(getApplication()))
                    AdManager.showAd();

            } else {
                Toast.makeText(EditLandscapeScreen.this, getString(R.string.txt_unable_to_save_fr_check_disk), Toast.LENGTH_LONG).show();
            }
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            savingDialog.show();
        }

    }

    /**
     * Each call starts a new task. The save button is the only caller.
     */
    private void saveBitmapAsync(Bitmap bitmap) {
        new SaveBitmapTask(bitmap).execute();
    }

    /**
     * Removes the existing rows before the folder is listed again, so rows are not duplicated.
     */
    private void reloadPasteItems(String path) {
        pasteItemContainer.removeAllViews();
        loadPasteItems();
    }

    private int pendingIndex = -1;
    private ProgressDialog savingDialog;
    private com.km.drawonphotolib.settings.BrushSettings brushParams;

    /**
     * Writes a PNG to external storage, in the folder named by R.string.image_path, creating any
     * missing folders. PNG is lossless, so the quality value 90 has no effect. Returns null for a
     * recycled bitmap or a failed write.
     */
    private File saveBitmap(Bitmap bitmap) throws FileNotFoundException {
        if (bitmap.isRecycled())
            return null;

        // The image_path string is joined directly to the storage root and file name, so it must
        // begin and end with a path separator.
        String path = Environment.getExternalStorageDirectory().toString() + this.getString(R.string.image_path) + newFileName();
        File file = new File(path);
        // Creates any missing parent folders before the stream is opened, since opening it in a
        // missing folder throws FileNotFoundException.
        file.getParentFile().mkdirs();
        FileOutputStream fos = new FileOutputStream(file);
        // When compress fails, the code still reaches flush and close, so the stream is closed on
        // that path too.
        if (!bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos))
            file = null;
        try {
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            file = null;
        }
        return file;
    }

    /**
     * Copies of the last selected brush's values, filled in by onBrushStyleSelected.
     */
    private int savedColor, savedWidth, savedSize, savedHardness, savedAlpha;
    /**
     * Request code for TextArtLibActivity. onActivityResult matches it as the literal 1100.
     */
    private final int textArtRequestCode = 1100;

    /**
     * Wires up the DrawView and the buttons, sets the screen size and the background texture, and
     * registers two one-shot layout listeners: one installs the default brush and the other loads
     * the frame. Both listeners remove themselves first, so each runs once, after the views have
     * real sizes. It reads filePathList and url, so onCreate must set both before calling it.
     */
    @SuppressWarnings("static-access")
    private void initViews() {

        drawView = (DrawView) findViewById(R.id.drawView);
        drawingScreen.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed on its first pass, so a later layout does not reset a
                // brush the user has chosen.
                drawingScreen.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                com.km.drawonphotolib.brush.SimpleBrush brush = new com.km.drawonphotolib.brush.SimpleBrush();
                int defaultBrushColor = Color.RED;
                brush.setColor(defaultBrushColor);

                // The same value of 15 serves as both stroke width and brush radius.
                float brushWidth = 15.0f;
                brush.setStrokeWidth(brushWidth);
                brush.setBrushRadius(brushWidth);
                brush.setStyle(com.km.drawonphotolib.brushstyles.BrushStyleTypes.STYLE_DEFAULT);
                // The alpha comes from the color, so opaque red gives 255.
                int defaultAlpha = Color.alpha(defaultBrushColor);
                brush.setAlpha(defaultAlpha);
                drawView.setDrawingObject(brush);
                drawView.invalidate();
            }
        });

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Must run before createTiledBitmap below, which sizes the texture from displaySize.
        displaySize = getScreenSize(display);

        // The view starts in item mode, and only the draw, color, undo and redo buttons switch
        // freehand drawing on.
        drawView.setFreHandDrawMode(false);

        drawView.setOnTapListener(this);
        drawView.setBrushSize(DrawingPreferences.getBrushSize(this));
        drawView.setDrawColor(Color.parseColor("#FFFFFF"));
        drawView.setOnButtonClickListener(this);
        addTextButton = (TextView) findViewById(R.id.tv_addtext);
        drawOnImageButton = (TextView) findViewById(R.id.tv_drawonimage);
        addStickersButton = (TextView) findViewById(R.id.tv_addStickers);
        // Opens the sticker picker on touch rather than on click. Returning false leaves the event
        // unconsumed. The chosen stickers come back under request 1001.
        addStickersButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                drawView.setFreHandDrawMode(false);
                Intent intent = new Intent(EditLandscapeScreen.this, StickerCategoryActivity.class);
                intent.putExtra("back_button", R.drawable.ic_back);
                intent.putExtra("done_button", R.drawable.ic_done);
                intent.putExtra("top_bar", R.drawable.bg_searchbar);
                startActivityForResult(intent, 1001);

                return false;
            }
        });
        // A random texture from FrameData.TEXTURES is tiled to screen size as the
        // background.
        textureId = pickRandom(FrameData.TEXTURES);
        Bitmap textureBitmap = createTiledBitmap(textureId);
        drawView.setTexture(textureBitmap);
        drawView.invalidate();
        saveButton = (TextView) findViewById(R.id.tv_save);
        changePhotoText = (TextView) findViewById(R.id.txtView_changephoto);

        changePhotoText.setOnClickListener(this);
        addTextButton.setOnClickListener(this);
        drawOnImageButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // -1 when the extra is missing, which leads to the url or currentFrame branches below.
        frameIndex = getIntent().getIntExtra("frameindex", -1);
        // The listener removes itself on its first pass, so the frame is loaded once, even while
        // an asynchronous load has not yet set sourceBitmap. The sources are tried in
        // order: a cached copy of the chosen file, then the url extra, then the chosen file
        // itself, and last the path of currentFrame.
        drawView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                drawView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (sourceBitmap == null) {
                    if (frameIndex >= 0) {
                        // The same frameIndex selects both the frame in FrameData.FRAMES
                        // and the file in filePathList, so the two lists must be in the same
                        // order.
                        currentFrame = FrameData.FRAMES.get(frameIndex);
                        drawView.setFrameTemplate(currentFrame);
                    }
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    if (frameIndex != -1 && imageLoader.getDiskCache().get("file://" + filePathList.get(frameIndex)).exists()) {
                        String imagePath = imageLoader.getDiskCache().get("file://" + filePathList.get(frameIndex)).getAbsolutePath();


                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // A sample size of 1 decodes at full resolution.
                        options.inSampleSize = 1;
                        sourceBitmap = BitmapFactory.decodeFile(imagePath, options);

                        drawView.setFrameBitmap(sourceBitmap);
                    } else if (url != null) {
                        // Asynchronous loads finish in onBitmapLoaded, which sets sourceBitmap and
                        // the frame.
                        new BitmapLoadTask(EditLandscapeScreen.this, "file://" + url, EditLandscapeScreen.this, false).execute();
                    } else if (frameIndex != -1) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 1;
                        sourceBitmap = BitmapFactory.decodeFile(filePathList.get(frameIndex), options);

                        drawView.setFrameBitmap(sourceBitmap);
                    } else {
                        drawView.setFrameTemplate(currentFrame);
                        new BitmapLoadTask(EditLandscapeScreen.this, currentFrame.getImagePath(), EditLandscapeScreen.this, false).execute();
                    }
                }
                // Redraws even when sourceBitmap was already set or an asynchronous load is still
                // running.
                drawView.invalidate();

            }

        });
        freeHandLayout = findViewById(R.id.layoutFreeHandDraw);
        bottomBar = findViewById(R.id.bottombar);
    }

    /**
     * Renders the DrawView into a new ARGB bitmap the size of the view. The save button passes the
     * result to SaveBitmapTask, which crops and writes it.
     */
    private Bitmap captureDrawView() {
        Bitmap bitmap = Bitmap.createBitmap(drawView.getWidth(), drawView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        drawView.draw(c);
        return bitmap;
    }

    // Crops the bitmap to the bounds of its non-transparent pixels
    private Bitmap cropToContent(Bitmap bitmap) {
        // Only pixels equal to 0, which is fully transparent black, count as background, and any
        // other value widens the bounds. Example: in a 4 by 3 bitmap whose only non-zero pixels
        // are (1,1) and (2,1), l = 1, r = 2 and t = b = 1, giving a 2 by 1 crop at (1,1). Every
        // pixel is read with getPixel, so the cost grows with the area.
        int l = bitmap.getWidth();
        int t = bitmap.getHeight();
        int r = 0, b = 0;
        for (int i = 0; i < bitmap.getWidth(); i++) {
            for (int j = 0; j < bitmap.getHeight(); j++) {
                if (bitmap.getPixel(i, j) != 0) {
                    if (t > j) t = j;
                    if (b < j) b = j;
                    if (l > i) l = i;
                    if (r < i) r = i;
                }

            }
        }
        int width = r - l + 1;
        int height = b - t + 1;

        // If no content was found, l stays at the width and r at 0. The width is then below one
        // and the bitmap comes back uncropped.
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createBitmap(bitmap, l, t, width, height);
        }

        return bitmap;
    }
    /**
     * Panel listing the cut images. onTextureChoose toggles it, and row clicks, the done button,
     * save and the open-image button hide it.
     */
    RelativeLayout pasteListLayout;
    private LinearLayout pasteItemContainer;
    /**
     * Created in onCreate to load 150 by 150 thumbnails for the paste rows.
     */
    public ThumbnailLoader thumbnailLoader;

    /**
     * Lists the files in the cut-images folder, skipping subfolders, and sorts them with
     * PasteFileComparator. A missing or unreadable folder gives an empty list and no rows.
     */
    private void loadPasteItems() {
        AsyncTask<String, Void, ArrayList<PasteFileItem>> loadPasteFiles = new AsyncTask<String, Void, ArrayList<PasteFileItem>>() {

            private ProgressDialog progressDialog;

            @Override
            protected ArrayList<PasteFileItem> doInBackground(String... params) {

                ArrayList<PasteFileItem> fileItems = new ArrayList<PasteFileItem>();
                int index = 0;
                File cutsDir = new File(StoragePaths.imageDir);
                if (cutsDir.exists()) {
                    File[] fList = cutsDir.listFiles();
                    for (index = 0; fList != null && index < fList.length; index++) {
                        if (fList[index].isFile()) {
                            PasteFileItem pasteFile = new PasteFileItem();
                            pasteFile.setLastModified(fList[index].lastModified());
                            pasteFile.setPath(fList[index].getAbsolutePath());
                            fileItems.add(pasteFile);
                        }

                    }

                }

                Collections.sort(fileItems, new PasteFileComparator());

                return fileItems;
            }

            protected void onPostExecute(ArrayList<PasteFileItem> result) {

                if (result != null)
                    showPasteItems(result);

                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                super.onPostExecute(result);
            }

            @Override
            protected void onPreExecute() {
                // A spinner that cannot be cancelled covers the screen until onPostExecute has
                // built the rows.
                progressDialog = new ProgressDialog(EditLandscapeScreen.this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.txt_loading));
                progressDialog.show();
            }

        };
        loadPasteFiles.execute();
    }

    public ColorPickerDialog colorPickerDialog;

    /**
     * The picker view is added to the colorRelative container. The container is made clickable
     * while the picker is open, and that is reset when the picker closes or a color is chosen. The
     * chosen color is stored in SettingsPrefs. brushParams holds the settings of the last
     * selected brush and stays null until a brush is selected. A call while the picker is open
     * closes it instead.
     */
    public void openColorPicker() {

        // The listener and brushParams are captured only when a new dialog is built, so a reused
        // open dialog keeps the settings it was created with.
        colorPickerDialog = colorPickerDialog != null && colorPickerDialog.isOpen() ? colorPickerDialog
                : new ColorPickerDialog(EditLandscapeScreen.this, SettingsPrefs.getCurrentColor(EditLandscapeScreen.this), true, new ColorPickerDialog.OnColorPickerListener() {
            @Override
            public void onCancel(ColorPickerDialog dialog) {
                colorContainer.setClickable(false);
            }

            @Override
            public void onColorSelected(ColorPickerDialog dialog, int selectedColor) {
                SettingsPrefs.setCurrentColor(EditLandscapeScreen.this, selectedColor);
                colorContainer.setClickable(false);

            }

        }, EditLandscapeScreen.this, brushParams);

        if (colorPickerDialog.isOpen()) {
            colorContainer.removeView(colorView);
            colorPickerDialog.close();
        } else {
            colorView = colorPickerDialog.getView();
            // colorContainer is looked up only on the opening path, so the close branch and the
            // listener callbacks depend on an earlier open having set it.
            colorContainer = (RelativeLayout) findViewById(R.id.colorRelative);
            colorContainer.addView(colorView);
            colorContainer.setClickable(true);
            colorPickerDialog.open();
        }
    }

    /**
     * Progress dialog for LoadImagesTask, created and shown when it is still null.
     */
    private ProgressDialog collageDialog = null;

    @Override
    public void onBitmapLoaded(Bitmap result) {
        if (result != null) {
            sourceBitmap = result;
            drawView.setFrameBitmap(sourceBitmap);
            drawView.invalidate();
            if (frameIndex == -1) {
                currentFrame = FrameTemplateFactory.create(this, result.getWidth(), result.getHeight(), url, isCollage);
                drawView.setFrameTemplate(currentFrame);
            }
        } else
            finish();

    }

    private View colorView;
    private RelativeLayout colorContainer;

    @Override
    public void onBrushStyleSelected(Object obj) {
        if (obj != null) {
            drawView.setDrawingObject(obj);
            selectedDrawingObject = (com.km.drawonphotolib.brush.Brush) obj;
            savedColor = selectedDrawingObject.getColor();
            savedWidth = selectedDrawingObject.getWidth();
            savedSize = (int) selectedDrawingObject.getSize();
            savedHardness = selectedDrawingObject.getHardness();
            savedAlpha = selectedDrawingObject.getAlpha();
            brushParams = new com.km.drawonphotolib.settings.BrushSettings();
            brushParams.setColor(savedColor);
            brushParams.setWidth(savedWidth);
            brushParams.setSize(savedSize);
            brushParams.setHardness(savedHardness);
            brushParams.setAlpha(savedAlpha);
        }

    }

    private com.km.drawonphotolib.brush.Brush selectedDrawingObject;

    @Override
    public void onDoubleTap(final Object object, final TouchController.TouchPoint touch) {

        Log.v("tab", "onDoubleTapListener");
        if (object != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.txt_choose_your_option));
            if (object instanceof FrameImage) {
                builder.setItems(getResources().getStringArray(R.array.Options1), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            drawView.removeItem(object);
                            if (object instanceof FrameImage) {
                                clearSlotAt(touch);

                            }
                            drawView.invalidate();
                        }
                    }
                });
            } else if (object instanceof StickerItem) {
                builder.setItems(getResources().getStringArray(R.array.Options1), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            drawView.removeItem(object);
                            drawView.invalidate();
                        }
                    }
                });
            } else if (object instanceof LayerItem) {

                builder.setItems(getResources().getStringArray(R.array.Options1), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            drawView.removeItem(object);
                            if (object instanceof LayerItem) {
                                drawView.invalidate();
                            }
                        }
                    }
                });
            }
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK)
            return;
        if (data != null) {
            switch (requestCode) {

                case 102: {

                    // Request 102 carries a single file path in the path extra.
                    String path = data.getStringExtra("path");
                    if (path != null) {
                        addImageFromPath(path);
                    }

                }
                break;
                case 1100: {
                    // Text art returns the path of the rendered image in the textimgurl extra.
                    String imagePath = data.getStringExtra("textimgurl");
                    if (imagePath != null) {
                        addImageFromPath(imagePath);
                    }
                }
                break;
                case 1: {
                    final String pastePath = data.getStringExtra("path");
                    if (pastePath != null) {
                        // Decoding runs in a background task behind a dialog that cannot be
                        // cancelled. Any exception, including an out-of-range slot index, counts
                        // as failure and shows a toast.
                        new AsyncTask<String, Void, Boolean>() {
                            ProgressDialog progressDialog;

                            protected void onPreExecute() {
                                progressDialog = new ProgressDialog(EditLandscapeScreen.this);
                                progressDialog.setMessage(getString(R.string.txt_loading_pic_in_fr));
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                            }

                            @Override
                            protected Boolean doInBackground(String... params) {
                                boolean result = false;
                                try {
                                    result = placePasteItem(params[0], currentFrame);

                                } catch (Exception e) {
                                    result = false;
                                }
                                return result;
                            }

                            @Override
                            protected void onPostExecute(Boolean result) {
                                progressDialog.dismiss();
                                // Redraws whether or not the slot was filled.
                                drawView.invalidate();
                                if (!result) {
                                    Toast.makeText(EditLandscapeScreen.this, getString(R.string.image_cannot_loaded), Toast.LENGTH_LONG).show();
                                }

                            }

                        }.execute(pastePath);

                    }
                }
                break;
                case 1001: {
                    ArrayList<String> paths = data.getStringArrayListExtra("StickerpathList");

                    if (paths != null) {
                        for (int i = 0; i < paths.size(); i++) {
                            String imagePath = paths.get(i);
                            // loadImageSync decodes each sticker on the UI thread, one after
                            // another, and a path that fails to load is skipped.
                            Bitmap stickerBitmap = ImageLoader.getInstance().loadImageSync(imagePath);

                            if (stickerBitmap == null) {
                                continue;
                            }
                            if (stickerBitmap != null) {
                                StickerItem sticker = new StickerItem(stickerBitmap, getResources());
                                drawView.addItem(sticker);
                                int x = drawView.getWidth() / 2 - stickerBitmap.getWidth() / 2;
                                int y = drawView.getHeight() / 3 - stickerBitmap.getHeight() / 3;
                                int initialLocation[] = {x, y};

                                drawView.setSelectedItem(EditLandscapeScreen.this, true, initialLocation);
                            }
                        }
                        drawView.invalidate();
                    }
                }
                break;
                case 0: {
                    // Request 0 carries a serializable list of paths. A missing extra leaves
                    // pendingPaths null, and the task then adds nothing.
                    pendingPaths = (ArrayList<String>) data.getSerializableExtra("list");
                    LoadImagesTask loadImgTsk = new LoadImagesTask();
                    loadImgTsk.execute();
                }
                break;
                case 20: {
                    pendingPaths = new ArrayList<String>();
                    final String path = data.getStringExtra("path");

                    if (path != null) {
                        // The open advance edit flag sends the cut image to EditActivity, whose
                        // result comes back under request 30.
                        if (data.getBooleanExtra("open advance edit", false)) {
                            Intent intent = new Intent(this, EditActivity.class);
                            intent.putExtra("editimagepath", path);
                            intent.putExtra("result return", true);
                            startActivityForResult(intent, 30);
                        } else {
                            // The paste list is rebuilt so that it shows the folder's current
                            // files.
                            reloadPasteItems(path);
                            pendingPaths.add(path);
                            if (pendingPaths != null) {
                                LoadImagesTask loadImgTsk = new LoadImagesTask();
                                loadImgTsk.execute();
                            }
                        }
                    } else {
                        // Without a single path, the image_list extra is used instead, and a null
                        // list starts no task.
                        pendingPaths = data.getStringArrayListExtra("image_list");
                        if (pendingPaths != null) {
                            LoadImagesTask loadImgTsk = new LoadImagesTask();
                            loadImgTsk.execute();
                        }
                    }
                }
                break;
                case 30: {
                    pendingPaths = new ArrayList<String>();
                    if (data != null) {
                        final String path = data.getStringExtra("path");
                        if (path != null) {
                            reloadPasteItems(path);
                            pendingPaths.add(path);
                            if (pendingPaths != null) {
                                LoadImagesTask loadImgTsk = new LoadImagesTask();
                                loadImgTsk.execute();
                            }
                        } else {
                            pendingPaths = data.getStringArrayListExtra("image_list");
                            if (pendingPaths != null) {
                                LoadImagesTask loadImgTsk = new LoadImagesTask();
                                loadImgTsk.execute();
                            }
                        }
                    }
                }
                break;
                case 100: {
                    pendingPaths = new ArrayList<String>();
                    final String path = data.getStringExtra("path");
                    if (cutOnPick) {
                        Intent intent = new Intent(this, CutActivity.class);
                        intent.putExtra("result return", true);
                        intent.putExtra("iscut", true);
                        intent.putExtra("url", path);
                        // The licence extra is passed on only when the gallery supplied one.
                        if (data.getStringExtra("licence") != null) {
                            intent.putExtra("licence", data.getStringExtra("licence"));
                        }
                        startActivityForResult(intent, 20);
                    } else {
                        pendingPaths.add(path);
                        if (pendingPaths != null) {
                            LoadImagesTask loadImgTsk = new LoadImagesTask();
                            loadImgTsk.execute();
                        }
                    }
                }
                break;
                default:
                break;
            }
        }
    }

    /**
     * Adds every path in pendingPaths to the DrawView as a movable image outside the frame slots
     * and rearranges all items after each addition. Decoding runs in the background within 300 by
     * 300 bounds, and each addition is posted to the UI thread. Any exception stops the remaining
     * paths, shows a toast and closes the activity.
     */
    class LoadImagesTask extends AsyncTask<Void, Void, Integer> {

        protected void onPreExecute() {
            if (collageDialog == null) {
                collageDialog = new ProgressDialog(EditLandscapeScreen.this);
                collageDialog.setCancelable(false);
                collageDialog.setTitle(getString(R.string.txt_please_Wait));
                collageDialog.show();
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            if (pendingPaths != null) {
                try {
                    Resources resources = getResources();
                    for (int i = 0; i < pendingPaths.size(); i++) {
                        Bitmap bitmap = null;
                        if (i < pendingPaths.size()) {
                            bitmap = MergingService.decodeBitmap(getBaseContext(), pendingPaths
                                    .get(i), 300, 300);
                        }

                        FrameImage collageImage = new FrameImage(bitmap,
                                resources);
                        collageImage.setPath(pendingPaths.get(i));
                        collageImage.setInFrame(false);
                        collageImage.setMovable(true);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                drawView.addItem(collageImage);
                                drawView.arrangeItems(getBaseContext(), null);
                            }
                        });
                    }
                } catch (Exception er) {
                    Log.v("ERROR", er.toString());
                    return 0;
                }
            }
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (collageDialog != null)

                collageDialog.dismiss();

            if (result == 0) {
                Toast.makeText(EditLandscapeScreen.this, getString(R.string.txt_unable_to_create_collage), Toast.LENGTH_SHORT).show();
                finish();
            } else {
                drawView.invalidate();
            }

        }

    }

    @Override
    public void onBackPressed() {
        if (colorPickerDialog != null && colorPickerDialog.isOpen()) {
            colorContainer.removeView(colorView);
            colorContainer.setClickable(false);
            colorPickerDialog.close();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (colorPickerDialog != null) {
            colorPickerDialog.release();
        }
        // isShown is true only when the panel and all of its ancestors are visible.
        if (freeHandLayout.isShown()) {
            drawView.setFreHandDrawMode(false);
            freeHandLayout.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);
        } else if (pasteListVisible) {
            bottomBar.setVisibility(View.VISIBLE);
            pasteListLayout.setVisibility(View.GONE);
            pasteListVisible = false;
        } else {
            if (AdManager.canShowAd(getApplication()))
                AdManager.showAd();
            super.onBackPressed();
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imageViewAddCut: {
                cutOnPick = true;
                Intent intent = new Intent(this, GalleryTabActivity.class);
                intent.putExtra(GalleryExtras.EXTRA_TITLE, "Select Image for free collage");

                intent.putExtra(GalleryExtras.EXTRA_SHOW_CAMERA, true);
                intent.putExtra(GalleryExtras.EXTRA_SHOW_SEARCH, true);
                intent.putExtra(GalleryExtras.EXTRA_SEARCH_ICON, R.drawable.ic_search);
                intent.putExtra(GalleryExtras.EXTRA_TAB_SELECTED_BACKGROUND, R.drawable.tab_selectbackground_selected);
                intent.putExtra(GalleryExtras.EXTRA_SUBTAB_BACKGROUND, R.drawable.bg_subtabs);
                intent.putExtra(GalleryExtras.EXTRA_TOPBAR_BACKGROUND, R.drawable.topbar);
                intent.putExtra(GalleryExtras.EXTRA_MULTI_SELECT, false);
                startActivityForResult(intent, 100);

            }
            break;
            case R.id.tv_save: {
                pasteListLayout.setVisibility(View.GONE);
                drawView.setFreHandDrawMode(false);
                if (!drawView.hasItems()) {
                    Toast.makeText(this, getString(R.string.msg_pls_add_sticker), Toast.LENGTH_SHORT).show();
                } else {
                    Bitmap bitmap = captureDrawView();
                    saveBitmapAsync(bitmap);
                }
            }
            break;
            case R.id.imageViewOpenImage: {
                pasteListLayout.setVisibility(View.GONE);
                pasteListVisible = false;
                cutOnPick = false;
                Intent intent = new Intent(this, GalleryTabActivity.class);
                intent.putExtra(GalleryExtras.EXTRA_TITLE, getString(R.string.txt_select_image_for_frame_collage));

                intent.putExtra(GalleryExtras.EXTRA_SHOW_CAMERA, true);
                intent.putExtra(GalleryExtras.EXTRA_SHOW_SEARCH, true);
                intent.putExtra(GalleryExtras.EXTRA_SEARCH_ICON, R.drawable.ic_search);
                intent.putExtra(GalleryExtras.EXTRA_TAB_SELECTED_BACKGROUND, R.drawable.tab_selectbackground_selected);
                intent.putExtra(GalleryExtras.EXTRA_SUBTAB_BACKGROUND, R.drawable.bg_subtabs);
                intent.putExtra(GalleryExtras.EXTRA_TOPBAR_BACKGROUND, R.drawable.topbar);
                intent.putExtra(GalleryExtras.EXTRA_MULTI_SELECT, false);
                startActivityForResult(intent, 100);

            }
            break;
            case R.id.imageViewColorbtn: {
                // Color, undo and redo all switch the view into freehand mode before they act.
                drawView.setFreHandDrawMode(true);
                openColorPicker();

            }
            break;

            case R.id.imageViewUndoClick: {
                drawView.setFreHandDrawMode(true);
                drawView.undo();
            }
            break;
            case R.id.imageViewRedoClick:
            {
                drawView.setFreHandDrawMode(true);
                drawView.redo();

            }
            break;
            case R.id.imageViewDoneClick:
            {
                bottomBar.setVisibility(View.VISIBLE);
                drawView.setFreHandDrawMode(false);
                if (freeHandLayout.isShown()) {
                    freeHandLayout.setVisibility(View.GONE);
                }
            }
            break;
            case R.id.txtView_changephoto: {
                Intent intent1 = new Intent(this, GalleryTabActivity.class);
                intent1.putExtra(GalleryExtras.EXTRA_TITLE, getString(R.string.txt_select_image_for_frame_collage));

                intent1.putExtra(GalleryExtras.EXTRA_SHOW_CAMERA, true);
                intent1.putExtra(GalleryExtras.EXTRA_SHOW_SEARCH, true);
                intent1.putExtra(GalleryExtras.EXTRA_SEARCH_ICON, R.drawable.ic_search);
                intent1.putExtra(GalleryExtras.EXTRA_TAB_SELECTED_BACKGROUND, R.drawable.tab_selectbackground_selected);
                intent1.putExtra(GalleryExtras.EXTRA_SUBTAB_BACKGROUND, R.drawable.bg_subtabs);
                intent1.putExtra(GalleryExtras.EXTRA_TOPBAR_BACKGROUND, R.drawable.topbar);
                intent1.putExtra(GalleryExtras.EXTRA_MULTI_SELECT, false);
                // onButtonClick also reaches this case after setting selectedIndex, so the result
                // fills the slot that was tapped.
                startActivityForResult(intent1, 1);
            }
            break;
            case R.id.tv_addtext: {
                drawView.setFreHandDrawMode(false);
                Intent textArtIntent = new Intent(this, TextArtLibActivity.class);

                // Text art opens in a window, shows no ads and returns its result under request
                // 1100.
                textArtIntent.putExtra(TextArtConstants.EXTRA_FULL_SCREEN, false);

                textArtIntent.putExtra(TextArtConstants.EXTRA_TEXTURE,
                        R.drawable.texture_1);

                textArtIntent.putExtra(TextArtConstants.EXTRA_DONE_ICON, R.drawable.ic_done);
                textArtIntent.putExtra(TextArtConstants.EXTRA_BACK_ICON, R.drawable.ic_back);

                textArtIntent.putExtra(TextArtConstants.EXTRA_TAB_SELECTED_BACKGROUND,
                        R.drawable.tab_selectbackground_selected);

                textArtIntent.putExtra(TextArtConstants.EXTRA_TAB_BACKGROUND,
                        R.drawable.tab_selectbackground_selected);

                textArtIntent.putExtra(TextArtConstants.EXTRA_SHOW_ADS, false);

                textArtIntent.putExtra(TextArtConstants.EXTRA_SEEKBAR_THUMB, R.drawable.thumb);
                textArtIntent.putExtra(TextArtConstants.EXTRA_SEEKBAR_BACKGROUND, R.drawable.bg_seekbar);
                textArtIntent.putExtra(TextArtConstants.EXTRA_MAIN_BACKGROUND, R.drawable.bg_main);

                textArtIntent.putExtra(TextArtConstants.EXTRA_RETURN_RESULT, true);

                startActivityForResult(textArtIntent, textArtRequestCode);
            }
            break;

            case R.id.tv_drawonimage: {
                drawView.setFreHandDrawMode(true);
                bottomBar.setVisibility(View.GONE);
                freeHandLayout.setVisibility(View.VISIBLE);
                drawView.setFreHandDrawMode(true);
                openColorPicker();

            }
            break;
            default:
                break;
        }
    }

    /**
     * True while the paste list is shown in place of the bottom bar. onBackPressed and
     * onTextureChoose read it.
     */
    private boolean pasteListVisible;

    // The one-based tag picks the slot placePasteItem fills with the request 1 gallery result.
    @Override
    public void onButtonClick(int index, int tag) {
        selectedIndex = tag;
        onClick(changePhotoText);
    }


    /**
     * Closes the paste list and restores the bottom bar. It takes a View, as a layout onClick
     * handler does.
     */
    public void onClickDoneCut(View view) {
        pasteListLayout.setVisibility(View.GONE);
        bottomBar.setVisibility(View.VISIBLE);
        pasteListVisible = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("test", "onCreate");
        setContentView(R.layout.activity_edit_land_screen);
        thumbnailLoader = new ThumbnailLoader(this, 150, 150);
        savingDialog = new ProgressDialog(this);
        savingDialog.setMessage(getString(R.string.txt_saving_image));
        savingDialog.setCancelable(false);
        drawingScreen = (RelativeLayout) findViewById(R.id.parent_drawing_screen);

        Intent intent = getIntent();
        filePathList = intent.getExtras().getStringArrayList("filePathList");
        isCollage = intent.getBooleanExtra("isCollage", false);
        licence = intent.getStringExtra("license");
        url = intent.getStringExtra("url");
        if (licence == null) {
            findViewById(R.id.licenseView).setVisibility(View.GONE);
        }
        pasteListLayout = (RelativeLayout) findViewById(R.id.layoutPasteList);
        pasteItemContainer = (LinearLayout) findViewById(R.id.containerCutImages);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        screenSize = getScreenSize(display);
        loadPasteItems();
        initViews();
        // Ads are offered on entry, after a successful save and on leaving by the back button.
        if (AdManager.canShowAd(getApplication()))
            AdManager.showAd();
    }

    private boolean isCollage;
    private Point screenSize;

    @Override
    protected void onDestroy() {
        DrawingPreferences.saveText(EditLandscapeScreen.this, "Examplesoft");
        DrawingPreferences.saveColor(EditLandscapeScreen.this, Color.WHITE);
        DrawingPreferences.saveStyle(EditLandscapeScreen.this, 0);
        DrawingPreferences.saveBrushSize(EditLandscapeScreen.this, 0);
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        drawView.release();
        super.onDestroy();
    }

    /**
     * Switches between the paste list and the bottom bar and keeps pasteListVisible in step with
     * what is shown.
     */
    public void onTextureChoose(View view) {
        if (pasteListVisible) {
            pasteListLayout.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);
            pasteListVisible = false;
        } else {
            bottomBar.setVisibility(View.GONE);
            pasteListLayout.setVisibility(View.VISIBLE);
            pasteListVisible = true;
        }
    }

    /**
     * Opens the license screen with the text from the license extra. When that extra is missing,
     * onCreate hides the view and this method does nothing.
     */
    public void showPhotoLicense(View view) {
        if (licence != null) {
            Intent intent = new Intent(this, PhotoLicenseActivity.class);
            intent.putExtra("license", licence);
            startActivity(intent);
        }
    }

}
