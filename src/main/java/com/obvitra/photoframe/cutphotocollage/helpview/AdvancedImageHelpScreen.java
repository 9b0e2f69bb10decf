/*
 * Shows the advanced-image help layout; Back first shows an ad when the ad client allows one,
 * while the close button only finishes the activity.
 */
package com.obvitra.photoframe.cutphotocollage.helpview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.obvitra.photoframe.cutphotocollage.R;

public class AdvancedImageHelpScreen extends Activity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advancedimageshelpcreen);
	}
	
	@Override
	public void onBackPressed() {
		if(com.appsoft.adclient.AdManager.canShowAd(getApplication())){
			com.appsoft.adclient.AdManager.showAd();
		} 
		super.onBackPressed();
	}
	
	public void onClose(View v) {
		finish();
	}
}
