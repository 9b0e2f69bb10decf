/*
 * Lists the frames from FrameData.FRAMES in a grid and starts the matching editor on a tap.
 * onCreate first copies each frame picture out of the assets into files/frames and gathers the
 * copied paths in filePathList, in the same order as FRAMES. The grid shows thumbnails of those
 * copies, and a click uses its position both to look up the template and as the "frameindex"
 * extra.
 */
package com.obvitra.photoframe.cutphotocollage.framescollages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.obvitra.photoframe.cutphotocollage.R;
import com.obvitra.photoframe.cutphotocollage.freecollage.data.FrameData;
import com.obvitra.photoframe.cutphotocollage.thumbnail.ThumbnailLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * A grid of the frames. Each frame picture is copied from the assets to a file, and a tap opens
 * the portrait or the landscape editor with "frameindex" and the list of those files.
 */
public class FramesActivity extends Activity {
    private final ArrayList<String> filePathList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frames);
        // mkdirs leaves an existing folder as it is, so this also works on later launches.
        File dir = new File(getFilesDir(), "frames");
        dir.mkdirs();
        for (FrameTemplate frame : FrameData.FRAMES) {
            String asset = frame.getImagePath().substring("assets://".length());
            File file = new File(dir, new File(asset).getName());
            try (InputStream in = getAssets().open(asset); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // read gives -1 at the end of the stream, which ends the loop; each pass writes
                // only the n bytes just read.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The path is added whatever the copy's outcome, so index i of filePathList stays
            // paired with index i of FRAMES.
            filePathList.add(file.getAbsolutePath());
        }
        // Every thumbnail is decoded sampled down for a 150 x 150 cell.
        final ThumbnailLoader thumbLoader = new ThumbnailLoader(this, 150, 150);
        GridView grid = (GridView) findViewById(R.id.gridFrames);
        grid.setAdapter(new ArrayAdapter<String>(this, 0, filePathList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each call makes a new ImageView and decodes its thumbnail on the calling thread.
                ImageView view = new ImageView(getContext());
                view.setAdjustViewBounds(true);
                thumbLoader.loadThumbnail(getItem(position), view);
                return view;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            FrameTemplate frame = FrameData.FRAMES.get(position);
            // Wider than tall opens the landscape editor; 300 x 200 goes there, while 200 x 300
            // and any square frame open EditScreen.
            Intent intent = new Intent(this, frame.getWidth() > frame.getHeight()
                    ? EditLandscapeScreen.class : EditScreen.class);
            intent.putExtra("frameindex", position);
            // The editor gets the whole list of copied paths along with the index of the frame
            // that was tapped.
            intent.putStringArrayListExtra("filePathList", filePathList);
            startActivity(intent);
        });
    }
}
