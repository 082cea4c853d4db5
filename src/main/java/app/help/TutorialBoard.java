/*
 * Loops a two-move demo on the guide board. startGuide calls onStep1, and each step's action plays
 * a hand animation and then calls the next step by name. The hand moves to a square and presses,
 * the move is played, and onEndMove, called once the flips finish, schedules a pause before the
 * next step. currentStep runs from 1 to 4 and picks which pause follows. Both moves start from the
 * same reset position, and after the second move the loop restarts.
 */
package app.help;

import app.game2.SoundManager;

import app.action.CallFunc;

import app.action.DelayAction;
import app.action.MoveTo;
import actions.ScaleBy;
import app.action.Sequence;

public class TutorialBoard extends BoardLayer {

    // ----------------------------------------------------------------------------
    // Definition
    //

    private final float firstMoveTime = 0.4f;
    private final float secondMoveTime = 0.5f;
    private final float pauseTime = 0.8f;
    private final float scaleDuration = 0.20f;
    private final float scaleFactor = 0.94f;

    /**
     * Start position passed to the model: 49 values for the 7×7 grid.
     */
    private final int[] initialSquares = new int[] {
            0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0,
            0, 0, 1, 0, 0, 0, 0,
            0, -1, 1, 1, 1, 0, 0,
            0, 0, 0, 0, 1, 0, 0,
            0, 0, 0, 0, 0, -1, 0,
            0, 0, 0, 0, 0, 0, 0
    };

    //
    // Definition
    // ----------------------------------------------------------------------------

    // ----------------------------------------------------------------------------
    // Attribute
    //

    private Sequence stepTwoAction = null;
    private Sequence stepFourAction = null;
    private Sequence stepThreeAction = null;
    private Sequence stepOneAction = null;

    /**
     * Set to 1 by onStep1 and raised by each later step, so it reads 2 after the first move and 4
     * after the second.
     */
    private int currentStep = 0;
    //
    // Attribute
    // ----------------------------------------------------------------------------

    public TutorialBoard() {
        // Builds the grid here, before any step action reads square positions from diskGrid.
        super.initBoard(initialSquares);
    }

    // ----------------------------------------------------------------------------
    // Build Action
    //

    private Sequence buildStep3Action() {
        // Each step action is built once on first use and reused on every loop.
        if (stepThreeAction == null) {
            stepThreeAction = Sequence.actions(
                    DelayAction.action(pauseTime),
                    CallFunc.action(this, "onStep3"));
        }
        return stepThreeAction;
    }

    private Sequence buildStep1Action() {
        if (stepOneAction == null) {
            stepOneAction = Sequence.actions(
                    DelayAction.action(pauseTime),
                    CallFunc.action(this, "onStep1"));
        }
        return stepOneAction;
    }

    private Sequence buildStep2Action() {
        if (stepTwoAction == null) {
            // The target is the centre of square [3][5], the same square onStep2 plays.
            MoveTo move = MoveTo.action(firstMoveTime, diskGrid[3][5].getCenterPosition());
            ScaleBy scaleAction = ScaleBy.action(scaleDuration, scaleFactor);
            CallFunc call = CallFunc.action(this, "onStep2");
            // The hand travels for firstMoveTime, shrinks to scaleFactor and back, and only then does
            // onStep2 play the move.
            stepTwoAction = Sequence.actions(move, scaleAction, scaleAction.reverse(), call);
        }
        return stepTwoAction;
    }

    private Sequence buildStep4Action() {
        if (stepFourAction == null) {
            // The second move targets square [1][1], which onStep4 plays.
            MoveTo move = MoveTo.action(secondMoveTime, diskGrid[1][1].getCenterPosition());
            ScaleBy scaleAction = ScaleBy.action(scaleDuration, scaleFactor);
            CallFunc call = CallFunc.action(this, "onStep4");
            stepFourAction = Sequence.actions(move, scaleAction, scaleAction.reverse(), call);
        }
        return stepFourAction;
    }

    //
    // Build Action
    // ----------------------------------------------------------------------------

    // After the first move the second one follows; after the second the guide starts over.
    @Override
    protected void onEndMove() {
        // Other step values do nothing. onEndMove is reached only after a move with flips, so a
        // move without flips would halt the loop.
        switch (currentStep) {
            case 2:
                helpHand.runAction(buildStep3Action());
                break;

            case 4:
                helpHand.runAction(buildStep1Action());
                break;
        }
    }

    public void onStep1() {
        currentStep = 1;
        // Resets to initialSquares, clearing the moves of the previous loop.
        super.refreshBoard();
        super.centerHand();
        helpHand.setVisible(true);
        helpHand.runAction(buildStep2Action());
    }

    public void onStep2() {
        ++currentStep;
        SoundManager.getInstance().playButtonClick();
        super.playMove(3, 5);
        // The hand is hidden while the flips play; onStep3 shows it again.
        helpHand.setVisible(false);
    }

    public void onStep3() {
        ++currentStep;
        // Resets again, so the second move is shown on the start position rather than after the
        // first move.
        super.refreshBoard();
        super.centerHand();
        helpHand.setVisible(true);
        helpHand.runAction(buildStep4Action());
    }

    public void onStep4() {
        ++currentStep;
        SoundManager.getInstance().playButtonClick();
        super.playMove(1, 1);
        helpHand.setVisible(false);
    }

    @Override
    public void startGuide() {
        onStep1();
    }
}
