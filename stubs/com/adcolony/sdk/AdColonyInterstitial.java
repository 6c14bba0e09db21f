/*
 * Stand-in for the AdColony SDK's loaded interstitial (ad services are not rebuilt): show plays it
 * through (opened, reward with success, closed) once; after that it counts as expired.
 */
package com.adcolony.sdk;

public class AdColonyInterstitial {
    private final AdColonyInterstitialListener listener;
    private boolean shown;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean isExpired() {
        return shown;
    }

    public boolean show() {
        if (shown) {
            return false;
        }
        shown = true;
        AdColony.post(new Runnable() {
            @Override
            public void run() {
                listener.onOpened(AdColonyInterstitial.this);
                AdColony.reward(new AdColonyReward(true));
                listener.onClosed(AdColonyInterstitial.this);
            }
        });
        return true;
    }
}
