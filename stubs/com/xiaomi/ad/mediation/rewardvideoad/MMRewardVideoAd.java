/*
 * Stand-in for the ad SDK's rewarded video (the real SDK can't be had here). showAd plays it as a
 * plain dialog on the activity: the person watches to the end, earning the reward, or skips.
 */
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.xiaomi.ad.mediation.MMAdError;

public class MMRewardVideoAd {
    public interface RewardVideoAdInteractionListener {
        void onAdShown(MMRewardVideoAd ad);

        void onAdError(MMRewardVideoAd ad, MMAdError error);

        void onAdClosed(MMRewardVideoAd ad);

        void onAdClicked(MMRewardVideoAd ad);

        void onAdVideoComplete(MMRewardVideoAd ad);

        void onAdVideoSkipped(MMRewardVideoAd ad);

        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);
    }

    private RewardVideoAdInteractionListener listener;

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        final MMRewardVideoAd ad = this;
        if (activity.isFinishing()) {
            MMAdError error = new MMAdError(-2);
            error.errorMessage = "activity is finishing";
            listener.onAdError(ad, error);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("Rewarded video")
                .setPositiveButton("Watch to end", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onAdVideoComplete(ad);
                        listener.onAdReward(ad, new MMAdReward());
                    }
                })
                .setNegativeButton("Skip", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onAdVideoSkipped(ad);
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        listener.onAdClosed(ad);
                    }
                })
                .show();
        listener.onAdShown(ad);
    }
}
