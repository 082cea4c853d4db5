/*
 * Shows one of two disk sprites, or a faded hint frame, chosen by a type code where -1 picks the
 * player 1 set and 1 picks the player 2 set. load() builds both players' frames, hint frames and
 * animations through the base-class helpers; setType() then shows a frame and queues that frame's
 * animation after a random delay. The two running-action fields track the queued animations, so
 * every path that changes the frame stops them first; load() must run before setType() or
 * showHint(), otherwise the frames are still null.
 */
package app.ui;

import java.util.ArrayList;

import app.wrap.ActionWrapper;
import app.action.Animate;
import app.action.DelayAction;
import app.action.Sequence;
import app.util.MathUtil;
import app.node.SpriteFrame;

public class DiskHint extends DiskSpriteBase {
    private int player1DiskType;
    private int player2DiskType;

    private SpriteFrame player1Frame;
    private SpriteFrame player2Frame;

    // hint
    private SpriteFrame hint1Frame;
    private SpriteFrame hint2Frame;

    // animation
    private Animate player1Action;
    private Animate player2Action;

    /**
     * Set only while a delayed sequence queued by setType() may still be running; cleared whenever
     * it is stopped.
     */
    private ActionWrapper player1RunningAction;
    private ActionWrapper player2RunningAction;

    public DiskHint() {
        super();
        this.player1DiskType = -1;
        this.player2DiskType = -1;

        this.player1Frame = null;
        this.player2Frame = null;

        this.hint1Frame = null;
        this.hint2Frame = null;

        this.player1Action = null;
        this.player2Action = null;

        this.player1RunningAction = null;
        this.player2RunningAction = null;

        // Stays hidden until setType() or showHint() picks a frame.
        super.setVisible(false);
    }

    public DiskHint(int player1DiskType, int player2DiskType) {
        this();
        this.load(player1DiskType, player2DiskType);
    }

    /**
     * Stops only the actions this class started and clears their references, so the next animation
     * never overlaps an old one and a stale wrapper is never stopped twice.
     */
    private void stopRunningActions() {
        if (null != player1RunningAction) {
            super.stopAction(player1RunningAction);
            player1RunningAction = null;
        }
        if (null != player2RunningAction) {
            super.stopAction(player2RunningAction);
            player2RunningAction = null;
        }
    }

    public int getPlayer1DiskType() {
        return player1DiskType;
    }

    public int getPlayer2DiskType() {
        return player2DiskType;
    }

    /**
     * Restores full opacity, because showHint() leaves it at 80 and setType() would otherwise show
     * a faded disk.
     */
    public void hideHint() {
        super.setVisible(false);
        super.setOpacity(255);
    }

    public void load(int player1DiskType, int player2DiskType) {
        this.player1DiskType = player1DiskType;
        this.player2DiskType = player2DiskType;

        ArrayList<SpriteFrame> frameList;

        // Each helper returns a list with player 1 at index 0 and player 2 at index 1, so it must
        // hold at least two entries.
        frameList = createSpriteFrames(player1DiskType, player2DiskType);
        player1Frame = frameList.get(0);
        player2Frame = frameList.get(1);

        frameList = createHintFrames(player1DiskType, player2DiskType);
        hint1Frame = frameList.get(0);
        hint2Frame = frameList.get(1);

        player1Action = createAnimation(player1DiskType);
        player2Action = createAnimation(player2DiskType);
    }

    public void setType(int diskType) {
        stopRunningActions();
        super.setOpacity(255);

        ActionWrapper action;

        // Any type other than -1 or 1, such as 0, hides the sprite and returns before the
        // setVisible(true) at the end.
        if (-1 == diskType) {
            super.setDisplayFrame(player1Frame);
            if (null != player1Action) {
                action = createDelayedAnimation(player1Action);

                player1RunningAction = action;

                super.runAction(action);
            }
        } else if (1 == diskType) {
            super.setDisplayFrame(player2Frame);
            if (null != player2Action) {
                action = createDelayedAnimation(player2Action);

                player2RunningAction = action;

                super.runAction(action);
            }
        } else {
            super.setVisible(false);

            return;
        }

        super.setVisible(true);
    }

    public void showHint(int currentType) {
        // A delayed idle animation from setType would overwrite the hint frame.
        stopRunningActions();
        if (-1 == currentType) {
            super.setDisplayFrame(hint1Frame);
        } else {
            super.setDisplayFrame(hint2Frame);
        }

        // Of 255, so the hint draws at about a third of full opacity.
        super.setOpacity(80);
        super.setVisible(true);
    }

    @Override
    public void stopAllActions() {
        // The base call stops the wrapped sequences too, so the references are dropped to keep
        // stopRunningActions() from acting on them later.
        super.stopAllActions();

        player1RunningAction = null;
        player2RunningAction = null;
    }

    /**
     * Reloads every frame and animation before applying the type, so a change of disk set takes
     * effect at once.
     */
    public void update(int currentType, int player1DiskType, int player2DiskType) {
        this.load(player1DiskType, player2DiskType);
        this.setType(currentType);
    }

    // runs the animation after a random delay
    protected ActionWrapper createDelayedAnimation(Animate anim) {
        // A new random delay between 4 and 16 is drawn on each call, so the disks' idle animations
        // do not start in step.
        DelayAction delay = DelayAction.action(MathUtil.random(4.0f, 16.0f));

        return ActionWrapper.action(Sequence.actions(delay, anim));
    }
}
