// Stand-in for the text art library: the typed text is drawn, filled with the EXTRA_TEXTURE
// drawable, onto a transparent PNG whose path is returned as "textimgurl".
package com.km.textartlib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TextArtLibActivity extends Activity {

    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        input = new EditText(this);
        input.setSingleLine(true);
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDone();
            }
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(input);
        root.addView(done);
        setContentView(root);
    }

    private void onDone() {
        String text = input.getText().toString().trim();
        if (text.length() == 0) {
            Toast.makeText(this, "Please enter some text", Toast.LENGTH_SHORT).show();
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(96);
        paint.setFakeBoldText(true);
        int texture = getIntent().getIntExtra(TextArtConstants.EXTRA_TEXTURE, 0);
        Bitmap fill = texture == 0 ? null : BitmapFactory.decodeResource(getResources(), texture);
        if (fill != null) {
            paint.setShader(new BitmapShader(fill, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        } else {
            paint.setColor(Color.BLACK);
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)) + 16,
                (int) Math.ceil(metrics.descent - metrics.ascent) + 16, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 8, 8 - metrics.ascent, paint);
        File file = new File(getCacheDir(), "textart_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("textimgurl", file.getAbsolutePath()));
        finish();
    }
}
