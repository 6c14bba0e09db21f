/*
 * Drives in-app billing: startSetup binds the billing service, and only its connection callback
 * sets mService. Purchase, query and consume all call through mService, so they need setup to have
 * reported success first. launchPurchaseFlow opens the store's buy screen and stores a request
 * code and listener. handleActivityResult, fed from the activity's onActivityResult, turns the
 * answer into a Purchase. queryInventoryAsync pages owned purchases, and optionally product
 * details, into an Inventory, while consumeAsync spends a purchase by its token. dispose unbinds
 * the service and drops the context.
 */
package org.cocos2dx.cpp.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Talks to Google Play's in-app billing service (API version 3), bound by intent as on a device.
 * Queries and consumption run off the main thread; every listener is called on the main thread.
 * The public key is taken as given; no signature is checked.
 */
public class IabHelper {
    /**
     * Codes of zero and above come from the billing service. The negative IABHELPER_ codes are
     * made here and count down from -1001, which getResponseDesc relies on to index its second
     * message table.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;

    /**
     * Every buy, purchases, details and support call below passes this type, so only one-time
     * products are handled.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    public static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

    static final int API_VERSION = 3;
    static final String TAG = "IabHelper";

    boolean mDebugLog = false;
    Context mContext;
    IInAppBillingService mService;
    ServiceConnection mServiceConn;
    /**
     * Built on the main looper at construction, so the helper can be created on any thread and
     * still posts results from its worker threads to the main one.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * These two fields describe the one purchase flow in progress. A new launch overwrites both,
     * and handleActivityResult clears the listener so that a flow's result is delivered at most
     * once.
     */
    int mRequestCode;
    OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context ctx, String base64PublicKey)
    {
        // Keeps the application context, so the service binding is not tied to the lifetime of the
        // context passed in.
        mContext = ctx.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable)
    {
        mDebugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener)
    {
        logDebug("Starting in-app billing setup.");
        // Android calls these on the main thread after bindService succeeds. If dispose already
        // ran, mContext is null and the setup listener is never called.
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (mContext == null)
                    return;
                mService = IInAppBillingService.Stub.asInterface(service);
                if (mService == null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
                    return;
                }
                try {
                    // Asks whether API 3 one-time products are supported for this package. Any
                    // non-zero code is passed to the listener as the failure, and mService stays
                    // set.
                    int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
                        return;
                    }
                    logDebug("In-app billing version 3 supported for " + mContext.getPackageName());
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
                }
                catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
                }
            }
        };
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // bindService returns false when no service matches the intent. The listener then hears
        // the failure at once, and onServiceConnected never runs.
        if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE))
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
    }

    public void dispose()
    {
        logDebug("Disposing.");
        // unbindService runs only while a binding exists. A second dispose finds mServiceConn null
        // and skips it.
        if (mServiceConn != null && mContext != null)
            mContext.unbindService(mServiceConn);
        mServiceConn = null;
        mService = null;
        // Clearing mContext also makes a connection that arrives late return without calling the
        // listener.
        mContext = null;
        mPurchaseListener = null;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
    {
        try {
            logDebug("Constructing buy intent for " + sku);
            // A non-OK code in the returned bundle goes straight to the listener and no screen
            // opens. For example, 7 is described as "Item Already Owned" by getResponseDesc.
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = getResponseCodeFromBundle(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            // The code and listener are stored before the screen starts, so the result that the
            // activity later forwards can be matched in handleActivityResult.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        }
        catch (IntentSender.SendIntentException e) {
            // Drops the listener stored just above, so a later result carrying the same request
            // code is not reported for this failed launch as well.
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        }
        catch (RemoteException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Takes the result of the purchase flow; returns false when the request code is not the
     * flow's own, so the result was not handled.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Also returns false when no flow is waiting; a result with another code leaves any
        // pending listener in place.
        if (requestCode != mRequestCode || mPurchaseListener == null)
            return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // The listener is taken and cleared before branching, so each flow's listener is called
        // exactly once, whichever branch follows.
        mPurchaseListener = null;
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // Null extras give IABHELPER_BAD_RESPONSE, while extras without RESPONSE_CODE count as OK.
        int response = getResponseCodeFromBundle(data.getExtras());
        // With RESULT_OK and code 0 the purchase is parsed. RESULT_OK with code 7 passes 7
        // through. RESULT_CANCELED becomes -1005 whatever the code, and any other result code
        // becomes -1006.
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
            Purchase purchase;
            try {
                // Missing purchase data is sent down the JSON failure path, so it reports
                // IABHELPER_BAD_RESPONSE just like malformed JSON does.
                if (purchaseData == null)
                    throw new JSONException("No purchase data");
                purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, data.getStringExtra(RESPONSE_INAPP_SIGNATURE));
            }
            catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
                return true;
            }
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        }
        else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
        }
        else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        }
        else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        return true;
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final QueryInventoryFinishedListener listener)
    {
        // Each call starts its own thread because the remote calls block. inv is filled there and
        // reaches the listener only through mHandler.
        new Thread(new Runnable() {
            public void run() {
                IabResult result;
                final Inventory inv = new Inventory();
                try {
                    int response = queryPurchases(inv);
                    // Details are fetched only after owned purchases succeeded and only if asked
                    // for. The result carries the first failing code, and inv keeps whatever was
                    // added before the failure.
                    if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails)
                        response = querySkuDetails(inv, moreSkus);
                    result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Inventory refresh successful." : "Error refreshing inventory.");
                }
                catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                }
                catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                }
                final IabResult finalResult = result;
                // The listener is called on failure too, with the partly filled inventory rather
                // than null.
                mHandler.post(new Runnable() {
                    public void run() {
                        listener.onQueryInventoryFinished(finalResult, inv);
                    }
                });
            }
        }).start();
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
    {
        new Thread(new Runnable() {
            public void run() {
                IabResult result;
                try {
                    String token = purchase.getToken();
                    // A null or empty token fails with -1007 without any service call.
                    if (TextUtils.isEmpty(token)) {
                        result = new IabResult(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.getSku());
                    }
                    else {
                        logDebug("Consuming sku: " + purchase.getSku() + ", token: " + token);
                        // The service's code is reported as given. The listener gets back the same
                        // Purchase object, so it can tell which consume finished.
                        int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), token);
                        result = new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku " : "Error consuming sku ") + purchase.getSku());
                    }
                }
                catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + purchase);
                }
                final IabResult finalResult = result;
                mHandler.post(new Runnable() {
                    public void run() {
                        listener.onConsumeFinished(purchase, finalResult);
                    }
                });
            }
        }).start();
    }

    /**
     * Each answer may carry a continuation token, which is passed to the next getPurchases call,
     * and the loop stops when the token is null or empty. Inventory keys purchases by sku, so a
     * later purchase with the same sku replaces an earlier one.
     */
    int queryPurchases(Inventory inv) throws RemoteException, JSONException
    {
        String continueToken = null;
        do {
            Bundle ownedItems = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
            int response = getResponseCodeFromBundle(ownedItems);
            if (response != BILLING_RESPONSE_RESULT_OK)
                return response;
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            if (purchaseDataList == null || signatureList == null)
                return IABHELPER_BAD_RESPONSE;
            // Purchase data and signatures are paired by list index.
            for (int i = 0; i < purchaseDataList.size(); i++)
                inv.addPurchase(new Purchase(ITEM_TYPE_INAPP, purchaseDataList.get(i), signatureList.get(i)));
            continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
        } while (!TextUtils.isEmpty(continueToken));
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * All of moreSkus is copied into one ITEM_ID_LIST request, and each JSON entry in the answer
     * becomes one SkuDetails in inv, keyed by its own productId.
     */
    int querySkuDetails(Inventory inv, List<String> skus) throws RemoteException, JSONException
    {
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, new ArrayList<String>(skus));
        Bundle skuDetails = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, querySkus);
        int response = getResponseCodeFromBundle(skuDetails);
        if (response != BILLING_RESPONSE_RESULT_OK)
            return response;
        ArrayList<String> responseList = skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
        if (responseList == null)
            return IABHELPER_BAD_RESPONSE;
        for (String json : responseList)
            inv.addSkuDetails(new SkuDetails(json));
        return BILLING_RESPONSE_RESULT_OK;
    }

    // The service answers with an Integer, or a Long on some versions; no code means OK.
    static int getResponseCodeFromBundle(Bundle b)
    {
        if (b == null)
            return IABHELPER_BAD_RESPONSE;
        Object o = b.get(RESPONSE_CODE);
        // An Integer 7 and a Long 7 both give 7; an absent key or a non-numeric value gives 0.
        return o instanceof Number ? ((Number) o).intValue() : BILLING_RESPONSE_RESULT_OK;
    }

    public static String getResponseDesc(int code)
    {
        // Service codes 0 to 8 index iabMsgs directly; for example, 3 gives "3:Billing
        // Unavailable".
        String[] iabMsgs = {"OK", "User Canceled", "Unknown", "Billing Unavailable", "Item unavailable", "Developer Error", "Error", "Item Already Owned", "Item not owned"};
        String[] helperMsgs = {"Remote exception", "Bad response received", "Verification failed", "Send intent failed", "User cancelled", "Unknown purchase response", "Missing token"};
        if (code >= 0 && code < iabMsgs.length)
            return code + ":" + iabMsgs[code];
        // Helper codes count down from -1001, so -1001 - code maps -1001 to index 0 and -1007 to
        // index 6 ("Missing token"). Codes of -1008 and below, and negatives above -1001, fall
        // through to Unknown.
        if (code <= -1001 && code > -1001 - helperMsgs.length)
            return code + ":" + helperMsgs[-1001 - code];
        return code + ":Unknown";
    }

    void logDebug(String msg)
    {
        // Nothing is logged unless enableDebugLogging(true) was called.
        if (mDebugLog)
            Log.d(TAG, msg);
    }
}
