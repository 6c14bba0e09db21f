/*
 * Stand-in for the Vungle SDK (ad services are not rebuilt): init loads one video and reports it
 * playable; playAd plays it through (start, completed view, end) and loads the next.
 */
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class VunglePub {
    static final int VIDEO_MILLIS = 15000;
    private static VunglePub instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new ArrayList<>();
    private final AdConfig globalAdConfig = new AdConfig();
    private boolean playable;

    public static VunglePub getInstance() {
        if (instance == null) {
            instance = new VunglePub();
        }
        return instance;
    }

    /**
     * The context and app id are ignored, and this always returns true. The SDK uses the app id to
     * register with Vungle's servers before ads can load.
     */
    public boolean init(Context context, String appId) {
        load();
        return true;
    }

    public AdConfig getGlobalAdConfig() {
        return globalAdConfig;
    }

    public void addEventListeners(EventListener... eventListeners) {
        for (EventListener listener : eventListeners) {
            listeners.add(listener);
        }
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void playAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!playable) {
                    for (EventListener listener : listeners) {
                        listener.onAdUnavailable("No ad is loaded");
                    }
                    return;
                }
                setPlayable(false);
                for (EventListener listener : listeners) {
                    listener.onAdStart();
                    // No video plays. A completed view is reported at once as the full 15 seconds
                    // watched, whereas the SDK reports the time the user actually watched.
                    listener.onVideoView(true, VIDEO_MILLIS, VIDEO_MILLIS);
                    listener.onAdEnd(true, false);
                }
                load();
            }
        });
    }

    private void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                setPlayable(true);
            }
        });
    }

    private void setPlayable(boolean isPlayable) {
        if (playable != isPlayable) {
            playable = isPlayable;
            for (EventListener listener : listeners) {
                listener.onAdPlayableChanged(isPlayable);
            }
        }
    }
}
