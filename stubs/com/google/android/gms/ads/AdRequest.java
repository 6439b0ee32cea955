/* Stand-in for Google AdMob (not served here): the calls this app makes; it never loads an ad, as there is no ad server. */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
