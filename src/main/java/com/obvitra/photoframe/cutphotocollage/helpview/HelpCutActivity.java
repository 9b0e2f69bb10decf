/*
 * Hosts a help view for the cut tool and acts as its callback. After setContentView the view is
 * looked up, this activity is registered as its listener, and one global-layout pass is awaited
 * before the view is told its layout is ready. When the view reports a finished cut, the advanced
 * help screen opens and this one closes; Back releases the view's resources and may show an ad
 * first.
 */
package com.obvitra.photoframe.cutphotocollage.helpview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.obvitra.photoframe.cutphotocollage.R;
import com.obvitra.photoframe.cutphotocollage.freecollage.selection.SelectionListener;

import java.util.List;

@SuppressLint("NewApi")
public class HelpCutActivity extends Activity implements HelpCutView.CutCallback {
	private HelpCutView cutView;
	
	/**
	 * Static, so the free-form default and any change to it are shared by every instance of this
	 * activity.
	 */
	public static CutShape currentShape = CutShape.FREE_FORM;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cut_help);
		
		setupCutView();
	}

	@Override
	public void onSelection(Object selectedObject, SelectionListener.SelectionEvent event) {
	}
	
	
	private void setupCutView() {
		cutView = (HelpCutView) findViewById(R.id.sticker);
		cutView.setOnActionListener(this);
		final ViewTreeObserver observer = cutView.getViewTreeObserver();
		// Wait for the first layout pass so the view has its final size
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Removing from a dead observer throws. The captured one is dead once the view
				// is attached, so the view's current observer is used.
				if(cutView.getViewTreeObserver().isAlive()) {
					cutView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
				
				cutView.onLayoutReady();
			}
		});
	}

	@Override
	public void onCutFinished(RectF trimmedRect, Path cuttedShape, List<Point> drawPoint) {
		// A completed cut ends this tutorial step: the cut's bounds, path and points are ignored,
		// and the next help screen starts before this one finishes.
		Intent i = new Intent(HelpCutActivity.this, AdvancedImageHelpScreen.class);
		startActivity(i);
		cutView.resetCut();
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// Released here because leaving by Back never reaches onCutFinished.
		cutView.releaseResources();
		if(com.appsoft.adclient.AdManager.canShowAd(getApplication())){
			com.appsoft.adclient.AdManager.showAd();
		} 
		super.onBackPressed();
	}
	
	public void onClickMagnifyingSetting(View view){
		
	}
	
	enum CutShape {
		FREE_FORM, SQUARE, CIRCLE, HEART, STAR
	}

}
