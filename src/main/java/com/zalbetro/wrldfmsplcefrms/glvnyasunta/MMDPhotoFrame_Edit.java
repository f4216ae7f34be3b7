/*
 * Frame editor. The frame index stored under "positionValue" picks the frame image and one of two
 * photo areas. A camera or gallery photo is scaled to 512 pixels wide into the static scaled
 * field, and MMDPhotoFrame_Crop is started with request 25. On return, the crop screen's static
 * cropped bitmap is shown on a touch-movable view. Text stickers arrive as bitmaps in
 * MMDPhotoFrame_Text.bmps and are stacked on textadd. Save snapshots layout_save to a JPEG in the
 * Famous_Frames folder and registers it with MediaStore, then shows the interstitial or opens
 * MMDPhotoFrame_ShareImage.
 */
package com.zalbetro.wrldfmsplcefrms.glvnyasunta;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.zalbetro.wrldfmsplcefrms.glvnyasunta.font.MMDPhotoFrame_MultiTouchListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MMDPhotoFrame_Edit extends Activity {

    LinearLayout linearLayout;
    RelativeLayout linear_layout1;
    /**
     * Sticker views in the order added, kept in step with MMDPhotoFrame_Text.bmps so that
     * textremove can drop the last of each.
     */
    private ArrayList<View> textViews;
    RelativeLayout layout_save;
    RelativeLayout textadd;
    FrameLayout frameLayout;
    ImageView image1, image2,gallery_image,inner_background_layout, frame_image,multiTouchImage1,multiTouchImage2,multiTouchImage3;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    String imageName;


    File picturesDir;
    Uri outputFileUri;
    File file;
    Dialog cameraGalleryDialog;
    HorizontalScrollView h1;
    private String imagePath="";

    /**
     * Frame index, read from preferences in onCreate; 0 until then.
     */
    private int position = 0;

    int flag_save = 0;
    int value = 0;
    int flag = 1;
    List<ImageView> myview = new ArrayList<>();
    /**
     * Set to 1 once a camera or gallery photo comes back. Save treats both at 0 as "no image". Each
     * new editor starts them at 0.
     */
    public static int camera_val = 0;
    public static int gallery_val = 0;

    InterstitialAd mInterstitialAd;
    RelativeLayout relativeLayout1,relativeLayout2,relative_sticker;

    /**
     * Cropped photo last placed on the frame.
     */
    public static Bitmap bitmapImage;
    /**
     * Snapshot of layout_save from the latest save.
     */
    public    static Bitmap bitmap_save;

    private static final int PERMISSION_REQUEST_CODE = 200;

    MMDPhotoFrame_AdsManager adsManager = new MMDPhotoFrame_AdsManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mmdphoto_frame_edit);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        MobileAds.initialize(this,getResources().getString(R.string.appId));
        MobileAds.setAppVolume(0.5f);
        // Creates the interstitial that the save handler reads.
        AdMobFull();

        // Cleared so that a photo from an earlier editor does not let save run.
        camera_val = 0;
        gallery_val = 0;

        // Points at "MyPref", the same file MMDPhotoFrame_AdsManager reads positionValue from.
        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        editor = pref.edit();

        position = adsManager.sharedPreferenceReturning(this, "positionValue");

        multiTouchImage1 = findViewById(R.id.canvas_view1);
        inner_background_layout = findViewById(R.id.inner_background_layout);
        // Indices 0 and 1 use the second photo area and every other index uses the third; e.g.
        // index 4 shows inner_linear_layout3 and drags canvas_view3.
        if (position == 0 || position == 1) {
            relativeLayout1 = findViewById(R.id.inner_linear_layout2);
            relativeLayout1.setVisibility(View.VISIBLE);
            multiTouchImage1 = findViewById(R.id.canvas_view2);
            multiTouchImage1.setOnTouchListener(new MMDPhotoFrame_MultiTouchListener());
        } else {
            linear_layout1 = findViewById(R.id.inner_linear_layout3);
            linear_layout1.setVisibility(View.VISIBLE);
            multiTouchImage1 = findViewById(R.id.canvas_view3);
            multiTouchImage1.setOnTouchListener(new MMDPhotoFrame_MultiTouchListener());
        }


        textadd = findViewById(R.id.textadd);

        // Clears stickers left in this container, so a new editor starts with none on screen.
        textadd.removeAllViews();

        textViews = new ArrayList<>();
        frameLayout = findViewById(R.id.fl1);

        linearLayout = findViewById(R.id.buttons_layout);

        layout_save = findViewById(R.id.layout_save);

        frame_image = findViewById(R.id.frame_image);
        // The index must be within the length of MMDPhotoFrame_Frames.frames.
        frame_image.setBackgroundResource(MMDPhotoFrame_Frames.frames[position]);

        findViewById(R.id.addphoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoCameraGallery();
            }
        });

        findViewById(R.id.text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), MMDPhotoFrame_Text.class);
                // Request code 2 is shared with the camera. The text screen answers with result
                // code 1 or 3, while the camera branch in onActivityResult needs RESULT_OK.
                startActivityForResult(intent, 2);

            }
        });

        findViewById(R.id.textremove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                textremove();

            }
        });

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either flag alone is enough to save.
                if(camera_val == 0&& gallery_val == 0){
                    Toast.makeText(getApplicationContext(),"Please select image",Toast.LENGTH_SHORT).show();
                }else{
                    save();
                    // The image is already written by this point. If the ad shows,
                    // MMDPhotoFrame_ShareImage opens from its close handler instead.
                    if (mInterstitialAd.isLoaded() && mInterstitialAd != null) {
                        mInterstitialAd.show();
                    } else {
                        startActivity(new Intent(getApplicationContext(), MMDPhotoFrame_ShareImage.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    }
                }

            }
        });

    }

    public void gotoCameraGallery() {
        View view = getLayoutInflater().inflate(R.layout.cameragallery, null);

        ImageView camera = view.findViewById(R.id.camera);
        ImageView gallery = view.findViewById(R.id.gallery);


        cameraGalleryDialog = new Dialog(this, R.style.MaterialDialogSheet);
        cameraGalleryDialog.setContentView(view);
        cameraGalleryDialog.setCancelable(true);
        cameraGalleryDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cameraGalleryDialog.getWindow().setGravity(Gravity.CENTER);
        cameraGalleryDialog.show();

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both options need CAMERA and WRITE_EXTERNAL_STORAGE. Without them the
                // permissions are requested, and the user must tap again after granting.
                if (checkPermission()){
                    // A fixed name in the public Pictures folder, so each capture replaces the
                    // previous one.
                    imageName = "Image.jpg";
                    picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    imagePath = picturesDir.getAbsolutePath() + "/" + imageName;
                    file = new File(imagePath);
                    outputFileUri = Uri.fromFile(file);
                    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes the full image to this file. onActivityResult then decodes
                    // imagePath rather than the returned intent.
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                    startActivityForResult(captureIntent, 2);
                    // The dialog closes only after the camera starts; on a permission request it
                    // stays open.
                    cameraGalleryDialog.dismiss();
                }else {
                    requestPermission();
                }

            }
        });

        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (checkPermission()){
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // GALLERY is 0, the request code checked in onActivityResult.
                    startActivityForResult(intent, GALLERY);
                    cameraGalleryDialog.dismiss();
                }else {
                    requestPermission();
                }

            }
        });

    }

    /**
     * True only when both permissions are granted.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Results follow the order asked in requestPermission: camera first, storage
                // second. If either is refused, users on Android 6 and later are offered the app
                // settings screen.
                if (grantResults.length > 0) {

                    boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean storageAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    if (!cameraAccepted || !storageAccepted) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            showSettingsDialog();
                        }
                    }
                }
                break;
        }
    }

    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("You need to allow the permissions.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    // navigating user to app settings
    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    public void save() {
        // The drawing cache renders layout_save as one bitmap, and createBitmap takes it before
        // caching is switched off again.
        layout_save.setDrawingCacheEnabled(true);
        layout_save.buildDrawingCache(true);
        bitmap_save = Bitmap.createBitmap(layout_save.getDrawingCache());
        layout_save.setDrawingCacheEnabled(false);
        saveImage(bitmap_save);

    }

    private void saveImage(Bitmap bmp) {
        String storageRoot = Environment.getExternalStorageDirectory().toString();
        // mkdir creates a single level, which is enough because the parent is the storage root.
        File dir = new File(storageRoot + "/" + adsManager.folder_name);
        if (!dir.exists())
            dir.mkdir();
        // A millisecond timestamp keeps each save's name apart: "Image", then the current
        // milliseconds, then ".jpg".
        String fileName = "Image" + System.currentTimeMillis() + ".jpg";
        file = new File(dir, fileName);
        try (OutputStream fout = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, fout);
            fout.flush();
            fout.close();
            ContentValues values = new ContentValues();
            // Registering the path and timestamp with MediaStore makes the file visible to gallery
            // apps.
            values.put(MediaStore.Images.Media.DATA, file.getPath());
            values.put(MediaStore.Images.Media.DATE_TAKEN, file.lastModified());
            getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            getApplication()
                    .getContentResolver()
                    .notifyChange(Uri.parse("file://" + file.getPath()), null);
        } catch (Exception e) {
            // Any exception only shows a toast; bitmap_save was already set by save.
            Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * On close, the interstitial opens MMDPhotoFrame_ShareImage, the same screen the save handler
     * opens when no ad is ready.
     */
    void AdMobFull(){
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.adMobInterstitial2));
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                startActivity(new Intent(getApplicationContext(), MMDPhotoFrame_ShareImage.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        });
    }

    private int GALLERY = 0;

    private Bitmap bitmap = null;



    /**
     * Handles results in three independent steps: result code 1 or 3 for the text screen,
     * RESULT_OK for the gallery or camera, and request 25 for the crop screen whatever its result
     * code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)   {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 1) {
            if (MMDPhotoFrame_Text.bmps.size() > 0){
                // The last bitmap in the shared list is the sticker the text screen just made. It
                // is centred on textadd and can then be dragged.
                int last = MMDPhotoFrame_Text.bmps.size() - 1;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                ImageView iv = new ImageView(this);
                iv.setLayoutParams(params);
                iv.setMaxHeight(50);
                iv.setMaxWidth(50);
                iv.setImageBitmap(MMDPhotoFrame_Text.bmps.get(last));
                textadd.addView(iv);
                textViews.add(iv);
                iv.setOnTouchListener(new MMDPhotoFrame_MultiTouchListener());
            }
        }

        if (resultCode == 3) {
            // Result code 3 carries a "pos" string, passed back to the text screen as "message"
            // with request 1. Its answer returns here through result code 1.
            String poss = data.getStringExtra("pos");
            Intent intent2 = new Intent(getApplicationContext(), MMDPhotoFrame_Text.class).putExtra("message", poss);
            startActivityForResult(intent2, 1);
        }


            if (resultCode == RESULT_OK) {
                if (requestCode == GALLERY) {
                    if (data != null) {
                        Uri contentURI = data.getData();
                        try {
                            bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), contentURI);
                            // Set only once the bitmap has loaded; an IOException skips it and the
                            // crop screen.
                            gallery_val = 1;

                            // Scales to 512 pixels wide and keeps the aspect ratio: a 1024 by 768
                            // photo gives 768 * (512 / 1024) = 384, so 512 by 384.
                            double newWidth = 512;
                            double ratio = bitmap.getHeight() * (newWidth / bitmap.getWidth());

                            scaled = Bitmap.createScaledBitmap(bitmap, (int) (newWidth), (int) (ratio), true);

                            startActivityForResult(new Intent(getApplicationContext(),MMDPhotoFrame_Crop.class),25);
                        }  catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(this, "Failed!", Toast.LENGTH_SHORT).show();
                        }
                        }
                }
                if (requestCode == 2) {

                     File capturedFile = new File(imagePath);
                    // If the camera wrote no file, camera_val stays 0 and no crop screen opens.
                    if (capturedFile.exists()) {

                        camera_val = 1;
                        bitmap = BitmapFactory.decodeFile(capturedFile.getAbsolutePath());

                        double newWidth = 512;
                        double ratio = bitmap.getHeight() * (newWidth / bitmap.getWidth());

                        scaled = Bitmap.createScaledBitmap(bitmap, (int) (newWidth), (int) (ratio), true);

                        startActivityForResult(new Intent(getApplicationContext(),MMDPhotoFrame_Crop.class),25);
                    }
                }
            }

        // Runs for a cancelled crop too, reading whatever MMDPhotoFrame_Crop.cropped holds at that
        // moment.
        if (requestCode == 25) {

           bitmapImage = MMDPhotoFrame_Crop.cropped;

        if (bitmapImage != null) {
            // The cropped photo goes on the touch-movable view picked in onCreate.
            multiTouchImage1.setImageBitmap(bitmapImage);
             } else {
            Toast.makeText(this, "Bitmap Is Null", Toast.LENGTH_SHORT).show();
        }

        }
    }

    /**
     * 512-wide copy of the last photo chosen, kept in a static field.
     */
    static Bitmap scaled;






    /**
     * Hides and drops the newest sticker view and its bitmap together; does nothing when none are
     * left.
     */
    public void textremove() {
        if (textViews.size() > 0) {
            textViews.get(textViews.size() - 1).setVisibility(View.GONE);
            textViews.remove(textViews.size() - 1);
            MMDPhotoFrame_Text.bmps.remove(MMDPhotoFrame_Text.bmps.size() - 1);
        }

    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the editor before MMDPhotoFrame_Frames is started.
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(),MMDPhotoFrame_Frames.class)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
}
