/*
 * Lets the user drag a rectangle over the picture in MMDPhotoFrame_Edit.scaled; on Done, the
 * chosen part goes into the static cropped and the screen finishes. CropView keeps the rectangle
 * in view pixels as touches arrive and draws the picture scaled to fit from the top left. crop()
 * divides the rectangle by that same scale to map it back to picture pixels, so drawing and
 * cropping must use one scale. The activity sets the view's bitmap in onCreate, before the view
 * can draw or be touched.
 */
package com.zalbetro.wrldfmsplcefrms.glvnyasunta;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Crop screen. It shows MMDPhotoFrame_Edit.scaled; the user drags a rectangle over it and Done keeps
 * that part in cropped, or the whole picture when nothing was dragged.
 */
public class MMDPhotoFrame_Crop extends Activity {

    /**
     * Read by MMDPhotoFrame_Edit on return. It stays null unless Done is pressed.
     */
    public static Bitmap cropped;

    CropView crop_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mmdphoto_frame_crop);
        // Reset on every open, so leaving by back hands the editor null rather than an earlier
        // crop.
        cropped = null;

        crop_view = findViewById(R.id.crop_view);
        crop_view.bitmap = MMDPhotoFrame_Edit.scaled;

        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropped = crop_view.crop();
                finish();
            }
        });
    }

    /**
     * Draws the picture from its top left corner, scaled to fit, and the rectangle being dragged.
     */
    public static class CropView extends View {

        Bitmap bitmap;
        RectF rect = new RectF();
        Paint paint = new Paint();

        public CropView(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            paint.setColor(Color.RED);
        }

        /**
         * The one factor that fits the whole picture in the view is the smaller of the width and
         * height ratios; e.g. a 512x384 picture in a 1024x1024 view gives min(2, 2.67) = 2.
         */
        float scale() {
            return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.save();
            canvas.scale(scale(), scale());
            canvas.drawBitmap(bitmap, 0, 0, null);
            canvas.restore();
            canvas.drawRect(rect, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only a press sets the fixed corner. Every event, the press included, moves the
            // opposite corner, so a tap without a drag leaves an empty rectangle.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                rect.left = event.getX();
                rect.top = event.getY();
            }
            rect.right = event.getX();
            rect.bottom = event.getY();
            invalidate();
            return true;
        }

        Bitmap crop() {
            float scale = scale();
            // Orders the corners, since a drag may run up or left, then converts view pixels to
            // picture pixels. With scale 2, a drag from (600,400) to (200,200) becomes the part
            // from (100,100) to (300,200), which is 200x100.
            Rect part = new Rect(Math.round(Math.min(rect.left, rect.right) / scale), Math.round(Math.min(rect.top, rect.bottom) / scale),
                    Math.round(Math.max(rect.left, rect.right) / scale), Math.round(Math.max(rect.top, rect.bottom) / scale));
            // intersect clips the part to the picture and returns false when the two don't
            // overlap. A part outside the picture, or with zero width or height, falls back to the
            // whole picture.
            if (!part.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) || part.isEmpty()) {
                return bitmap;
            }
            return Bitmap.createBitmap(bitmap, part.left, part.top, part.width(), part.height());
        }
    }
}
