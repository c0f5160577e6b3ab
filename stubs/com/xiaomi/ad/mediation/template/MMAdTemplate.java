/*
 * Stand-in for the ad SDK's template ad loader (the real SDK can't be had here). A load answers
 * later on the main thread: an error without a network connection, else a new ad.
 */
package com.xiaomi.ad.mediation.template;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.Collections;
import java.util.List;

public class MMAdTemplate {
    public interface TemplateAdListener {
        void onTemplateAdLoaded(List<MMTemplateAd> list);

        void onTemplateAdLoadError(MMAdError error);
    }

    private final Context context;

    public MMAdTemplate(Context context, String posId) {
        this.context = context;
    }

    public void onCreate() {
    }

    public void load(final MMAdConfig config, final TemplateAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NetworkInfo network = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
                if (network == null || !network.isConnected()) {
                    MMAdError error = new MMAdError(-1);
                    error.errorMessage = "no network connection";
                    listener.onTemplateAdLoadError(error);
                } else {
                    listener.onTemplateAdLoaded(Collections.singletonList(new MMTemplateAd(config)));
                }
            }
        });
    }
}
