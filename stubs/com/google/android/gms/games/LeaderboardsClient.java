// Stand-in for Google Play Games services: leaderboards kept on the device, no games server.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

/** Keeps the best score of each leaderboard in the app's private preferences. */
public class LeaderboardsClient {
    private final SharedPreferences scores;

    LeaderboardsClient(Context context) {
        scores = context.getSharedPreferences("gms_leaderboards", Context.MODE_PRIVATE);
    }

    public void submitScore(String leaderboardId, long score) {
        if (score > scores.getLong(leaderboardId, Long.MIN_VALUE)) {
            scores.edit().putLong(leaderboardId, score).apply();
        }
    }

    /** The leaderboard screen's intent, with the leaderboard's id and best score. */
    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        Intent intent = new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                .putExtra("leaderboardId", leaderboardId);
        if (scores.contains(leaderboardId)) intent.putExtra("score", scores.getLong(leaderboardId, 0));
        return new Task<>(intent, null);
    }
}
