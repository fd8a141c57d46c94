// Stand-in for the ad SDK's interstitial ad: it never loads, so it is never shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    /** isLoaded */
    public boolean b() {
        return false;
    }

    /** isLoading */
    public boolean c() {
        return false;
    }

    /** load */
    public void d(AdRequest request) {
    }

    /** show */
    public void j() {
    }
}
