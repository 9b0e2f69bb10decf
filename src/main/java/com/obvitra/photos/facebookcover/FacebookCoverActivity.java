/*
 * Makes a cover picture from one photo. Creating the screen starts the gallery picker. The
 * returned path is decoded through BitmapUtils.loadBitmap, centre-cropped to 851 x 315 and shown,
 * and the save button writes that bitmap as a PNG under external storage. onClickSaveCover uses
 * the cover field that onActivityResult sets, so a save belongs after a successful pick.
 */
package com.obvitra.photos.facebookcover;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.obvitra.gallerywithstickerlibrary.gallery.GalleryExtras;
import com.obvitra.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.obvitra.photoframe.cutphotocollage.R;
import com.obvitra.photoframe.cutphotocollage.framescollages.EditScreen;
import com.obvitra.photos.facebookcover.util.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** A picked photo, centre-cropped to an 851 x 315 cover, saved to the creations folder. */
public class FacebookCoverActivity extends Activity
{
	/**
	 * Also passed to loadBitmap as the required size, so decoding halves only while both sides
	 * stay at or above it. A 4000 x 3000 photo gets sample size 4 and decodes to 1000 x 750, which
	 * the crop then cuts to 851 x 315.
	 */
	private static final int WIDTH = 851;
	private static final int HEIGHT = 315;
	private Bitmap cover;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_facebook_cover);
		Intent intent = new Intent(this, GalleryTabActivity.class);
		intent.putExtra(GalleryExtras.EXTRA_TITLE, getString(R.string.fb_cover_title));
		startActivityForResult(intent, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// keepAspect is true and the uri is null, so the file named by the returned path extra is
		// decoded without stretching.
		Bitmap photo = resultCode == RESULT_OK && data != null
				? BitmapUtils.loadBitmap(this, WIDTH, HEIGHT, true, null, data.getStringExtra("path")) : null;
		// A cancelled pick or an unreadable photo closes the screen.
		if (photo == null)
		{
			finish();
			return;
		}
		// centre crop
		cover = ThumbnailUtils.extractThumbnail(photo, WIDTH, HEIGHT);
		((ImageView) findViewById(R.id.imageViewCover)).setImageBitmap(cover);
	}

	public void onClickSaveCover(View v)
	{
		// The folder comes from the image_path string and the name from EditScreen.newFileName.
		// The parent is created first because opening the stream fails on a missing folder.
		File file = new File(Environment.getExternalStorageDirectory() + getString(R.string.image_path)
				+ EditScreen.newFileName());
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file))
		{
			cover.compress(Bitmap.CompressFormat.PNG, 100, out);
			Toast.makeText(this, R.string.txt_frame_Saved_can_be_view_and_share, Toast.LENGTH_LONG).show();
		}
		catch (IOException e)
		{
			Toast.makeText(this, R.string.txt_unable_to_save_fr_check_disk, Toast.LENGTH_LONG).show();
		}
	}
}
