/*
 * Stand-in for the ad SDK's base ad, the one that listener calls name.
 */
package com.common.ads;

public class AILINAds {
}
