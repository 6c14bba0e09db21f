/* Stand-in for the AppLovin SDK's entry point (ad services are not rebuilt): nothing to set up here. */
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinSdk {
    public static void initializeSdk(Context context) {
    }
}
