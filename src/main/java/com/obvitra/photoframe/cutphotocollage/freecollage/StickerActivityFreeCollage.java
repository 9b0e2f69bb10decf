/*
 * Runs the free collage screen, where photos, saved cuts and stickers are laid on a DrawView.
 * After the first layout the background is built at the view's size, either from the photo in the
 * "url" extra or from a texture. The add buttons start the gallery (request 1) or the sticker
 * picker (request 1001), or list the saved cuts in a dialog; onActivityResult and the dialog turn
 * the choice into a bitmap and add it to drawView. A double tap offers to remove the item, and
 * onSave renders the view into a bitmap and writes it out as a PNG.
 */
package com.obvitra.photoframe.cutphotocollage.freecollage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvitra.gallerywithstickerlibrary.gallery.GalleryExtras;
import com.obvitra.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.obvitra.gallerywithstickerlibrary.sticker.StickerCategoryActivity;
import com.obvitra.photoframe.cutphotocollage.R;
import com.obvitra.photoframe.cutphotocollage.StoragePaths;
import com.obvitra.photoframe.cutphotocollage.framescollages.DrawView;
import com.obvitra.photoframe.cutphotocollage.framescollages.EditScreen;
import com.obvitra.photoframe.cutphotocollage.framescollages.FrameImage;
import com.obvitra.photoframe.cutphotocollage.framescollages.StickerItem;
import com.obvitra.photoframe.cutphotocollage.framescollages.TouchController;
import com.obvitra.photoframe.cutphotocollage.freecollage.data.FrameData;
import com.obvitra.photos.facebookcover.util.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

// The free collage: photos, cuts and stickers over the photo at "url" or a random texture.
public class StickerActivityFreeCollage extends Activity implements DrawView.OnTapListener {

