// Stand-in for Facebook Audience Network (stubs/): the real SDK posts error reports to its servers.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

/** Banner view; no ad server is reachable, so a load ends in a network error and shows nothing. */
public class AdView extends FrameLayout implements Ad {
    private final String placementId;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        setLayoutParams(new LayoutParams(adSize.width,
                Math.round(adSize.height * context.getResources().getDisplayMetrics().density)));
    }

    public void loadAd() {
        Log.w("AdView", placementId + ": " + AdError.NETWORK_ERROR.getErrorMessage());
    }
}
