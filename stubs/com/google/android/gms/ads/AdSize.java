/* Stand-in for Google AdMob (not served here): the calls this app makes; it never loads an ad, as there is no ad server. */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
