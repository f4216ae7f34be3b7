/*
 * Shows each file in the app's external folder as a decoded image. The list is rebuilt in
 * onResume, so a file added or deleted while this screen was hidden shows up on return. A tap
 * hands MMDPhotoFrame_DisplayCreation the file's index as the int extra "POS".
 */
package com.zalbetro.wrldfmsplcefrms.glvnyasunta;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;

/**
 * Lists the saved images of the folder. A tap opens MMDPhotoFrame_DisplayCreation with the image's
 * index in listFiles() order, the order that screen reads.
 */
public class MMDPhotoFrame_MyCreation extends Activity {

    LinearLayout creation_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mmdphoto_frame_mycreation);
        creation_list = findViewById(R.id.creation_list);
    }

    /**
     * Reloads on every return, since a delete brings this instance forward again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Removes the old rows first; otherwise each resume would append a second copy of the
        // list.
        creation_list.removeAllViews();
        File file = new File(Environment.getExternalStorageDirectory(), "/" + MMDPhotoFrame_AdsManager.folder_name);
        File[] listFile = file.listFiles();
        // listFiles returns null when the folder does not exist or is not a directory, as before
        // the first save; the list then stays empty.
        if (listFile == null) {
            return;
        }
        for (int i = 0; i < listFile.length; i++) {
            final int position = i;
            ImageView image = new ImageView(this);
            // decodeFile returns null for a file that is not a readable image, which leaves that
            // row blank but still tappable.
            image.setImageBitmap(BitmapFactory.decodeFile(listFile[i].getAbsolutePath()));
            image.setAdjustViewBounds(true);
            image.setPadding(0, 8, 0, 8);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getApplicationContext(), MMDPhotoFrame_DisplayCreation.class).putExtra("POS", position));
                }
            });
            creation_list.addView(image);
        }
    }
}
