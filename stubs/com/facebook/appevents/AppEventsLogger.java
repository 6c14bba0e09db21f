/* Stand-in for the Facebook SDK's app event logger (sign-in services are not rebuilt): no app events are sent from here. */
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {
    public static void activateApp(Application application) {
    }
}
