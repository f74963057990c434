// Stand-in for Facebook Audience Network (stubs/): the real SDK posts error reports to its servers.
package com.facebook.ads;

/** An ad that a listener is told about. */
public interface Ad {
}
