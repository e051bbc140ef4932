/*
 * Stand-in for Google Mobile Ads (an ad service that is not rebuilt here): a plain banner area
 * that serves no ad. A load reports onAdFailedToLoad to the listener; a click on the banner
 * reports onAdClicked.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (adListener != null) {
                adListener.onAdClicked();
            }
        });
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /**
     * The failure is posted, so a listener set right after the load still hears of it.
     */
    public void loadAd(AdRequest request) {
        post(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError(3, "No ad to show."));
            }
        });
    }
}
