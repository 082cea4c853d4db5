package app.appinfo;

/**
 * Holds the root folder of the game's images in the assets, as the layer loader was given it.
 */
public final class AppInfo {
    private static AppInfo instance;

    private String resourceRoot = "images";

    public static synchronized AppInfo getInstance() {
        if (instance == null) instance = new AppInfo();
        return instance;
    }

    public static synchronized void purgeInstance() {
        instance = null;
    }

    public String getResourceRoot() {
        return resourceRoot;
    }

    public void setResourceRoot(String resourceRoot) {
        this.resourceRoot = resourceRoot;
    }
}
