/*
 * Stand-in for the Unity Ads SDK (ad services are not rebuilt): initialize loads one video and
 * reports it ready; show plays it through (start, finish COMPLETED) and loads the next. Showing
 * while nothing is ready reports SHOW_ERROR.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {
    static final String PLACEMENT = "rewardedVideo";

    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    public enum UnityAdsError {
        SHOW_ERROR
    }

    private static Handler handler;
    private static IUnityAdsListener listener;
    private static boolean ready;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener, boolean testMode) {
        handler = new Handler(Looper.getMainLooper());
        listener = unityAdsListener;
        ready = false;
        load();
    }

    public static boolean isReady() {
        return ready;
    }

    public static void show(Activity activity) {
        if (!ready) {
            listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "No video is ready");
            return;
        }
        ready = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onUnityAdsStart(PLACEMENT);
                listener.onUnityAdsFinish(PLACEMENT, FinishState.COMPLETED);
                load();
            }
        });
    }

    private static void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onUnityAdsReady(PLACEMENT);
            }
        });
    }
}
