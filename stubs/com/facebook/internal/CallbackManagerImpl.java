/*
 * Stand-in for the Facebook SDK's callback manager (sign-in services are not rebuilt): each screen
 * has its request code, and a result with that code goes to the callback registered for it.
 */
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.HashMap;
import java.util.Map;

public final class CallbackManagerImpl implements CallbackManager {
    public static final int LOGIN = 0xface;
    public static final int SHARE = 0xface + 1;
    public static final int APP_INVITE = 0xface + 2;

    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    /** A dialog's screen answers RESULT_OK once the user went through with it; anything else is a cancel. */
    public <RESULT> void registerDialogCallback(int requestCode, final FacebookCallback<RESULT> callback, final RESULT result) {
        registerCallback(requestCode, new Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(result);
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        callback.onActivityResult(resultCode, data);
        return true;
    }
}
