/*
 * Start screen offering a free collage, the frames screen and a handler for picked images that
 * opens StickerActivityFreeCollage. onCreateCollage and every result callback finish this screen
 * after launching the next one, while onPaste leaves it open. onCreate shows an interstitial if
 * ready and sizes a bottom ad by the same half-height-in-dp rule as the other start screens.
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
import com.obvitra.photoframe.cutphotocollage.framescollages.FramesActivity;
import com.obvitra.photoframe.cutphotocollage.freecollage.StickerActivityFreeCollage;

import java.io.File;

public class StartScreen2 extends Activity {
	private String title;
	private boolean isCollage;
	private boolean isCut = false;
	/**
	 * A picked image always opens StickerActivityFreeCollage in non-cut, non-collage mode, and requestCode is
	 * not checked.
	 */
	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, final Intent data)
	{
		

		if (resultCode == Activity.RESULT_OK)
		{
			try
			{
				Intent intent = null;
				
			
						if (data != null)
						{

							String imagePath = data.getStringExtra("path");
						
							intent = new Intent();

							intent.setClass(this, StickerActivityFreeCollage.class);
							intent.putExtra("url", imagePath);
							intent.putExtra("iscut", false);
							
							intent.putExtra("iscollage", false);
							intent.putExtra("isGallery", true);
							startActivity(intent);
						}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
		else
		{
			try
			{

				// Records RESULT_CANCELED for the screen that started this one.
				setResult(Activity.RESULT_CANCELED);


			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// Runs whatever the result, including an OK result with null data or a swallowed
		// exception.
		finish();
	}
	@Override
	public void onBackPressed() 
	{
		if (AdManager.isInterstitialReady(StartScreen2.this.getApplication()))
		{
			AdManager.showInterstitial();
		}
		super.onBackPressed();
	}


	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start2);
        if (AdManager.isInterstitialReady(StartScreen2.this.getApplication()))
		 {
			 AdManager.showInterstitial();
		}
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        int adHeight = (int) (metrics.heightPixels / metrics.density);
        int adWidth = (int) (metrics.widthPixels / metrics.density);
		LinearLayout adContainer = (LinearLayout) findViewById(R.id.adViewBottom);
		Log.v("KM", "Loading   w= "+adWidth+" ,h= "+adHeight);
		// Half the height in dp above 250 requests the large ad, above 132 the medium one,
		// otherwise no ad is loaded.
		if(adHeight/2> 250)
		{
			AdViewLoader.loadAd(getApplication(), adContainer,"middlepage_largead",adWidth, adHeight/2);
		}
		else if(adHeight/2>132)
		{
			AdViewLoader.loadAd(getApplication(), adContainer,"middlepage_mediumad",adWidth, adHeight/2);
		}
    }
    public void onCreateCollage(View v)
	{
		isCollage = true;
		isCut = false;
		title = getString(R.string.create_collage_title);
		Intent intent = new Intent();
		intent.setClass(this, StickerActivityFreeCollage.class);
		// Empty url, so the collage editor starts without a picked image.
		intent.putExtra("url", "");
		intent.putExtra("titleKey", title);
		intent.putExtra("iscut", isCut);
		intent.putExtra("iscollage", isCollage);
		startActivity(intent);
		// Finishing right after the launch means back from the collage editor skips this screen.
		finish();
	}
    public void onPaste(View v)
	{
    	
    	File folder = new File(StoragePaths.imageDir);
		// listFiles may return null for an unreadable folder; only a folder with at least one
		// entry opens FramesActivity, otherwise StartScreen, and this screen stays open in both
		// cases.
		if (folder.exists() && folder.listFiles() != null && folder.listFiles().length > 0)
		{
			isCut = false;
			isCollage = false;
			title = getString(R.string.paste_title);
			Intent intent = new Intent(this, FramesActivity.class);
			startActivity(intent);
		}
		else
		{
			startActivity(new Intent(this, StartScreen.class));
		}
	}
}