    /**
     * Set in onCreate; every handler after that uses it, and onDestroy releases it.
     */
    private DrawView drawView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_collage);
        ((TextView) findViewById(R.id.collageTitle)).setText(getIntent().getStringExtra("titleKey"));
        drawView = (DrawView) findViewById(R.id.drawView);
        // The activity itself gets the double taps through onDoubleTap.
        drawView.setOnTapListener(this);
        drawView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The background is sized to the view, so it waits for the first layout.
                drawView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // getWidth and getHeight are real sizes here, not the zero they are before layout.
                drawView.setTexture(loadBackground(drawView.getWidth(), drawView.getHeight()));
                drawView.invalidate();
            }
        });
    }

    // The photo at "url" scaled to cover w x h, or a random texture (DrawView tiles it).
    private Bitmap loadBackground(int w, int h) {
        String url = getIntent().getStringExtra("url");
        // An empty or absent "url" skips loading; a load that gives null also leads to the texture
        // below.
        Bitmap photo = TextUtils.isEmpty(url) ? null : BitmapUtils.loadBitmap(this, w, h, true, null, url);
        if (photo == null) {
            // The fallback texture is decoded at its own size, not fitted to w x h.
            return BitmapFactory.decodeResource(getResources(), EditScreen.randomOf(FrameData.TEXTURES));
        }
        Bitmap background = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The larger ratio covers the whole view: a 1000 x 1000 photo on a 1080 x 1920 view uses
        // max(1.08, 1.92) = 1.92 and is drawn 1920 x 1920.
        float scale = Math.max((float) w / photo.getWidth(), (float) h / photo.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Centring moves that 1920 x 1920 image by (1080 - 1920) / 2 = -420 across and 0 down, so
        // the extra is cut evenly from both sides.
        matrix.postTranslate((w - photo.getWidth() * scale) / 2, (h - photo.getHeight() * scale) / 2);
        new Canvas(background).drawBitmap(photo, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return background;
    }

    public void onAddPhoto(View v) {
        Intent intent = new Intent(this, GalleryTabActivity.class);
        intent.putExtra(GalleryExtras.EXTRA_TITLE, getString(R.string.collage_select_photo));
        // The answer comes back in onActivityResult under request code 1.
        startActivityForResult(intent, 1);
    }

    // Lists the saved cuts, newest first; the one chosen is added as a sticker.
    public void onAddCut(View v) {
        // listFiles gives null when the folder is missing or can't be read; only names ending in
        // ".png", case as written, are kept.
        File[] files = new File(StoragePaths.imageDir).listFiles((dir, name) -> name.endsWith(".png"));
        final File[] cuts = files == null ? new File[0] : files;
        // Sorting by lastModified from high to low puts the newest cut first.
        Arrays.sort(cuts, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        String[] names = new String[cuts.length];
        for (int i = 0; i < cuts.length; i++) {
            names[i] = cuts[i].getName();
        }
        // which indexes the sorted cuts, as names were filled in the same order; the chosen cut is
        // loaded sized to the view only when it is picked.
        new AlertDialog.Builder(this).setTitle(R.string.collage_saved_cuts).setItems(names, (dialog, which) ->
                addSticker(BitmapUtils.loadBitmap(this, drawView.getWidth(), drawView.getHeight(), true, null,
                        cuts[which].getPath()))).show();
    }

    public void onAddSticker(View v) {
        startActivityForResult(new Intent(this, StickerCategoryActivity.class), 1001);
    }

    private void addSticker(Bitmap bitmap) {
        if (bitmap != null) {
            drawView.addItem(new StickerItem(bitmap, getResources()));
            // Centres the sticker across and puts it near a third of the way down: a 300 x 300
            // sticker on a 1080 x 1920 view gets 540 - 150 = 390 and 640 - 100 = 540.
            int[] point = {drawView.getWidth() / 2 - bitmap.getWidth() / 2,
                    drawView.getHeight() / 3 - bitmap.getHeight() / 3};
            drawView.setSelectedItem(this, true, point);
            drawView.invalidate();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == 1) {
            String path = data.getStringExtra("path");
            // Gallery photos are loaded sized for 300 x 300 from the "path" extra.
            Bitmap bitmap = BitmapUtils.loadBitmap(this, 300, 300, true, null, path);
            if (bitmap == null) {
                Toast.makeText(this, R.string.image_cannot_loaded, Toast.LENGTH_LONG).show();
                return;
            }
            FrameImage image = new FrameImage(bitmap, getResources());
            image.setPath(path);
            // The photo is flagged as free and movable before it is added and the items are
            // arranged.
            image.setInFrame(false);
            image.setMovable(true);
            drawView.addItem(image);
            drawView.arrangeItems(this, null);
            drawView.invalidate();
        } else if (requestCode == 1001) {
            // A missing list is skipped; each uri is loaded with loadImageSync, which blocks until
            // the image is decoded.
            ArrayList<String> uris = data.getStringArrayListExtra("StickerpathList");
            if (uris != null) {
                for (String uri : uris) {
                    // addSticker ignores a null bitmap, so an image that can't be loaded is just
                    // left out.
                    addSticker(ImageLoader.getInstance().loadImageSync(uri));
                }
            }
        }
    }

    @Override
    public void onDoubleTap(final Object item, TouchController.TouchPoint point) {
        new AlertDialog.Builder(this).setTitle(R.string.txt_choose_your_option)
                .setItems(R.array.Options1, (dialog, which) -> {
                    // Only the first option acts: it removes the item that was double-tapped.
                    if (which == 0) {
                        drawView.removeItem(item);
                        drawView.invalidate();
                    }
                }).show();
    }

    // Captures the canvas (its background covers it whole) and writes it as a PNG in the creations folder.
    public void onSave(View v) {
        // Without items there is nothing to save, so only a hint is shown.
        if (!drawView.hasItems()) {
            Toast.makeText(this, R.string.msg_pls_add_sticker, Toast.LENGTH_SHORT).show();
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(drawView.getWidth(), drawView.getHeight(), Bitmap.Config.ARGB_8888);
        // draw renders the view's whole content, background included, into a bitmap the size of
        // the view.
        drawView.draw(new Canvas(bitmap));
        // The file goes under the external storage root, in the folder named by the image_path
        // string, with a name from EditScreen.newFileName.
        File file = new File(Environment.getExternalStorageDirectory() + getString(R.string.image_path)
                + EditScreen.newFileName());
        // mkdirs creates the folder on the first save and leaves an existing one as it is.
        file.getParentFile().mkdirs();
        int message = R.string.txt_frame_Saved_can_be_view_and_share;
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so compress ignores the quality argument; the stream is closed when
            // the try block ends.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
        } catch (IOException e) {
            // Only an IOException switches the message to the failure text.
            message = R.string.txt_unable_to_save_fr_check_disk;
        }
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        // The view's resources are freed before the activity finishes tearing down.
        drawView.release();
        super.onDestroy();
    }
}
