package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Umeng's own count of events, in its preferences, shows what reached it. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest extends Game {

    @Test
    public void anEventFromTheGameThreadReachesUmeng() throws Exception {
        SharedPreferences umeng = activity.getSharedPreferences("umeng_general_config", Context.MODE_PRIVATE);
        Thread game = new Thread(() -> AnalyticsManager.putEvent("pass_level", Collections.singletonMap("level", "3")));
        game.start();
        game.join();
        app.pause();
        await(() -> umeng.getInt("ekvc", 0) > 0);
        if (umeng.getInt("ekvc", 0) == 0) {
            // Umeng counts an event on one thread and saves the count at a pause on another, so the
            // save may come first; as on a device, the next pause saves it then.
            app.resume().pause();
            await(() -> umeng.getInt("ekvc", 0) > 0);
        }
        assertEquals("the session's pause counted the event", 1, umeng.getInt("ekvc", 0));

        setStatic(AnalyticsManager.class, "s_Instance", null);
        AnalyticsManager.putEvent("pass_level", Collections.singletonMap("level", "4"));
        // dropped before getInstance(): no activity to post to, and no NullPointerException
    }
}
