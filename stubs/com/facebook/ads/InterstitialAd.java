/* Stand-in for the Facebook Audience Network SDK (it fails under Robolectric and needs Facebook's ad servers): the calls this app makes; it never loads an ad. */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** No ad server: nothing loads. */
    public void loadAd() {
    }

    /**
     * This is always false here, unlike the SDK, which reports true once loadAd succeeds.
     */
    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
