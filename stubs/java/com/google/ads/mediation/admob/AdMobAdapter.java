// Stand-in for the Google Mobile Ads SDK, which is not to be had here: only names the extras' receiver.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
