/*
 * Home screen that routes button taps to the app's editors and browsers. The cut flow sets mode
 * fields, opens the gallery picker for a result, and onActivityResult forwards the returned path
 * and licence with those mode flags to the matching editor; the handlers must set isCut and
 * isCollage before the picker or help screen is launched, because both read them later. Other
 * buttons look for files in a storage folder to choose between a browsing screen and a start
 * screen. onCreate initialises AdManager and the shared ImageLoader, stores the screen size in
 * static fields and loads promo ads from parallel arrays.
 */
package com.obvitra.photoframe.cutphotocollage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;

import com.appsoft.adclient.AdManager;
import com.appsoft.adclient.AdViewLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obvitra.gallerywithstickerlibrary.gallery.GalleryExtras;
import com.obvitra.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.obvitra.photoframe.cutphotocollage.framescollages.FramesActivity;
import com.obvitra.photoframe.cutphotocollage.freecollage.StickerActivityFreeCollage;
import com.obvitra.photoframe.cutphotocollage.helpview.HelpCutActivity;
import com.obvitra.photos.facebookcover.FacebookCoverActivity;

import java.io.File;

public class MainActivity extends Activity
{
	/**
	 * Gallery title; set by onCut and onCreateCollage before any screen that uses it.
	 */
	private String title;
	private boolean isCollage;
	private boolean isCut = false;
	private boolean cutStarted;
	/**
	 * Cleared at the start of every result callback, so a licence from an earlier pick never
	 * carries over to a pick that has none.
	 */
	private String licence;
	/**
	 * Last path returned by the picker; openHelp sends it even when nothing has been picked yet,
	 * in which case it is null.
	 */
	String imagePath;
	/**
	 * featureKeys, featureTitles, featureLinks and the icons array in onCreate are matched by
	 * index and hold eleven entries each; they must keep the same length and order.
	 */
	private static String[] featureKeys = {
		"broken",
		"faceswap",
		"snapit",
		"cutpaste",
		"makeup",
		"quotes",
		"waterfalls",
		"mixer",
		"gridbuilder",
		"multiphoto",
		"ghostcamera"
	};
	private static String[] featureTitles = {
        "Your Interests",
        "Grid Photo Collage",
        "Photo Mirror",
        "MakeUp Pro",
        "Old Face Maker",
        "Snap Filter",
        "",
        "3D Mirror",
        "Color Effects",
        "Delete Background",
        "Blur Photo"
    };
	
