/*
 * Start screen whose single action opens the gallery picker in cut mode and hands the picked image
 * to CutActivity. onActivityResult forwards the returned path when the pick succeeds, records a
 * cancelled result otherwise, and always finishes this screen afterwards. onCreate shows an
 * interstitial if one is ready and requests a bottom ad sized to half the screen height in dp.
 */
package com.obvitra.photoframe.cutphotocollage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.appsoft.adclient.AdManager;
import com.appsoft.adclient.AdViewLoader;
import com.obvitra.gallerywithstickerlibrary.gallery.GalleryExtras;
import com.obvitra.gallerywithstickerlibrary.gallery.GalleryTabActivity;

public class StartScreen extends Activity {
    private boolean isCut ;
    private String title;
    public void openGallery()
	{
		Intent intent = new Intent(this, GalleryTabActivity.class);
		intent.putExtra(GalleryExtras.EXTRA_TITLE, title);
		intent.putExtra(GalleryExtras.EXTRA_SHOW_TABS, true);
		intent.putExtra(GalleryExtras.EXTRA_SHOW_SEARCH, true);
		intent.putExtra(GalleryExtras.EXTRA_SEARCH_ICON,
				R.drawable.ic_search);
		intent.putExtra(GalleryExtras.EXTRA_TAB_SELECTED_BACKGROUND,
				R.drawable.tab_selectbackground_selected);
		intent.putExtra(GalleryExtras.EXTRA_SUBTAB_BACKGROUND,
				R.drawable.bg_subtabs);
		intent.putExtra(GalleryExtras.EXTRA_TOPBAR_BACKGROUND,
				R.drawable.topbar);
		
		// True here, unlike the picker launched from MainActivity.
		intent.putExtra(GalleryExtras.EXTRA_FROM_START_SCREEN, true);
		// The request code is not checked in onActivityResult below.
		startActivityForResult(intent, 200);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
	
		
		if (resultCode == Activity.RESULT_OK) {
			try {
					 Intent intent = null;
					 // An OK result without data starts nothing but still reaches finish().
					 if(data!=null)
					 {
						 String imagePath = data.getStringExtra("path");
						 intent = new Intent();
						// Always CutActivity in cut mode with isGallery set; no licence extra is
						// passed from here.
						intent.setClass(this, CutActivity.class);
						intent.putExtra("url", imagePath);
						intent.putExtra("iscut", true);
						intent.putExtra("iscollage", false);
						intent.putExtra("isGallery", true);
						startActivity(intent);
						 
						 
					 }
					
					

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else
		{
			try {

					// Records RESULT_CANCELED for whichever screen started this one.
					setResult(Activity.RESULT_CANCELED);
		

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Runs on every path, so backing out of the editor or picker never returns to this screen.
		finish();
		
	}



	@Override
	public void onBackPressed() 
	{
		if (AdManager.isInterstitialReady(StartScreen.this.getApplication()))
		{
			AdManager.showInterstitial();
		}
		super.onBackPressed();
	}



	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start);
        if (AdManager.isInterstitialReady(StartScreen.this.getApplication()))
		 {
			 AdManager.showInterstitial();
		}
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        int adHeight = (int) (metrics.heightPixels / metrics.density);
        int adWidth = (int) (metrics.widthPixels / metrics.density);
		LinearLayout adContainer = (LinearLayout) findViewById(R.id.adViewBottom);
		Log.v("KM", "Loading   w= "+adWidth+" ,h= "+adHeight);
		// Same sizing rule as SettingScreen: half the height in dp above 250 asks for the large
		// ad, above 132 the medium one, otherwise none.
		if(adHeight/2> 250)
		{
			AdViewLoader.loadAd(getApplication(), adContainer,"middlepage_largead",adWidth, adHeight/2);
		}
		else if(adHeight/2>132)
		{
			AdViewLoader.loadAd(getApplication(), adContainer,"middlepage_mediumad",adWidth, adHeight/2);
		}
    }
    public void onCut(View v)
	{
		isCut = true;
	
		title = getString(R.string.cut_title);
		openGallery();
	}

}
