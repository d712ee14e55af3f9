// Plain stand-in for the ad network's banner view (an ad service is not rebuilt here): an empty
// view of the banner's height.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class NativeBannerAdView {
    public enum Type {
        HEIGHT_50(50), HEIGHT_100(100), HEIGHT_120(120);

        final int heightDp;

        Type(int heightDp) {
            this.heightDp = heightDp;
        }
    }

    public static View render(Context context, NativeBannerAd ad, Type type) {
        // This stub ignores the ad and returns a blank view, unlike the SDK, which renders the
        // ad's content.
        View view = new View(context);
        int height = (int) (type.heightDp * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }
}
