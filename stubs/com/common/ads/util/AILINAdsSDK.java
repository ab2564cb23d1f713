/*
 * Stand-in for the ad SDK's entry point. No ad network is here; the channel code it is started
 * with is logged under the tag "AILINAds".
 */
package com.common.ads.util;

import android.app.Application;
import android.util.Log;

public class AILINAdsSDK {
    private static AILINAdsSDK instance = null;

    public static AILINAdsSDK getInstance() {
        if (instance == null) {
            instance = new AILINAdsSDK();
        }
        return instance;
    }

    public void init(Application application, int channelCode) {
        Log.d("AILINAds", "init channelCode=" + channelCode);
    }
}
