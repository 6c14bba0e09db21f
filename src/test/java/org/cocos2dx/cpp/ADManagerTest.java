/*
 * Tests ADManager's choice of video network, driven by the JSON array that updateConfig takes.
 * Each entry names a network with a weight (videoper) and a wait (videotime). Outcomes are read
 * from canPlayVideoAd and from the entries recorded in Natives.calls.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.cpp.ad.BaseAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ADManagerTest extends Game {
    /**
     * The order matters: the first test pairs NETWORKS[i] with entry i of ADManager's private
     * mAdLst.
     */
    static final String[] NETWORKS = {"vungle", "inmobi", "unity", "applovin", "adcolony"};

    /** A config with each network at weight 0 but the ones named, which get (100, videotime). */
    static String config(int videotime, String... playing) {
        // config(0, "unity") yields all five entries in NETWORKS order, with unity at videoper
        // 100, the rest at 0, and every videotime 0. The comma is skipped only while the builder
        // holds just "[".
        StringBuilder config = new StringBuilder("[");
        for (String name : NETWORKS) {
            int per = Arrays.asList(playing).contains(name) ? 100 : 0;
            config.append(config.length() > 1 ? "," : "").append("{\"adname\":\"").append(name)
                    .append("\",\"videoper\":").append(per).append(",\"videotime\":").append(videotime).append('}');
        }
        return config.append(']').toString();
    }

    static void play() {
        // Clears the recorded calls, so the caller's assertions see only this play's result.
        Natives.calls.clear();
        ADManager.playVideoAd();
        idle();
    }

    @Test
    public void eachNetworkAlonePlaysItsVideoThrough() throws Exception {
        // Reads the private ad list by reflection so a single network's playVideoAd can be called
        // directly, bypassing the weighted choice.
        Field adLst = ADManager.class.getDeclaredField("mAdLst");
        adLst.setAccessible(true);
        List<BaseAd> ads = (List<BaseAd>) adLst.get(ADManager.getInstance());
        for (int i = 0; i < NETWORKS.length; i++) {
            String name = NETWORKS[i];
            ADManager.updateConfig(config(0, name));
            assertTrue(name, ADManager.canPlayVideoAd());
            play();
            assertEquals(name, Collections.singletonList("onPlayVideoResult(true)"), Natives.calls);
            assertTrue(name + " loads its next video", ADManager.canPlayVideoAd());

            List<BaseAd.VideoAdPlayResult> results = new ArrayList<>();
            // Played again directly after the manager's own play, this checks that the network
            // reloaded a video.
            assertTrue(name + " says its video started", ads.get(i).playVideoAd(results::add));
            idle();
            assertEquals(name, Collections.singletonList(BaseAd.VideoAdPlayResult.enType_Success), results);
        }
    }

    @Test
    public void noNetworkWithWeightMeansNoVideo() {
        ADManager.updateConfig(config(0));
        assertFalse(ADManager.canPlayVideoAd());
        play();
        assertEquals(Collections.singletonList("onPlayVideoResult(false)"), Natives.calls);
    }

    @Test
    public void aNetworkThatPlayedWaitsItsVideotimeAndAnotherTakesOver() {
        // Two networks both wait 3600 after playing. The first play uses one, the second uses the
        // other, and play() keeps only the latest call. The third play finds both waiting and
        // reports false.
        ADManager.updateConfig(config(3600, "unity", "vungle"));
        play();
        play();
        assertEquals(Collections.singletonList("onPlayVideoResult(true)"), Natives.calls);
        assertFalse(ADManager.canPlayVideoAd());
        play();
        assertEquals(Collections.singletonList("onPlayVideoResult(false)"), Natives.calls);
    }

    @Test
    public void aMalformedEntryKeepsTheEarlierOnesAndSkipsTheRest() {
        ADManager.updateConfig(config(0));
        // The vungle entry lacks videoper and videotime. Unity before it still applies, but inmobi
        // after it is dropped despite videotime 0, so once unity has played, nothing can play.
        ADManager.updateConfig("[{\"adname\":\"unity\",\"videoper\":100,\"videotime\":3600},{\"adname\":\"vungle\"},"
                + "{\"adname\":\"inmobi\",\"videoper\":100,\"videotime\":0}]");
        assertTrue(ADManager.canPlayVideoAd());
        play();
        assertEquals(Collections.singletonList("onPlayVideoResult(true)"), Natives.calls);
        assertFalse("inmobi was skipped", ADManager.canPlayVideoAd());
    }
}
