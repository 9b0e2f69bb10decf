/*
 * Loads the photo named by the "url" extra, lets HelpCutView trace an outline on it, and turns the
 * finished trace into a PNG with a transparent background. HelpCutView reports the trace through
 * onCutFinished, which crops to the outline's bounds, clips to its path and writes the file under
 * StoragePaths.imageDir. Callers that pass "result return" get the file path and the advanced-edit
 * choice back; for other callers a toast shows where the file went. The static needsRefresh flag
 * lets another screen ask for the trace to be cleared on the next resume.
 */
package com.obvitra.photoframe.cutphotocollage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.obvitra.photoframe.cutphotocollage.freecollage.selection.SelectionListener;
import com.obvitra.photoframe.cutphotocollage.helpview.HelpCutView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Cuts a traced outline out of the photo at "url" and saves it as a PNG in the cuts folder.
 */
public class CutActivity extends Activity implements HelpCutView.CutCallback {
	/** Raised by the home screen; the next resume clears the trace. */
	public static boolean needsRefresh;
	private HelpCutView cutView;
	private Bitmap picture;
	/**
	 * Set from the "result return" extra; it decides between setResult and a toast once a cut is
	 * saved.
	 */
	private boolean returnResult;
	/**
	 * False until the advanced mode button is pressed, so a cut is plain by default.
	 */
	private boolean advancedEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cut);
		returnResult = getIntent().getBooleanExtra("result return", false);
		// Only a caller that takes the result can go on to the advanced edit.
		if (!returnResult) {
			findViewById(R.id.cutModes).setVisibility(View.GONE);
		}
		picture = BitmapFactory.decodeFile(getIntent().getStringExtra("url"));
		if (picture == null) {
			Toast.makeText(this, R.string.image_cannot_loaded, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		cutView = (HelpCutView) findViewById(R.id.cutView);
		cutView.setOnActionListener(this);
		cutView.setImageBitmap(picture);
		// onLayoutReady runs after layout passes, when the view has a measured size to fit the
		// picture into.
		cutView.getViewTreeObserver().addOnGlobalLayoutListener(cutView::onLayoutReady);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (needsRefresh && cutView != null) {
			cutView.resetCut();
		}
		// Cleared in every case, so one request causes at most one reset.
		needsRefresh = false;
	}

	/** The two mode buttons: plain cut, or cut then advanced edit. The chosen one is disabled. */
	public void onCutMode(View view) {
		advancedEdit = view.getId() == R.id.buttonCutAdvanced;
		// The button that was not chosen stays enabled, so the user can switch back.
		findViewById(R.id.buttonCut).setEnabled(advancedEdit);
		findViewById(R.id.buttonCutAdvanced).setEnabled(!advancedEdit);
	}

	@Override
	public void onSelection(Object selected, SelectionListener.SelectionEvent event) {
	}

	@Override
	public void onCutFinished(RectF bounds, Path path, List<Point> points) {
		// The bitmap is the size of the outline's bounds, and translating by -left, -top puts the
		// bounds' corner at its origin. Because the picture is drawn unscaled at 0,0, bounds and
		// path have to be in picture pixels. Pixels outside the clip keep the bitmap's initial
		// transparent value.
		Bitmap cut = Bitmap.createBitmap((int) bounds.width(), (int) bounds.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(cut);
		canvas.translate(-bounds.left, -bounds.top);
		canvas.clipPath(path);
		canvas.drawBitmap(picture, 0, 0, null);
		File dir = new File(StoragePaths.imageDir);
		dir.mkdirs();
		// The millisecond timestamp gives each save its own name.
		File file = new File(dir, "Cut_" + System.currentTimeMillis() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			cut.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			Toast.makeText(this, R.string.txt_unable_to_save_fr_check_disk, Toast.LENGTH_SHORT).show();
			// On failure the trace is cleared and the screen stays open for another try.
			cutView.resetCut();
			return;
		}
		if (returnResult) {
			setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath())
					.putExtra("open advance edit", advancedEdit));
		} else {
			Toast.makeText(this, getString(R.string.cut_saved_to, file.getAbsolutePath()), Toast.LENGTH_LONG).show();
		}
		finish();
	}
}
