package app.appinfo;

/**
 * The app-wide information singleton; the activity drops it when it is destroyed.
 */
public final class AppInfo {
    private static AppInfo instance;

    public static synchronized AppInfo getInstance() {
        if (instance == null) instance = new AppInfo();
        return instance;
    }

    public static synchronized void purgeInstance() {
        instance = null;
    }
}
