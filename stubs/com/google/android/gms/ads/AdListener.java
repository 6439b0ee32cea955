/* Stand-in for Google AdMob (not served here): the calls this app makes; it never loads an ad, as there is no ad server. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdOpened() {
    }
}
