/*
 * Shadows the native callbacks of ADManager, IAPManager and FaceBookManager so that each call,
 * instead of reaching native code, is recorded as a string in one shared list. Tests clear that
 * list and compare it with expected strings, so record's format is exactly what their assertions
 * match.
 */
package org.cocos2dx.cpp;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Plays the C++ game's side: captures each native callback as "name(args)", in the order they come.
 * robolectric.properties installs these shadows.
 */
public final class Natives {
    /**
     * Static and shared across the JVM; each test's setup in Game clears it after the activity
     * starts.
     */
    public static final List<String> calls = new ArrayList<>();

    static void record(String name, Object... args) {
        // Arguments are joined with ", " through append(Object), so record("purchaseRet", "a",
        // "b") gives purchaseRet(a, b), a null argument shows as null, and no arguments give
        // name().
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            call.append(i == 0 ? "" : ", ").append(args[i]);
        }
        calls.add(call.append(')').toString());
    }

    @Implements(ADManager.class)
    public static class ShadowADManager {
        @Implementation
        protected static void onPlayVideoResult(boolean result) {
            record("onPlayVideoResult", result);
        }
    }

    @Implements(IAPManager.class)
    public static class ShadowIAPManager {
        @Implementation
        protected static void purchaseFailRet(String strFeeID) {
            record("purchaseFailRet", strFeeID);
        }

        @Implementation
        protected static void purchaseRet(String strFeeID, String strJsonData, String strSignature) {
            record("purchaseRet", strFeeID, strJsonData, strSignature);
        }

        @Implementation
        protected static void productInfoResult(String strFeeID, String strPrice, String strTitle, String strDescription) {
            record("productInfoResult", strFeeID, strPrice, strTitle, strDescription);
        }

        @Implementation
        protected static void initSucResult() {
            record("initSucResult");
        }
    }

    @Implements(FaceBookManager.class)
    public static class ShadowFaceBookManager {
        @Implementation
        protected static void onFacebookAppInviteResult(int result) {
            record("onFacebookAppInviteResult", result);
        }

        @Implementation
        protected static void onFacebookAppRequestResult(int result, String requestInfo) {
            record("onFacebookAppRequestResult", result, requestInfo);
        }

        @Implementation
        protected static void onFacebookDeleteAppRequestResult(int result) {
            record("onFacebookDeleteAppRequestResult", result);
        }

        @Implementation
        protected static void onFacebookDeleteUserTokenResult(int result) {
            record("onFacebookDeleteUserTokenResult", result);
        }

        @Implementation
        protected static void onFacebookLoginResult(int result) {
            record("onFacebookLoginResult", result);
        }

        @Implementation
        protected static void onFacebookLoginStateChange(int state) {
            record("onFacebookLoginStateChange", state);
        }

        @Implementation
        protected static void onFacebookShareLinkResult(int result) {
            record("onFacebookShareLinkResult", result);
        }
    }
}
