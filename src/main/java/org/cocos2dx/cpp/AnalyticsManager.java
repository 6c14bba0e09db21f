/*
 * Wraps the Umeng game analytics SDK in a singleton. init starts the agent with the Activity,
 * pause and resume are forwarded to it, and putEvent records a named event with string parameters.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.Map;

public class AnalyticsManager {
    static final String TAG = "AnalyticsManager";
    private Activity mActivity = null;
    private static AnalyticsManager s_Instance = null;

    public static AnalyticsManager getInstance() {
        if (s_Instance == null) {
            s_Instance = new AnalyticsManager();
        }
        return s_Instance;
    }

    /**
     * Always returns true; the Activity kept here is reused for pause, resume and events.
     */
    public boolean init(Activity activity) {
        this.mActivity = activity;
        UMGameAgent.init(this.mActivity);
        return true;
    }

    public void onPause() {
        UMGameAgent.onPause(this.mActivity);
    }

    public void onResume() {
        UMGameAgent.onResume(this.mActivity);
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Does nothing before getInstance; otherwise it posts the event on the UI thread, using the
     * Activity stored by init.
     */
    public static void putEvent(final String strEvent, final Map<String, String> mapParam) {
        if (s_Instance == null) {
            return;
        }
        s_Instance.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MobclickAgent.onEvent(AnalyticsManager.s_Instance.mActivity, strEvent, mapParam);
            }
        });
    }
}
