/*
 * Keeps one process-wide list of video ad networks, passes activity lifecycle events and settings
 * on to them, and offers static entry points for the native game layer. init must run first with
 * the hosting activity: it builds the networks in a fixed order and fills the shared list that
 * every other method walks. updateConfig copies each network's weight and time from a JSON string.
 * playVideoAd picks one ready network by weighted random choice on the UI thread and reports the
 * outcome through the native onPlayVideoResult callback.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.ad.AdcolonyAd;
import org.cocos2dx.cpp.ad.ApplovinAd;
import org.cocos2dx.cpp.ad.BaseAd;
import org.cocos2dx.cpp.ad.InmobiAd;
import org.cocos2dx.cpp.ad.UnityAd;
import org.cocos2dx.cpp.ad.VungleAd;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ADManager {
    static final String TAG = "ADManager";
    private Activity mActivity = null;
    private List<BaseAd> mAdLst = new ArrayList<>();
    /**
     * Created lazily by getInstance; the static entry points treat a null instance as no ad
     * available.
     */
    private static ADManager s_Instance = null;

    public static ADManager getInstance() {
        if (s_Instance == null) {
            s_Instance = new ADManager();
        }
        return s_Instance;
    }

    /**
     * Networks are initialised one at a time, and the method returns false at the first init that
     * fails; networks added before that failure stay in the list and still receive lifecycle
     * calls. It returns true only when all five succeed.
     */
    public boolean init(Activity activity) {
        this.mActivity = activity;
        VungleAd jVungle = new VungleAd();
        if (!jVungle.init(this.mActivity)) {
            return false;
        }
        this.mAdLst.add(jVungle);
        InmobiAd jInmobi = new InmobiAd();
        if (!jInmobi.init(this.mActivity)) {
            return false;
        }
        this.mAdLst.add(jInmobi);
        UnityAd jUnity = new UnityAd();
        if (!jUnity.init(this.mActivity)) {
            return false;
        }
        this.mAdLst.add(jUnity);
        ApplovinAd jApplovin = new ApplovinAd();
        if (!jApplovin.init(this.mActivity)) {
            return false;
        }
        this.mAdLst.add(jApplovin);
        AdcolonyAd jAdcolony = new AdcolonyAd();
        if (!jAdcolony.init(this.mActivity)) {
            return false;
        }
        this.mAdLst.add(jAdcolony);
        return true;
    }

    public void onPause() {
        for (int i = 0; i < this.mAdLst.size(); i++) {
            this.mAdLst.get(i).onPause();
        }
    }

    public void onResume() {
        for (int i = 0; i < this.mAdLst.size(); i++) {
            this.mAdLst.get(i).onResume();
        }
    }

    public void onDestroy() {
        for (int i = 0; i < this.mAdLst.size(); i++) {
            this.mAdLst.get(i).onDestroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (int i = 0; i < this.mAdLst.size(); i++) {
            this.mAdLst.get(i).onActivityResult(requestCode, resultCode, data);
        }
    }

    public static native void onPlayVideoResult(boolean result);

    /**
     * Expects a JSON array of objects that each carry adname, videoper and videotime; every
     * network whose getName equals adname gets both values, and an entry that names no network
     * changes nothing. A missing key or malformed text throws JSONException, which is printed and
     * stops the loop, so entries before the bad one stay applied.
     */
    public static void updateConfig(String config) {
        try {
            JSONArray jArray = new JSONArray(config);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObj = (JSONObject) jArray.get(i);
                String strName = jObj.getString("adname");
                for (int j = 0; j < s_Instance.mAdLst.size(); j++) {
                    BaseAd baseAd = s_Instance.mAdLst.get(j);
                    if (strName.equals(baseAd.getName())) {
                        baseAd.setVideoPer(jObj.getInt("videoper"));
                        baseAd.setVideoTime(jObj.getInt("videotime"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true as soon as one network reports a playable ad, and false before the instance
     * exists or when none is ready.
     */
    public static boolean canPlayVideoAd() {
        if (s_Instance == null) {
            return false;
        }
        for (int i = 0; i < s_Instance.mAdLst.size(); i++) {
            if (s_Instance.mAdLst.get(i).canPlayVideoAd()) {
                return true;
            }
        }
        return false;
    }

    public static void playVideoAd() {
        if (s_Instance == null) {
            onPlayVideoResult(false);
        } else {
            // The pick and the play call run on the activity's UI thread; this method returns at
            // once, and the caller learns the outcome only through onPlayVideoResult.
            s_Instance.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    List<Integer> lstHitIndex = new ArrayList<>();
                    List<Integer> lstHitPer = new ArrayList<>();
                    int nTotalPer = 0;
                    for (int i = 0; i < ADManager.s_Instance.mAdLst.size(); i++) {
                        BaseAd ad = ADManager.s_Instance.mAdLst.get(i);
                        if (ad.canPlayVideoAd()) {
                            nTotalPer += ad.getVideoPer();
                            lstHitPer.add(ad.getVideoPer());
                            lstHitIndex.add(i);
                        }
                    }
                    if (lstHitIndex.isEmpty()) {
                        ADManager.onPlayVideoResult(false);
                        return;
                    }
                    // weighted random pick among the playable ads
                    int nRndValue = (int) (Math.random() * (nTotalPer + 1));
                    int nHitIndex = -1;
                    int nCandidate = 0;
                    // The random value lies in 0..nTotalPer and is walked through the weights,
                    // subtracting each weight it exceeds. With weights 30 and 70, a value of 30
                    // picks the first, 31 becomes 1 and picks the second, and 100 becomes 70 and
                    // also picks the second, so with non-negative weights the walk ends on a
                    // candidate.
                    while (true) {
                        if (nCandidate >= lstHitIndex.size()) {
                            break;
                        } else if (nRndValue <= lstHitPer.get(nCandidate)) {
                            nHitIndex = nCandidate;
                            break;
                        } else {
                            nRndValue -= lstHitPer.get(nCandidate);
                            nCandidate++;
                        }
                    }
                    if (nHitIndex == -1) {
                        ADManager.onPlayVideoResult(false);
                    } else {
                        // Maps the chosen candidate back to its network; only enType_Success
                        // reports true, and every other result reports false.
                        ADManager.s_Instance.mAdLst.get(lstHitIndex.get(nHitIndex)).playVideoAd(new BaseAd.PlayVideoAdEvent() {
                            @Override
                            public void OnEvent(BaseAd.VideoAdPlayResult enRet) {
                                if (enRet == BaseAd.VideoAdPlayResult.enType_Success) {
                                    ADManager.onPlayVideoResult(true);
                                } else {
                                    ADManager.onPlayVideoResult(false);
                                }
                            }
                        });
                    }
                }
            });
        }
    }
}
