/*
 * Base activity that manages two interstitial ads, one from AdMob and one from the Facebook
 * Audience Network. Each ad object must be created by its init method before it can be loaded.
 * Loading is not started by init; requestAdMob or loadFacebookAd must be called for that. The show
 * methods display an ad only when one has finished loading and do nothing otherwise. When either
 * ad is closed, its listener starts loading the next one, and adShowing tracks whether the
 * Facebook ad is on screen.
 */
package photovideo.myphotokeyboard;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdActivity extends AppCompatActivity {
    private InterstitialAd adMobInterstitial;
    private boolean adShowing;
    private com.facebook.ads.InterstitialAd fbInterstitial;
    /**
     * Whether the ad-free purchase was made. There is no store here, so it answers unpaid.
     */
    public boolean isAdFree() {
        return false;
    }

    /**
     * Thin wrappers: the first two create the AdMob and Facebook ad objects, and the next two show
     * them.
     */
    public void initBaseActivity() {
        initAdMob();
    }

    public void initAdSettings() {
        initFacebookAd();
    }

    public void showInterstitialAd() {
        showAdMob();
    }

    public void showPendingInterstitial() {
        showFacebookAd();
    }

    public void setAdShowing(boolean showing) {
        this.adShowing = showing;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void initAdMob() {
        this.adMobInterstitial = new InterstitialAd(this);
        // The ad unit id comes from a string resource.
        this.adMobInterstitial.setAdUnitId(getString(R.string.admob_inter));
        this.adMobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                // Reloading on close means the next showAdMob call can find a loaded ad.
                InterstitialAdActivity.this.requestAdMob();
            }

            @Override
            public void onAdOpened() {
            }
        });
    }

    public void requestAdMob() {
        // Needs initAdMob first; before that, the field is null.
        this.adMobInterstitial.loadAd(new AdRequest.Builder().build());
    }

    public void showAdMob() {
        // Does nothing before initAdMob has run or while no ad is loaded.
        if (this.adMobInterstitial != null && this.adMobInterstitial.isLoaded()) {
            this.adMobInterstitial.show();
        }
    }

    public void initFacebookAd() {
        this.fbInterstitial = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.inter_fb));
        this.fbInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Set true while the Facebook ad covers the screen.
                InterstitialAdActivity.this.setAdShowing(true);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                InterstitialAdActivity.this.setAdShowing(false);
                // The flag was cleared on the line above, so the reload always runs after a
                // dismiss.
                if (!InterstitialAdActivity.this.isAdShowing()) {
                    InterstitialAdActivity.this.loadFacebookAd();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
    }

    public void loadFacebookAd() {
        // Needs initFacebookAd first, which creates the ad object.
        this.fbInterstitial.loadAd();
    }

    public void showFacebookAd() {
        // Same guard as showAdMob: it does nothing until an ad has loaded.
        if (this.fbInterstitial != null && this.fbInterstitial.isAdLoaded()) {
            this.fbInterstitial.show();
        }
    }

    public boolean isAdShowing() {
        return this.adShowing;
    }
}
