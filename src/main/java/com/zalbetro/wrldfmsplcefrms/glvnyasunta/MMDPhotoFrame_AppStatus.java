/*
 * Reports whether the device is online by checking that there is an active network and that it is
 * connected. All callers share one instance, and each getInstance call replaces its context before
 * isOnline reads it.
 */
package com.zalbetro.wrldfmsplcefrms.glvnyasunta;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device is online, that is whether the active network is connected.
 */
public class MMDPhotoFrame_AppStatus {

    private static MMDPhotoFrame_AppStatus instance = new MMDPhotoFrame_AppStatus();
    Context context;

    public static MMDPhotoFrame_AppStatus getInstance(Context ctx) {
        // Stores the application context rather than the caller's, and each call overwrites the
        // one before.
        instance.context = ctx.getApplicationContext();
        return instance;
    }

    public boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network at all gives null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
