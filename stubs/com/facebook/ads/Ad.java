// Stand-in for the ad network's Ad type (an ad service is not rebuilt here); only what the app calls.
package com.facebook.ads;

public interface Ad {
    boolean isAdInvalidated();
}
