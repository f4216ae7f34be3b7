// Stand-in for the Google Mobile Ads SDK, which is not to be had here: it reaches no ad network.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }

    public static void setAppVolume(float volume) {
    }
}
