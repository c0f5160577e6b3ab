/*
 * Stand-in for the ad SDK's reward (the real SDK can't be had here): the helpers only receive it.
 */
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {
}
