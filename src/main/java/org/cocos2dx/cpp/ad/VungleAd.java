/*
 * Adapts the shared VunglePub singleton to BaseAd as an incentivized video source. init starts the
 * SDK, marks its global config incentivized and registers one listener. The listener's playable
 * callback keeps mCanPlayVideo current, and the end and unavailable callbacks report to the sink
 * in mSink. Pause and resume are passed to the SDK after the base class handles them.
 */
package org.cocos2dx.cpp.ad;

import android.app.Activity;

import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

public class VungleAd extends BaseAd {
    static final String TAG = "VungleAd";

    final VunglePub mVungle = VunglePub.getInstance();
    /**
     * Changed only by onAdPlayableChanged, so it stays false until the SDK reports a playable ad.
     */
    boolean mCanPlayVideo = false;

    @Override
    public boolean init(Activity activity) {
        if (!super.init(activity))
            return false;

        mVideoPer = 100;
        mVungle.init(mActivity, "YOUR_VUNGLE_APP_ID");
        AdConfig config = mVungle.getGlobalAdConfig();
        config.setIncentivized(true);
        mVungle.addEventListeners(new EventListener() {
            @Override
            public void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked) {
                // A completed view counts as success whether or not the call-to-action was
                // clicked; any other ending reports failure.
                if (wasSuccessfulView) {
                    mSink.OnEvent(VideoAdPlayResult.enType_Success);
                }
                else {
                    mSink.OnEvent(VideoAdPlayResult.enType_Fail);
                }
            }

            @Override
            public void onAdStart() {

            }

            @Override
            public void onAdUnavailable(String s) {
                mSink.OnEvent(VideoAdPlayResult.enType_Fail);
            }

            @Override
            public void onVideoView(boolean b, int i, int i1) {
            }

            @Override
            public void onAdPlayableChanged(boolean isAdPlayable) {
                mCanPlayVideo = isAdPlayable;
            }
        });
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        mVungle.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mVungle.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getName() {
        return "vungle";
    }

    @Override
    public boolean canPlayVideoAd() {
        return super.canPlayVideoAd() && mCanPlayVideo;
    }

    @Override
    public boolean playVideoAd(PlayVideoAdEvent sink) {
        // playAd runs only when the base accepts the sink; otherwise false is returned and nothing
        // plays.
        if (super.playVideoAd(sink)) {
            mVungle.playAd();
            return true;
        }
        return false;
    }

}
