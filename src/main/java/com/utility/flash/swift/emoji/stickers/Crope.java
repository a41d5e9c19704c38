/*
 * Decodes the whole image at the path passed in by the Home screen and puts it into the crop view,
 * with no scaling or cropping done here.
 */
package com.utility.flash.swift.emoji.stickers;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the image whose path comes in the "image-path" extra.
 */
public class Crope extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crope);
        ImageView imageView = (ImageView) findViewById(R.id.crop_image);
        imageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("image-path")));
    }
}
