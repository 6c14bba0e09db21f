/*
 * Wraps an InMobi interstitial as a rewarded video source on top of BaseAd. init starts the SDK,
 * builds the interstitial with a listener and begins the first load. The listener keeps
 * mCanPlayVideo in step with loading and dismissal, so canPlayVideoAd is true only after a load
 * succeeds and the base checks pass. playVideoAd shows the ad once the base accepts the sink, and
 * later callbacks report success or failure to the sink held in mSink.
 */
package org.cocos2dx.cpp.ad;

import android.app.Activity;
import android.os.Handler;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;

import java.util.Map;

public class InmobiAd extends BaseAd {
    static final String TAG = "InmobiAd";

    /**
     * Created once in init; every later load call reuses this same instance.
     */
    InMobiInterstitial mRewardedAd = null;
    /**
     * Set when a load succeeds and cleared on dismissal; it gates canPlayVideoAd.
     */
    boolean mCanPlayVideo = false;
    @Override
    public boolean init(Activity activity)
    {
        if (!super.init(activity))
            return false;

        mVideoPer = 100;
        InMobiSdk.init(activity, "YOUR_INMOBI_ACCOUNT_ID");
        mRewardedAd = new InMobiInterstitial(activity, 1487336109310l, new InMobiInterstitial.InterstitialAdListener2() {
            @Override
            public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                // A failed load is retried after 20000 ms (20 s) through a Handler on the calling
                // thread's looper, and each further failure schedules another retry.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        inMobiInterstitial.load();
                    }
                }, 20000);
            }

            @Override
            public void onAdReceived(InMobiInterstitial inMobiInterstitial) {

            }

            @Override
            public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
                mCanPlayVideo = true;
            }

            @Override
            public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                mSink.OnEvent(VideoAdPlayResult.enType_Success);
                // Clearing the sink stops the onAdDismissed callback from also reporting a failure
                // for a rewarded view.
                mSink = null;
            }

            @Override
            public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
                mSink.OnEvent(VideoAdPlayResult.enType_Fail);
                inMobiInterstitial.load();
            }

            @Override
            public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {

            }

            @Override
            public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {

            }

            @Override
            public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {

            }

            @Override
            public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                // Marks the ad as used and starts the next load at once; a sink that is still set,
                // because no reward arrived, gets a failure.
                mCanPlayVideo = false;
                mRewardedAd.load();
                if (mSink != null) {
                    mSink.OnEvent(VideoAdPlayResult.enType_Fail);
                }
            }

            @Override
            public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {

            }
        });
        mRewardedAd.load();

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
        return "inmobi";
    }

    @Override
    public boolean canPlayVideoAd() {
        // Both the base checks and a completed load must hold.
        return super.canPlayVideoAd() && mCanPlayVideo;
    }

    @Override
    public boolean playVideoAd(PlayVideoAdEvent sink) {
        if (super.playVideoAd(sink)) {
            mRewardedAd.show();
            return true;
        }
        return false;
    }
}
