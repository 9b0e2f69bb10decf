// Stand-in for the gallery library's picker: lists the image files of the Pictures folder; a tap
// returns its absolute path as "path", back cancels.
package com.obvitra.gallerywithstickerlibrary.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class GalleryTabActivity extends Activity {

    private final ArrayList<String> names = new ArrayList<String>();
    private File dir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String[] files = dir.list();
        if (files != null) {
            for (String name : files) {
                if (name.toLowerCase().matches(".*\\.(png|jpe?g)")) {
                    names.add(name);
                }
            }
        }
        Collections.sort(names);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra(GalleryExtras.EXTRA_TITLE));
        title.setPadding(16, 16, 16, 16);
        root.addView(title);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("path", new File(dir, names.get(position)).getAbsolutePath());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(list);
        setContentView(root);
    }
}
