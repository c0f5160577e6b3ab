/*
 * Stand-in for the ad SDK's load settings (the real SDK can't be had here): keeps what a load
 * asks for, for the ad that the load makes.
 */
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.view.ViewGroup;

public class MMAdConfig {
    public int imageHeight;
    public int imageWidth;
    public int viewWidth;
    public int viewHeight;
    public boolean supportDeeplink;
    private ViewGroup templateContainer;
    private Activity rewardVideoActivity;

    public void setTemplateContainer(ViewGroup container) {
        templateContainer = container;
    }

    public ViewGroup getTemplateContainer() {
        return templateContainer;
    }

    public void setRewardVideoActivity(Activity activity) {
        rewardVideoActivity = activity;
    }
}
