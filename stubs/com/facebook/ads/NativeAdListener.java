// Stand-in for the ad network's listener (an ad service is not rebuilt here); only what the app calls.
package com.facebook.ads;

public interface NativeAdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onMediaDownloaded(Ad ad);
}
