/*
 * Adapts Unity Ads to BaseAd. init initialises the SDK with a single listener, readiness comes
 * from UnityAds.isReady, and playVideoAd shows the default placement. The listener turns the
 * finish state into a sink result: COMPLETED means success, and every other state means failure.
 */
package org.cocos2dx.cpp.ad;

import android.app.Activity;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class UnityAd extends BaseAd {
    static final String TAG = "UnityAd";

    private UnityAdsListener mListener = new UnityAdsListener();

    public boolean init(Activity activity)
    {
        if (!super.init(activity))
            return false;

        mVideoPer = 100;
        // The final argument turns test mode off.
        UnityAds.initialize(mActivity, "YOUR_UNITY_GAME_ID", mListener, false);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getName() {
        return "unity";
    }

    @Override
    public boolean canPlayVideoAd() {
        // The SDK-wide ready check is added on top of the base chance and interval rules.
        return super.canPlayVideoAd() && UnityAds.isReady();
    }

    @Override
    public boolean playVideoAd(PlayVideoAdEvent sink) {
        if (super.playVideoAd(sink)) {
            UnityAds.show(mActivity);
            return true;
        }
        return false;
    }

    private class UnityAdsListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(final String zoneId) {

        }

        @Override
        public void onUnityAdsStart(String zoneId) {

        }

        @Override
        public void onUnityAdsFinish(String zoneId, UnityAds.FinishState result) {
            // Only a completed view counts; skipped or errored finishes report enType_Fail to the
            // sink set by playVideoAd.
            if (result == UnityAds.FinishState.COMPLETED) {
                mSink.OnEvent(VideoAdPlayResult.enType_Success);
            }
            else {
                mSink.OnEvent(VideoAdPlayResult.enType_Fail);
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {

        }
    }
}
