/*
 * Runs the four managers alongside this activity's lifecycle. It hands each platform step to the
 * ad, purchase, Facebook and analytics singletons, always in that order. Each override calls super
 * first, so every manager sees the activity already created, paused, resumed or destroyed.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The start: inits the four managers and forwards the activity lifecycle to each of them.
 */
public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each manager is reached through getInstance(), so init and every later lifecycle call
        // land on the same instance, and init is handed this activity.
        ADManager.getInstance().init(this);
        IAPManager.getInstance().init(this);
        FaceBookManager.getInstance().init(this);
        AnalyticsManager.getInstance().init(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ADManager.getInstance().onPause();
        IAPManager.getInstance().onPause();
        FaceBookManager.getInstance().onPause();
        AnalyticsManager.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ADManager.getInstance().onResume();
        IAPManager.getInstance().onResume();
        FaceBookManager.getInstance().onResume();
        AnalyticsManager.getInstance().onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ADManager.getInstance().onDestroy();
        IAPManager.getInstance().onDestroy();
        FaceBookManager.getInstance().onDestroy();
        AnalyticsManager.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every manager gets every result, whatever the request code, so each one has to tell its
        // own results apart from the others'.
        ADManager.getInstance().onActivityResult(requestCode, resultCode, data);
        IAPManager.getInstance().onActivityResult(requestCode, resultCode, data);
        FaceBookManager.getInstance().onActivityResult(requestCode, resultCode, data);
        AnalyticsManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
