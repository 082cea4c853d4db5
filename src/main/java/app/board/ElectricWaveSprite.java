/*
 * Plays a one-shot electric wave over a board cell. Once the sprite enters the scene, it runs
 * three shock frames, tells the cell to run its shock action, runs three more frames, then removes
 * itself. Last, it tells the cell to start its changing animation and plays the disk-change sound
 * unless sound was turned off. Both frame sets are built once under fixed cache keys and reused by
 * every instance.
 */
package app.board;

import app.action.Animate;
import app.action.CallFunc;
import app.action.Sequence;
import app.game2.SoundManager;
import app.node.Sprite;
import app.scene2.AnimationCache;
import app.scene2.FrameAnimation;

public class ElectricWaveSprite extends Sprite {
    private final BoardCell cell;
    private final Sequence waveAction;
    private boolean soundEnabled = true;

    public ElectricWaveSprite(BoardCell cell) {
        super("images/electric_wave_empty.png");
        super.setAnchorPoint(0.5f, 0.5f);
        this.cell = cell;
        // The sequence is built here but only started in onEnter, so adding the sprite to a parent
        // is what triggers the wave. The two callbacks are found by the names onShockAnimation and
        // onAnimationCompleted.
        waveAction = Sequence.actions(getShockAnimation(),
                CallFunc.action(this, "onShockAnimation"),
                getCompleteAnimation(),
                CallFunc.action(this, "onAnimationCompleted"));
    }

    private Animate getShockAnimation() {
        final String keyName = "electric_wave_1";
        FrameAnimation anim = AnimationCache.getInstance().get(keyName);
        if (anim == null) {
            anim = FrameAnimation.createInstance(keyName);
            anim.addFrame("images/electric_wave_1.png");
            anim.addFrame("images/electric_wave_2.png");
            anim.addFrame("images/electric_wave_3.png");
            AnimationCache.getInstance().add(anim);
        }
        return Animate.action(0.25f, anim, false);
    }

    private Animate getCompleteAnimation() {
        final String keyName = "electric_wave_2";
        FrameAnimation anim = AnimationCache.getInstance().get(keyName);
        if (anim == null) {
            anim = FrameAnimation.createInstance(keyName);
            anim.addFrame("images/electric_wave_4.png");
            anim.addFrame("images/electric_wave_5.png");
            anim.addFrame("images/electric_wave_6.png");
            AnimationCache.getInstance().add(anim);
        }
        return Animate.action(0.25f, anim, false);
    }

    /**
     * Detaches itself first. With a null cell, the wave just disappears, with no cell action and
     * no sound.
     */
    public void onAnimationCompleted() {
        super.getParent().removeChild(this, true);
        if (cell != null) {
            cell.runChangingAnimation();
            if (soundEnabled)
                SoundManager.getInstance().playDiskChange();
        }
    }

    @Override
    public void onEnter() {
        super.onEnter();
        super.runAction(waveAction);
    }

    public void onShockAnimation() {
        if (cell != null)
            cell.runShockAction();
    }

    /**
     * The flag is read only when the sequence completes, so it must be set before then to take
     * effect.
     */
    public void setIsPlayingSound(boolean playing) {
        soundEnabled = playing;
    }
}
