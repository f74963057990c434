// Stand-in for Facebook Audience Network (stubs/): the real SDK posts error reports to its servers.
package com.facebook.ads;

import android.content.Context;

/** SDK start-up; the stand-in has nothing to set up. */
public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
