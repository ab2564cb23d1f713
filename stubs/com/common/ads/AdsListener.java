/*
 * Stand-in for the ad SDK's ad listener.
 */
package com.common.ads;

public interface AdsListener {
    void onLoadedSuccess(AILINAds ad);

    void onLoadedFail(AILINAds ad);

    void onAdsOpened(AILINAds ad);

    void onAdsClicked(AILINAds ad);

    void onAdsClosed(AILINAds ad);

    void onOtherEvent(AILINAds ad, String event, Object... arguments);
}
