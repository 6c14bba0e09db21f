/*
 * Wraps the Facebook SDK for a native game layer: static methods called from native code run
 * login, sharing, invites and app-request queries, and report each outcome as an integer code
 * through the native callbacks. init must run once with the hosting activity before any of them.
 * It sets up the SDK, a single CallbackManager on which the login, share and invite-dialog
 * callbacks are registered, and trackers that follow the access token and profile. Dialog results
 * come back through the activity, so onActivityResult must be forwarded here, and onDestroy stops
 * the trackers. Most static entry points move to the UI thread and return immediately.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import bolts.AppLinks;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceBookManager {
    static final String TAG = "FaceBookManager";
    private Activity mActivity = null;
    private CallbackManager mFbCallbackManager = null;
    /**
     * Last access token the tracker has seen; the tracker compares each new token against it to
     * decide whether the login state really changed.
     */
    private AccessToken mFbAccessToken = null;
    private AccessTokenTracker mFbAccessTokenTracker = null;
    private ProfileTracker mFbProfileTracker = null;
    private Profile mFbProfile = null;
    private ShareDialog mFbShareDialog = null;
    private AppInviteDialog mFbInviteDialog = null;
    private static FaceBookManager s_Instance = null;
    private static Uri mNativeShareImgUri = null;

    public static FaceBookManager getInstance() {
        if (s_Instance == null) {
            s_Instance = new FaceBookManager();
        }
        return s_Instance;
    }

    public boolean init(Activity activity) {
        this.mActivity = activity;
        // The SDK is initialised before any other Facebook call here, because the later setup uses
        // it.
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        AppEventsLogger.activateApp(activity.getApplication());
        this.mFbCallbackManager = CallbackManager.Factory.create();
        // Login outcome goes to native code as 1 on success and 0 on both cancel and error, so
        // native code cannot tell those two apart.
        LoginManager.getInstance().registerCallback(this.mFbCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d(FaceBookManager.TAG, "On Success");
                FaceBookManager.onFacebookLoginResult(1);
            }

            @Override
            public void onCancel() {
                Log.d(FaceBookManager.TAG, "On Cancel");
                FaceBookManager.onFacebookLoginResult(0);
            }

            @Override
            public void onError(FacebookException exception) {
                Log.d(FaceBookManager.TAG, "On Error");
                FaceBookManager.onFacebookLoginResult(0);
            }
        });
        this.mFbAccessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                if (FaceBookManager.this.mFbAccessToken == null) {
                    if (currentAccessToken == null || currentAccessToken.isExpired()) {
                        FaceBookManager.onFacebookLoginStateChange(0);
                    } else {
                        FaceBookManager.onFacebookLoginStateChange(1);
                    }
                } else if (currentAccessToken == null || currentAccessToken.isExpired()) {
                    FaceBookManager.this.mFbAccessToken = currentAccessToken;
                    FaceBookManager.onFacebookLoginStateChange(0);
                } else if (FaceBookManager.this.mFbAccessToken.isExpired() || !TextUtils.equals(FaceBookManager.this.mFbAccessToken.getUserId(), currentAccessToken.getUserId())) {
                    FaceBookManager.onFacebookLoginStateChange(1);
                }
                FaceBookManager.this.mFbAccessToken = currentAccessToken;
            }
        };
        // Seeded after the tracker is built, so the first change event is compared with the token
        // present at start-up.
        this.mFbAccessToken = AccessToken.getCurrentAccessToken();
        this.mFbProfileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                FaceBookManager.this.mFbProfile = currentProfile;
            }
        };
        this.mFbShareDialog = new ShareDialog(this.mActivity);
        // Share outcome is reported as 1 on success and 0 on cancel or error.
        this.mFbShareDialog.registerCallback(this.mFbCallbackManager, new FacebookCallback<Sharer.Result>() {
            public void onSuccess(Sharer.Result result) {
                Log.d(FaceBookManager.TAG, "share dialog On Success");
                FaceBookManager.onFacebookShareLinkResult(1);
            }

            public void onCancel() {
                Log.d(FaceBookManager.TAG, "share dialog On Cancel");
                FaceBookManager.onFacebookShareLinkResult(0);
            }

            public void onError(FacebookException error) {
                Log.d(FaceBookManager.TAG, "share dialog On Error");
                FaceBookManager.onFacebookShareLinkResult(0);
            }
        });
        this.mFbInviteDialog = new AppInviteDialog(activity);
        this.mFbInviteDialog.registerCallback(this.mFbCallbackManager, new FacebookCallback<AppInviteDialog.Result>() {
            public void onSuccess(AppInviteDialog.Result result) {
                Log.d(FaceBookManager.TAG, "app invite dialog On Success");
                FaceBookManager.onFacebookAppInviteResult(1);
            }

            public void onCancel() {
                Log.d(FaceBookManager.TAG, "app invite dialog On Cancel");
                FaceBookManager.onFacebookAppInviteResult(0);
            }

            public void onError(FacebookException error) {
                Log.d(FaceBookManager.TAG, "app invite dialog On Error");
                FaceBookManager.onFacebookAppInviteResult(0);
            }
        });
        // Reads an App Links target URL from the launch intent; when there is none, deferred link
        // data is requested with a handler that does nothing. init returns true on both paths.
        Uri urlTarget = AppLinks.getTargetUrlFromInboundIntent(this.mActivity, this.mActivity.getIntent());
        if (urlTarget == null) {
            AppLinkData.fetchDeferredAppLinkData(this.mActivity, new AppLinkData.CompletionHandler() {
                public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                }
            });
            return true;
        }
        AppLinkData.createFromAlApplinkData(this.mActivity.getIntent());
        return true;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * Once the trackers stop, the stored token and profile no longer follow login changes.
     */
    public void onDestroy() {
        this.mFbAccessTokenTracker.stopTracking();
        this.mFbProfileTracker.stopTracking();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must be called from the activity's onActivityResult; without it, the login, share and
        // invite callbacks registered in init are never delivered.
        this.mFbCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public static native void onFacebookAppInviteResult(int result);

    /**
     * result is 0 with the request list, 1 when no user is logged in, and 2 on a Graph or JSON
     * error; the last two pass an empty string.
     */
    public static native void onFacebookAppRequestResult(int result, String requestInfo);

    public static native void onFacebookDeleteAppRequestResult(int result);

    /**
     * 1 when the permissions were revoked or no user was logged in, 0 on any failure.
     */
    public static native void onFacebookDeleteUserTokenResult(int result);

    public static native void onFacebookLoginResult(int result);

    public static native void onFacebookLoginStateChange(int state);

    public static native void onFacebookShareLinkResult(int result);

    /**
     * Requests the public_profile, user_friends and email read permissions; the outcome arrives
     * later through the login callback from init, not from this call.
     */
    public static void LoginFacebook() {
        if (s_Instance == null) {
            return;
        }
        s_Instance.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().logInWithReadPermissions(FaceBookManager.s_Instance.mActivity, Arrays.asList("public_profile", "user_friends", "email"));
            }
        });
    }

    /**
     * Logs out locally; the resulting null token is what the token tracker reports to native code
     * as state 0.
     */
    public static void LogoutFacebook() {
        if (s_Instance == null) {
            return;
        }
        s_Instance.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().logOut();
            }
        });
    }

    /**
     * A user counts as logged in only when the instance exists, the current token is present and
     * unexpired, and a profile is loaded; a valid token without a profile still counts as logged
     * out.
     */
    public static boolean IsUserLoginedFacebook() {
        return s_Instance != null && AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired() && Profile.getCurrentProfile() != null;
    }

    /**
     * Returns an empty string, never null, when the instance is missing or no user counts as
     * logged in.
     */
    public static String GetFacebookLoginedUserID() {
        if (s_Instance == null) {
            return "";
        }
        if (!IsUserLoginedFacebook()) {
            return "";
        }
        return AccessToken.getCurrentAccessToken().getUserId();
    }

    /**
     * Follows the same empty-string rule as GetFacebookLoginedUserID.
     */
    public static String GetFacebookLoginedUserAccessToken() {
        if (s_Instance == null) {
            return "";
        }
        if (!IsUserLoginedFacebook()) {
            return "";
        }
        return AccessToken.getCurrentAccessToken().getToken();
    }

    /**
     * The share result normally arrives through the callback from init; only the case where the
     * dialog cannot show this content is reported here, as 0.
     */
    public static void ShareLinkToFacebook(final String strLink, final String strTitle, final String strContent) {
        if (s_Instance == null) {
            return;
        }
        s_Instance.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareLinkContent shareLinkContent = new ShareLinkContent.Builder().setContentTitle(strTitle).setContentDescription(strContent).setContentUrl(Uri.parse(strLink)).build();
                if (FaceBookManager.s_Instance.mFbShareDialog.canShow(shareLinkContent)) {
                    FaceBookManager.s_Instance.mFbShareDialog.show(shareLinkContent);
                } else {
                    FaceBookManager.onFacebookShareLinkResult(0);
                }
            }
        });
    }

    /**
     * Opens the system share chooser with strText as the subject and a fixed recommendation line
     * plus strUrl as the body. No result is reported back.
     */
    public static void NativeShare(final String strText, final String strUrl) {
        if (s_Instance == null) {
            return;
        }
        s_Instance.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, strText);
                String sAux = "Let me recommend you this game!\n";
                shareIntent.putExtra(Intent.EXTRA_TEXT, sAux + strUrl);
                FaceBookManager.s_Instance.mActivity.startActivity(Intent.createChooser(shareIntent, "Share via"));
            }
        });
    }

    /**
     * An empty strAppLink is replaced by a fixed invite link; if the invite dialog cannot be
     * shown, 0 is reported at once.
     */
    public static void InviteFacebookFriend(final String strAppLink, final String strImageUrl) {
        if (s_Instance == null) {
            return;
        }
        s_Instance.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AppInviteDialog.canShow()) {
                    AppInviteContent appinviteContent = new AppInviteContent.Builder().setApplinkUrl(strAppLink.isEmpty() ? "https://applink.example/invite" : strAppLink).setPreviewImageUrl(strImageUrl).build();
                    AppInviteDialog.show(FaceBookManager.s_Instance.mActivity, appinviteContent);
                    return;
                }
                FaceBookManager.onFacebookAppInviteResult(0);
            }
        });
    }

    /**
     * Fetches the logged-in user's pending app requests and sends them to native code as one flat
     * comma-separated list of sender name, sender ID and request ID per request, so two requests
     * give "nameA,idA,reqA,nameB,idB,reqB".
     */
    public static void GetAllAppRequest() {
        if (s_Instance == null) {
            return;
        }
        s_Instance.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (FaceBookManager.IsUserLoginedFacebook()) {
                    GraphRequest request = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), "/me/apprequests", new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                            try {
                                if (response.getError() != null) {
                                    FaceBookManager.onFacebookAppRequestResult(2, "");
                                    return;
                                }
                                JSONArray jarray = response.getJSONObject().getJSONArray("data");
                                // The first request starts the string and each later one appends
                                // its three fields after a comma, so there is no leading comma; an
                                // empty data array yields an empty string with code 0.
                                String strRequestInfo = "";
                                for (int i = 0; i < jarray.length(); i++) {
                                    JSONObject jRequestObj = jarray.getJSONObject(i);
                                    JSONObject jFrom = jRequestObj.getJSONObject("from");
                                    String strID = jFrom.getString("id");
                                    String strName = jFrom.getString("name");
                                    String strRequestID = jRequestObj.getString("id");
                                    Log.d(FaceBookManager.TAG, strID + " " + strName + " " + strRequestID);
                                    if (i == 0) {
                                        strRequestInfo = strName + "," + strID + "," + strRequestID;
                                    } else {
                                        strRequestInfo = strRequestInfo + "," + strName + "," + strID + "," + strRequestID;
                                    }
                                }
                                FaceBookManager.onFacebookAppRequestResult(0, strRequestInfo);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                FaceBookManager.onFacebookAppRequestResult(2, "");
                            }
                        }
                    });
                    request.executeAsync();
                    return;
                }
                FaceBookManager.onFacebookAppRequestResult(1, "");
            }
        });
    }

    /**
     * Deletes one request by its ID using the current token; unlike most entry points it runs on
     * the calling thread and does not check the login state first.
     */
    public static void DeleteAppRequest(String strRequestID) {
        if (s_Instance == null) {
            return;
        }
        GraphRequest deleteRequest = GraphRequest.newDeleteObjectRequest(AccessToken.getCurrentAccessToken(), strRequestID, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (response.getError() != null) {
                    Log.d(FaceBookManager.TAG, "delete request fail");
                    FaceBookManager.onFacebookDeleteAppRequestResult(0);
                    return;
                }
                Log.d(FaceBookManager.TAG, "delete request succeed");
                FaceBookManager.onFacebookDeleteAppRequestResult(1);
            }
        });
        deleteRequest.executeAsync();
    }

    /**
     * Lists the user's app requests and then deletes them all in one batch; it reports 0 when no
     * user is logged in, when the listing fails, or when its JSON cannot be read.
     */
    public static void DeleteAllAppRequest() {
        if (s_Instance == null) {
            return;
        }
        s_Instance.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (FaceBookManager.IsUserLoginedFacebook()) {
                    GraphRequest request = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), "/me/apprequests", new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                            try {
                                if (response.getError() != null) {
                                    FaceBookManager.onFacebookDeleteAppRequestResult(0);
                                    return;
                                }
                                GraphRequestBatch batch = new GraphRequestBatch();
                                // The batch callback reports 1 once the batch finishes; the single
                                // delete requests carry no callback, so a failed individual delete
                                // does not change that result.
                                batch.addCallback(new GraphRequestBatch.Callback() {
                                    @Override
                                    public void onBatchCompleted(GraphRequestBatch completedBatch) {
                                        FaceBookManager.onFacebookDeleteAppRequestResult(1);
                                    }
                                });
                                JSONArray jarray = response.getJSONObject().getJSONArray("data");
                                for (int i = 0; i < jarray.length(); i++) {
                                    JSONObject jRequestObj = jarray.getJSONObject(i);
                                    String strRequestID = jRequestObj.getString("id");
                                    GraphRequest deleteRequest = GraphRequest.newDeleteObjectRequest(AccessToken.getCurrentAccessToken(), strRequestID, null);
                                    batch.add(deleteRequest);
                                }
                                batch.executeAsync();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                FaceBookManager.onFacebookDeleteAppRequestResult(0);
                            }
                        }
                    });
                    request.executeAsync();
                    return;
                }
                FaceBookManager.onFacebookDeleteAppRequestResult(0);
            }
        });
    }

    public static void DeleteCurUserToken() {
        if (s_Instance == null) {
            return;
        }
        // With no logged-in user there is nothing to revoke, so this counts as done and reports 1.
        if (!IsUserLoginedFacebook()) {
            onFacebookDeleteUserTokenResult(1);
            return;
        }
        // Sends DELETE to /me/permissions to revoke the app's permissions for the user. Success
        // needs a JSON body whose success field is true; the local session is then logged out and
        // 1 is reported. A missing success field leaves isSuccess false and reports 0.
        GraphRequest deleteRequest = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions", null, HttpMethod.DELETE, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                boolean isSuccess = false;
                try {
                    if (response.getError() != null || response.getJSONObject() == null) {
                        FaceBookManager.onFacebookDeleteUserTokenResult(0);
                        return;
                    }
                    if (response.getJSONObject().has("success")) {
                        isSuccess = response.getJSONObject().getBoolean("success");
                    }
                } catch (JSONException e) {
                    FaceBookManager.onFacebookDeleteUserTokenResult(0);
                    e.printStackTrace();
                    return;
                }
                if (isSuccess && response.getError() == null) {
                    LoginManager.getInstance().logOut();
                    FaceBookManager.onFacebookDeleteUserTokenResult(1);
                    return;
                }
                FaceBookManager.onFacebookDeleteUserTokenResult(0);
            }
        });
        deleteRequest.executeAsync();
    }
}
