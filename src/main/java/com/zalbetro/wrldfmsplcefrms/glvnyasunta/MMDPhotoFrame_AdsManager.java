/*
 * Small helpers for the app's store link and for two private preference files: booleans go to
 * "weipref" and ints to "MyPref", with each write committed synchronously before the method
 * returns.
 */
package com.zalbetro.wrldfmsplcefrms.glvnyasunta;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class MMDPhotoFrame_AdsManager {


    /**
     * Folder under the external storage root where the editor saves images and the creation screen
     * lists them.
     */
    public static String folder_name = "Famous_Frames";


    public String MyPackageName(Activity activity) {
        return "https://play.google.com/store/apps/details?id=" + activity.getApplicationContext().getPackageName();
    }


    public void rateMe(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getApplicationContext().getPackageName())));
    }

    public void firstshare(Activity activity, String shar, Boolean bool)
    {
        SharedPreferences preferences = activity.getSharedPreferences("weipref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(shar, bool);
        edit.commit();
    }

    /**
     * Returns true when the key has never been written.
     */
    public Boolean lastshare(Activity activity, String prefname){
        SharedPreferences prefs = activity.getSharedPreferences("weipref", Context.MODE_PRIVATE);

        return prefs.getBoolean(prefname,true);
    }
    public void sharedPreferenceAcepting(Activity activity, String prefname, int no) {
        SharedPreferences prefs = activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(prefname, no);
        edit.commit();
    }
    /**
     * Returns 0 for a key never written. The editor reads its frame index from "positionValue"
     * here, so an unset value selects the first frame.
     */
    public int sharedPreferenceReturning(Activity activity,String prefname){
        SharedPreferences prefs = activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        return prefs.getInt(prefname, 0);
    }
}
