/*
 * Screens are built with Robolectric from the intents the app itself starts, so each check follows
 * the real navigation between them. Pictures are written to the emulated external storage. Sharing
 * is checked by decoding the file that the chooser's inner share intent points at.
 */
package com.zalbetro.wrldfmsplcefrms.glvnyasunta;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The launcher, the saved pictures, sharing them, and the helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class MMDPhotoFrame_FramesTest {

    /** Two saved pictures, 40 and 60 px wide, in the app's folder. */
    static File[] twoSaved() throws Exception {
        // The same folder that MMDPhotoFrame_MyCreation lists and that saves write into.
        File folder = new File(Environment.getExternalStorageDirectory(), MMDPhotoFrame_AdsManager.folder_name);
        folder.mkdirs();
        // The widths 40 and 60 let the two files be told apart after decoding.
        for (int width : new int[]{40, 60}) {
            FileOutputStream out = new FileOutputStream(new File(folder, "Image" + width + ".jpg"));
            Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        }
        // Returned in listFiles order, the order the screens index by, so saved[1] is the picture
        // at POS 1.
        return folder.listFiles();
    }

    static String started(Activity activity) {
        // Class name of the next started activity; the test fails with a NullPointerException if
        // nothing was started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** The chooser carries the picture as a PNG, with the app's link. */
    static void assertSharedAsPng(Activity activity, Bitmap picture) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent itself travels inside the chooser as EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + activity.getPackageName()));
        // The stream extra is a file URI. Decoding it and comparing with sameAs checks that the
        // pixels survived PNG's lossless round trip.
        Bitmap png = BitmapFactory.decodeFile(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(png.sameAs(picture));
    }

    @Test
    public void theLauncherShowsEveryFrameAndMyCreation() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The manifest's launcher entry has to be MMDPhotoFrame_Frames.
        assertEquals(MMDPhotoFrame_Frames.class.getName(), launch.getComponent().getClassName());
        MMDPhotoFrame_Frames frames = Robolectric.buildActivity(MMDPhotoFrame_Frames.class, launch).setup().get();
        LinearLayout list = frames.findViewById(R.id.frames_list);
        assertEquals(MMDPhotoFrame_Frames.frames.length, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++)
            assertEquals(MMDPhotoFrame_Frames.frames[i], shadowOf(((ImageView) list.getChildAt(i)).getDrawable()).getCreatedFromResId());
        assertEquals("My Creation", ((Button) frames.findViewById(R.id.mycreation)).getText().toString());
    }

    @Test
    public void myCreationListsTheFolderAndReloadsOnResume() throws Exception {
        File[] saved = twoSaved();
        MMDPhotoFrame_Frames frames = Robolectric.setupActivity(MMDPhotoFrame_Frames.class);
        frames.findViewById(R.id.mycreation).performClick();
        // The controller is kept so that this same instance can be paused and resumed later.
        ActivityController<MMDPhotoFrame_MyCreation> controller = Robolectric.buildActivity(MMDPhotoFrame_MyCreation.class, shadowOf(frames).getNextStartedActivity()).setup();
        LinearLayout list = controller.get().findViewById(R.id.creation_list);
        assertEquals(2, list.getChildCount());
        list.getChildAt(1).performClick();
        Intent display = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MMDPhotoFrame_DisplayCreation.class.getName(), display.getComponent().getClassName());
        // Tapping the second row passes index 1 as POS.
        assertEquals(1, display.getIntExtra("POS", -1));

        saved[0].delete();
        // After one file is deleted, a pause and resume rebuild the list from the folder, leaving
        // one row.
        controller.pause().resume();
        assertEquals(1, list.getChildCount());
    }

    @Test
    public void displayShowsSharesAndDeletesOnePicture() throws Exception {
        File[] saved = twoSaved();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MMDPhotoFrame_DisplayCreation.class).putExtra("POS", 1);
        MMDPhotoFrame_DisplayCreation display = Robolectric.buildActivity(MMDPhotoFrame_DisplayCreation.class, intent).setup().get();
        Bitmap shown = MMDPhotoFrame_EditTest.shown(display.findViewById(R.id.shareimage));
        // Compared by width, which differs between the two files.
        assertEquals(BitmapFactory.decodeFile(saved[1].getPath()).getWidth(), shown.getWidth());

        display.findViewById(R.id.share).performClick();
        assertSharedAsPng(display, shown);

        // Delete removes only the file at POS, shows a toast and returns to MyCreation.
        display.findViewById(R.id.delete).performClick();
        assertFalse(saved[1].exists());
        assertTrue(saved[0].exists());
        assertEquals("File Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(MMDPhotoFrame_MyCreation.class.getName(), started(display));

        // Once saved[1] is gone, saved[0] is at index 0; emptying it makes sharing it end in the
        // "Failed!" toast.
        new FileOutputStream(saved[0]).close();
        display = Robolectric.buildActivity(MMDPhotoFrame_DisplayCreation.class, intent.putExtra("POS", 0)).setup().get();
        display.findViewById(R.id.share).performClick();
        assertEquals("Failed!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareImageShowsAndSharesTheSavedPicture() {
        // bitmap_save is static and read when the screen is created, so it is set first.
        MMDPhotoFrame_Edit.bitmap_save = Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888);
        MMDPhotoFrame_Edit.bitmap_save.eraseColor(0xFF336699);
        MMDPhotoFrame_ShareImage share = Robolectric.setupActivity(MMDPhotoFrame_ShareImage.class);
        assertSame(MMDPhotoFrame_Edit.bitmap_save, MMDPhotoFrame_EditTest.shown(share.findViewById(R.id.shareimage)));
        share.findViewById(R.id.share).performClick();
        assertSharedAsPng(share, MMDPhotoFrame_Edit.bitmap_save);
    }

    @Test
    public void backReturnsToTheScreenBefore() throws Exception {
        MMDPhotoFrame_Edit edit = MMDPhotoFrame_EditTest.edit(1);
        // Back from the editor starts the launcher.
        edit.onBackPressed();
        assertEquals(MMDPhotoFrame_Frames.class.getName(), started(edit));

        twoSaved();
        // The display screen is built without a POS extra after twoSaved has filled the folder;
        // back from it starts MyCreation.
        MMDPhotoFrame_DisplayCreation display = Robolectric.setupActivity(MMDPhotoFrame_DisplayCreation.class);
        display.onBackPressed();
        assertEquals(MMDPhotoFrame_MyCreation.class.getName(), started(display));
    }

    @Test
    public void isOnlineFollowsTheActiveNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network gives true, and no active network gives false.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(MMDPhotoFrame_AppStatus.getInstance(context).isOnline());
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(MMDPhotoFrame_AppStatus.getInstance(context).isOnline());
    }

    @Test
    public void helperKeepsPreferencesWithDefaultsAndRateMeOpensTheStore() {
        MMDPhotoFrame_Frames activity = Robolectric.setupActivity(MMDPhotoFrame_Frames.class);
        MMDPhotoFrame_AdsManager adsManager = new MMDPhotoFrame_AdsManager();
        // An unset int preference reads 0 and an unset boolean reads true; stored values then
        // replace those defaults.
        assertEquals(0, adsManager.sharedPreferenceReturning(activity, "count"));
        adsManager.sharedPreferenceAcepting(activity, "count", 5);
        assertEquals(5, adsManager.sharedPreferenceReturning(activity, "count"));
        assertTrue(adsManager.lastshare(activity, "shared"));
        adsManager.firstshare(activity, "shared", false);
        assertFalse(adsManager.lastshare(activity, "shared"));

        String link = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        // MyPackageName builds the store details link for this package, and rateMe opens exactly
        // that link with ACTION_VIEW.
        assertEquals(link, adsManager.MyPackageName(activity));
        adsManager.rateMe(activity);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(link, rate.getDataString());
    }
}
