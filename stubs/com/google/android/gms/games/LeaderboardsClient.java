// STAND-IN for com.google.android.gms.games.LeaderboardsClient (play-services-games is not served here):
// keeps each leaderboard's best submitted score in memory; a submission needs a signed-in player.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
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
        return Tasks.forException(new IllegalStateException("no Play Games UI here"));
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forException(new IllegalStateException("no Play Games UI here"));
    }
}
