/*
 * Passes the display's pixel width and height, with true for keeping the aspect ratio, to
 * BitmapUtils.loadBitmap, and shows whatever it returns in imageViewDisplay.
 */
package com.obvitra.photoframe.cutphotocollage;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.obvitra.photos.facebookcover.util.BitmapUtils;

/** Shows the picture at extra "imgPath", fitted to the screen. */
public class ImageDisplayScreen extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_display);
		// This is the full display size, not the size of the image view.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		((ImageView) findViewById(R.id.imageViewDisplay)).setImageBitmap(BitmapUtils.loadBitmap(this,
				metrics.widthPixels, metrics.heightPixels, true, null, getIntent().getStringExtra("imgPath")));
	}
}
