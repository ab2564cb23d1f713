/*
 * Stand-in for the ad SDK's adapter of one ad type. No ad network is here: nothing ever loads, so
 * show() returns false and isLoaded() false. Each call is logged under the tag "AILINAds".
 */
package com.common.ads;

import android.util.Log;

public class AdsAdapter extends AILINAds {
    private final AdsType type;

    public AdsAdapter(AdsType type) {
        this.type = type;
    }

    public boolean isLoaded() {
        Log.d("AILINAds", "isLoaded " + type);
        return false;
    }

    public boolean show() {
        Log.d("AILINAds", "show " + type);
        return false;
    }

    public void setListener(AdsListener listener) {
    }
}
