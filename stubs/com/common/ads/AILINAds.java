/*
 * Stand-in for the ad SDK's base ad, the type that AdsListener's callbacks take.
 */
package com.common.ads;

public class AILINAds {
}
