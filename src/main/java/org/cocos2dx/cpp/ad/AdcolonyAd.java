/*
 * Wraps the AdColony SDK as a BaseAd video source. init configures the SDK, requests one
 * interstitial and registers a reward listener that reports success or failure to the sink stored
 * by playVideoAd. AdLoadListener keeps mAd holding the ready ad: it clears the ad and requests a
 * new one when the ad closes or expires, and retries an unfilled request after 20 seconds.
 * canPlayVideoAd therefore needs both the base timing rules and a loaded, unexpired ad.
 */
package org.cocos2dx.cpp.ad;

import android.app.Activity;
import android.os.Handler;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;

public class AdcolonyAd extends BaseAd {
    static final String TAG = "AdcolonyAd";

    private static final String APPID = "YOUR_ADCOLONY_APP_ID";
    private static final String ZONEID = "YOUR_ADCOLONY_ZONE_ID";

    private AdColonyInterstitial mAd = null;

    public boolean init(Activity activity)
    {
        if (!super.init(activity))
            return false;

        // Any positive value passes the base check; 100 is the top of the documented 0-100 range.
        mVideoPer = 100;
        AdColony.configure(mActivity, APPID, ZONEID);
        AdColony.requestInterstitial(ZONEID, new AdLoadListener());
        // The reward listener is registered with the SDK as a whole and reports through mSink,
        // which is the sink from the latest playVideoAd call.
        AdColony.setRewardListener( new AdColonyRewardListener()
        {
            public void onReward(final AdColonyReward reward)
            {
                if (reward.success()) {
                    mSink.OnEvent(VideoAdPlayResult.enType_Success);
                }
                else {
                    mSink.OnEvent(VideoAdPlayResult.enType_Fail);
                }
            }
         } );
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
        return "adcolony";
    }

    @Override
    public boolean canPlayVideoAd() {
        return super.canPlayVideoAd() && mAd != null && !mAd.isExpired();
    }

    @Override
    public boolean playVideoAd(PlayVideoAdEvent sink) {
        // The base call records the sink and start time and always returns true. The ad shown is
        // the one canPlayVideoAd found loaded and unexpired.
        if (super.playVideoAd(sink)) {
            mAd.show();
            return true;
        }
        return false;
    }

    private class AdLoadListener extends AdColonyInterstitialListener {
        @Override
        public void onClicked(AdColonyInterstitial ad) {
            super.onClicked(ad);
        }

        @Override
        public void onLeftApplication(AdColonyInterstitial ad) {
            super.onLeftApplication(ad);
        }

        @Override
        public void onExpiring(AdColonyInterstitial ad) {
            // Drops the expiring ad and requests a replacement, so canPlayVideoAd stays false
            // until the new request fills.
            super.onExpiring(ad);
            AdColony.requestInterstitial(ZONEID, new AdLoadListener());
            mAd = null;
        }

        @Override
        public void onIAPEvent(AdColonyInterstitial ad, String product_id, int engagement_type) {
            super.onIAPEvent(ad, product_id, engagement_type);
        }

        @Override
        public void onClosed(AdColonyInterstitial ad) {
            // A closed ad cannot be shown again, so mAd is cleared and the next request started;
            // onRequestFilled sets mAd once it arrives.
            super.onClosed(ad);
            AdColony.requestInterstitial(ZONEID, new AdLoadListener());
            mAd = null;
        }

        @Override
        public void onOpened(AdColonyInterstitial ad) {
            super.onOpened(ad);
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            super.onRequestNotFilled(zone);
            // Retries after 20000 ms, that is 20 seconds. Each retry uses a fresh listener, so
            // repeated no-fills keep retrying at that interval.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdColony.requestInterstitial(ZONEID, new AdLoadListener());
                }
            }, 20000);
        }

        @Override
        public void onRequestFilled(final AdColonyInterstitial adColonyInterstitial) {
            mAd = adColonyInterstitial;
        }
    }
}
