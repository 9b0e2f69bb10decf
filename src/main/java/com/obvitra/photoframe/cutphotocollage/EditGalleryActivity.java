/*
 * Lists the PNG files in the cuts folder as a thumbnail grid. A tap opens the chosen file in
 * CrazyMirrorActivity when the "isMirror" extra is true, and in EditActivity otherwise. The list
 * is built once in onCreate, and the click handler looks items up by grid position in the same
 * list the adapter shows.
 */
package com.obvitra.photoframe.cutphotocollage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obvitra.photos.crazymirror.CrazyMirrorActivity;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;

/** Grid of the saved cuts; a tap opens one in the mirror screen ("isMirror") or advanced edit. */
public class EditGalleryActivity extends Activity {
    private final ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layoutgrid);
        final boolean isMirror = getIntent().getBooleanExtra("isMirror", false);
        File[] files = new File(StoragePaths.imageDir).listFiles(new FilenameFilter() {
            public boolean accept(File dir, String filename) {
                // The match ignores case, so files ending in .PNG are listed too.
                return filename.toLowerCase().endsWith(".png");
            }
        });
        // listFiles returns null when the folder is missing or cannot be read; the list then stays
        // empty and the warning text shows.
        if (files != null) {
            // File sorts by path name, so the grid is in name order.
            Arrays.sort(files);
            for (File f : files) {
                imageItems.add(new ImageItem(f.getName(), f.getAbsolutePath()));
            }
        }
        findViewById(R.id.textWarn).setVisibility(imageItems.isEmpty() ? View.VISIBLE : View.GONE);
        GridView gridView = (GridView) findViewById(R.id.gridView);
        gridView.setAdapter(new ImageGridAdapter(this, R.layout.row_grid, imageItems));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position indexes imageItems directly, which is the list the adapter was
                // given.
                String path = imageItems.get(position).getPath();
                Intent intent;
                if (isMirror) {
                    intent = new Intent(EditGalleryActivity.this, CrazyMirrorActivity.class);
                    intent.putExtra("path", path);
                } else {
                    intent = new Intent(EditGalleryActivity.this, EditActivity.class);
                    intent.putExtra("editimagepath", path);
                }
                startActivity(intent);
            }
        });
    }
}
