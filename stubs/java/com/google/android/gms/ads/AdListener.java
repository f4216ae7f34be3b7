// Stand-in for the Google Mobile Ads SDK, which is not to be had here.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
