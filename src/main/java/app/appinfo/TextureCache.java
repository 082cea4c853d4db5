package app.appinfo;

import app.device.AppUtils;

/**
 * Resolves the name of a text image to its asset path in the language of the device: Korean
 * images under images/ko, all others under images/en.
 */
public class TextureCache {
    private static TextureCache instance = null;

    private final String localeRoot;

    protected TextureCache() {
        localeRoot = AppUtils.isKorean() ? "images/ko/" : "images/en/";
    }

    public static synchronized TextureCache getInstance() {
        if (instance == null) {
            instance = new TextureCache();
        }
        return instance;
    }

    public static synchronized void purgeInstance() {
        instance = null;
    }

    public String get(String fileName) {
        return localeRoot + fileName;
    }
}
