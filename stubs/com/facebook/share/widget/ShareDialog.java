/*
 * Stand-in for the Facebook SDK's share dialog (sign-in services are not rebuilt): it can show a
 * link share with an http(s) link, opens the stand-in screen for a result, and a RESULT_OK answer
 * counts as posted, anything else as cancelled.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerDialogCallback(CallbackManagerImpl.SHARE, callback, new Sharer.Result());
    }

    public boolean canShow(ShareLinkContent content) {
        Uri url = content.getContentUrl();
        String scheme = url == null ? null : url.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    public void show(ShareLinkContent content) {
        Intent intent = new Intent(activity, FacebookActivity.class).setAction(FacebookActivity.ACTION_SHARE)
                .putExtra("link", content.getContentUrl().toString())
                .putExtra("title", content.getContentTitle())
                .putExtra("description", content.getContentDescription());
        activity.startActivityForResult(intent, CallbackManagerImpl.SHARE);
    }
}
