/*
 * Base for the video ad providers. It holds the activity, the play chance and the minimum interval
 * between plays, and defines the result enum and the sink interface. Subclasses call
 * super.canPlayVideoAd and super.playVideoAd, then add their own readiness check and show call.
 */
package org.cocos2dx.cpp.ad;

import android.app.Activity;
import android.content.Intent;

import java.util.Date;

public class BaseAd {
    public int getVideoPer() {
        return mVideoPer;
    }

    public void setVideoPer(int mVideoPer) {
        this.mVideoPer = mVideoPer;
    }

    public int getVideoTime() {
        return mVideoTime;
    }

    public void setVideoTime(int mVideoTime) {
        this.mVideoTime = mVideoTime;
    }

    //播放视频返回结果
    public enum VideoAdPlayResult {
        enType_Success,
        enType_Fail,
        enType_Cancle,
        enType_Max,
    }

    protected Activity mActivity;
    protected int mVideoPer = 0;    //视频播放概率 0-100
    protected int mVideoTime = 15;  //视频播放间隔时间 秒
    protected long mPlayVideoTime = 0;  //上次主播时间

    public boolean init(Activity activity)
    {
        mActivity = activity;
        return  true;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public String getName()
    {
        return "";
    }

    //事件定义
    public interface PlayVideoAdEvent
    {
        void OnEvent(BaseAd.VideoAdPlayResult ret);
    }

    /**
     * Playback is allowed only when mVideoPer is positive and mVideoTime seconds have passed since
     * the last play. For example, with the default of 15, a play at time T blocks new plays until
     * T plus 15000 ms. The first call passes because mPlayVideoTime starts at 0.
     */
    public boolean canPlayVideoAd()
    {
        boolean bCanPlay = false;
        if (mVideoPer > 0) {
            long lNow = new Date().getTime();
            bCanPlay = lNow - mPlayVideoTime >= mVideoTime * 1000;
        }

        return bCanPlay;
    }

    protected PlayVideoAdEvent mSink;
    /**
     * Stores the sink and stamps the start time that gates the next canPlayVideoAd. It does not
     * call canPlayVideoAd itself.
     */
    public boolean playVideoAd(PlayVideoAdEvent sink)
    {
        mSink = sink;
        mPlayVideoTime = new Date().getTime();
        return true;
    }
}
