/*
 * Stand-in for the ad SDK's set-up: having no ad network to start, it needs no main activity and
 * reports the set-up finished at once.
 */
package com.common.ads.util;

import android.app.Activity;

public class AdsSetUp {
    private static AdsSetUp instance = null;

    public interface InitAdsListener {
        void initfinish();
    }

    public static AdsSetUp getInstance() {
        if (instance == null) {
            instance = new AdsSetUp();
        }
        return instance;
    }

    public void setMainActivity(Activity activity) {
    }

    public void initAds(InitAdsListener listener) {
        listener.initfinish();
    }
}
