/*
 * Stand-in for the ad SDK's template ad (the real SDK can't be had here). showAd renders a plain
 * placeholder into the load's container: the ad reports clicks, its close button a dismissal.
 */
package com.xiaomi.ad.mediation.template;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMTemplateAd {
    public interface TemplateAdInteractionListener {
        void onAdShow();

        void onAdDismissed();

        void onAdClicked();

        void onAdLoaded();

        void onAdRenderFailed();

        void onError(MMAdError error);
    }

    private final MMAdConfig config;

    MMTemplateAd(MMAdConfig config) {
        this.config = config;
    }

    public void showAd(final TemplateAdInteractionListener listener) {
        ViewGroup container = config.getTemplateContainer();
        Context context = container.getContext();
        LinearLayout ad = new LinearLayout(context);
        ad.setBackgroundColor(Color.rgb(255, 193, 7));
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked();
            }
        });
        TextView text = new TextView(context);
        text.setText("Ad");
        text.setTextColor(Color.BLACK);
        text.setPadding(40, 20, 40, 20);
        ad.addView(text);
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdDismissed();
            }
        });
        ad.addView(close);
        container.removeAllViews();
        container.addView(ad);
        listener.onAdLoaded();
        listener.onAdShow();
    }
}
