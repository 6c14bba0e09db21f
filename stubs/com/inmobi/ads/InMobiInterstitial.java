/*
 * Stand-in for the InMobi SDK's rewarded interstitial (ad services are not rebuilt): load gets one
 * video and reports onAdLoadSucceeded; show plays it through (will display, displayed, reward
 * completed, dismissed). Showing with nothing loaded reports onAdDisplayFailed.
 */
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class InMobiInterstitial {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final InterstitialAdListener2 listener;
    private boolean ready;

    public interface InterstitialAdListener2 {
        void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);

        void onAdReceived(InMobiInterstitial ad);

        void onAdLoadSucceeded(InMobiInterstitial ad);

        void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards);

        void onAdDisplayFailed(InMobiInterstitial ad);

        void onAdWillDisplay(InMobiInterstitial ad);

        void onAdDisplayed(InMobiInterstitial ad);

        void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params);

        void onAdDismissed(InMobiInterstitial ad);

        void onUserLeftApplication(InMobiInterstitial ad);
    }

    /**
     * The context and placement id are ignored, and a load never fails here. The SDK uses the
     * placement id to fetch an ad from InMobi's servers.
     */
    public InMobiInterstitial(Context context, long placementId, InterstitialAdListener2 listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onAdReceived(InMobiInterstitial.this);
                listener.onAdLoadSucceeded(InMobiInterstitial.this);
            }
        });
    }

    /**
     * No ad appears on screen. Every display and reward callback fires at once with a fixed
     * reward, whereas the SDK reports these as the user watches and closes a real ad.
     */
    public void show() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                InMobiInterstitial ad = InMobiInterstitial.this;
                if (!ready) {
                    listener.onAdDisplayFailed(ad);
                    return;
                }
                ready = false;
                listener.onAdWillDisplay(ad);
                listener.onAdDisplayed(ad);
                Map<Object, Object> rewards = new HashMap<>();
                rewards.put("reward", 1);
                listener.onAdRewardActionCompleted(ad, rewards);
                listener.onAdDismissed(ad);
            }
        });
    }
}
