/* Stand-in for Google AdMob (not served here): the calls this app makes; it never loads an ad, as there is no ad server. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** No ad server: nothing loads. */
    public void loadAd(AdRequest request) {
    }

    /**
     * This is always false, unlike the SDK, where it turns true once an ad loads.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
