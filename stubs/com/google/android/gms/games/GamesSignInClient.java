// STAND-IN for com.google.android.gms.games.GamesSignInClient (play-services-games is not served here):
// signIn() signs in a local player; isAuthenticated() reports the current state.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {
    private boolean signedIn;

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(signedIn));
    }

    public Task<AuthenticationResult> signIn() {
        signedIn = true;
        return isAuthenticated();
    }

    boolean isSignedIn() {
        return signedIn;
    }
}
