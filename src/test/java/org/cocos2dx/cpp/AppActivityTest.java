/*
 * Launches the app once and checks that each manager gets what AppActivity forwards. It checks ads
 * loaded, an analytics session started at resume and ended at pause (seen in the saved start and
 * end times), Facebook login results arriving through onActivityResult, and billing unbound at
 * destroy.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.facebook.AccessToken;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The start: README's start command runs this test with the app's log on the console. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest extends Game {

    @Test
    public void launchInitsTheFourManagersAndForwardsTheLifecycle() throws Exception {
        assertTrue("ADManager: the ad networks are loaded", ADManager.canPlayVideoAd());
        SharedPreferences umeng = activity.getSharedPreferences("umeng_general_config", Context.MODE_PRIVATE);
        await(() -> umeng.getLong("a_start_time", 0) > 0);
        assertTrue("AnalyticsManager: resume started a session", umeng.getLong("a_start_time", 0) > 0);

        FaceBookManager.LoginFacebook();
        // The login screen is answered as canceled through the shadow activity, a result that
        // reaches FaceBookManager only through AppActivity.onActivityResult.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertEquals("FaceBookManager: the activity's results reach it", Arrays.asList("onFacebookLoginResult(0)"), Natives.calls);

        // Billing is started here so that destroy has a service connection to unbind; exactly one
        // is expected.
        IAPManager.startup();
        app.pause();
        await(() -> umeng.getLong("a_end_time", 0) > 0);
        assertTrue("AnalyticsManager: pause ended the session", umeng.getLong("a_end_time", 0) > 0);

        app.stop().destroy();
        assertEquals("IAPManager: destroy unbinds billing", 1, shadowOf(activity.getApplication()).getUnboundServiceConnections().size());
        // A new token set after destroy would add a login state change if the trackers were still
        // running, so an unchanged call list shows they stopped.
        AccessToken.setCurrentAccessToken(new AccessToken("t", "1", new Date(Long.MAX_VALUE)));
        assertEquals("FaceBookManager: destroy stops its trackers", Arrays.asList("onFacebookLoginResult(0)"), Natives.calls);
    }
}
