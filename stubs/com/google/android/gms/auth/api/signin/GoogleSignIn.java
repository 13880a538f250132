// Stand-in for Google Play services' sign-in API; no Google account service is reached.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

/**
 * Keeps the account last signed in through the stand-in's sign-in screen, for the application
 * that started that screen; there is none at first.
 */
public final class GoogleSignIn {
    static Context application, signingIn;
    static GoogleSignInAccount account;

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return context.getApplicationContext() == application ? account : null;
    }

    /** Accounts come only from the stand-in's sign-in, which grants the games scopes. */
    public static boolean hasPermissions(GoogleSignInAccount account, String... scopes) {
        return account != null;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }
}
