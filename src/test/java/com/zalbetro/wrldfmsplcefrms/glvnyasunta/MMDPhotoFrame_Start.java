/*
 * Robolectric sets up the activity, draws its window's decor view into a bitmap that is saved as a
 * PNG, then walks the same view tree depth-first to print it.
 */
package com.zalbetro.wrldfmsplcefrms.glvnyasunta;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

/**
 * The start, not a test: Robolectric hosts the launcher screen, which is written to target/screen.png
 * and printed view by view. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class MMDPhotoFrame_Start {

    @Test
    public void start() throws Exception {
        View screen = Robolectric.setupActivity(MMDPhotoFrame_Frames.class).getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and createBitmap rejects a zero width
        // or height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream("target/screen.png");
        // PNG is lossless, so the quality argument of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        print(screen, "");
    }

    void print(View view, String indent) {
        // Views without an id report View.NO_ID, which is -1, so the check skips them.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        // Each level adds two spaces, so the decor view's children print with an indent of two.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
