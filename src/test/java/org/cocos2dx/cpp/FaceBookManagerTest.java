/*
 * Tests FaceBookManager's static entry points against InProcessGraph. Each test triggers calls,
 * answers any screen they open through the activity's onActivityResult, and compares the ordered
 * strings in Natives.calls. Most results use 1 for success and 0 for failure.
 * onFacebookAppRequestResult instead starts with 0 on success, 1 when signed out and 2 on a Graph
 * error, followed by the requests.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.InProcessGraph;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaceBookManagerTest extends Game {

    /** Answers the screen that the app opened last, as a user would, through the activity's onActivityResult. */
    Intent answer(int resultCode, Intent data) {
        // Idles before peeking so the screen has been started, and after answering so the result's
        // callbacks have run.
        idle();
        Intent opened = shadowOf(activity).peekNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(opened, resultCode, data);
        idle();
        return opened;
    }

    void signIn(String id, String name, String token) {
        FaceBookManager.LoginFacebook();
        // These id, name and token extras are what the login screen hands back on success.
        answer(Activity.RESULT_OK, new Intent().putExtra("id", id).putExtra("name", name).putExtra("token", token));
        // Clears the sign-in's own calls, so a test's assertions start afterwards.
        Natives.calls.clear();
    }

    static AccessToken token(String userId, long expires) {
        return new AccessToken("t-" + userId, userId, new Date(expires));
    }

    @Test
    public void loginAndLogout() {
        FaceBookManager.LoginFacebook();
        Intent opened = answer(Activity.RESULT_OK, new Intent().putExtra("id", "42").putExtra("name", "Ann").putExtra("token", "tok42"));
        // Login opens FacebookActivity with its login action, and the state change is reported
        // before the login result.
        assertEquals(FacebookActivity.ACTION_LOGIN, opened.getAction());
        assertEquals(Arrays.asList("onFacebookLoginStateChange(1)", "onFacebookLoginResult(1)"), Natives.calls);
        assertTrue(FaceBookManager.IsUserLoginedFacebook());
        assertEquals("42", FaceBookManager.GetFacebookLoginedUserID());
        assertEquals("tok42", FaceBookManager.GetFacebookLoginedUserAccessToken());

        Natives.calls.clear();
        FaceBookManager.LogoutFacebook();
        idle();
        assertEquals(Collections.singletonList("onFacebookLoginStateChange(0)"), Natives.calls);
        assertFalse(FaceBookManager.IsUserLoginedFacebook());
        // Once logged out, the id and token getters return empty strings rather than null.
        assertEquals("", FaceBookManager.GetFacebookLoginedUserID());
        assertEquals("", FaceBookManager.GetFacebookLoginedUserAccessToken());

        Natives.calls.clear();
        FaceBookManager.LoginFacebook();
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(Collections.singletonList("onFacebookLoginResult(0)"), Natives.calls);
        assertFalse(FaceBookManager.IsUserLoginedFacebook());
    }

    @Test
    public void theTokenTrackerReportsSignInAndOutButNotARefresh() {
        // An expiry of 0 lies in the past, so such a token counts as signed out. In order: expired
        // gives 0, valid gives 1, same user refreshed gives nothing, a new user gives 1, expired
        // gives 0, and valid again gives 1, for five calls.
        long later = System.currentTimeMillis() + 3600000;
        AccessToken.setCurrentAccessToken(token("1", 0));
        AccessToken.setCurrentAccessToken(token("1", later));
        AccessToken.setCurrentAccessToken(token("1", later + 1));
        AccessToken.setCurrentAccessToken(token("2", later));
        AccessToken.setCurrentAccessToken(token("2", 0));
        AccessToken.setCurrentAccessToken(token("2", later));
        assertEquals(Arrays.asList("onFacebookLoginStateChange(0)", "onFacebookLoginStateChange(1)", "onFacebookLoginStateChange(1)",
                "onFacebookLoginStateChange(0)", "onFacebookLoginStateChange(1)"), Natives.calls);
    }

    @Test
    public void sharingAndInvites() {
        // A full https link answered OK gives 1 and the same link canceled gives 0. A link without
        // a scheme gives 0 with no answer at all, hence idle() instead of answer().
        FaceBookManager.ShareLinkToFacebook("https://game.example/", "Rain", "Come play");
        Intent share = answer(Activity.RESULT_OK, new Intent());
        assertEquals("https://game.example/", share.getStringExtra("link"));
        FaceBookManager.ShareLinkToFacebook("https://game.example/", "Rain", "Come play");
        answer(Activity.RESULT_CANCELED, null);
        FaceBookManager.ShareLinkToFacebook("game.example", "Rain", "Come play");
        idle();
        assertEquals(Arrays.asList("onFacebookShareLinkResult(1)", "onFacebookShareLinkResult(0)", "onFacebookShareLinkResult(0)"), Natives.calls);

        FaceBookManager.NativeShare("Animal Rain", "https://game.example/");
        idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Animal Rain", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // NativeShare opens a chooser over a plain-text ACTION_SEND, with the link placed after a
        // fixed recommendation line.
        assertEquals("Let me recommend you this game!\nhttps://game.example/", send.getStringExtra(Intent.EXTRA_TEXT));

        Natives.calls.clear();
        // An empty app link falls back to the applink seen on the opened intent. An invite with an
        // empty image still opens, and its cancel gives 0.
        FaceBookManager.InviteFacebookFriend("", "https://game.example/icon.png");
        Intent invite = answer(Activity.RESULT_OK, new Intent());
        assertEquals("https://applink.example/invite", invite.getStringExtra("applink"));
        FaceBookManager.InviteFacebookFriend("https://game.example/app", "");
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("onFacebookAppInviteResult(1)", "onFacebookAppInviteResult(0)"), Natives.calls);
    }

    @Test
    public void appRequestsAreFetchedAndDeleted() {
        signIn("u1", "Cat", "tok-u1");
        // Each request shows up in the result as its fourth, third and second arguments,
        // comma-joined in the order they were added.
        InProcessGraph.putAppRequest("u1", "r1", "11", "Ann");
        InProcessGraph.putAppRequest("u1", "r2", "12", "Bob");
        InProcessGraph.putAppRequest("u1", "r3", "13", "Cid");
        FaceBookManager.GetAllAppRequest();
        idle();
        FaceBookManager.DeleteAppRequest("r1");
        // Deleting the unknown id r9 gives 0. Deleting all then gives 1, and the next fetch
        // returns 0 with an empty list.
        FaceBookManager.DeleteAppRequest("r9");
        idle();
        FaceBookManager.GetAllAppRequest();
        idle();
        FaceBookManager.DeleteAllAppRequest();
        idle();
        FaceBookManager.GetAllAppRequest();
        idle();
        assertEquals(Arrays.asList("onFacebookAppRequestResult(0, Ann,11,r1,Bob,12,r2,Cid,13,r3)", "onFacebookDeleteAppRequestResult(1)",
                "onFacebookDeleteAppRequestResult(0)", "onFacebookAppRequestResult(0, Bob,12,r2,Cid,13,r3)", "onFacebookDeleteAppRequestResult(1)",
                "onFacebookAppRequestResult(0, )"), Natives.calls);
    }

    @Test
    public void deletingTheTokenLogsOutAndSignedOutCallsFail() {
        // Deleting the token reports the logout first, then the delete's 1.
        signIn("u2", "Dan", "tok-u2");
        FaceBookManager.DeleteCurUserToken();
        idle();
        assertEquals(Arrays.asList("onFacebookLoginStateChange(0)", "onFacebookDeleteUserTokenResult(1)"), Natives.calls);
        assertFalse(FaceBookManager.IsUserLoginedFacebook());

        Natives.calls.clear();
        // Signed out, the fetch reports 1 with no requests, and both deletes report 0.
        FaceBookManager.GetAllAppRequest();
        FaceBookManager.DeleteAllAppRequest();
        FaceBookManager.DeleteAppRequest("r1");
        idle();
        assertEquals(Arrays.asList("onFacebookAppRequestResult(1, )", "onFacebookDeleteAppRequestResult(0)", "onFacebookDeleteAppRequestResult(0)"),
                Natives.calls);
    }

    @Test
    public void aTokenRevokedElsewhereGetsAGraphError() {
        signIn("u3", "Eve", "tok-u3");
        // Revokes the token's permissions through the Graph directly, so FaceBookManager still
        // holds the token. Its fetch then reports 2 and its delete-all reports 0.
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions", null, HttpMethod.DELETE, null).executeAsync();
        FaceBookManager.GetAllAppRequest();
        FaceBookManager.DeleteAllAppRequest();
        idle();
        assertEquals(Arrays.asList("onFacebookAppRequestResult(2, )", "onFacebookDeleteAppRequestResult(0)"), Natives.calls);
    }
}
