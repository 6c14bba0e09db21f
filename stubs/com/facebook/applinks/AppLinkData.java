/*
 * Stand-in for the Facebook SDK's app link data (sign-in services are not rebuilt): it reads the
 * app link data that an intent carries; no deferred app link exists here, so a fetch answers null.
 */
package com.facebook.applinks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class AppLinkData {
    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private final Bundle applinkData;

    private AppLinkData(Bundle applinkData) {
        this.applinkData = applinkData;
    }

    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler completionHandler) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                completionHandler.onDeferredAppLinkDataFetched(null);
            }
        });
    }

    public static AppLinkData createFromAlApplinkData(Intent intent) {
        Bundle applinkData = intent == null ? null : intent.getBundleExtra("al_applink_data");
        return applinkData == null ? null : new AppLinkData(applinkData);
    }
}
