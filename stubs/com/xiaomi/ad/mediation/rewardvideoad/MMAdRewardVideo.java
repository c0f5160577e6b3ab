/*
 * Stand-in for the ad SDK's rewarded video loader (the real SDK can't be had here). A load
 * answers later on the main thread: an error without a network connection, else a new video.
 */
package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdRewardVideo {
    public interface RewardVideoAdListener {
        void onRewardVideoAdLoaded(MMRewardVideoAd ad);

        void onRewardVideoAdLoadError(MMAdError error);
    }

    private final Context context;

    public MMAdRewardVideo(Context context, String posId) {
        this.context = context;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, final RewardVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NetworkInfo network = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
                if (network == null || !network.isConnected()) {
                    MMAdError error = new MMAdError(-1);
                    error.errorMessage = "no network connection";
                    listener.onRewardVideoAdLoadError(error);
                } else {
                    listener.onRewardVideoAdLoaded(new MMRewardVideoAd());
                }
            }
        });
    }
}
