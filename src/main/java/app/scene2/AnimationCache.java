/*
 * Keeps one process-wide map from animation name to FrameAnimation. getInstance creates it lazily,
 * and purgeInstance drops it, so the next getInstance starts with an empty map.
 */
package app.scene2;

import java.util.HashMap;

/**
 * Frame animations shared by name.
 */
public class AnimationCache {
    private static AnimationCache instance = null;

    private final HashMap<String, FrameAnimation> animations = new HashMap<String, FrameAnimation>();

    protected AnimationCache() {
    }

    public static synchronized AnimationCache getInstance() {
        if (instance == null) {
            instance = new AnimationCache();
        }
        return instance;
    }

    public static synchronized void purgeInstance() {
        instance = null;
    }

    /** Null when no animation of that name was added. */
    public FrameAnimation get(String name) {
        return animations.get(name);
    }

    public void add(FrameAnimation animation) {
        // Keyed by getName(), so adding a second animation with the same name replaces the first.
        animations.put(animation.getName(), animation);
    }
}
