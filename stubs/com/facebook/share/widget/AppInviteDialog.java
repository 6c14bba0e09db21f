/*
 * Stand-in for the Facebook SDK's app invite dialog (sign-in services are not rebuilt): it can show
 * once the SDK is initialised, opens the stand-in screen for a result, and a RESULT_OK answer
 * counts as sent, anything else as cancelled.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
    public static final class Result {
    }

    public AppInviteDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerDialogCallback(CallbackManagerImpl.APP_INVITE, callback, new Result());
    }

    public static boolean canShow() {
        return FacebookSdk.isInitialized();
    }

    public static void show(Activity activity, AppInviteContent content) {
        Intent intent = new Intent(activity, FacebookActivity.class).setAction(FacebookActivity.ACTION_INVITE)
                .putExtra("applink", content.getApplinkUrl())
                .putExtra("image", content.getPreviewImageUrl());
        activity.startActivityForResult(intent, CallbackManagerImpl.APP_INVITE);
    }
}
