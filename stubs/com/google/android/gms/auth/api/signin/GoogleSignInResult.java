// Stand-in for Google Play services' sign-in API; no Google account service is reached.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

/**
 * Succeeds when the sign-in screen's result carries an account, which becomes the last signed-in
 * one; otherwise fails with the result's "statusMessage", or none for a cancelled sign-in.
 */
public class GoogleSignInResult {
    private final GoogleSignInAccount account;
    private final Status status;

    public GoogleSignInResult(Intent data) {
        String email = data == null ? null : data.getStringExtra("account");
        account = email == null ? null : new GoogleSignInAccount();
        status = new Status(data == null ? null : data.getStringExtra("statusMessage"));
        if (account != null) {
            GoogleSignIn.application = GoogleSignIn.signingIn;
            GoogleSignIn.account = account;
        }
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }

    public Status getStatus() {
        return status;
    }
}
