// STAND-IN for Play Games Services v2 (play-services-games is not served here): only the members
// GamesBaseActivity calls. Sign-in signs in a local player; until then the player is not signed in.
// Unlocked achievements and submitted scores are kept in memory. Answers are real Tasks
// (play-services-tasks); there is no Play Games UI, so the intent requests fail.
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {
    private static final GamesSignInClient signInClient = new GamesSignInClient();
    private static final AchievementsClient achievementsClient = new AchievementsClient(signInClient);
    private static final LeaderboardsClient leaderboardsClient = new LeaderboardsClient(signInClient);

    private PlayGames() {
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return signInClient;
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return achievementsClient;
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return leaderboardsClient;
    }
}
