/*
 * Loads each path through SpriteFrame.frameOfImage, discarding the results, then calls the
 * listener on whichever thread runs the task. With an empty path list the listener is called at
 * once; with a null listener the call is skipped.
 */
package app.loader;

import app.node.SpriteFrame;

/**
 * Reads the listed images into the frame cache, then tells the listener once.
 */
public class LayerLoadTask implements Runnable {

    public interface LayerLoadListener {
        void onLayerLoadingCompleted();
    }

    private final String[] paths;
    private final LayerLoadListener listener;

    public LayerLoadTask(String[] paths, LayerLoadListener listener) {
        this.paths = paths;
        this.listener = listener;
    }

    @Override
    public void run() {
        for (String path : paths) {
            SpriteFrame.frameOfImage(path);
        }
        if (listener != null) {
            listener.onLayerLoadingCompleted();
        }
    }
}
