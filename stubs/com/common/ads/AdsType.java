/*
 * Stand-in for the ad SDK's ad types, each a distinct bit in value.
 */
package com.common.ads;

public enum AdsType {
    BANNER(1), REWARD(2), INTERSTITIAL(4), SPLASH(8);

    public final int value;

    AdsType(int value) {
        this.value = value;
    }
}
