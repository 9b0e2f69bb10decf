/*
 * Builds a frame collage on a DrawView: the frame image and slot template load at first layout,
 * slots fill from the gallery, cut pictures, stickers and text images become items, freehand
 * strokes go on top, and the result is saved as a PNG. Pickers start through
 * startActivityForResult, and onActivityResult dispatches on the request code to loaders, some of
 * them AsyncTasks, that decode bitmaps and add items to drawView. The static frame template is
 * shared by slot placement, slot clearing and frameSlotBounds. onCreate reads the intent extras
 * before setupViews, whose layout listener uses them. Saving runs captureDrawView, then
 * SaveImageTask, which crops with cropToContent and writes with saveToStorage.
 */
package com.obvitra.photoframe.cutphotocollage.framescollages;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.obvitra.gallerywithstickerlibrary.gallery.GalleryExtras;
import com.obvitra.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.obvitra.gallerywithstickerlibrary.sticker.StickerCategoryActivity;
import com.obvitra.photoframe.cutphotocollage.CutActivity;
import com.obvitra.photoframe.cutphotocollage.EditActivity;
import com.obvitra.photoframe.cutphotocollage.PasteFileComparator;
import com.obvitra.photoframe.cutphotocollage.PasteFileItem;
import com.obvitra.photoframe.cutphotocollage.R;
import com.obvitra.photoframe.cutphotocollage.ScaledBitmapLoader;
import com.obvitra.photoframe.cutphotocollage.SettingsPrefs;
import com.obvitra.photoframe.cutphotocollage.StoragePaths;
import com.obvitra.photoframe.cutphotocollage.flickr.PhotoLicenseActivity;
import com.km.drawonphotolib.ColorPickerDialog;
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

