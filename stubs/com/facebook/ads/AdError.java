// Stand-in for Facebook Audience Network (stubs/): the real SDK posts error reports to its servers.
package com.facebook.ads;

/** Why an ad did not load. */
public class AdError {
    public static final AdError NETWORK_ERROR = new AdError("Network Error");

    private final String errorMessage;

    private AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
