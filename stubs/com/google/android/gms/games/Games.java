// Stand-in for Google Play Games services; no games server is reached.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Games {
    public static GamesClient getGamesClient(Context context, GoogleSignInAccount account) {
        return new GamesClient();
    }

    /** Refuses a missing account, as when nobody is signed in. */
    public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount account) {
        if (account == null) throw new IllegalStateException("not signed in");
        return new LeaderboardsClient(context);
    }
}