public class EditScreen extends Activity implements View.OnClickListener,
        com.km.drawonphotolib.brushstyles.BrushStyleListener, DrawView.OnTapListener,
        DrawView.OnButtonClickListener, OnBitmapLoadedListener {

    /**
     * Static, so it outlives this activity and the static frameSlotBounds can read it. The
     * first-layout listener sets it from FrameData.FRAMES when frameIndex is at least 0, and
     * onBitmapLoaded builds it from the loaded bitmap when frameIndex is -1.
     */
    public static FrameTemplate frame;
    private RelativeLayout parentDrawingScreen;
    /**
     * Hosts the colour picker's view. It stays null until openColorPicker first opens a picker,
     * and onBackPressed only touches it once a picker exists.
     */
    private RelativeLayout colorContainer;
    private View colorView;
    /**
     * drawColor through drawType mirror the last brush chosen in onBrushStyleSelected and are
     * copied into brushSettings, which each new ColorPickerDialog receives.
     */
    private int drawColor;
    private int drawAlpha;
    private int drawSize;
    private int drawCap;
    private int drawType;
    private View freeHandLayout;
    private View bottomBar;
    private LinearLayout pasteContainer;
    /**
     * True while the paste list is shown and the bottom bar hidden. onTextureChoose toggles it,
     * and choosing a paste item, onClickDoneCut, the open-image button and the back key clear it.
     */
    private boolean pasteListVisible;
    /**
     * Display size taken in onCreate and used to bound the bitmaps decoded for paste items.
     * displaySize holds the same measure from setupViews and bounds textures and slot images.
     */
    private Point screenSize;
    private TextView changePhotoView;
    /**
     * Frame image shown by drawView. It is null until loaded, which the first-layout listener
     * checks before loading, and it is recycled in onDestroy.
     */
    Bitmap sourceBitmap;
    public ColorPickerDialog colorPicker;
    RelativeLayout pasteListLayout;
    public com.obvitra.photoframe.cutphotocollage.thumbnail.ThumbnailLoader thumbLoader;
    private DrawView drawView;
    private TextView addTextButton;
    private TextView drawOnImageButton;
    private TextView saveButton;
    private Point displaySize;
    /**
     * Paths that LoadPicturesTask turns into movable items; each result branch sets it right
     * before starting the task.
     */
    private ArrayList<String> pickedPaths;
    /**
     * Slot tag from onButtonClick. placeImageInFrame subtracts one from it, so tags count from 1.
     */
    private int selectedIndex;
    private ProgressDialog saveDialog;
    private TextView addStickersButton;
    private int textureId;
    /**
     * Licence text from the launching intent. When it is null, onCreate hides the licence view and
     * showPhotoLicense does nothing.
     */
    private String license;
    private ArrayList<String> filePathList;
    private com.km.drawonphotolib.settings.BrushSettings brushSettings;
    private com.km.drawonphotolib.brush.Brush brushObject;
    private ProgressDialog loadingDialog = null;
    private int pendingIndex = -1;
    /**
     * Index into both FrameData.FRAMES and filePathList, read from the frameindex extra. A value
     * of -1 means there is no preset frame, so the frame comes from url or from the existing
     * template.
     */
    private int frameIndex = 0;
    /**
     * Request code for the text-art screen; its result arrives as the textimgurl extra and becomes
     * a sticker.
     */
    private final int textRequestCode = 1100;
    String url = null;
    /**
     * Passed to FrameTemplateFactory.create when the template is built from a loaded bitmap.
     */
    private boolean fixedSize = true;
    /**
     * Decides the route of a request-code 100 result: true sends the picked image to CutActivity
     * first, and false adds it straight away as an item. The add-cut button sets it true and the
     * open-image button sets it false.
     */
    boolean cutFromGallery = true;


    /**
     * Picks one element uniformly at random; an empty array makes nextInt throw
     * IllegalArgumentException.
     */
    public static int randomOf(int[] array) {
        int rnd = new Random().nextInt(array.length);
        return array[rnd];
    }

    /**
     * Uses Display.getSize and falls back to the older getWidth and getHeight when the platform
     * lacks getSize and NoSuchMethodError is thrown.
     */
    @Deprecated
    @SuppressLint("NewApi")
    private static Point getDisplaySize(final Display display) {
        final Point point = new Point();
        try {
            display.getSize(point);
        } catch (NoSuchMethodError ignore) {
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return point;
    }

    /**
     * Timestamp name with one-second resolution, so two saves within the same second produce the
     * same name.
     */
    public static String newFileName() {
        SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmmss");
        return s.format(new Date()) + ".png";
    }

    // Frees the frame slot that contains the touched point.
    private void clearSlotAt(TouchController.TouchPoint touch) {
        // Slot centres come from frameSlotBounds and sizes from the template, scaled by
        // FrameScale.factor. A centre of (100, 80) with a scaled size of 40 by 20 gives the
        // rectangle (80, 70, 120, 90), which mapRect then moves into view coordinates.
        float[][] slotBounds = frameSlotBounds();
        for (int i = 0; i < slotBounds.length; i++) {
            float x = slotBounds[i][0];
            float y = slotBounds[i][1];
            float w = frame.getSlotRects().get(i).width() * FrameScale.factor;
            float h = frame.getSlotRects().get(i).height() * FrameScale.factor;
            RectF rect = new RectF(x - w / 2, y - h / 2, x + w / 2, y + h / 2);
            // The break stops at the first slot that contains the touch, so at most one slot is
            // cleared when rectangles overlap.
            if (mapRect(displaySize, rect).contains(touch.getX(), touch.getY())) {
                drawView.clearSlot(i);
                break;
            }
        }
    }

    /**
     * Used for text-art and request-code 102 results. The file is decoded at up to a quarter of
     * the view size, and a null bitmap from a bad path adds nothing. With an 800 by 1200 view and
     * a 200 by 150 bitmap, integer division places the item at (300, 350): centred across, and a
     * third of the way down less a third of its height.
     */
    private void addImageSticker(String path) {
        Bitmap bitmap = com.obvitra.photos.facebookcover.util.BitmapUtils.loadBitmap(this, drawView.getWidth() / 4, drawView.getHeight() / 4, true, null, path);
        if (bitmap != null) {
            final StickerItem stickerItem = new StickerItem(bitmap, getResources());
            drawView.addItem(stickerItem);
            int[] point = {drawView.getWidth() / 2 - bitmap.getWidth() / 2,
                    drawView.getHeight() / 3 - bitmap.getHeight() / 3};//setting Arbitrary point
            drawView.setSelectedItem(EditScreen.this, true, point);//set Selected sticker.
            drawView.invalidate();
        }
    }

    /**
     * Inflates one row per item, with its index as the view id and its file path as the tag. The
     * click listener reads the path back from the tag, so rows hold no reference to the list. Rows
     * are appended to pasteContainer, so a reload has to clear the container first.
     */
    private void showPasteItems(ArrayList<PasteFileItem> items) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < items.size(); i++) {
            RelativeLayout relativeLayout = (RelativeLayout) layoutInflater.inflate(R.layout.layout_paste_item, null);
            relativeLayout.setId(i);
            relativeLayout.setTag(items.get(i).getPath());
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click hides the list and restores the bottom bar before decoding. It then
                    // loads the file on the UI thread, bounded by screenSize, and adds and selects
                    // it as a sticker; an empty tag or a failed decode adds nothing.
                    ScaledBitmapLoader bitmapService = new ScaledBitmapLoader(EditScreen.this, screenSize.x, screenSize.y);
                    pasteListLayout.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.VISIBLE);
                    pasteListVisible = false;
                    String path = (String) v.getTag();
                    if (!TextUtils.isEmpty(path)) {
                        final Bitmap bitmap = bitmapService.load(path, true);
                        if (bitmap != null) {
                            final StickerItem stickerItem = new StickerItem(bitmap, getResources());
                            drawView.addItem(stickerItem);
                            int[] point = {drawView.getWidth() / 2 - bitmap.getWidth() / 2,
                                    drawView.getHeight() / 3 - bitmap.getHeight() / 3};//setting Arbitrary point
                            drawView.setSelectedItem(EditScreen.this, true, point);//set Selected sticker.
                        }
                    }
                }
            });
            ImageView imageView = (ImageView) relativeLayout.findViewById(R.id.imageViewCategoryIcon);
            // thumbLoader is created in onCreate at 150 by 150 before loadPasteItems runs, so it
            // already exists here.
            thumbLoader.loadThumbnail(items.get(i).getPath(), imageView);
            pasteContainer.addView(relativeLayout);
        }
    }

    /**
     * Runs on the background thread of the request-code 1 task, which is why adding the item is
     * posted with runOnUiThread. It returns false when decoding fails, and the caller then shows a
     * toast.
     */
    private boolean placeImageInFrame(String imgPath, FrameTemplate frame) {
        // Scales the template slot into frame coordinates. With a 540-wide frameRect and a
        // 1080-wide template the scale is 0.5, so a slot centred at (400, 300) and sized 300 by
        // 200 becomes (125, 100, 275, 200).
        float scale = drawView.frameRect.width() / frame.getWidth();
        float cx = frame.getSlotRects().get(selectedIndex - 1).centerX() * scale;
        float cy = frame.getSlotRects().get(selectedIndex - 1).centerY() * scale;
        float w = frame.getSlotRects().get(selectedIndex - 1).width() * scale;
        float h = frame.getSlotRects().get(selectedIndex - 1).height() * scale;
        RectF trgRect = new RectF(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);

        // Decoded at up to half the display size in each direction.
        Bitmap bitmap = MergingService.decodeBitmap(this, imgPath, displaySize.x / 2,
                displaySize.y / 2);
        RectF absRect = new RectF(trgRect);
        absRect.offset(drawView.frameRect.left, drawView.frameRect.top);
        if (bitmap == null) {
            return false;
        }
        Resources res = getResources();
        FrameImage sticker = new FrameImage(bitmap, res);
        // The target rectangle is relative to the frame's top-left corner, and the item is fixed
        // in its slot rather than movable.
        sticker.setTargetRect(trgRect);
        sticker.setPath(imgPath);
        sticker.setInFrame(true);
        sticker.setMovable(false);
        runOnUiThread(new Runnable() {
            public void run() {
                drawView.addItem(sticker);
            }
        });
        return true;
    }

    /**
     * Hands the capture to SaveImageTask. The write happens off the UI thread, and the outcome is
     * reported in a toast.
     */
    private void saveBitmap(Bitmap bitmap)
            throws FileNotFoundException {
        new SaveImageTask(bitmap).execute();
    }

    /**
     * Clears the existing rows first because showPasteItems appends, then rescans the cut folder
     * so that a newly saved cut shows up.
     */
    private void reloadPasteItems(String path) {
        pasteContainer.removeAllViews();
        loadPasteItems();
    }

    /**
     * Each row holds a slot centre x and y, followed by the whole template's width and height;
     * clearSlotAt reads only the centre.
     */
    public static float[][] frameSlotBounds() {
        float[][] bounds = new float[2][4];
        for (int i = 0; i < frame.getSlotRects().size(); i++) {
            bounds[i][0] = frame.getSlotCenters().get(i).getX();
            bounds[i][1] = frame.getSlotCenters().get(i).getY();
            bounds[i][2] = frame.getWidth();
            bounds[i][3] = frame.getHeight();
        }
        return bounds;
    }

    /**
     * Returns null when the bitmap is already recycled or the file cannot be written. The file
     * lands at the external storage root plus the image_path string plus a timestamp name, so
     * that string has to supply the path separators.
     */
    private File saveToStorage(Bitmap bitmap)
            throws FileNotFoundException {
        File file;
        if (bitmap.isRecycled()) {
            file = null;
        } else {

            String filePath;
            filePath = Environment.getExternalStorageDirectory()
                    .toString()
                    + getString(R.string.image_path);
            filePath += newFileName();
            file = new File(filePath);
            // mkdirs creates any missing folders and its result is not checked. An unwritable
            // folder surfaces as FileNotFoundException from the stream below, which SaveImageTask
            // catches.
            file.getParentFile().mkdirs();

            FileOutputStream fos = new FileOutputStream(file);

            // PNG is lossless, so the quality value does not change the output. A false return
            // from compress marks the save as failed, and the stream is still flushed and closed
            // below.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos))
                file = null;
            // A flush or close error fails the save too.
            try {
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                file = null;
            }
        }

        return file;
    }

    // Crops the bitmap to the bounds of its non-transparent pixels.
    private Bitmap cropToContent(final Bitmap srcBmp) {
        int smallX = srcBmp.getWidth();
        int largeX = 0;
        int smallY = srcBmp.getHeight();
        int largeY = 0;
        // Reads every pixel with getPixel, so the cost grows with width times height. Content
        // spanning columns 10 to 19 and rows 5 to 9 gives a w of 10 and an h of 5.
        for (int xx = 0; xx < srcBmp.getWidth(); xx++) {
            for (int yy = 0; yy < srcBmp.getHeight(); yy++) {
                if (srcBmp.getPixel(xx, yy) != 0x0000000) {
                    if (smallX > xx)
                        smallX = xx;
                    if (largeX < xx)
                        largeX = xx;
                    if (smallY > yy)
                        smallY = yy;
                    if (largeY < yy)
                        largeY = yy;
                }
            }
        }
        int w = largeX - smallX + 1;
        int h = largeY - smallY + 1;
        Bitmap dstBmp;
        // An image with no content leaves smallX at the width and largeX at 0, which gives a
        // width below one, so the source is returned unchanged. Callers may therefore get back the
        // same object they passed in.
        if (w > 0 && h > 0) {
            dstBmp = Bitmap.createBitmap(srcBmp, smallX, smallY, w, h);
        } else {
            dstBmp = srcBmp;
        }
        return dstBmp;
    }

    /**
     * Called from onCreate after the intent extras are read. Two one-shot global layout listeners
     * wait until the views have sizes: the one on the parent sets a red, 15-pixel default brush,
     * and the one on drawView loads the frame.
     */
    private void setupViews() {
        drawView = (DrawView) findViewById(R.id.drawView);
        parentDrawingScreen.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {

                            @Override
                            public void onGlobalLayout() {
                                parentDrawingScreen.getViewTreeObserver()
                                        .removeGlobalOnLayoutListener(this);
                                com.km.drawonphotolib.brush.SimpleBrush brushStyle = new com.km.drawonphotolib.brush.SimpleBrush();
                                brushStyle.setColor(Color.RED);
                                brushStyle.setStrokeWidth(15.0F);
                                brushStyle.setBrushRadius(15.0F);
                                brushStyle
                                        .setStyle(com.km.drawonphotolib.brushstyles.BrushStyleTypes.STYLE_DEFAULT);
                                brushStyle.setAlpha(Color.alpha(Color.RED));
                                drawView.setDrawingObject(brushStyle);
                                drawView.invalidate();
                            }
                        });
        // displaySize must be set before loadTexture, which sizes the background texture from it.
        displaySize = getDisplaySize(((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay());
        drawView.setFreHandDrawMode(false);
        drawView.setOnTapListener(this);
        drawView.setBrushSize(DrawingPreferences.getBrushSize(this));
        drawView.setDrawColor(Color.parseColor("#FFFFFF"));
        drawView.setOnButtonClickListener(this);
        addTextButton = (TextView) findViewById(R.id.tv_addtext);
        drawOnImageButton = (TextView) findViewById(R.id.tv_drawonimage);
        // A random texture from FrameData.TEXTURES is tiled behind the collage on each launch.
        textureId = randomOf(com.obvitra.photoframe.cutphotocollage.freecollage.data.FrameData.TEXTURES);
        Bitmap background = loadTexture(textureId);
        drawView.setTexture(background);
        drawView.invalidate();
        saveButton = (TextView) findViewById(R.id.tv_save);
        changePhotoView = (TextView) findViewById(R.id.txtView_changephoto);
        addTextButton.setOnClickListener(this);
        drawOnImageButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        changePhotoView.setOnClickListener(this);
        // Read here but used only inside the listener below, which runs after layout.
        frameIndex = getIntent().getIntExtra("frameindex", -1);
        drawView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on its first pass, so the frame is loaded
                        // once, even while an asynchronous load has not yet set sourceBitmap.
                        drawView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        // Loading happens only if no frame bitmap exists yet. The branches are
                        // tried in order: the disk-cached copy of the preset frame, an async load
                        // of url, a direct decode of the preset frame file, and last an async load
                        // of the current template's image path. The preset branches index FRAMES
                        // and filePathList with the same frameIndex, so the two lists must stay
                        // aligned.
                        if (sourceBitmap == null) {
                            if (frameIndex >= 0) {
                                frame = com.obvitra.photoframe.cutphotocollage.freecollage.data.FrameData.FRAMES
                                        .get(frameIndex);
                                drawView.setFrameTemplate(frame);
                            }
                            ImageLoader imageLoader = ImageLoader.getInstance();
                            if (frameIndex != -1
                                    && imageLoader
                                    .getDiskCache()
                                    .get("file://"
                                            + filePathList.get(frameIndex)).exists()) {
                                String imagePath = imageLoader.getDiskCache().get("file://" +
                                        filePathList.get(frameIndex)).getAbsolutePath();
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // A sample size of 1 decodes the frame at full resolution.
                                options.inSampleSize = 1;
                                sourceBitmap = BitmapFactory.decodeFile(imagePath, options);
                                drawView.setFrameBitmap(sourceBitmap);
                            } else if (url != null) {

                                // The result comes back through onBitmapLoaded, which sets
                                // sourceBitmap and, when there is no preset frame, builds the
                                // template from the bitmap's size.
                                new BitmapLoadTask(EditScreen.this,
                                        "file://" + url, EditScreen.this, false)
                                        .execute();

                            } else if (frameIndex != -1) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 1;
                                sourceBitmap = BitmapFactory.decodeFile(filePathList.get(frameIndex), options);
                                drawView.setFrameBitmap(sourceBitmap);
                            } else {
                                drawView.setFrameTemplate(frame);
                                new BitmapLoadTask(EditScreen.this,
                                        frame.getImagePath(), EditScreen.this, false).execute();
                            }
                        }
                        drawView.invalidate();
                    }
                });
        freeHandLayout = findViewById(R.id.layoutFreeHandDraw);
        bottomBar = findViewById(R.id.bottombar);
    }

    /**
     * ARGB_8888 keeps the alpha channel that cropToContent scans. drawView must already be laid
     * out, because a zero width or height makes createBitmap throw.
     */
    private Bitmap captureDrawView() {
        Bitmap bitmap = Bitmap.createBitmap(drawView.getWidth(),
                drawView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawView.draw(canvas);
        return bitmap;
    }

    /**
     * Opens a single-select gallery with request code 1. The picked path reaches the request-code
     * 1 branch, which puts it into the slot chosen by selectedIndex.
     */
    private void openGalleryForCollage() {
        Intent intent = new Intent(this, GalleryTabActivity.class);
        intent.putExtra(GalleryExtras.EXTRA_TITLE, "Select Image for free collage");
        intent.putExtra(GalleryExtras.EXTRA_SHOW_SEARCH,true);
        intent.putExtra(GalleryExtras.EXTRA_SHOW_CAMERA, true);
        intent.putExtra(GalleryExtras.EXTRA_SEARCH_ICON, R.drawable.ic_search);
        intent.putExtra(GalleryExtras.EXTRA_TAB_SELECTED_BACKGROUND,
                R.drawable.tab_selectbackground_selected);
        intent.putExtra(GalleryExtras.EXTRA_SUBTAB_BACKGROUND,
                R.drawable.bg_subtabs);
        intent.putExtra(GalleryExtras.EXTRA_TOPBAR_BACKGROUND, R.drawable.topbar);
        intent.putExtra(GalleryExtras.EXTRA_MULTI_SELECT, false);
        startActivityForResult(intent, 1);
    }

    /**
     * Lists the cut images on a background thread behind a spinner the user cannot dismiss, then
     * builds the rows on the UI thread. It runs from onCreate and again from reloadPasteItems.
     */
    private void loadPasteItems() {
        new AsyncTask<String, Void, ArrayList<PasteFileItem>>() {
            ProgressDialog progressDialog;

            // Only plain files directly inside the cut folder are listed, ordered by
            // PasteFileComparator. A missing or unreadable folder gives an empty list.
            protected ArrayList<PasteFileItem> loadFiles(String... params) {
                ArrayList<PasteFileItem> files = new ArrayList<PasteFileItem>();
                File localFile = new File(StoragePaths.imageDir);
                if (localFile.exists()) {
                    File localFiles[] = localFile.listFiles();
                    for (int i = 0; localFiles != null && i < localFiles.length; i++) {
                        if (localFiles[i].isFile()) {
                            PasteFileItem pasteFile = new PasteFileItem();
                            pasteFile.setLastModified(localFiles[i].lastModified());
                            pasteFile.setPath(localFiles[i].getAbsolutePath());
                            files.add(pasteFile);
                        }
                    }
                }
                Collections.sort(files, new PasteFileComparator());
                return files;
            }

            // Dismisses the spinner only if it is still showing, after the rows have been added.
            protected void finishLoad(ArrayList<PasteFileItem> items) {
                if (items != null)
                    showPasteItems(items);
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                super.onPostExecute(items);
            }

            @Override
            protected void onPreExecute() {
                progressDialog = new ProgressDialog(EditScreen.this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.txt_loading));
                progressDialog.show();
            }

            @Override
            protected void onPostExecute(ArrayList<PasteFileItem> result) {
                finishLoad(result);
            }

            @Override
            protected ArrayList<PasteFileItem> doInBackground(
                    String... params) {
                return loadFiles(params);
            }
        }.execute();
    }

    /**
     * Tiles the drawable across a bitmap the size of the display. The resource must be a bitmap
     * drawable, or the cast throws ClassCastException.
     */
    protected Bitmap loadTexture(int textureId) {
        int w = displaySize.x;
        int h = displaySize.y;
        Rect rect = new Rect(0, 0, w, h);

        BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(
                textureId);
        bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        Bitmap bitmap = Bitmap.createBitmap(rect.width(), rect.height(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        bd.setBounds(rect);
        bd.draw(canvas);

        return bitmap;
    }

    // Maps a rectangle in frame bitmap coordinates to draw view coordinates.
    public RectF mapRect(Point src, RectF srcRect) {
        RectF dstRect = new RectF();
        // drawView must already hold a bitmap, because its size sets the scale.
        Bitmap bm = drawView.getBitmap();
        float sx = src.x;
        float sy = src.y;
        int bmh = bm.getHeight();
        int bmw = bm.getWidth();
        // The image is taken as centred, so its left and top offsets are removed from both sides
        // of the source size to get the space the image fills.
        int dvht = (int) (sy - 2 * drawView.imageRect.top);
        int dvwd = (int) (sx - 2 * drawView.imageRect.left);
        // With 1000 by 1720 available and a 500x860 bitmap, both factors are 2, so a source left of
        // 10 maps to 10 * 2 + 40 = 60.
        float scaleY = (dvht * 1.0f) / bmh;
        float scaleX = (dvwd * 1.0f) / bmw;
        float left = (srcRect.left * scaleX) + (drawView.imageRect.left);
        float right = (srcRect.right * scaleX) + (drawView.imageRect.left);
        float top = (srcRect.top * scaleY) + (drawView.imageRect.top);
        float bottom = (srcRect.bottom * scaleY) + (drawView.imageRect.top);
        dstRect.set(left, top, right, bottom);

        return dstRect;
    }

    /**
     * tag is the 1-based number of the pressed slot button. It is kept for placeImageInFrame, and
     * the gallery then opens to pick the picture.
     */
    @Override
    public void onButtonClick(int index, int tag) {
        selectedIndex = tag;
        openGalleryForCollage();
    }

    /**
     * Crops and writes the capture in doInBackground. Back on the UI thread it dismisses
     * saveDialog, reports success or failure and recycles the bitmap. saveDialog is built in
     * onCreate, so the task cannot run before that.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, Void> {
        boolean saved = false;
        Bitmap bitmap;

        public SaveImageTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /**
         * A recycled bitmap is skipped and reported as a failed save. The crop result replaces the
         * field, so finishSave recycles the cropped bitmap; when nothing was cropped, that bitmap
         * is the capture itself.
         */
        protected Void save(Void... params) {
            if (!(bitmap.isRecycled())) {


                bitmap = cropToContent(bitmap);
                try {
                    File file = saveToStorage(bitmap);
                    // saveToStorage returns null for a recycled bitmap or a failed write, and that
                    // is reported as a failed save.
                    if (file != null)
                        saved = true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Runs on the UI thread, and an ad may follow a successful save.
         */
        protected void finishSave(Void result) {
            saveDialog.dismiss();
            if (saved) {
                Toast.makeText(
                        EditScreen.this,
                        getString(R.string.txt_frame_Saved_can_be_view_and_share),
                        Toast.LENGTH_LONG).show();
                if (com.appsoft.adclient.AdManager.canShowAd(getApplication()))
                    com.appsoft.adclient.AdManager.showAd();
            } else {
                Toast.makeText(
                        EditScreen.this,
                        getString(R.string.txt_unable_to_save_fr_check_disk),
                        Toast.LENGTH_LONG).show();
            }
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPostExecute(Void result) {
            finishSave(result);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return save(params);
        }

        @Override
        protected void onPreExecute() {
            saveDialog.show();
        }
    }

    /**
     * Casts to the library Brush type, so any other non-null object throws ClassCastException,
     * while null is ignored. The brush values are copied into a fresh brushSettings, which the
     * next colour picker receives.
     */
    @Override
    public void onBrushStyleSelected(Object whichAction) {

        if (whichAction != null) {
            drawView.setDrawingObject(whichAction);
            brushObject = (com.km.drawonphotolib.brush.Brush) whichAction;
            drawColor = brushObject.getColor();
            drawAlpha = brushObject.getAlpha();
            drawSize = (int) brushObject.getStrokeWidth();
            drawCap = brushObject.getCap();
            drawType = brushObject.getType();
            brushSettings = new com.km.drawonphotolib.settings.BrushSettings();
            brushSettings.setColor(drawColor);
            brushSettings.setAlpha(drawAlpha);
            brushSettings.setSize(drawSize);
            brushSettings.setCap(drawCap);
            brushSettings.setType(drawType);

        }
    }

    /**
     * Callback from the BitmapLoadTask started in setupViews, and a null bitmap closes the screen.
     * With no preset frame, the template is built from the bitmap's width and height, url and
     * fixedSize, so the slot geometry follows the loaded image.
     */
    @Override
    public void onBitmapLoaded(Bitmap loadedBitmap) {
        if (loadedBitmap != null) {
            sourceBitmap = loadedBitmap;
            drawView.setFrameBitmap(sourceBitmap);
            drawView.invalidate();
            if (frameIndex == -1) {
                frame = FrameTemplateFactory.create(this,
                        loadedBitmap.getWidth(),
                        loadedBitmap.getHeight(), url, fixedSize);
                drawView.setFrameTemplate(frame);
            }
        } else {
            finish();
        }

    }

    /**
     * Offers the Options1 list for frame images, stickers and layer items, and choosing the first
     * entry removes the item. A frame image also frees the slot under the touch point through
     * clearSlotAt, so that slot can be filled again.
     */
    @Override
    public void onDoubleTap(final Object which_action, final TouchController.TouchPoint touch) {
        Log.v("tab", "onDoubleTapListener");
        if (which_action != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Choose your option");
            if (which_action instanceof FrameImage) {
                builder.setItems(getResources().getStringArray(R.array.Options1), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            drawView.removeItem(which_action);
                            if (which_action instanceof FrameImage) {
                                clearSlotAt(touch);
                            }
                            drawView.invalidate();
                        }
                    }
                });
            } else if (which_action instanceof StickerItem) {
                builder.setItems(getResources().getStringArray(R.array.Options1), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            drawView.removeItem(which_action);
                            drawView.invalidate();
                        }
                    }
                });
            } else if (which_action instanceof LayerItem) {
                builder.setItems(getResources().getStringArray(R.array.Options1), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            drawView.removeItem(which_action);
                            if (which_action instanceof LayerItem) {
                                drawView.invalidate();
                            }
                        }
                    }
                });
            }
            final AlertDialog alert = builder.create();
            alert.show();
        }
    }

    // Color picker
    public void openColorPicker() {
        // A new picker is created unless one is open, which this call closes. The chosen colour is
        // stored in SettingsPrefs, so the next picker starts from it. The container is made
        // clickable while the picker is shown and set back once it is cancelled or a colour is
        // chosen.
        colorPicker = colorPicker != null && colorPicker.isOpen() ? colorPicker
                : new ColorPickerDialog(this, SettingsPrefs.getCurrentColor(this),
                true, new ColorPickerDialog.OnColorPickerListener() {

            @Override
            public void onCancel(ColorPickerDialog dialog) {
                colorContainer.setClickable(false);
            }

            @Override
            public void onColorSelected(ColorPickerDialog dialog, int color) {
                SettingsPrefs.setCurrentColor(EditScreen.this, color);
                colorContainer.setClickable(false);
            }

        }, EditScreen.this, brushSettings);
        // A freshly built picker is not open, so this branch runs only when the reused picker is
        // open, which makes the call a toggle.
        if (colorPicker.isOpen()) {
            colorContainer.removeView(colorView);
            colorPicker.close();
        } else {

            colorView = colorPicker.getView();
            // colorContainer is first assigned here, before any picker listener or the back key
            // can use it.
            colorContainer = (RelativeLayout) findViewById(R.id.colorRelative);
            colorContainer.addView(colorView);
            colorPicker.open();
            colorContainer.setClickable(true);
        }
    }

    /**
     * Turns every path in pickedPaths into a movable FrameImage placed outside the frame. Each
     * result branch of onActivityResult sets pickedPaths just before starting it.
     */
    class LoadPicturesTask extends AsyncTask<Void, Void, Integer> {

        /**
         * Decodes each path at up to 300 by 300 on the background thread, then posts the add
         * together with arrangeItems to the UI thread, so items are laid out as they arrive. Any
         * exception returns 0, which leads finishLoad to show a toast and close the screen. A null
         * pickedPaths returns 1 and adds nothing.
         */
        protected Integer load(Void... params) {
            if (pickedPaths != null) {
                try {
                    Resources res = getResources();
                    for (int i = 0; i < pickedPaths.size(); i++) {
                        Bitmap bitmap = null;
                        if (i < pickedPaths.size()) {
                            bitmap = MergingService.decodeBitmap(getBaseContext(),
                                    pickedPaths.get(i), 300, 300);
                        }
                        FrameImage sticker = new FrameImage(bitmap, res);
                        sticker.setPath(pickedPaths.get(i));
                        sticker.setInFrame(false);
                        sticker.setMovable(true);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                drawView.addItem(sticker);
                                drawView.arrangeItems(getBaseContext(), null);
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.v("ERROR", e.toString());
                    return 0;
                }
            }
            return 1;
        }

        protected void finishLoad(Integer result) {
            if (loadingDialog != null)
                loadingDialog.dismiss();
            if (result == 0) {
                Toast.makeText(EditScreen.this,
                        getString(R.string.txt_unable_to_create_collage),
                        Toast.LENGTH_SHORT).show();
                finish();

            } else {
                drawView.invalidate();
            }
        }

        @Override
        protected void onPreExecute() {
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(EditScreen.this);
                loadingDialog.setCancelable(false);
                loadingDialog.setTitle(getString(R.string.txt_please_Wait));
                loadingDialog.show();
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return load(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            finishLoad(result);
        }

    }

    /**
     * The early return lets every branch read the extras from data. Request codes: 0 for a list of
     * paths, 1 for a slot picture, 20 for CutActivity, 30 for EditActivity, 100 for a gallery
     * pick, 1001 for stickers, textRequestCode for text art, and 102 for a single sticker path.
     * The add-cut flow chains 100, then 20, then optionally 30.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case 0:
                // Expects a serializable list of paths under the list key.
                pickedPaths = (ArrayList<String>) data
                        .getSerializableExtra("list");
                new LoadPicturesTask().execute();
                break;
            case 30:
                if (data != null) {
                    {
                        // The edited image arrives as path. When it is present, the paste list is
                        // rescanned and the image is added; otherwise image_list is used.
                        pickedPaths = new ArrayList<>();
                        String path = data.getStringExtra("path");
                        if (path != null) {
                            reloadPasteItems(path);
                            pickedPaths.add(path);
                            if (pickedPaths != null)
                                new LoadPicturesTask().execute();
                        } else {
                            pickedPaths = data.getStringArrayListExtra("image_list");
                            if (pickedPaths != null)
                                new LoadPicturesTask().execute();
                        }
                    }
                }
                break;
            case 20: {
                pickedPaths = new ArrayList<>();
                String path = data.getStringExtra("path");
                if (path != null) {
                    // With the open advance edit flag set, the cut image goes to EditActivity
                    // first and comes back under request code 30; otherwise it is added now.
                    boolean isadvanceEdit = data.getBooleanExtra(
                            "open advance edit", false);
                    if (isadvanceEdit) {
                        Intent intent = new Intent(EditScreen.this,
                                EditActivity.class);
                        intent.putExtra("editimagepath", path);
                        intent.putExtra("result return", true);
                        startActivityForResult(intent, 30);
                    } else {
                        reloadPasteItems(path);
                        pickedPaths.add(path);
                        if (pickedPaths != null)
                            new LoadPicturesTask().execute();
                    }
                } else {
                    pickedPaths = data.getStringArrayListExtra("image_list");
                    if (pickedPaths != null)
                        new LoadPicturesTask().execute();
                }
            }
            break;
            case 1001://sticker result
                // Each sticker path is loaded synchronously on the UI thread through ImageLoader
                // and placed at the same point, centred across and a third of the way down. A
                // single redraw follows the loop.
                ArrayList<String> lists = data.getStringArrayListExtra("StickerpathList");
                if (lists != null) {
                    for (int index = 0; index < lists.size(); index++) {
                        ImageLoader imageLoader = ImageLoader.getInstance();
                        Bitmap stickerBitmap = imageLoader.loadImageSync(lists.get(index));
                        if (stickerBitmap != null) {
                            final StickerItem stickerItem = new StickerItem(stickerBitmap, getResources());
                            drawView.addItem(stickerItem);
                            int[] point = {drawView.getWidth() / 2 - stickerBitmap.getWidth() / 2,
                                    drawView.getHeight() / 3 - stickerBitmap.getHeight() / 3};//setting Arbitrary point
                            drawView.setSelectedItem(EditScreen.this, true, point);//set Selected sticker.
                        }
                    }
                    drawView.invalidate();
                }
                break;
            case 100: {
                pickedPaths = new ArrayList<>();
                String path = data.getStringExtra("path");
                // cutFromGallery was set by the button that opened the gallery. When cutting, the
                // licence extra is passed on to CutActivity under the same key.
                if (cutFromGallery) {
                    Intent intent = new Intent(EditScreen.this,
                            CutActivity.class);
                    intent.putExtra("result return", true);
                    intent.putExtra("iscut", true);
                    intent.putExtra("url", path);
                    if (data.getStringExtra("licence") != null)
                        intent.putExtra("licence",
                                data.getStringExtra("licence"));
                    startActivityForResult(intent, 20);
                } else {
                    pickedPaths.add(path);
                    if (pickedPaths != null)
                        new LoadPicturesTask().execute();
                }
            }
            break;
            case 1:
                // The picked image goes into the slot chosen earlier. placeImageInFrame runs in
                // doInBackground, and any exception it throws counts as a failure and shows the
                // cannot-load toast.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String path = data.getStringExtra("path");
                    if (path != null) {
                        new AsyncTask<String, Void, Boolean>() {

                            ProgressDialog progressDialog;

                            protected Boolean insertPicture(String... params) {
                                boolean result;
                                try {
                                    result = placeImageInFrame(
                                            params[0], frame);
                                } catch (Exception e) {
                                    result = false;
                                }
                                return result;
                            }

                            protected void showResult(Boolean result) {
                                progressDialog.dismiss();
                                drawView.invalidate();
                                if (!result) {
                                    Toast.makeText(
                                            EditScreen.this,
                                            getString(R.string.image_cannot_loaded),
                                            Toast.LENGTH_LONG).show();
                                }
                            }

                            protected void onPreExecute() {
                                progressDialog = new ProgressDialog(EditScreen.this);
                                progressDialog.setMessage(getString(R.string.txt_loading_pic_in_fr));
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                            }

                            @Override
                            protected void onPostExecute(Boolean result) {
                                showResult(result);
                            }

                            @Override
                            protected Boolean doInBackground(String... params) {
                                return insertPicture(params);
                            }
                        }.execute(path);
                    }
                }
                break;
            case textRequestCode:
                // Text art comes back as an image path under textimgurl and is added like any
                // other sticker.
                String stringExtra = data.getStringExtra("textimgurl");
                if (stringExtra != null) {
                    addImageSticker(stringExtra);
                }
                break;
            case 102:
                String path = data.getStringExtra("path");
                if (path != null) {
                    addImageSticker(path);
                }
                break;
        }

    }

    /**
     * Closing or releasing the picker does not consume the key, so the next branch still runs.
     * After that the freehand panel closes, or else the paste list closes, or else the screen
     * finishes, with an ad first when one is allowed.
     */
    @Override
    public void onBackPressed() {
        if (colorPicker != null && colorPicker.isOpen()) {
            colorContainer.removeView(colorView);
            colorPicker.close();
            colorContainer.setClickable(false);
        } else if (colorPicker != null) {
            colorPicker.release();
        }
        if (freeHandLayout.isShown()) {
            drawView.setFreHandDrawMode(false);
            freeHandLayout.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);
        } else if (pasteListVisible) {
            bottomBar.setVisibility(View.VISIBLE);
            pasteListLayout.setVisibility(View.GONE);
            pasteListVisible = false;
        } else {

            if (com.appsoft.adclient.AdManager.canShowAd(getApplication()))
                com.appsoft.adclient.AdManager.showAd();
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Starts the cut route: the picked image goes through CutActivity before it is added.
            case R.id.imageViewAddCut:
                cutFromGallery = true;
                Intent cutIntent = new Intent(this,
                        GalleryTabActivity.class);
                cutIntent.putExtra(GalleryExtras.EXTRA_TITLE, "Select Image for free collage");
                cutIntent.putExtra(GalleryExtras.EXTRA_SHOW_SEARCH,true);
                cutIntent.putExtra(GalleryExtras.EXTRA_SHOW_CAMERA,true);
                cutIntent.putExtra(GalleryExtras.EXTRA_SEARCH_ICON,R.drawable.ic_search);
                cutIntent.putExtra(GalleryExtras.EXTRA_TAB_SELECTED_BACKGROUND, R.drawable.tab_selectbackground_selected);
                cutIntent.putExtra(GalleryExtras.EXTRA_SUBTAB_BACKGROUND, R.drawable.bg_subtabs);
                cutIntent.putExtra(GalleryExtras.EXTRA_TOPBAR_BACKGROUND, R.drawable.topbar);
                cutIntent.putExtra(GalleryExtras.EXTRA_MULTI_SELECT, false);
                startActivityForResult(cutIntent, 100);
                break;
            case R.id.tv_addtext:
                drawView.setFreHandDrawMode(false);
                Intent intent=new Intent(this, TextArtLibActivity.class);
                intent.putExtra(com.km.textartlib.TextArtConstants.EXTRA_FULL_SCREEN, false);
                intent.putExtra(com.km.textartlib.TextArtConstants.EXTRA_TEXTURE, R.drawable.texture_1);
                intent.putExtra(com.km.textartlib.TextArtConstants.EXTRA_DONE_ICON, R.drawable.ic_done);
                intent.putExtra(com.km.textartlib.TextArtConstants.EXTRA_BACK_ICON, R.drawable.ic_back);
                intent.putExtra(com.km.textartlib.TextArtConstants.EXTRA_TAB_SELECTED_BACKGROUND, R.drawable.tab_selectbackground_selected);
                intent.putExtra(com.km.textartlib.TextArtConstants.EXTRA_TAB_BACKGROUND, R.drawable.tab_selectbackground_selected);
                intent.putExtra(com.km.textartlib.TextArtConstants.EXTRA_SHOW_ADS, false);
                intent.putExtra(com.km.textartlib.TextArtConstants.EXTRA_SEEKBAR_THUMB, R.drawable.thumb);
                intent.putExtra(com.km.textartlib.TextArtConstants.EXTRA_SEEKBAR_BACKGROUND,R.drawable.bg_seekbar);
                intent.putExtra(com.km.textartlib.TextArtConstants.EXTRA_MAIN_BACKGROUND,R.drawable.bg_main);
                startActivityForResult(intent, textRequestCode);
                break;
            case R.id.tv_drawonimage:
                // Hides the bottom bar in favour of the freehand panel and opens the colour
                // picker; freehand mode is set both before and after the visibility changes.
                drawView.setFreHandDrawMode(true);
                bottomBar.setVisibility(View.GONE);
                freeHandLayout.setVisibility(View.VISIBLE);
                drawView.setFreHandDrawMode(true);
                openColorPicker();
                break;
            case R.id.tv_save:
                pasteListLayout.setVisibility(View.GONE);
                drawView.setFreHandDrawMode(false);
                // An empty collage is refused with a toast. Otherwise the view is captured and
                // saved in the background.
                boolean hasItems = drawView.hasItems();
                if (!hasItems) {
                    Toast.makeText(this, getString(R.string.msg_pls_add_sticker), Toast.LENGTH_SHORT).show();
                } else {
                    Bitmap bitmap = captureDrawView();
                    try {
                        saveBitmap(bitmap);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Direct route: cutFromGallery is false, so the request-code 100 result is added
            // without cutting.
            case R.id.imageViewOpenImage:
                pasteListLayout.setVisibility(View.GONE);
                pasteListVisible = false;
                cutFromGallery = false;
                Intent galleryIntent = new Intent(
                        EditScreen.this,
                        GalleryTabActivity.class);
                galleryIntent.putExtra(GalleryExtras.EXTRA_TITLE, getString(R.string.txt_select_image_for_frame_collage));
                galleryIntent.putExtra(GalleryExtras.EXTRA_SHOW_SEARCH,true);
                galleryIntent.putExtra(GalleryExtras.EXTRA_SHOW_CAMERA,true);
                galleryIntent.putExtra(GalleryExtras.EXTRA_SEARCH_ICON,R.drawable.ic_search);
                galleryIntent.putExtra(GalleryExtras.EXTRA_TAB_SELECTED_BACKGROUND, R.drawable.tab_selectbackground_selected);
                galleryIntent.putExtra(GalleryExtras.EXTRA_SUBTAB_BACKGROUND, R.drawable.bg_subtabs);
                galleryIntent.putExtra(GalleryExtras.EXTRA_TOPBAR_BACKGROUND, R.drawable.topbar);
                galleryIntent.putExtra(GalleryExtras.EXTRA_MULTI_SELECT, false);

                startActivityForResult(galleryIntent, 100);
                break;
            case R.id.imageViewColorbtn:
                drawView.setFreHandDrawMode(true);
                openColorPicker();
                break;
            // Undo and redo switch freehand mode on before they act on the strokes.
            case R.id.imageViewUndoClick:
                drawView.setFreHandDrawMode(true);
                drawView.undo();
                break;

            case R.id.imageViewRedoClick:
                drawView.setFreHandDrawMode(true);
                drawView.redo();
                break;

            // Leaves freehand mode and brings the bottom bar back.
            case R.id.imageViewDoneClick:
                bottomBar.setVisibility(View.VISIBLE);
                drawView.setFreHandDrawMode(false);
                if (freeHandLayout.isShown())
                    freeHandLayout.setVisibility(View.GONE);
                break;
            // Replaces the picture in the slot given by the current selectedIndex, through the
            // request-code 1 route.
            case R.id.txtView_changephoto:
                Intent changePhotoIntent = new Intent(this,
                        GalleryTabActivity.class);
                changePhotoIntent.putExtra(GalleryExtras.EXTRA_TITLE, getString(R.string.txt_select_image_for_frame_collage));
                changePhotoIntent.putExtra(GalleryExtras.EXTRA_SHOW_SEARCH,true);
                changePhotoIntent.putExtra(GalleryExtras.EXTRA_SHOW_CAMERA,true);
                changePhotoIntent.putExtra(GalleryExtras.EXTRA_SEARCH_ICON,R.drawable.ic_search);
                changePhotoIntent.putExtra(GalleryExtras.EXTRA_TAB_SELECTED_BACKGROUND, R.drawable.tab_selectbackground_selected);
                changePhotoIntent.putExtra(GalleryExtras.EXTRA_SUBTAB_BACKGROUND, R.drawable.bg_subtabs);
                changePhotoIntent.putExtra(GalleryExtras.EXTRA_TOPBAR_BACKGROUND, R.drawable.topbar);
                changePhotoIntent.putExtra(GalleryExtras.EXTRA_MULTI_SELECT, false);
                startActivityForResult(changePhotoIntent, 1);
                break;
        }
    }

    /**
     * Closes the paste list and shows the bottom bar again.
     */
    public void onClickDoneCut(View v) {
        pasteListLayout.setVisibility(View.GONE);
        bottomBar.setVisibility(View.VISIBLE);
        pasteListVisible = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_screen);
        // thumbLoader, the paste views and screenSize are set before loadPasteItems needs them,
        // and url and filePathList are set before setupViews, whose layout listener reads them.
        thumbLoader = new com.obvitra.photoframe.cutphotocollage.thumbnail.ThumbnailLoader(this, 150, 150);

        addStickersButton = (TextView) findViewById(R.id.tv_addStickers);

        // set progress dialog
        saveDialog = new ProgressDialog(this);
        saveDialog.setMessage(getString(R.string.txt_saving_image));
        saveDialog.setCancelable(false);

        parentDrawingScreen = (RelativeLayout) findViewById(R.id.parent_drawing_screen);

        // Opens the sticker picker with result code 1001 from the touch listener; returning false
        // leaves the event to the view.
        addStickersButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                drawView.setFreHandDrawMode(false);
                Intent intent = new Intent(EditScreen.this,
                        StickerCategoryActivity.class);
                intent.putExtra("back_button", R.drawable.ic_back);
                intent.putExtra("done_button", R.drawable.ic_done);
                intent.putExtra("top_bar", R.drawable.bg_searchbar);
                startActivityForResult(intent, 1001);
                return false;
            }
        });

        // loading license of photo.
        license = this.getIntent().getStringExtra("license");
        Intent intent = this.getIntent();

        // getExtras returns null when the intent carries no extras, so the launching intent must
        // carry some for filePathList to be read.
        Bundle extras = intent.getExtras();


        url = intent.getStringExtra("url");
        filePathList = extras.getStringArrayList("filePathList");
        if (license == null) {
            findViewById(R.id.licenseView).setVisibility(View.GONE);
        }
        pasteListLayout = (RelativeLayout) findViewById(R.id.layoutPasteList);
        pasteContainer = (LinearLayout) findViewById(R.id.containerCutImages);
        // Measured before loadPasteItems, because clicks on its rows bound their decodes by
        // screenSize.
        screenSize = getDisplaySize(((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay());
        loadPasteItems();
        setupViews();
        if (com.appsoft.adclient.AdManager.canShowAd(getApplication()))
            com.appsoft.adclient.AdManager.showAd();
    }

    @Override
    protected void onDestroy() {
        // Resets the drawing preferences so the next session starts from defaults.
        DrawingPreferences.saveText(this, "Northwind");
        DrawingPreferences.saveColor(this, Color.WHITE);
        DrawingPreferences.saveStyle(this, 0);
        DrawingPreferences.saveBrushSize(this, 0);
        // Recycles the frame bitmap and releases drawView before super.onDestroy runs.
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        drawView.release();
        super.onDestroy();
    }

    /**
     * Toggles the paste list; opening it hides the bottom bar and closing it shows it again.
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
     * Does nothing without a licence; onCreate hides the licence view in that case.
     */
    public void showPhotoLicense(View view) {
        if (license != null) {
            Intent intent = new Intent(this, PhotoLicenseActivity.class);
            intent.putExtra("license", license);
            startActivity(intent);

        }
    }
}
