// Stand-in for Google Play services' sign-in API; no Google account service is reached.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    /** The sign-in screen's action; its result carries the signed-in account's e-mail as "account". */
    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final Activity activity;

    GoogleSignInClient(Activity activity) {
        this.activity = activity;
    }

    /** Succeeds with the account last signed in for this application, and fails when there is none. */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        return new Task<>(account, account == null ? new IllegalStateException("sign-in required") : null);
    }

    public Intent getSignInIntent() {
        GoogleSignIn.signingIn = activity.getApplicationContext();
        return new Intent(ACTION_SIGN_IN);
    }
}
