/*
 * Full-screen preview of a just-captured photo whose file path arrives as the "path" intent extra.
 * The image is loaded from that file with Glide; Back deletes the file and closes, while Save
 * keeps the file, shows a confirmation toast and closes. It also reads the shared BitmapHolder
 * bitmap and the display size on creation.
 */
package com.elribex.magnifier.flash.magnifyingglass;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;

public class Picture extends AppCompatActivity {

    private ImageView backButton;
    private ImageView saveButton;
    private ImageView previewImage;

    private int screenWidth;
    private int screenHeight;

    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_picture);

        backButton = findViewById(R.id.back);
        saveButton = findViewById(R.id.save);
        previewImage = findViewById(R.id.picimg);

        bitmap = BitmapHolder.getInstance().getBitmap();

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

        Intent intent = getIntent();
        // Final so both click listeners can capture it; if the extra is missing, path is null and
        // new File(null) throws a NullPointerException.
        final String path = intent.getStringExtra("path");
        showPicture(path);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back discards the capture: the file is removed from disk before the screen
                // closes, and the result of delete is ignored.
                File file = new File(path);
                file.delete();
                finish();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(Picture.this, R.string.picture_taken, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /* 获取照片 */
    private void showPicture(String filePath) {
        File file = new File(filePath);
        // Glide decodes off the main thread and scales to the ImageView, so a large photo does not
        // block onCreate.
        Glide.with(this).load(file).into(previewImage);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("zxxxxxx", "onResume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("zxxxxxx", "onDestory");
    }
}
