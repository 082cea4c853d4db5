package app.loader;

/**
 * Preloads the given image files, named relative to a root folder of the assets, and then calls
 * the listener once.
 */
public class LayerLoader {
    private final LayerLoadTask task;

    public LayerLoader(String root, String[] files, LayerLoadTask.LayerLoadListener listener) {
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            // "bg.png", "ko/x.png" and "/en/x.png" all join the root with exactly one slash.
            paths[i] = root + (files[i].startsWith("/") ? "" : "/") + files[i];
        }
        task = new LayerLoadTask(paths, listener);
    }

    public void run() {
        task.run();
    }
}
