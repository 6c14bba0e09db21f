/*
 * Drives IAPManager against in-process billing stores and checks, through Natives.calls, which
 * callbacks the C++ side would get. Most tests first bind a store to the billing service intent
 * and call IAPManager.startup, waiting until initSucResult is recorded; only then is pay called,
 * with the calls cleared so the assertions see just the purchase's callbacks. PaidStore turns a
 * buy into an owned purchase plus a buy intent, so a test can hand its data back through the
 * activity's onActivityResult with the request code the activity last launched.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.InAppBillingStandIn;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IAPManagerTest extends Game {

    /** The store made paid, for tests alone: a buy is paid, owned, and answered through a buy intent. */
    static class PaidStore extends InAppBillingStandIn {
        /**
         * Sku, purchase json and signature of the latest buy, kept so a test can replay them as
         * the result intent's extras.
         */
        String[] lastPurchase;

        int ownedCount() {
            return owned.size();
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            try {
                // Tokens number the owned purchases, so the first buy in a fresh store gets
                // token-0 and the signature signature-token-0 that the tests expect.
                String token = "token-" + owned.size();
                // In Play Billing's purchase json, purchaseState 0 marks the item as purchased.
                String json = new JSONObject().put("productId", sku).put("purchaseToken", token).put("purchaseState", 0).toString();
                lastPurchase = new String[] {sku, json, "signature-" + token};
                owned.put(token, lastPurchase);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // Response 0 with a BUY_INTENT; the wrapped intent is empty, because the test answers
            // through onActivityResult instead of running it.
            Bundle answer = answer(0);
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
            return answer;
        }
    }

    /** Installs the store where IabHelper binds, as a run does (README), and starts the store up. */
    static void startup(InAppBillingStandIn store) throws InterruptedException {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"), store);
        IAPManager.startup();
        // await polls up to 500 times, about 10 ms apart, so if initSucResult never comes the
        // following assertions fail rather than the test hanging.
        await(() -> Natives.calls.contains("initSucResult()"));
    }

    static void startupThenPay(InAppBillingStandIn store, String feeId) throws InterruptedException {
        startup(store);
        // Clearing here leaves only what pay itself reports.
        Natives.calls.clear();
        IAPManager.pay(feeId);
    }

    @Test
    public void startupListsTheStoresProducts() throws Exception {
        startup(new InAppBillingStandIn().list("com.renlara.animal.rain.shop_coinbig", "$4.99", "Big coins", "A sack of coins")
                .list("com.renlara.animal.rain.shop_coinsmall", "$0.99", "Few coins", "A purse"));
        // Two productInfoResult calls plus initSucResult; the fee ids reported differ from the
        // store skus, and only initSucResult's place, last, is asserted.
        assertEquals(3, Natives.calls.size());
        assertTrue(Natives.calls.containsAll(Arrays.asList("productInfoResult(Shop_CoinBig, $4.99, Big coins, A sack of coins)",
                "productInfoResult(Shop_CoinSmall, $0.99, Few coins, A purse)")));
        assertEquals("initSucResult()", Natives.calls.get(2));
    }

    @Test
    public void payAtTheUnpaidStoreFails() throws Exception {
        startupThenPay(new InAppBillingStandIn(), "Shop_CoinBig");
        assertEquals(Collections.singletonList("purchaseFailRet(Shop_CoinBig)"), Natives.calls);
    }

    @Test
    public void aPaidPurchaseComesBackAndStaysOwnedUntilConsumed() throws Exception {
        PaidStore paid = new PaidStore();
        startupThenPay(paid, "Shop_CoinBig");
        String[] purchase = paid.lastPurchase;
        Intent data = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase[1]).putExtra("INAPP_DATA_SIGNATURE", purchase[2]);
        // The request code of the intent sender the activity started for the buy, so
        // onActivityResult matches the pending purchase.
        int requestCode = shadowOf(activity).getLastIntentSenderRequest().requestCode;
        activity.onActivityResult(requestCode, Activity.RESULT_OK, data);
        // The first owned purchase has token-0, so the signature in the callback is
        // signature-token-0.
        String bought = "purchaseRet(Shop_CoinBig, " + purchase[1] + ", signature-token-0)";
        assertEquals(Collections.singletonList(bought), Natives.calls);

        Natives.calls.clear();
        // The same store still owns the purchase, so setup must report it again as its last call.
        startup(paid);
        assertEquals("unconsumed purchases come again after setup", bought, Natives.calls.get(Natives.calls.size() - 1));

        // Malformed json comes first; it must not throw and must not stop the valid consume after
        // it.
        IAPManager.ConsumeOrder("{not json", purchase[2]);
        IAPManager.ConsumeOrder(purchase[1], purchase[2]);
        // The test waits for the store to drop the token rather than asserting at once.
        await(() -> paid.ownedCount() == 0);
        assertEquals(0, paid.ownedCount());
    }

    @Test
    public void aPurchaseFlowThatIsNotPaidFailsAndOtherResultsAreLeftAlone() throws Exception {
        startupThenPay(new PaidStore(), "Shop_CoinMid");
        int requestCode = shadowOf(activity).getLastIntentSenderRequest().requestCode;
        // A result carrying another request code must be ignored: no callback at all.
        activity.onActivityResult(requestCode + 1, Activity.RESULT_OK, new Intent());
        assertEquals(Collections.emptyList(), Natives.calls);
        // A cancelled result for the purchase's own code reports failure for the fee id it was
        // bought under.
        activity.onActivityResult(requestCode, Activity.RESULT_CANCELED, new Intent());
        assertEquals(Collections.singletonList("purchaseFailRet(Shop_CoinMid)"), Natives.calls);
    }

    @Test
    public void withoutABillingServiceStartupReportsNothing() throws Exception {
        // No store is bound to the billing intent in this test, so startup must record nothing,
        // not even initSucResult.
        IAPManager.startup();
        idle();
        assertEquals(Collections.emptyList(), Natives.calls);
    }
}
