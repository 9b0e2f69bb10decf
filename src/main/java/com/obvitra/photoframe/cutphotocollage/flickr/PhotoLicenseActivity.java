/*
 * Inflates the licence layout and puts the intent's "license" string into the licenseText view.
 * Nothing else is read, and no result is returned.
 */
package com.obvitra.photoframe.cutphotocollage.flickr;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.obvitra.photoframe.cutphotocollage.R;

/**
 * Shows the licence text of a photo (extra "license").
 */
public class PhotoLicenseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_license);
        ((TextView) findViewById(R.id.licenseText)).setText(getIntent().getStringExtra("license"));
    }
}
