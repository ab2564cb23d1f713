/*
 * Stand-in for the ad SDK's flag telling whether a full-screen ad is showing.
 */
package com.common.ads;

public class FullScreenAds {
    private static boolean fullScreenAdsShowing = false;

    public static boolean isFullScreenAdsShowing() {
        return fullScreenAdsShowing;
    }

    public static void setFullScreenAdsShowing(boolean showing) {
        fullScreenAdsShowing = showing;
    }
}
