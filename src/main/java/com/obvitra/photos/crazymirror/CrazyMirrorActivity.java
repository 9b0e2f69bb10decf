/*
 * Builds a mirror collage from the image whose path arrives in the "path" extra. Mirror
 * definitions are read from "mirror.txt" once, and a first render runs straight away with the
 * default effect and background. Each tap on an effect or background updates the chosen ids, hides
 * both option panels and renders again in a background task, which stores its output in
 * resultBitmap. Save hands the latest result to a save task, and Back closes an open panel before
 * it leaves the screen.
 */
package com.obvitra.photos.crazymirror;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.obvitra.photoframe.cutphotocollage.R;
import com.obvitra.photos.crazymirror.util.LoadingDialog;
import com.obvitra.photos.crazymirror.util.MirrorEffect;
import com.obvitra.photos.crazymirror.util.MirrorListLoader;
import com.obvitra.photos.crazymirror.util.SaveMirrorTask;

import java.util.ArrayList;

public class CrazyMirrorActivity extends Activity {

	private ArrayList<MirrorEffect> mirrorList;
	/**
	 * Filled by the render task as a side effect rather than through its return value, and read by
	 * onClickSave.
	 */
	private Bitmap resultBitmap;
	
	String imagePath;
	private ImageView imageView;
	private View mirrorLayout;
	private View backgroundLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crazy_mirror);

		mirrorLayout = findViewById(R.id.layout_mirror_effect);
		backgroundLayout = findViewById(R.id.layout_mirror_backgrounds);
		
                
		imageView = (ImageView) findViewById(R.id.imageview_crazymirror);

		Intent intent = getIntent();
		
		imagePath = intent.getStringExtra("path");
		mirrorList = MirrorListLoader.load(this, "mirror.txt");
		
		// No parameters are passed; the task reads effectId and backgroundRes from the activity.
		new MirrorRenderTask().execute();
	}
	
	private class MirrorRenderTask extends AsyncTask<String, Void, Bitmap> {
		LoadingDialog dialog;

		@Override
		protected Bitmap doInBackground(String... params) {
			String effectName = "";
			// Any id other than the three effects leaves the name empty, so no definition matches.
			switch(effectId) {
			case R.id.effect1:
				effectName = "mirror1";
				break;
			case R.id.effect2:
				effectName = "mirror2";
				break;
			case R.id.effect3:
				effectName = "mirror3";
				break;
			}
			
			// Use the first mirror definition matching both the chosen effect and background
			for(MirrorEffect mirror: mirrorList) {
				// getDrawableId yields 0 for an unknown background name, which never equals a real
				// drawable id, so such entries are skipped. Both bitmaps are decoded fresh for
				// each render because composeMirror recycles its inputs.
				if(mirror.name.equals(effectName) && getDrawableId(mirror.background) == backgroundRes) {
					resultBitmap = MirrorRenderer.composeMirror(mirror, 
							BitmapFactory.decodeResource(getResources(), backgroundRes), 
							BitmapFactory.decodeFile(imagePath));
					break;
				}
			}
			// Returns null because the result travels through resultBitmap; when nothing matches,
			// the previous result stays on screen.
			return null;
		}
		
		 protected void onRenderDone(Bitmap result) {
		      dialog.dismiss();
		      // Null until some render has matched a definition.
		      if(resultBitmap != null)
		    	  imageView.setImageBitmap(resultBitmap);
		      super.onPostExecute(result);
		 }
		
		@Override
		protected void onPreExecute() {
			dialog = new LoadingDialog(CrazyMirrorActivity.this);
			dialog.show(getString(R.string.txt_creating_crazy_mirror));
			super.onPreExecute();
		}

	    @Override
	    protected void onPostExecute(Bitmap result) {
	    	onRenderDone(result);
	    }
	}
	
	/**
	 * The background and effect used by the first render and kept until the user picks another.
	 */
	int backgroundRes = R.drawable.background_1_landscape;
	int effectId = R.id.effect1;
	
	public void onClickMirrors(View v) {
		mirrorLayout.setVisibility(View.VISIBLE);
		backgroundLayout.setVisibility(View.GONE);
	}
	
	public void onClickBackgrounds(View v) {
		mirrorLayout.setVisibility(View.GONE);
		backgroundLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Looks up a drawable in this package by its resource name.
	 */
	private int getDrawableId(String bg) {
		return getResources().getIdentifier(bg, "drawable", getPackageName());
	}
	
	public void onClick(View v) {

		switch(v.getId()) {
		case R.id.effect1:
			effectId = R.id.effect1;
			break;
		case R.id.effect2:
			effectId = R.id.effect2;
			break;
		case R.id.effect3:
			effectId = R.id.effect3;
			break;	
			
		case R.id.bg1:
			backgroundRes = R.drawable.background_1_landscape;
			break;
		case R.id.bg2:
			backgroundRes = R.drawable.background_2_landscape;
			break;
		case R.id.bg3:
			backgroundRes = R.drawable.background_3_landscape;
			break;
		case R.id.bg4:
			backgroundRes = R.drawable.background_4_landscape;
			break;
		}
		
		// Both panels are hidden so the picked option and the new render are visible.
		mirrorLayout.setVisibility(View.GONE);
		backgroundLayout.setVisibility(View.GONE);
		
		new MirrorRenderTask().execute();
	}
	
	public void onClickSave(View v) {
		// Saves whatever the last render produced, which may still be null if none has matched.
		new SaveMirrorTask(this, resultBitmap).execute();
	}
	
	@Override
	public void onBackPressed() {
		// Back first dismisses an open option panel and only leaves the screen when neither panel
		// is showing.
		if(backgroundLayout.getVisibility() == View.VISIBLE || mirrorLayout.getVisibility() == View.VISIBLE) {
			mirrorLayout.setVisibility(View.GONE);
			backgroundLayout.setVisibility(View.GONE);
		} else {
			if(com.appsoft.adclient.AdManager.canShowAd(getApplication())){
				com.appsoft.adclient.AdManager.showAd();
			} 
			super.onBackPressed();
		}
		
	}
}
