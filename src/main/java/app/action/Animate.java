/*
 * Turns progress into an index into the animation's frame list and sets that frame on the target
 * only when the index changes. It can remember the frame shown at start and put it back on stop.
 * The target must be a Sprite, because start, stop and update all cast it.
 */
package app.action;

import java.util.ArrayList;

import app.node.Sprite;
import app.node.SpriteFrame;
import app.scene2.FrameAnimation;

/**
 * Shows the animation's frames on the target sprite, evenly over the duration.
 */
public class Animate extends Action {
    private final FrameAnimation animation;
    private final boolean restoreOriginalFrame;
    private SpriteFrame originalFrame;
    private int frameIndex;

    protected Animate(float duration, FrameAnimation animation, boolean restoreOriginalFrame) {
        super(duration);
        this.animation = animation;
        this.restoreOriginalFrame = restoreOriginalFrame;
    }

    public static Animate action(float duration, FrameAnimation animation, boolean restoreOriginalFrame) {
        return new Animate(duration, animation, restoreOriginalFrame);
    }

    @Override
    public void startWithTarget(app.node.Node target) {
        super.startWithTarget(target);
        // -1 matches no index, so the first update always sets a frame, even frame 0.
        frameIndex = -1;
        if (restoreOriginalFrame) {
            originalFrame = ((Sprite) target).displayedFrame();
        }
    }

    @Override
    public void stop() {
        // After a stop the target is null, so a second stop does not restore the frame again.
        if (restoreOriginalFrame && target != null) {
            ((Sprite) target).setDisplayFrame(originalFrame);
        }
        super.stop();
    }

    @Override
    public void update(float t) {
        ArrayList<SpriteFrame> frames = animation.frames();
        int count = frames.size();
        if (count == 0) {
            return;
        }
        // With 4 frames, t 0.5 gives index 2; t 1.0 gives 4, which is clamped to 3, the last
        // frame.
        int index = Math.min(count - 1, (int) (t * count));
        if (index != frameIndex) {
            frameIndex = index;
            ((Sprite) target).setDisplayFrame(frames.get(index));
        }
    }
}
