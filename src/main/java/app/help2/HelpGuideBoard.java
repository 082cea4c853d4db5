/*
 * Loops a two-part tutorial on a fixed layout. The hand glides to cell (4,2), taps it, glides to
 * (3,1), and the move plays. After a pause the board resets and the same piece is moved to (3,4)
 * instead, and after another pause the whole loop restarts. Each hand Sequence ends in a CallFunc
 * that calls the next onStepN method by name. Steps 3 and 7 instead hand control to the board
 * animator, and stepIndex tells its completion callback which move just ended.
 */
package app.help2;

import app.game2.SoundManager;

import app.action.CallFunc;

import app.action.DelayAction;
import app.action.MoveTo;
import actions.ScaleBy;
import app.action.Sequence;

public class HelpGuideBoard extends BaseHelpBoard {
    /**
     * Row-major 7x7 starting layout passed to setupBoard, in which the piece at row 4, column 2 is
     * the one both demonstrations move.
     */
    private final int[] kBoardGuide1 = {
            -1,-1,-1,-1,-1,-1,-1,
            -1,-1,-1,1,1,-1,-1,
            1,1,-1,1,1,1,-1,
            1,-1,-1,-1,-1,1,-1,
            -1,-1,0,-1,1,1,-1,
            -1,0,0,-1,-1,-1,-1,
            -1,-1,-1,-1,-1,-1,-1
    };

    private final float moveDuration = 0.4f;
    private final float pauseDuration = 0.8f;
    private final float scaleDuration = 0.2f;
    /**
     * Scaling the hand by 0.94 and then by the reverse gives a short press in and out lasting 0.4
     * seconds in total.
     */
    private final float scaleFactor = 0.94f;

    private Sequence cell42Sequence = null;
    private Sequence cell31Sequence = null;
    private Sequence waitSequence = null;
    private Sequence cell42RetrySequence = null;
    private Sequence cell34Sequence = null;
    private Sequence restartSequence = null;
    private int stepIndex = 0;

    public HelpGuideBoard() {
        super.setupBoard(kBoardGuide1);
    }

    @Override
    public void startGuide() {
        onStep1();
    }

    @Override
    public void onBoardAnimatorAllAnimationsCompleted() {
        // Only steps 3 and 7 start a move animation, and completions seen at any other index are
        // ignored.
        if (stepIndex == 3) {
            onStep4();
        } else if (stepIndex == 7) {
            onStep8();
        }
    }

    private Sequence buildCell42Sequence(String stepName) {
        // Each sequence is built once and reused on every loop, so stepName matters only on the
        // first call and the target is fixed at the cell centre read at that moment.
        if (cell42Sequence == null) {
            MoveTo moveAction = MoveTo.action(moveDuration, cells[4][2].getCenterPosition());
            ScaleBy scaleAction = ScaleBy.action(scaleDuration, scaleFactor);
            // Calls the method named by stepName on this board when the sequence ends, so renaming
            // an onStepN method breaks the chain unless the strings change too.
            CallFunc callAction = CallFunc.action(this, stepName);
            cell42Sequence = Sequence.actions(
                    moveAction, scaleAction, scaleAction.reverse(), callAction);
        }
        return cell42Sequence;
    }

    private Sequence buildCell31Sequence(String stepName) {
        if (cell31Sequence == null) {
            MoveTo moveAction = MoveTo.action(moveDuration, cells[3][1].getCenterPosition());
            ScaleBy scaleAction = ScaleBy.action(scaleDuration, scaleFactor);
            CallFunc callAction = CallFunc.action(this, stepName);
            cell31Sequence = Sequence.actions(
                    moveAction, scaleAction, scaleAction.reverse(), callAction);
        }
        return cell31Sequence;
    }

    private Sequence buildWaitSequence(String stepName) {
        if (waitSequence == null) {
            DelayAction delayAction = DelayAction.action(pauseDuration);
            CallFunc callAction = CallFunc.action(this, stepName);
            waitSequence = Sequence.actions(delayAction, callAction);
        }
        return waitSequence;
    }

    private Sequence buildCell42RetrySequence(String stepName) {
        if (cell42RetrySequence == null) {
            MoveTo moveAction = MoveTo.action(moveDuration, cells[4][2].getCenterPosition());
            ScaleBy scaleAction = ScaleBy.action(scaleDuration, scaleFactor);
            CallFunc callAction = CallFunc.action(this, stepName);
            cell42RetrySequence = Sequence.actions(
                    moveAction, scaleAction, scaleAction.reverse(), callAction);
        }
        return cell42RetrySequence;
    }

    private Sequence buildCell34Sequence(String stepName) {
        if (cell34Sequence == null) {
            MoveTo moveAction = MoveTo.action(moveDuration, cells[3][4].getCenterPosition());
            ScaleBy scaleAction = ScaleBy.action(scaleDuration, scaleFactor);
            CallFunc callAction = CallFunc.action(this, stepName);
            cell34Sequence = Sequence.actions(
                    moveAction, scaleAction, scaleAction.reverse(), callAction);
        }
        return cell34Sequence;
    }

    private Sequence buildRestartSequence(String stepName) {
        if (restartSequence == null) {
            DelayAction delayAction = DelayAction.action(pauseDuration);
            CallFunc callAction = CallFunc.action(this, stepName);
            restartSequence = Sequence.actions(delayAction, callAction);
        }
        return restartSequence;
    }

    public void onStep1() {
        // Sets the index rather than incrementing it, because onStep8 loops back here with
        // stepIndex at 8.
        stepIndex = 1;
        super.resetBoard();
        super.centerHelpHand();
        helpHand.setVisible(true);
        helpHand.runAction(buildCell42Sequence("onStep2"));
    }

    public void onStep2() {
        stepIndex += 1;
        super.selectCell(4, 2);
        SoundManager.getInstance().playButtonClick();
        helpHand.runAction(buildCell31Sequence("onStep3"));
    }

    public void onStep3() {
        stepIndex += 1;
        helpHand.setVisible(false);
        // stepIndex is now 3, so the animator's completion callback continues with onStep4.
        super.makeMoveTo(3, 1);
    }

    public void onStep4() {
        stepIndex += 1;
        // The hand is still hidden here and only serves to run the 0.8-second delay before
        // onStep5.
        helpHand.runAction(buildWaitSequence("onStep5"));
    }

    public void onStep5() {
        stepIndex += 1;
        // Restores the starting layout so that the second demonstration moves the same piece from
        // the same position.
        super.resetBoard();
        super.centerHelpHand();
        helpHand.setVisible(true);
        helpHand.runAction(buildCell42RetrySequence("onStep6"));
    }

    public void onStep6() {
        stepIndex += 1;
        super.selectCell(4, 2);
        SoundManager.getInstance().playButtonClick();
        helpHand.runAction(buildCell34Sequence("onStep7"));
    }

    public void onStep7() {
        stepIndex += 1;
        helpHand.setVisible(false);
        // stepIndex is now 7, so the completion callback goes on to onStep8.
        super.makeMoveTo(3, 4);
    }

    public void onStep8() {
        stepIndex += 1;
        helpHand.runAction(buildRestartSequence("onStep1"));
    }
}
