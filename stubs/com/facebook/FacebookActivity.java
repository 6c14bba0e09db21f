/*
 * Stand-in for the Facebook SDK's sign-in, share and invite screen (sign-in services are not
 * rebuilt). No Facebook app or server answers here, so on its own it answers each request as
 * cancelled; a run answers in its place through the calling activity's onActivityResult (README).
 */
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

public class FacebookActivity extends Activity {
    public static final String ACTION_LOGIN = "com.facebook.stand_in.LOGIN";
    public static final String ACTION_SHARE = "com.facebook.stand_in.SHARE";
    public static final String ACTION_INVITE = "com.facebook.stand_in.INVITE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
