/*
 * Stand-in for the ad SDK's manager: one adapter for each type bit that is set up. No ad network
 * is here; what it is asked is logged under the tag "AILINAds".
 */
package com.common.ads;

import android.app.Activity;
import android.util.Log;

import java.util.EnumMap;
import java.util.Map;

public class AdsManager {
    private static AdsManager instance = null;
    private final Map<AdsType, AdsAdapter> adapters = new EnumMap<AdsType, AdsAdapter>(AdsType.class);

    public static AdsManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    public void setup(int adsTypes) {
        Log.d("AILINAds", "setup " + adsTypes);
        for (AdsType type : AdsType.values()) {
            if ((adsTypes & type.value) != 0 && !adapters.containsKey(type)) {
                adapters.put(type, new AdsAdapter(type));
            }
        }
    }

    public void setUpWithJni(int adsTypes) {
        setup(adsTypes);
    }

    public AdsAdapter getAds(AdsType type) {
        return adapters.get(type);
    }

    public void preLoadAds(AdsType type) {
        Log.d("AILINAds", "preLoadAds " + type);
    }
}
