/*
 * Connects native game code to in-app billing. Native code calls the static startup, pay and
 * ConsumeOrder methods; each posts its work to the activity's UI thread and drives the IabHelper,
 * and results flow back through the static native methods. A single instance holds the activity,
 * the helper and the fee ID of the pending purchase. getInstance and then init must run before any
 * static entry point is called, because those methods do nothing while the instance is null.
 * mProductID maps the game's fee IDs to store SKUs and is searched in both directions.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.cpp.util.IabHelper;
import org.cocos2dx.cpp.util.IabResult;
import org.cocos2dx.cpp.util.Inventory;
import org.cocos2dx.cpp.util.Purchase;
import org.cocos2dx.cpp.util.SkuDetails;

public class IAPManager {
    // request code for the purchase flow
    static final int RC_REQUEST = 10001;
    static final String TAG = "IAPManager";
    /**
     * Created lazily by getInstance. The static entry points read this field directly and never
     * call getInstance, so they stay inert until something else has created the instance.
     */
    private static IAPManager s_Instance = null;

    public static IAPManager getInstance()
    {
        if (s_Instance == null)
            s_Instance = new IAPManager();
        return s_Instance;
    }

    //商品对应的feeid
    Map<String, String> mProductID = new HashMap<String, String>() {{
        // Keys are the fee IDs used on the native side and values are the store SKUs. pay looks up
        // by key, while ParseFeeID and startup work from the values. Each SKU should therefore
        // appear only once; otherwise the reverse lookup returns whichever matching entry HashMap
        // iteration reaches first.
        put("Shop_XianRenZhang", "com.renlara.animal.rain.shop_xianrenzhang");
        put("Shop_HuoLongGuo", "com.renlara.animal.rain.shop_huolongguo");
        put("Shop_LanMei", "com.renlara.animal.rain.shop_lanmei");
        put("Shop_XiangJiao", "com.renlara.animal.rain.shop_xiangjiao");
        put("Shop_LiuLian", "com.renlara.animal.rain.shop_liulian");
        put("Shop_LingLan", "com.renlara.animal.rain.shop_linglan");
        put("Shop_CoinSmall", "com.renlara.animal.rain.shop_coinsmall");
        put("Shop_CoinMid", "com.renlara.animal.rain.shop_coinmid");
        put("Shop_CoinBig", "com.renlara.animal.rain.shop_coinbig");
        put("Shop_PointSmall", "com.renlara.animal.rain.shop_pointsmall");
        put("Shop_PointMid", "com.renlara.animal.rain.shop_pointmid");
        put("Shop_PointBig", "com.renlara.animal.rain.shop_pointbig");
        put("Misc_FillHand", "com.renlara.animal.rain.misc_fillhand");
    }};

    private Activity mActivity = null;
    private IabHelper mHelper = null;
    /**
     * Fee ID of the purchase most recently started by pay. The purchase listener falls back to it
     * when the flow ends without a Purchase object.
     */
    private String mCurPayFeeID = "";

    /**
     * Stores the activity and builds the billing helper with debug logging enabled, but does not
     * start it; startup performs the asynchronous setup. Always returns true.
     */
    public boolean init(Activity activity)
    {
        mActivity = activity;
        //支付
        mHelper = new IabHelper(mActivity, "");
        mHelper.enableDebugLogging(true);
        return true;
    }

    /**
     * Reverse lookup from a store SKU to its fee ID, using a linear scan over mProductID. If no
     * value matches, the empty initial string is returned and is then passed on to the native
     * callbacks.
     */
    String ParseFeeID(String strSku)
    {
        String strFeeID = "";
        for (Map.Entry<String, String> entry : mProductID.entrySet()) {
            if (strSku.equals(entry.getValue())) {
                strFeeID = entry.getKey();
                break;
            }
        }
        return strFeeID;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * Disposes of the helper and clears the field. The purchase and inventory listeners test for a
     * null helper and return early, so callbacks that arrive after destruction are dropped.
     */
    public void onDestroy() {
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }

    /**
     * The activity must forward its results here so the helper can complete a purchase flow
     * launched with RC_REQUEST.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mHelper != null)
            mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called from native code, so the launch is posted to the UI thread. The fee ID is saved
     * before launching so the listener can still report it if no Purchase comes back. A fee ID
     * missing from mProductID makes the lookup pass a null SKU to the helper.
     */
    public static void pay(final String strFeeID)
    {
        if (s_Instance != null) {
            s_Instance.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    s_Instance.mCurPayFeeID = strFeeID;
                    s_Instance.mHelper.launchPurchaseFlow(s_Instance.mActivity, s_Instance.mProductID.get(strFeeID), RC_REQUEST, s_Instance.mPurchaseFinishedListener, "");
                }
            });
        }
    }

    /**
     * Rebuilds an inapp Purchase from the JSON and signature that purchaseRet delivered earlier,
     * then consumes it asynchronously on the UI thread. Exceptions are caught, and the consume
     * outcome is never reported back to native code.
     */
    public static void ConsumeOrder(final String strJsonData, final String strSignature)
    {
        if (s_Instance != null) {
            s_Instance.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Purchase purchase = new Purchase("inapp", strJsonData, strSignature);
                        s_Instance.mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                            @Override
                            public void onConsumeFinished(Purchase purchase, IabResult result) {
                            }
                        });
                    }
                    catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Picks the fee ID from the returned purchase's SKU when there is one, and otherwise from
     * mCurPayFeeID. Any failure other than response 7 goes to purchaseFailRet. Success and
     * response 7 both go to purchaseRet with the purchase's JSON and signature.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null)
                return;

            String strFeeID = mCurPayFeeID;
            if (purchase != null)
                strFeeID = ParseFeeID(purchase.getSku());

            // response 7: item already owned
            if (result.isFailure() && result.getResponse() != 7) {
                purchaseFailRet(strFeeID);
                return;
            }

            // 付费成功
            purchaseRet(strFeeID, purchase.getOriginalJson(), purchase.getSignature());
        }
    };

    /**
     * Starts billing setup on the UI thread. On success it queries inventory, with details, for
     * every non-empty SKU and reports each found price, title and description through
     * productInfoResult. It then signals initSucResult and finally replays every owned purchase
     * through purchaseRet. If setup or the query fails, the chain ends without any native
     * callback.
     */
    public static void startup()
    {
        if (s_Instance != null) {
            s_Instance.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    s_Instance.mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                        public void onIabSetupFinished(IabResult result) {
                            // Have we been disposed of in the meantime? If so, quit.
                            if (result.isSuccess() && s_Instance.mHelper != null) {
                                ArrayList<String> moreSkuList = new ArrayList<String>();
                                for (Map.Entry<String, String> entry : s_Instance.mProductID.entrySet()) {
                                    if (!entry.getValue().isEmpty()) {
                                        moreSkuList.add(entry.getValue());
                                    }
                                }

                                s_Instance.mHelper.queryInventoryAsync(true, moreSkuList, new IabHelper.QueryInventoryFinishedListener() {
                                    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                                        Log.d(TAG, "Query inventory finished.");

                                        // Have we been disposed of in the meantime? If so, quit.
                                        if (s_Instance.mHelper == null || result.isFailure()) {
                                            return;
                                        }

                                        Log.d(TAG, "Query inventory was successful.");

                                        // Iterates over fee IDs rather than over the query result,
                                        // so each detail is reported under its fee ID; SKUs with
                                        // no details are skipped.
                                        for (Map.Entry<String, String> entry : s_Instance.mProductID.entrySet()) {
                                            SkuDetails info = inventory.getSkuDetails(entry.getValue());
                                            if (info != null)
                                                productInfoResult(entry.getKey(), info.getPrice(), info.getTitle(), info.getDescription());
                                        }
                                        initSucResult();

                                        // 未消费的信息
                                        List<Purchase> lstPurchase = inventory.getAllPurchases();
                                        // This replay runs after initSucResult, so native code
                                        // gets the init signal before any earlier, unconsumed
                                        // purchase arrives.
                                        for (Purchase p: lstPurchase) {
                                            purchaseRet(s_Instance.ParseFeeID(p.getSku()), p.getOriginalJson(), p.getSignature());
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Callbacks into native game code. The fee IDs passed here may be empty when a SKU is not in
     * mProductID.
     */
    public static native void purchaseFailRet(String strFeeID);
    public static native void purchaseRet(String strFeeID, String strJsonData, String strSignature);
    public static native void productInfoResult(String strFeeID, String strPrice, String strTitle, String strDescription);
    public static native void initSucResult();
}
