// Stand-in for the sticker library: a grid of the stickers in assets/stickers; taps select and
// deselect, Done returns their uris as "StickerpathList", back cancels.
package com.obvitra.gallerywithstickerlibrary.sticker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class StickerCategoryActivity extends Activity {

    private final ArrayList<String> picked = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] names;
        try {
            names = getAssets().list("stickers");
        } catch (IOException e) {
            names = new String[0];
        }
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 0, Arrays.asList(names)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                String uri = "assets://stickers/" + getItem(position);
                try {
                    InputStream in = getAssets().open("stickers/" + getItem(position));
                    image.setImageBitmap(BitmapFactory.decodeStream(in));
                    in.close();
                } catch (IOException e) {
                    image.setImageBitmap(null);
                }
                image.setBackgroundColor(picked.contains(uri) ? Color.YELLOW : Color.TRANSPARENT);
                image.setPadding(8, 8, 8, 8);
                return image;
            }
        };
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String uri = "assets://stickers/" + adapter.getItem(position);
                if (!picked.remove(uri)) {
                    picked.add(uri);
                }
                adapter.notifyDataSetChanged();
            }
        });
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("StickerpathList", picked));
                finish();
            }
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(done);
        root.addView(grid);
        setContentView(root);
    }
}
