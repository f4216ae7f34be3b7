/*
 * Shows one saved image from the Famous_Frames folder and lets the user share or delete it; the
 * "POS" extra picks the image as an index into the folder listing. Banner and interstitial ads
 * load in onCreate. After a delete, the interstitial is shown if it is ready, and its close
 * handler returns to MMDPhotoFrame_MyCreation; otherwise that screen opens at once. The static
 * shareImage writes a bitmap to a cache PNG and hands it to a share chooser.
 */
package com.zalbetro.wrldfmsplcefrms.glvnyasunta;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class MMDPhotoFrame_DisplayCreation extends Activity {

    ImageView shareimage;
    AppCompatButton share, delete;
    Bitmap bit;

    InterstitialAd mInterstitialAd;

    File file;
    /**
     * Sized to the whole listing, but only the slot for the chosen index is filled.
     */
    String[] filepath;
    int position;
    int pos;
    File[] listFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mmdphoto_frame_displaycreation);


        MobileAds.initialize(this,getResources().getString(R.string.appId));
        MobileAds.setAppVolume(0.5f);

        // Must run before the delete button can be tapped, because the delete handler reads
        // mInterstitialAd.
        AdMobFull();

        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");

        // The top banner loads only when online; the nativeAd view below loads either way.
        if (MMDPhotoFrame_AppStatus.getInstance(this).isOnline())
        {
            AdView mAdView=findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            mAdView.loadAd(adRequest);
        }

        AdView adView = findViewById(R.id.nativeAd);
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        adView.loadAd(adRequest);

        share = findViewById(R.id.share);
        delete = findViewById(R.id.delete);
        file = new File(Environment.getExternalStorageDirectory(), "/"+MMDPhotoFrame_AdsManager.folder_name);
        // Index into listFiles() order, 0 when no extra is given; e.g. POS 2 shows the third entry
        // returned.
        position = getIntent().getIntExtra("POS", 0);
        shareimage = findViewById(R.id.shareimage);

        // When the folder is missing, nothing is decoded and bit stays null.
        if (file.isDirectory()) {
            listFile = file.listFiles();
            filepath = new String[listFile.length];
            pos = position;
            filepath[position] = listFile[position].getAbsolutePath();
            bit = BitmapFactory.decodeFile(filepath[position]);
            // decodeFile returns null for a file it cannot decode, which leaves the view empty.
            if (bit != null) {
                shareimage.setImageBitmap(bit);
            }
        }

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path_to_save = filepath[pos];
                File f = new File(path_to_save);
                // The toast below shows whatever delete() returns.
                f.delete();
                Toast.makeText(getApplicationContext(), "File Deleted", Toast.LENGTH_LONG).show();
                // When the ad shows, navigation waits for onAdClosed in AdMobFull.
                if (mInterstitialAd.isLoaded() && mInterstitialAd != null) {
                    mInterstitialAd.show();
                } else {
                    startActivity(new Intent(getApplicationContext(),MMDPhotoFrame_MyCreation.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
            }
        });
    }

    void AdMobFull(){
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.adMobInterstitial2));
        mInterstitialAd.loadAd(adRequest);
        // CLEAR_TOP with SINGLE_TOP brings back an existing MyCreation and drops the activities
        // above it.
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                startActivity(new Intent(getApplicationContext(),MMDPhotoFrame_MyCreation.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        });
    }

    public void shareImage() {
        // Shares the bitmap currently shown.
        shareImage(this, bit);
    }

    /**
     * Also used by MMDPhotoFrame_ShareImage for the picture just saved.
     */
    public static void shareImage(Activity activity, Bitmap bit) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            bit.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            // One fixed cache file, overwritten on each share.
            File f = new File(activity.getExternalCacheDir(), "temporary_file.png");
            try (FileOutputStream ostream = new FileOutputStream(f)) {
                bit.compress(Bitmap.CompressFormat.PNG, 100, ostream);
                ostream.flush();
            }
            f.setReadable(true, false);
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_TITLE, activity.getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
            // Same store URL form that MMDPhotoFrame_AdsManager.MyPackageName builds.
            intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + "\n" + "https://play.google.com/store/apps/details?id=" + activity.getApplicationContext().getPackageName());
            activity.startActivity(Intent.createChooser(intent, "Share image via"));
        } catch (Exception e) {
            // Any failure ends with the "Failed!" toast, including a null bitmap whose compress
            // call throws.
            e.printStackTrace();
            Toast.makeText(activity, "Failed!", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onBackPressed() {
        // The default back handling finishes this screen before MyCreation is started.
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(),MMDPhotoFrame_MyCreation.class)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
}
