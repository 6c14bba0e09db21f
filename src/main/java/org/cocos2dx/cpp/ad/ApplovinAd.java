/*
 * Adapts AppLovin's incentivized interstitial to BaseAd. init starts the SDK and preloads one ad,
 * and canPlayVideoAd adds the SDK's ready check to the base timing rules. playVideoAd shows the ad
 * with four listeners, but only two of them act: the reward listener records a verdict in
 * mPlayRet, and the display listener reports it to the sink once, when the ad is hidden. Failed
 * loads retry every 20 seconds.
 */
package org.cocos2dx.cpp.ad;

import android.app.Activity;
import android.os.Handler;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Map;

public class ApplovinAd extends BaseAd {
    static final String TAG = "ApplovinAd";

    /**
     * Reward verdict for the current showing. It is reset before each show, set true only by
     * userRewardVerified, and read in adHidden.
     */
    boolean mPlayRet = false;
    AppLovinIncentivizedInterstitial mAd = null;

    @Override
    public boolean init(Activity activity)
    {
        if (!super.init(activity))
            return false;

        mVideoPer = 100;
        AppLovinSdk.initializeSdk(mActivity);
        mAd = new AppLovinIncentivizedInterstitial(mActivity);
        mAd.preload(new AdLoadListener());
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
        return "applovin";
    }

    @Override
    public boolean canPlayVideoAd() {
        return super.canPlayVideoAd() && mAd.isAdReadyToDisplay();
    }

    @Override
    public boolean playVideoAd(PlayVideoAdEvent sink) {
        if (super.playVideoAd(sink)) {
            // Resetting here keeps a verified reward from a previous showing from counting for
            // this one.
            mPlayRet = false;
            mAd.show(mActivity, new AppLovinAdRewardListener() {
                @Override
                public void userRewardVerified(AppLovinAd appLovinAd, Map map) {
                    mPlayRet = true;
                }

                @Override
                public void userOverQuota(AppLovinAd appLovinAd, Map map) {
                    mPlayRet = false;
                }

                @Override
                public void userRewardRejected(AppLovinAd appLovinAd, Map map) {
                    mPlayRet = false;
                }

                @Override
                public void validationRequestFailed(AppLovinAd appLovinAd, int i) {
                    mPlayRet = false;
                }

                @Override
                public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
                    mPlayRet = false;
                }
            }, new AppLovinAdVideoPlaybackListener() {
                @Override
                public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                }

                @Override
                public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {
                }
            }, new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    mAd.preload(new AdLoadListener());
                    if (mPlayRet) {
                        mSink.OnEvent(VideoAdPlayResult.enType_Success);
                    }
                    else {
                        mSink.OnEvent(VideoAdPlayResult.enType_Fail);
                    }
                }
            }, new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd appLovinAd) {
                }
            });
            return true;
        }
        return false;
    }


    private class AdLoadListener implements AppLovinAdLoadListener {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
        }

        /**
         * Retries the preload after 20000 ms with a new listener, so a failure that persists keeps
         * retrying every 20 seconds.
         */
        @Override
        public void failedToReceiveAd(int i) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAd.preload(new AdLoadListener());
                }
            }, 20000);
        }
    }
}
