/*
 * Settings screen for two magnify toggles and a drawing colour, all stored through SettingsPrefs.
 * Taps on the three image views arrive at onClickImageView, which flips a stored flag or opens a
 * colour picker, and then refreshCheckboxes redraws every control from the stored values rather
 * than from local state. onCreate also sizes a bottom ad to half the screen height in dp and shows
 * an interstitial if one is ready.
 */
package com.obvitra.photoframe.cutphotocollage;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.appsoft.adclient.AdManager;
import com.appsoft.adclient.AdViewLoader;
import com.km.colorpickerview.dialog.ColorPickerDialog;

public class SettingScreen extends Activity {
	
	/**
	 * Paints the colour swatch with the given ARGB value.
	 */
	private void setCurrentColor(int color)
	{
		((ImageView)findViewById(R.id.imageview_current_color)).setBackgroundColor(color);
	}
	
	/**
	 * Reads every value back from SettingsPrefs, so the controls always show what is stored.
	 */
	private void refreshCheckboxes()
	{
		if(SettingsPrefs.isMagnifyCut(this))
		{
			((ImageView)findViewById(R.id.imageview_checkbox_mgnify_cut)).setImageResource(R.drawable.btn_on);
		}
		else
		{
			((ImageView)findViewById(R.id.imageview_checkbox_mgnify_cut)).setImageResource(R.drawable.btn_off);
		}

		if(SettingsPrefs.isMagnifyAdvEdit(this))
		{
			((ImageView)findViewById(R.id.imageview_checkbox_mgnify_adv_edit)).setImageResource(R.drawable.btn_on);
		}
		else
		{
			((ImageView)findViewById(R.id.imageview_checkbox_mgnify_adv_edit)).setImageResource(R.drawable.btn_off);
		}
	
		setCurrentColor(SettingsPrefs.getCurrentColor(getApplicationContext()));
	
	}
	
	public void showColorPicker()
	{
    	// The dialog opens at the currently stored colour.
    	final ColorPickerDialog colorDialog = new ColorPickerDialog(this, SettingsPrefs.getCurrentColor(this));
    	
    	colorDialog.setTitle(getString(R.string.txt_pic_color));
    	colorDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
  			@Override
  			public void onClick(DialogInterface dialog, int which) {
  				SettingsPrefs.setCurrentColor(SettingScreen.this, colorDialog.getColor());
  				// Needed because the refresh in onClickImageView runs as soon as the dialog is
  				// shown, before the user picks; this repaints the swatch after the new colour is
  				// saved.
  				setCurrentColor(SettingsPrefs.getCurrentColor(getApplicationContext()));
  			}
  		});
    	// Cancel leaves the stored colour unchanged.
    	colorDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
  			@Override
  			public void onClick(DialogInterface dialog, int which) {
  				
  			}
  		});
    	colorDialog.show();
	}
	

	@Override
	public void onBackPressed() {
		
		if (AdManager.isInterstitialReady(SettingScreen.this.getApplication()))
		{
			AdManager.showInterstitial();
		}
		super.onBackPressed();
	}
	public void onClickImageView(View v)
	{
		switch(v.getId())
		{
			case R.id.imageview_checkbox_mgnify_cut :
					if(SettingsPrefs.isMagnifyCut(this))
					{
						SettingsPrefs.setMagnifyCut(this, false);
					}
					else
					{
						SettingsPrefs.setMagnifyCut(this, true);
					}
					break;
			case R.id.imageview_checkbox_mgnify_adv_edit :
					if(SettingsPrefs.isMagnifyAdvEdit(this))
					{
						SettingsPrefs.setMagnifyAdvEdit(this, false);
					}
					else
					{
						SettingsPrefs.setMagnifyAdvEdit(this, true);
					}
					break;
			case R.id.imageview_current_color :
				showColorPicker();
				break;
		}
		// Runs after every tap, including ids not listed above, which only redraws.
		refreshCheckboxes();
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_screen);
		
		refreshCheckboxes();
		 if (AdManager.isInterstitialReady(SettingScreen.this.getApplication()))
		 {
			 AdManager.showInterstitial();
		}
		
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        // Pixels divided by density gives dp: 1920 px at density 3.0 is 640 dp, half is 320 > 250,
        // so the large ad is requested at 320 dp high; 800 px at 2.0 gives 200 and the medium ad;
        // half of 132 or less loads no ad.
        int adHeight = (int) (metrics.heightPixels / metrics.density);
        int adWidth = (int) (metrics.widthPixels / metrics.density);
		LinearLayout adContainer = (LinearLayout) findViewById(R.id.adViewBottom);
		Log.v("KM", "Loading   w= "+adWidth+" ,h= "+adHeight);
		if(adHeight/2> 250)
		{
			AdViewLoader.loadAd(getApplication(), adContainer,"middlepage_largead",adWidth, adHeight/2);
		}
		else if(adHeight/2>132)
		{
			AdViewLoader.loadAd(getApplication(), adContainer,"middlepage_mediumad",adWidth, adHeight/2);
		}
		
	}

	

}
