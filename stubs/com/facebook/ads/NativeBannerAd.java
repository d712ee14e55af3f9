// Plain stand-in for the ad network's native banner (an ad service is not rebuilt here). There is
// no ad network on this host, so loadAd() reports onError to the listener on the main thread.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeBannerAd implements Ad {
    private NativeAdListener listener;
    private boolean destroyed;

    public NativeBannerAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // This stub always reports onError and never onAdLoaded, unlike the SDK, which requests an
        // ad and reports either.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !destroyed) {
                    listener.onError(NativeBannerAd.this, new AdError());
                }
            }
        });
    }

    @Override
    public boolean isAdInvalidated() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
    }
}
