// STAND-IN for com.google.android.gms.games.LeaderboardsClient (play-services-games is not served here):
// keeps each leaderboard's best submitted score in memory; a submission needs a signed-in player.
// Play Games' screens are not rebuilt: the intents only name what they would show (SHOW_LEADERBOARD
// with the leaderboard's id as EXTRA_LEADERBOARD_ID, or SHOW_ALL_LEADERBOARDS).
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String ACTION_SHOW_ALL_LEADERBOARDS = "com.google.android.gms.games.SHOW_ALL_LEADERBOARDS";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";

    private final GamesSignInClient signIn;
    private final Map<String, Long> bestScores = new HashMap<>();

    LeaderboardsClient(GamesSignInClient signIn) {
        this.signIn = signIn;
    }

    public Task<Void> submitScoreImmediate(String leaderboardId, long score) {
        if (!signIn.isSignedIn()) {
            return Tasks.forException(new IllegalStateException("not signed in"));
        }
        bestScores.merge(leaderboardId, score, Math::max);
        return Tasks.forResult(null);
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId));
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(new Intent(ACTION_SHOW_ALL_LEADERBOARDS));
    }
}
