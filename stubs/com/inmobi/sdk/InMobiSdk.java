/* Stand-in for the InMobi SDK's entry point (ad services are not rebuilt): nothing to set up here. */
package com.inmobi.sdk;

import android.content.Context;

public final class InMobiSdk {
    public static void init(Context context, String accountId) {
    }
}
