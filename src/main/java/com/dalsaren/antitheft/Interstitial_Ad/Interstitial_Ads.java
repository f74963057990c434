/*
 * Keeps one app-wide holder for an AdMob interstitial ad. SetContext must be called before
 * loadAdmobInterstitialAds, which builds and requests a new ad into the shared static field.
 * ShowAdmobInterstitialAds shows that ad if it has finished loading, then starts loading the next
 * one.
 */
package com.dalsaren.antitheft.Interstitial_Ad;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dalsaren.antitheft.R;

public class Interstitial_Ads {
    private static Interstitial_Ads ourInstance = new Interstitial_Ads();
    static InterstitialAd interstitialAd;
    Context context;

    public static Interstitial_Ads getInstance() {
        return ourInstance;
    }

    public void SetContext(Context c) {
        this.context = c;
    }

    public void ShowAdmobInterstitialAds() {
        try {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();

            }
            // Runs whether or not an ad was shown, replacing the field so the next call has a
            // fresh ad.
            loadAdmobInterstitialAds();
        } catch (Exception e) {
        }

    }


    public void loadAdmobInterstitialAds() {
        try {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(context.getResources().getString(R.string.intersitialID));
            AdRequest request = new AdRequest.Builder().build();
            interstitialAd.loadAd(request);
        } catch (Exception e) {
        }
    }
}
