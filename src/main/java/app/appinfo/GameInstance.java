package app.appinfo;

import android.app.Activity;

import app.engine.Director;

/**
 * Runs one request at a time on the UI thread of the game's activity. While a request is pending
 * or running, {@link #isRunning()} is true, so callers can drop repeated taps.
 */
public final class GameInstance {
    private static GameInstance instance;

    private volatile boolean running;

    public static synchronized GameInstance getInstance() {
        if (instance == null) instance = new GameInstance();
        return instance;
    }

    public static synchronized void purgeInstance() {
        instance = null;
    }

    public boolean isRunning() {
        return running;
    }

    public void run(final Runnable request) {
        Activity activity = Director.sharedDirector().getActivity();
        if (activity == null) return;
        running = true;
        activity.runOnUiThread(() -> {
            try {
                request.run();
            } finally {
                running = false;
            }
        });
    }
}
