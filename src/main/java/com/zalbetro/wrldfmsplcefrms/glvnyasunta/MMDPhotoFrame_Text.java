/*
 * Turns typed text into a sticker bitmap, appends it to the shared bmps list and finishes with
 * result 1. A font button instead finishes with result 3 and the font's index in the "pos" extra.
 * The editor sends that index back as the "message" extra when it reopens this screen, so choosing
 * a font is a round trip through the editor.
 */
package com.zalbetro.wrldfmsplcefrms.glvnyasunta;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Text screen. Done draws the typed text into a new sticker bitmap; a font button returns its index
 * so that MMDPhotoFrame_Edit reopens this screen in that font.
 */
public class MMDPhotoFrame_Text extends Activity {

    /**
     * Every sticker made, oldest first. MMDPhotoFrame_Edit shows the newest and pops it on remove.
     */
    public static ArrayList<Bitmap> bmps = new ArrayList<>();

    /**
     * The platform's built-in typefaces. "pos" and "message" are indexes into it.
     */
    Typeface[] fonts = {Typeface.DEFAULT, Typeface.SERIF, Typeface.MONOSPACE, Typeface.DEFAULT_BOLD};
    Typeface font;

    EditText text_input;
    LinearLayout fonts_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mmdphoto_frame_text);

        String message = getIntent().getStringExtra("message");
        // Without the extra the first font is used; otherwise the string is parsed as an index
        // into fonts, e.g. "2" gives MONOSPACE.
        font = fonts[message == null ? 0 : Integer.parseInt(message)];

        text_input = findViewById(R.id.text_input);
        text_input.setTypeface(font);

        fonts_layout = findViewById(R.id.fonts_layout);
        for (int i = 0; i < fonts.length; i++) {
            final int position = i;
            Button button = new Button(this);
            button.setText("Aa");
            button.setTypeface(fonts[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Result 3 tells the editor that a font was picked, not that a sticker was
                    // made. The index travels as a string because the reopened screen reads it
                    // with getStringExtra.
                    setResult(3, new Intent().putExtra("pos", String.valueOf(position)));
                    finish();
                }
            });
            fonts_layout.addView(button);
        }

        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = text_input.getText().toString();
                // Input that is only whitespace shows a toast and keeps the screen open, adding
                // nothing to bmps.
                if (text.trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please enter text", Toast.LENGTH_SHORT).show();
                } else {
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setTypeface(font);
                    paint.setTextSize(60);
                    paint.setColor(Color.RED);
                    Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
                    // Sizes the bitmap to the text. The width is the measured advance rounded up,
                    // and the height runs from ascent to descent; ascent is negative, so e.g. an
                    // ascent of -56 and a descent of 15 give 71 rows.
                    Bitmap bmp = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)), metrics.descent - metrics.ascent, Bitmap.Config.ARGB_8888);
                    // Puts the baseline at -ascent, so the tallest glyphs start on the top row and
                    // descenders end on the last.
                    new Canvas(bmp).drawText(text, 0, -metrics.ascent, paint);
                    bmps.add(bmp);
                    // Result 1 tells the editor to show the newest entry of bmps.
                    setResult(1);
                    finish();
                }
            }
        });
    }
}
