/*
 * Drives MMDPhotoFrame_Edit under Robolectric along the path a user takes. A frame is tapped in
 * the real launcher, and the intent that tap started builds the editor. Each screen the editor
 * starts for a result is built from the editor's own intent, and its result is handed back by hand
 * through back(). The static helpers chain these steps. Tests that count stickers or check for no
 * chosen photo first reset the statics involved, because static state is shared across tests.
 */
package com.zalbetro.wrldfmsplcefrms.glvnyasunta;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The editor as the launcher opens it, and the screens it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class MMDPhotoFrame_EditTest {

    /**
     * Sets up the launcher, taps the frame at that index and builds the editor from the intent
     * that tap started, so the index is stored exactly as in real use.
     */
    static MMDPhotoFrame_Edit edit(int frame) {
        MMDPhotoFrame_Frames frames = Robolectric.setupActivity(MMDPhotoFrame_Frames.class);
        ((ViewGroup) frames.findViewById(R.id.frames_list)).getChildAt(frame).performClick();
        return Robolectric.buildActivity(MMDPhotoFrame_Edit.class, shadowOf(frames).getNextStartedActivity()).setup().get();
    }

    /**
     * Opens the add-photo dialog and taps one of its buttons. Returns the intent started for a
     * result, or null when nothing was started, as while permissions are still being asked for.
     */
    static IntentForResult tapInDialog(MMDPhotoFrame_Edit edit, int id) {
        edit.findViewById(R.id.addphoto).performClick();
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        return shadowOf(edit).getNextStartedActivityForResult();
    }

    /**
     * Grants both permissions the editor asks for, so the dialog buttons start the camera or
     * gallery at once.
     */
    static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A picture whose pixels tell their place. */
    static Bitmap picture(int width, int height) {
        // Red is x/4 and green is y/4, e.g. pixel (100,100) is rgb(25,25,0); any width and height
        // up to 1024 keeps both below 256.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                bitmap.setPixel(x, y, Color.rgb(x / 4, y / 4, 0));
        return bitmap;
    }

    /** Takes a photo with the camera; returns the crop screen that the editor starts. */
    static MMDPhotoFrame_Crop takePhoto(MMDPhotoFrame_Edit edit, Bitmap picture) throws Exception {
        grant();
        Intent capture = tapInDialog(edit, R.id.camera).intent;
        // The editor must ask the camera to write Pictures/Image.jpg; the test writes the photo
        // there before the result comes back.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Image.jpg");
        assertEquals(Uri.fromFile(file), capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        // Sends RESULT_OK with no data intent, so the editor has to read the photo from the file.
        shadowOf(edit).receiveResult(capture, Activity.RESULT_OK, null);
        // The editor is expected to start the crop screen right after the camera result.
        return open(edit, MMDPhotoFrame_Crop.class);
    }

    /** The screen that the editor started for a result, as the editor asked for it. */
    static <T extends Activity> T open(MMDPhotoFrame_Edit edit, Class<T> screen) {
        IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
        // Building from the editor's own intent gives the screen exactly the extras the editor
        // set.
        return Robolectric.buildActivity(screen, started.intent).setup().get();
    }

    /** Hands a finished screen's result back to the editor. */
    static void back(MMDPhotoFrame_Edit edit, Activity screen) {
        // Gives the editor's onActivityResult the code and intent the screen recorded, as the
        // system would when it finishes.
        shadowOf(edit).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    static MMDPhotoFrame_Text type(MMDPhotoFrame_Text screen, String text) {
        ((EditText) screen.findViewById(R.id.text_input)).setText(text);
        // Returns the screen so a caller can either hand its result back or check that it stayed
        // open.
        screen.findViewById(R.id.done).performClick();
        return screen;
    }

    static MMDPhotoFrame_Text textScreen(MMDPhotoFrame_Edit edit) {
        edit.findViewById(R.id.text).performClick();
        return open(edit, MMDPhotoFrame_Text.class);
    }

    static Bitmap shown(View view) {
        // Assumes a BitmapDrawable, which is what setImageBitmap gives.
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    static MotionEvent touch(int action, float... xy) {
        // One pointer per x,y pair with ids 0, 1 and so on; e.g. touch(ACTION_MOVE, 40, 30, 240,
        // 30) is a two-finger move.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void choosingAFrameOpensItInTheEditorWithItsCanvas() {
        MMDPhotoFrame_Edit edit = edit(2);
        assertEquals(2, new MMDPhotoFrame_AdsManager().sharedPreferenceReturning(edit, "positionValue"));
        assertEquals(MMDPhotoFrame_Frames.frames[2], shadowOf(edit.findViewById(R.id.frame_image).getBackground()).getCreatedFromResId());
        // The editor shows one layout or the other depending on the stored index: frame 2 shows
        // inner_linear_layout3 and hides inner_linear_layout2, while frame 0 shows
        // inner_linear_layout2.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.inner_linear_layout3).getVisibility());
        assertEquals(View.GONE, edit.findViewById(R.id.inner_linear_layout2).getVisibility());
        assertEquals(View.VISIBLE, edit(0).findViewById(R.id.inner_linear_layout2).getVisibility());
    }

    @Test
    public void addPhotoOpensTheCameraGalleryDialog() {
        edit(0).findViewById(R.id.addphoto).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.camera));
        assertNotNull(dialog.findViewById(R.id.gallery));
    }

    @Test
    public void withoutPermissionsBothAreRequestedAndADenialLeadsToSettings() {
        MMDPhotoFrame_Edit edit = edit(0);
        tapInDialog(edit, R.id.gallery);
        // Without the grants, either dialog button asks for camera and storage together, in that
        // order.
        String[] requested = shadowOf(edit).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requested);

        // A partial denial, with camera granted and storage denied, is enough to bring up the
        // "Need Permissions" dialog.
        edit.onRequestPermissionsResult(200, requested, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Need Permissions", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs queued main-thread work so the button's action has started the settings screen
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(edit).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent opens this app's own details page through a package: URI.
        assertEquals("package:" + edit.getPackageName(), settings.getDataString());
    }

    @Test
    public void aGalleryPhotoIsScaledCroppedAndShown() {
        grant();
        MMDPhotoFrame_Edit edit = edit(0);
        Intent pick = tapInDialog(edit, R.id.gallery).intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Robolectric's MediaStore hands back a blank 100x100 picture for any content URI.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        MMDPhotoFrame_Crop crop = open(edit, MMDPhotoFrame_Crop.class);
        // 100x100 becomes 512x512 here and 256x128 becomes 512x256 in the next test: the width is
        // brought to 512 and the height keeps the aspect ratio.
        assertEquals(512, MMDPhotoFrame_Edit.scaled.getWidth());
        assertEquals(512, MMDPhotoFrame_Edit.scaled.getHeight());
        crop.findViewById(R.id.done).performClick();
        back(edit, crop);
        // The editor shows the very bitmap Done left in cropped, not a copy of it.
        assertSame(MMDPhotoFrame_Crop.cropped, shown(edit.findViewById(R.id.canvas_view2)));
    }

    @Test
    public void aCameraPhotoIsReadFromItsFileAndScaled() throws Exception {
        takePhoto(edit(2), picture(256, 128));
        assertEquals(512, MMDPhotoFrame_Edit.scaled.getWidth());
        assertEquals(256, MMDPhotoFrame_Edit.scaled.getHeight());
    }

    @Test
    public void aDraggedRectangleIsCroppedAndLeavingWithoutDoneGivesNone() throws Exception {
        MMDPhotoFrame_Edit edit = edit(0);
        MMDPhotoFrame_Crop crop = takePhoto(edit, picture(512, 384));
        View view = crop.findViewById(R.id.crop_view);
        // The view shows the 512-wide photo scaled by this factor, so touches given in view pixels
        // land on picture pixels (300,200) and (100,100).
        float scale = view.getWidth() / 512f;
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 300 * scale, 200 * scale));
        // Dragging up and left from (300,200) to (100,100) gives a 200x100 part starting at
        // picture pixel (100,100). Its last pixel is (299,199) because the right and bottom edges
        // are exclusive.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100 * scale, 100 * scale));
        crop.findViewById(R.id.done).performClick();
        Bitmap cropped = MMDPhotoFrame_Crop.cropped;
        assertEquals(200, cropped.getWidth());
        assertEquals(100, cropped.getHeight());
        assertEquals(MMDPhotoFrame_Edit.scaled.getPixel(100, 100), cropped.getPixel(0, 0));
        assertEquals(MMDPhotoFrame_Edit.scaled.getPixel(299, 199), cropped.getPixel(199, 99));

        // A second photo left by back returns null, which the editor reports as "Bitmap Is Null".
        crop = takePhoto(edit, picture(512, 384));
        crop.onBackPressed();
        back(edit, crop);
        assertEquals("Bitmap Is Null", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oneFingerMovesThePhotoAndTwoFingersScaleIt() {
        View canvas = edit(0).findViewById(R.id.canvas_view2);
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        // One finger moving from (10,10) to (40,30) shifts the view by the raw difference, 30 and
        // 20.
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 30));
        assertEquals(30, canvas.getTranslationX(), 0.01);
        assertEquals(20, canvas.getTranslationY(), 0.01);

        // A second finger goes down as pointer index 1, 100 px from the first; spreading the two
        // to 200 px apart doubles the scale on both axes.
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 40, 30, 140, 30));
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 30, 240, 30));
        assertEquals(2, canvas.getScaleX(), 0.01);
        assertEquals(2, canvas.getScaleY(), 0.01);
    }

    @Test
    public void typedTextBecomesAStickerAndEmptyTextStays() {
        List<Bitmap> bmps = MMDPhotoFrame_Text.bmps;
        // bmps is static and shared with other tests, so it is cleared before its size is counted.
        bmps.clear();
        MMDPhotoFrame_Edit edit = edit(0);
        back(edit, type(textScreen(edit), "Hello"));
        ViewGroup textadd = edit.findViewById(R.id.textadd);
        assertEquals(1, textadd.getChildCount());
        // The view added to textadd shows the same bitmap object that Done appended.
        assertSame(bmps.get(0), shown(textadd.getChildAt(0)));

        // A blank entry keeps the text screen open, shows the toast and adds no sticker.
        assertFalse(type(textScreen(edit), " ").isFinishing());
        assertEquals("Please enter text", ShadowToast.getTextOfLatestToast());
        assertEquals(1, bmps.size());
    }

    @Test
    public void aChosenFontReopensTheTextScreenThatDrawsInIt() {
        List<Bitmap> bmps = MMDPhotoFrame_Text.bmps;
        bmps.clear();
        MMDPhotoFrame_Edit edit = edit(0);
        MMDPhotoFrame_Text screen = textScreen(edit);
        ((ViewGroup) screen.findViewById(R.id.fonts_layout)).getChildAt(2).performClick();
        assertEquals(3, shadowOf(screen).getResultCode());
        back(edit, screen);
        MMDPhotoFrame_Text reopened = open(edit, MMDPhotoFrame_Text.class);
        assertEquals("2", reopened.getIntent().getStringExtra("message"));

        // The same text is drawn first in the default font (a fresh screen with no message) and
        // then in MONOSPACE, where each narrow i takes a full cell, so the second sticker is
        // wider.
        type(textScreen(edit), "iiii");
        type(reopened, "iiii");
        assertTrue(bmps.get(1).getWidth() > bmps.get(0).getWidth());
    }

    @Test
    public void removeTextDropsTheNewestSticker() {
        List<Bitmap> bmps = MMDPhotoFrame_Text.bmps;
        bmps.clear();
        MMDPhotoFrame_Edit edit = edit(0);
        back(edit, type(textScreen(edit), "one"));
        Bitmap first = bmps.get(0);
        back(edit, type(textScreen(edit), "two"));
        ViewGroup textadd = edit.findViewById(R.id.textadd);
        // Remove hides the newest sticker's view and pops its bitmap from bmps, while the older
        // sticker stays visible.
        edit.findViewById(R.id.textremove).performClick();
        assertEquals(View.GONE, textadd.getChildAt(1).getVisibility());
        assertEquals(View.VISIBLE, textadd.getChildAt(0).getVisibility());
        assertEquals(List.of(first), bmps);

        edit.findViewById(R.id.textremove).performClick();
        // The last remove is pressed with bmps already empty, and the test expects it to finish
        // without throwing.
        edit.findViewById(R.id.textremove).performClick();
        assertTrue(bmps.isEmpty());
    }

    @Test
    public void saveWritesThePhotoInItsFrameAndOpensShareImage() throws Exception {
        // Clearing both flags means no photo counts as chosen, so save shows a toast, starts
        // nothing and creates no folder.
        MMDPhotoFrame_Edit.camera_val = 0;
        MMDPhotoFrame_Edit.gallery_val = 0;
        MMDPhotoFrame_Edit edit = edit(2);
        File folder = new File(Environment.getExternalStorageDirectory(), MMDPhotoFrame_AdsManager.folder_name);
        edit.findViewById(R.id.save).performClick();
        assertEquals("Please select image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(edit).getNextStartedActivity());
        assertFalse(folder.exists());

        Bitmap green = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        MMDPhotoFrame_Crop crop = takePhoto(edit, green);
        crop.findViewById(R.id.done).performClick();
        back(edit, crop);
        edit.findViewById(R.id.save).performClick();

        File[] saved = folder.listFiles();
        // One save writes one file, named Image followed by digits and .jpg.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("Image\\d+\\.jpg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        // The corner is checked for frame 2's bluish border and the centre for the green photo, so
        // the two are merged into one JPEG.
        int frame = jpeg.getPixel(3, 3), photo = jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() / 2);
        assertTrue(Color.blue(frame) > 150 && Color.red(frame) < 60);
        assertTrue(Color.green(photo) > 200 && Color.red(photo) < 50 && Color.blue(photo) < 50);
        assertEquals(MMDPhotoFrame_ShareImage.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());

        saved[0].delete();
        folder.delete();
        // A plain file where the folder should be makes the write fail, which gives the "Image not
        // saved" toast.
        folder.createNewFile();
        edit.findViewById(R.id.save).performClick();
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
    }
}