	private static String[] featureLinks = {
        "http://google.play.promo.example?",
        "market://details?id=com.beauty.smooth.beautycameramakeup",
        "market://details?id=com.mirroreffectsonphoto.mirrorphotoeffects",
        "market://details?id=beautymakeup.beautycamera",
        "market://details?id=com.oldface.makeyoulookolder",
        "market://details?id=com.photocatfilters.catface.snapfacefilters",
        "",
        "market://details?id=com.photomorror.threedmirrors",
        "market://details?id=com.coloreffectsonphoto.coloreffects",
        "market://details?id=com.eraseback.replacebackgroundadvanced.util",
        "market://details?id=com.photoeditor.smartblurimage"
    };
	/**
	 * Raw pixel size of the default display, written in onCreate; 0 until then.
	 */
	static int screenWidth = 0;
    static int screenHeight = 0;
	Uri photoUri = null;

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
		// False here, while StartScreen passes true for the same extra.
		intent.putExtra(GalleryExtras.EXTRA_FROM_START_SCREEN, false);
		// Request code 200 is the case onActivityResult routes to CutActivity or StickerActivityFreeCollage.
		startActivityForResult(intent, 200);
	}

	public void openHelp()
	{
		Intent intent = new Intent();
		intent.setClass(this, HelpCutActivity.class);
		intent.putExtra("url", imagePath);
		intent.putExtra("iscut", isCut);
		intent.putExtra("licence", licence);
		intent.putExtra("iscollage", isCollage);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data)
	{
		licence = null;
		// Results other than RESULT_OK are ignored: no activity is started and no result is set.
		if (resultCode == Activity.RESULT_OK)
		{
			try
			{
				Intent intent = null;
				Log.e("Result", "Ok");
				// 200 and 300 differ only in where a cut goes: CutActivity for 200,
				// HelpCutActivity for 300. Non-cut picks go to StickerActivityFreeCollage either way.
				switch (requestCode)
				{

					case 200:
						if (data != null)
						{

							// The picked file's path comes back in the "path" extra.
							imagePath = data.getStringExtra("path");
							if (data.getStringExtra("licence") != null)
							{
								licence = data.getStringExtra("licence");
							}
							intent = new Intent();
							if (isCut)
							{
								intent.setClass(this, CutActivity.class);
							}
							else
							{
								intent.setClass(this, StickerActivityFreeCollage.class);
							}
							intent.putExtra("url", imagePath);
							intent.putExtra("iscut", isCut);
							intent.putExtra("licence", licence);
							intent.putExtra("iscollage", isCollage);
							startActivity(intent);
						}
						else
						{
							// Only records RESULT_CANCELED as this screen's result; the home
							// screen stays open.
							setResult(Activity.RESULT_CANCELED);
						}

						break;
						
					case 300:
						if (data != null)
						{

							imagePath = data.getStringExtra("path");
							if (data.getStringExtra("licence") != null)
							{
								licence = data.getStringExtra("licence");
							}
							intent = new Intent();
							if (isCut)
							{
								intent.setClass(this, HelpCutActivity.class);
							}
							else
							{
								intent.setClass(this, StickerActivityFreeCollage.class);
							}
							intent.putExtra("url", imagePath);
							intent.putExtra("iscut", isCut);
							intent.putExtra("licence", licence);
							intent.putExtra("iscollage", isCollage);
							startActivity(intent);
						}
						else
						{
							setResult(Activity.RESULT_CANCELED);
						}

						break;
				}
			}
			catch (Exception e)
			{
				// Any failure is printed and swallowed, so no editor opens.
				e.printStackTrace();
			}

		}
	}

	public void onAdvanced(View v)
	{
		File folder = new File(StoragePaths.imageDir);
		// listFiles is called twice and may return null for an unreadable folder; only a folder
		// with at least one entry opens EditGalleryActivity, otherwise StartScreen is shown.
		if (folder.exists() && folder.listFiles() != null && folder.listFiles().length > 0)
		{
			final Intent intent = new Intent();
			intent.setClass(this, EditGalleryActivity.class);
			startActivity(intent);
		}
		else
		{
			startActivity(new Intent(this, StartScreen.class));
		}
	}

	@Override
	public void onBackPressed()
	{
		// When the exit ad is ready it takes over the back press and super.onBackPressed is not
		// called, so this activity is not finished here.
		if (AdManager.isExitAdReady(MainActivity.this.getApplication()))
		{
			AdManager.showExitAd(MainActivity.this);
		}
		else
			super.onBackPressed();
	}

	public void onClickHelp(View v)
	{
		// Sets the same mode as onCut but opens the help screen instead of the picker.
		isCut = true;
		isCollage = false;
		cutStarted = true;
		openHelp();
	}

	public void onClickSetting(View v)
	{

		Intent intent = new Intent(this, SettingScreen.class);
		startActivity(intent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		AdManager.init(getApplication());
		// Configures the ImageLoader singleton with default settings from the application context.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		Display display = getWindowManager().getDefaultDisplay();
        MainActivity.screenWidth = display.getWidth();
        MainActivity.screenHeight = display.getHeight();
		LinearLayout adContainer = (LinearLayout) findViewById(R.id.adViewBottom);
        Integer[] icons = {
            R.drawable.broken,
            R.drawable.faceswap,
            R.drawable.snapit,
            R.drawable.cutpaste,
            R.drawable.makeup,
            R.drawable.quotes,
			R.drawable.waterfalls,
			R.drawable.mixer,
			R.drawable.gridbuilder,
            R.drawable.multiphoto,
			R.drawable.ghostcamera
        };
        // icons is passed alongside the three static arrays in the same index order.
        AdViewLoader.loadPromoAds(getApplication(), adContainer, 6, featureKeys, featureTitles, featureLinks, icons);
	}

	public void onCreateCollage(View v)
	{
		isCollage = true;
		isCut = false;
		title = getString(R.string.create_collage_title);
		Intent intent = new Intent();
		intent.setClass(this, StickerActivityFreeCollage.class);
		// The collage editor starts with an empty url, without going through the picker.
		intent.putExtra("url", "");
		intent.putExtra("titleKey", title);
		intent.putExtra("iscut", isCut);
		intent.putExtra("iscollage", isCollage);
		startActivity(intent);
	}

	public void onCut(View v)
	{
		isCut = true;
		isCollage = false;
		cutStarted = true;
		title = getString(R.string.cut_title);
		openGallery();
	}
	public void onFacebookCover(View v)
	{
		Intent fcoverintent = new Intent(this, FacebookCoverActivity.class);
		startActivity(fcoverintent);
	}
	
	public void onPaste(View v)
	{
		Intent intent = new Intent(this, FramesActivity.class);
		startActivity(intent);
	}

	public void onReplicateMirror(View v)
	{
		File folder = new File(StoragePaths.imageDir);
		if (folder.exists() && folder.listFiles() != null && folder.listFiles().length > 0)
		{
			final Intent intent = new Intent();
			intent.setClass(this, EditGalleryActivity.class);
			// Same folder check as onAdvanced, with an extra telling EditGalleryActivity to open
			// in mirror mode.
			intent.putExtra("isMirror", true);
			startActivity(intent);
		}
		else
		{
			startActivity(new Intent(this, StartScreen.class));
		}
	}

	@Override
	protected void onResume()
	{
		// Set on every return to the home screen, before the superclass call.
		CutActivity.needsRefresh = true;
		super.onResume();
	}

	public void onViewCreations(View v)
	{
		String filePath = Environment.getExternalStorageDirectory()
				.toString() + getString(R.string.image_path);
		// Same folder derivation as ImageListActivity.loadImages; the path is empty only when the
		// combined string is exactly six characters long.
		filePath = filePath.substring(0, filePath.length() - 6);
		File folder = new File(filePath);
		if (filePath.length() > 0)
		{
			// A folder with files opens the image grid; an empty or missing folder opens
			// StartScreen2 instead.
			if (folder.exists() && folder.listFiles() != null && folder.listFiles().length > 0)
			{
				startActivity(new Intent(this, ImageListActivity.class));
			}
			else
			{
				startActivity(new Intent(this, StartScreen2.class));
			}
		}
		else
		{
			startActivity(new Intent(this, StartScreen.class));
		}
	}

}
