/*
 * Stand-in for the Facebook SDK's sign-in (sign-in services are not rebuilt): login opens the
 * stand-in screen for a result; a RESULT_OK answer with the extras "id", "name" and "token" signs
 * that user in for 60 days (current token and profile), a cancel stays signed out.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class LoginManager {
    static final long TOKEN_MILLIS = 60L * 24 * 60 * 60 * 1000;
    private static LoginManager instance;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN, new CallbackManagerImpl.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                } else if (data == null || data.getStringExtra("token") == null) {
                    callback.onError(new FacebookException("Sign-in answered without a token"));
                } else {
                    // The user id, name and token come straight from the screen's extras, and the
                    // 60-day expiry is set here. The SDK gets the token and its expiry from
                    // Facebook's servers.
                    String userId = data.getStringExtra("id");
                    AccessToken accessToken = new AccessToken(data.getStringExtra("token"), userId, new Date(System.currentTimeMillis() + TOKEN_MILLIS));
                    AccessToken.setCurrentAccessToken(accessToken);
                    Profile.setCurrentProfile(new Profile(userId, data.getStringExtra("name")));
                    callback.onSuccess(new LoginResult(accessToken));
                }
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // Unlike the SDK, which runs Facebook's own login flow, this stub opens a local
        // FacebookActivity screen, and the permissions travel only as an extra that no Facebook
        // server checks.
        Intent intent = new Intent(activity, FacebookActivity.class).setAction(FacebookActivity.ACTION_LOGIN);
        activity.startActivityForResult(intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions)), CallbackManagerImpl.LOGIN);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
