/*
 * Builds the launcher list from frames, one ImageView per entry in array order. A tap stores that
 * entry's index under "positionValue" through MMDPhotoFrame_AdsManager and then starts
 * MMDPhotoFrame_Edit, which shows frames[index] as its frame. A separate button opens the saved
 * pictures in MMDPhotoFrame_MyCreation.
 */
package com.zalbetro.wrldfmsplcefrms.glvnyasunta;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Launcher screen. It lists every frame; a tap stores the frame's index and opens the editor.
 */
public class MMDPhotoFrame_Frames extends Activity {

    /**
     * Drawable ids of the frames. The stored index points into this array, so reordering it
     * changes which frame a stored index means.
     */
    public static int[] frames = {R.drawable.frame1, R.drawable.frame2, R.drawable.frame3};

    LinearLayout frames_list;

    MMDPhotoFrame_AdsManager adsManager = new MMDPhotoFrame_AdsManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mmdphoto_frame_frames);

        frames_list = findViewById(R.id.frames_list);
        for (int i = 0; i < frames.length; i++) {
            // The listener needs an effectively final copy of the index, and each listener keeps
            // its own.
            final int position = i;
            ImageView frame = new ImageView(this);
            frame.setImageResource(frames[i]);
            frame.setPadding(0, 16, 0, 16);
            frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Written before the editor starts, so the editor finds this index when it
                    // opens.
                    adsManager.sharedPreferenceAcepting(MMDPhotoFrame_Frames.this, "positionValue", position);
                    startActivity(new Intent(getApplicationContext(), MMDPhotoFrame_Edit.class));
                }
            });
            frames_list.addView(frame);
        }

        findViewById(R.id.mycreation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), MMDPhotoFrame_MyCreation.class));
            }
        });
    }
}
