/*
 * Loads ads into the calling activity's layout. The constructor keeps a context for reading the
 * placement ids from string resources. showBannerFB adds a 50 dp banner to banner_container right
 * away and then loads it. loadNativeAd requests a native ad and adds its rendered view to
 * native_ad_container only when the load succeeds. Both methods need the activity's layout to
 * contain those containers.
 */
package com.dalsaren.antitheft;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;

/**
 * Facebook Audience Network ads of the settings screens: a banner in the screen's
 * banner_container and a native ad in its native_ad_container.
 */
public class fb_ads {
    private static final String TAG = "fb_ads";
    Context context;

    public fb_ads(Context context) {
        this.context = context;
    }

    public void showBannerFB(Activity activity) {
        AdView adView = new AdView(context, context.getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_50);
        ViewGroup container = activity.findViewById(R.id.banner_container);
        // The banner is added before the load, so the container has one AdView child whether or
        // not an ad arrives.
        container.addView(adView);
        adView.loadAd();
    }

    public void loadNativeAd(final Activity activity) {
        // Declared final so the listener can render this same object when it loads.
        final NativeAd nativeAd = new NativeAd(context, context.getString(R.string.fb_native_id));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // The container stays empty.
                Log.e(TAG, "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The container is looked up only when the ad arrives. On an error nothing is
                // added.
                ViewGroup container = activity.findViewById(R.id.native_ad_container);
                container.addView(NativeAdView.render(activity, nativeAd));
            }
        });
        nativeAd.loadAd();
    }
}
