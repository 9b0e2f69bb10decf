/*
 * Writes a bitmap as a PNG into the creations folder on a background thread, then reports the
 * result in a toast. doInBackground returns true only when compress and close ran without an
 * exception, and onPostExecute picks the saved or the failure message from that.
 */
package com.obvitra.photos.crazymirror.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.obvitra.photoframe.cutphotocollage.R;
import com.obvitra.photoframe.cutphotocollage.framescollages.EditScreen;

import java.io.File;
import java.io.FileOutputStream;

/** Saves the mirror as a PNG in the creations folder and says so. */
public class SaveMirrorTask extends AsyncTask<Void, Void, Boolean> {
	private Context context;
	private Bitmap bitmap;

	public SaveMirrorTask(Context context, Bitmap bitmap) {
		this.context = context;
		this.bitmap = bitmap;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// Built like the free collage's save path: external storage root, the image_path folder
		// and a name from EditScreen.newFileName.
		File file = new File(Environment.getExternalStorageDirectory() + context.getString(R.string.image_path) + EditScreen.newFileName());
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// For PNG the quality of 100 is ignored, as the format is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return true;
		} catch (Exception e) {
			// Any exception, from opening the file to closing it, counts as a failed save.
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean saved) {
		// This runs on the UI thread, so the toast can be shown from here.
		Toast.makeText(context, saved ? R.string.txt_frame_Saved_can_be_view_and_share
				: R.string.txt_unable_to_save_fr_check_disk, Toast.LENGTH_SHORT).show();
	}
}
