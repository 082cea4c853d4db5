// STAND-IN for com.google.android.gms.games.AchievementsClient (play-services-games is not served here):
// keeps the signed-in player's unlocked achievements and increment steps in memory. Play Games'
// screens are not rebuilt: the achievements intent only names what it would show (SHOW_ACHIEVEMENTS).
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AchievementsClient {
    private final GamesSignInClient signIn;
    private final Set<String> unlocked = new HashSet<>();
    private final Map<String, Integer> steps = new HashMap<>();

    AchievementsClient(GamesSignInClient signIn) {
        this.signIn = signIn;
    }

    public void unlock(String id) {
        if (signIn.isSignedIn()) unlocked.add(id);
    }

    public void increment(String id, int numSteps) {
        if (signIn.isSignedIn()) steps.merge(id, numSteps, Integer::sum);
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"));
    }
}
