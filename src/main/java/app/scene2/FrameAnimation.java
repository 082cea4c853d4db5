package app.scene2;

import app.node.SpriteFrame;

import java.util.ArrayList;

/**
 * A named list of sprite frames, one whole image each, played by Animate.
 */
public class FrameAnimation {
    private final String name;
    private final ArrayList<SpriteFrame> frames = new ArrayList<SpriteFrame>();

    protected FrameAnimation(String name) {
        this.name = name;
    }

    public static FrameAnimation createInstance(String name) {
        return new FrameAnimation(name);
    }

    public String getName() {
        return name;
    }

    /** Adds a frame covering the whole image at assetPath. */
    public void addFrame(String assetPath) {
        frames.add(SpriteFrame.frameOfImage(assetPath));
    }

    public ArrayList<SpriteFrame> frames() {
        return frames;
    }
}
