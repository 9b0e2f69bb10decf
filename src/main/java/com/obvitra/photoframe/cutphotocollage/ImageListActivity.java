/*
 * Shows the PNG images in one external-storage folder as a grid, newest first, each labelled from
 * its file name; tapping a cell opens ImageDisplayScreen with that file's absolute path. Every
 * onResume starts an AsyncTask whose background step runs loadImages, which replaces imageItems,
 * and whose UI-thread step builds a new ImageGridAdapter from that list. When the folder yields no
 * PNG files, the grid is hidden, the warning text is shown and the activity finishes. An
 * interstitial ad is shown on creation and on back when AdManager reports one ready.
 */
package com.obvitra.photoframe.cutphotocollage;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.appsoft.adclient.AdManager;

import java.io.File;
import java.io.FilenameFilter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class ImageListActivity extends Activity
{

    /**
     * Replaced, never cleared, by each loadImages call; it is written on the background thread and
     * read on the UI thread only after the task's background step has returned.
     */
    private ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
    private GridView gridView;
    private ImageGridAdapter adapter;
    private TextView warningText;
 

    private void loadImages()
    {
        // A new list rather than clear(), so a reload does not change the list the previous
        // adapter still holds.
        imageItems = new ArrayList<ImageItem>();
        String filePath = Environment.getExternalStorageDirectory()
                .toString() + getString(R.string.image_path);
        // Drops the last six characters of the combined string; what remains is the folder that is
        // scanned here and also checked by MainActivity.onViewCreations, so both must derive it
        // the same way.
        filePath = filePath.substring(0, filePath.length() - 6);
        Log.v("KM", "filePath :" + filePath);
        File folder = new File(filePath);
        // A missing folder leaves imageItems empty, which makes showResult finish the activity.
        if (folder.exists())
        {
            File[] files = folder.listFiles(new FilenameFilter()
            {
                public boolean accept(File dir, String filename)
                {
                    // Lower-casing first makes the match case-insensitive, so ".PNG" also passes;
                    // every accepted name therefore contains a dot, which the label substring
                    // below relies on.
                    return (filename.toLowerCase().endsWith(".png"));
                }
            });
            // listFiles returns null when the path is not a directory or cannot be read.
            if (files != null)
            {
                // newest first
                Arrays.sort(files, new Comparator()
                {
                    public int compare(Object o1, Object o2)
                    {
						return compareFiles((File) o1, (File) o2);
                    }
                    
					public int compareFiles(File f1,File f2) 
					{
						// The arguments are swapped (f2 before f1), so newer files sort first: f1
						// at 1000 ms and f2 at 2000 ms compare positive and f1 goes after f2.
						return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
					}

                });
                for (int i = 0; i < files.length; i++)
                {
                    // Despite the names, outputFormat parses the name part and inputFormat renders
                    // the label.
                    SimpleDateFormat inputFormat = new SimpleDateFormat(
                            "MMM dd hh:mm aaa");
                    DateFormat outputFormat = new SimpleDateFormat(
                            "yyyyMMddHHmmss");
                    // Skips the first six characters of the name (all of a shorter one) and keeps
                    // everything up to the last dot as the label.
                    String inputString = files[i]
                            .getName()
                            .substring(
                                    Math.min(6, files[i].getName().lastIndexOf(".")),
                                    files[i].getName().lastIndexOf("."));
                    try
                    {
                        // parse reads from the start of the string and ignores any trailing text;
                        // for "ab.png" the dot is at 2, min(6, 2) gives an empty label, parsing it
                        // throws and the empty string stays as the label.
                        inputString = inputFormat.format(outputFormat
                                .parse(inputString));

                    }
                    catch (ParseException e)
                    {
                        // keep the raw name part when it is not a timestamp
                    }
                    imageItems.add(new ImageItem(inputString, files[i]
                            .getAbsolutePath()));
                }

            }
        }

    }
    @Override
	public void onBackPressed()
	{
		// The interstitial is shown only if already loaded; back navigation proceeds either way.
		if (AdManager.isInterstitialReady(ImageListActivity.this.getApplication())) 
		{
			AdManager.showInterstitial();
		}
		super.onBackPressed();
	}
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layoutgrid);
        gridView = (GridView) findViewById(R.id.gridView);
        warningText = (TextView) findViewById(R.id.textWarn);
        warningText.setVisibility(View.GONE);
        if (AdManager.isInterstitialReady(getApplication()))
		 {
			 AdManager.showInterstitial();
		}
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The task's result value is always null; the real output is the imageItems field, which
        // showResult reads once the background step is done.
        new AsyncTask<String, Void, ImageGridAdapter>()
        {
            protected ImageGridAdapter loadInBackground(String... params)
            {
                loadImages();
                return null;
            }

            protected void showResult(ImageGridAdapter result)
            {
                // Runs on the UI thread, so touching the views here is allowed.
                if (imageItems.size() > 0)
                {
                	warningText.setVisibility(View.GONE);
                    // A fresh adapter and click listener are installed on every resume.
                    adapter = new ImageGridAdapter(ImageListActivity.this,
                            R.layout.row_grid, imageItems);
                    gridView.setAdapter(adapter);

                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                    {

                        public void onItemClick(AdapterView<?> parent, View v,
                                int position, long id)
                        {

                            Intent intent = new Intent(ImageListActivity.this,
                                    ImageDisplayScreen.class);
                        
                            // The grid's own item, not imageItems, which a later reload replaces
                            // while it fills.
                            intent.putExtra("imgPath",
                                    ((ImageItem) parent.getItemAtPosition(position)).getPath());
                            startActivity(intent);


                        }
                    });

                }
                else
                {
                    // With no images the screen closes itself after showing the warning.
                    gridView.setVisibility(GridView.GONE);
                    warningText.setVisibility(View.VISIBLE);
                    finish();
                }
                super.onPostExecute(result);
            }

            // doInBackground and onPostExecute only forward to loadInBackground and showResult,
            // which hold the actual work.
            protected ImageGridAdapter doInBackground(String... params)
            {
                return loadInBackground(params);
            }

            protected void onPostExecute(ImageGridAdapter result)
            {
                showResult(result);
            }
        }.execute();
    }
}
