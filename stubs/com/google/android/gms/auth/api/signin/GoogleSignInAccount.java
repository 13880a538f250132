// Stand-in for Google Play services' sign-in API: an account signed in through the stand-in.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    GoogleSignInAccount() {
    }
}
