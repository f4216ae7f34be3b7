/*
 * Displays the static MMDPhotoFrame_Edit.bitmap_save. On Share it passes the same bitmap to
 * MMDPhotoFrame_DisplayCreation.shareImage, which opens a chooser carrying it as a PNG with the
 * app's store link.
 */
package com.zalbetro.wrldfmsplcefrms.glvnyasunta;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows the picture just saved by MMDPhotoFrame_Edit and shares it.
 */
public class MMDPhotoFrame_ShareImage extends Activity {

    ImageView shareimage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mmdphoto_frame_shareimage);

        shareimage = findViewById(R.id.shareimage);
        // The static is read once at creation, so it must be set before this screen starts.
        shareimage.setImageBitmap(MMDPhotoFrame_Edit.bitmap_save);

        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MMDPhotoFrame_DisplayCreation.shareImage(MMDPhotoFrame_ShareImage.this, MMDPhotoFrame_Edit.bitmap_save);
            }
        });
    }
}
