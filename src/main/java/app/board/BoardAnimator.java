/*
 * Plays on screen the move that Board.makeMove records into it through setPlayer, setMovement and
 * addInfectedCell, so those calls must come before run. run slides or jumps one of two reusable
 * disk sprites, one per player, from the source cell to the target. When that action ends,
 * onMoveCompleted writes the disk into the target BoardCell and, if cells were converted,
 * animateInfections draws a wave to each one. A delayed callback on the parent then checks that
 * every converted cell has finished animating before the listener is told that all animations are
 * done.
 */
package app.board;

import actions.ScaleAction;
import app.action.CallFunc;
import app.action.DelayAction;
import app.action.JumpTo;
import app.action.MoveTo;
import app.action.Sequence;
import app.action.Spawn;
import app.geom.Point;
import app.node.Node;
import app.node.Sprite;
import app.wrap.ActionWrapper;
import app.game2.SoundManager;

import java.util.Iterator;

import app.model.Cell;
import app.model.Move;
import app.model.MoveRecorder;

public class BoardAnimator extends MoveRecorder
{
    /**
     * Squash factors for a one-step slide. The axis of motion uses longScale and the other axis
     * shortScale, and bounceAction then scales the disk back to 1.
     */
    private final float shortScale = 0.5f;
    private final float longScale = 0.7f;
    private final float pivot = 0.5f;
    /**
     * At most this many waves play their own sound.
     */
    private final int soundLimit = 3;
    private final PlayerDisk leftDisk;
    private final PlayerDisk rightDisk;
    private final Node parent;
    private final int zOrder;
    private final BoardCell[][] cellGrid;
    private final BoardAnimatorListener listener;
    /**
     * Reused for every move: it waits 0.3 seconds on the parent and then calls onCheckCompletion.
     */
    private final ActionWrapper checkCompletionAction;
    private final ScaleAction bounceAction;
    private final CallFunc moveCompletedAction;
    
    public BoardAnimator(final BoardCell[][] cellGrid, final Node parent, final int zOrder, final BoardAnimatorListener listener) {
        super();
        this.parent = parent;
        this.zOrder = zOrder;
        this.checkCompletionAction = ActionWrapper.action(Sequence.actions(DelayAction.action(0.3f), CallFunc.action(this, "onCheckCompletion")));
        this.bounceAction = ScaleAction.action(0.5f, 1.0f);
        this.moveCompletedAction = CallFunc.action(this, "onMoveCompleted");
        this.cellGrid = cellGrid;
        this.listener = listener;
        // Both disks start hidden and stay as children of parent at zOrder; run shows the one for
        // the current player.
        this.leftDisk = new PlayerDisk();
        this.leftDisk.setAnchorPoint(this.pivot, this.pivot);
        this.leftDisk.setVisible(false);
        parent.addChild(this.leftDisk, zOrder);
        this.rightDisk = new PlayerDisk();
        this.rightDisk.setAnchorPoint(this.pivot, this.pivot);
        this.rightDisk.setVisible(false);
        parent.addChild(this.rightDisk, zOrder);
    }
    
    private PlayerDisk getCurrentDisk() {
        PlayerDisk disk;
        // Player 0 uses the left disk, and any other value uses the right.
        if (this.player == 0) {
            disk = this.leftDisk;
        }
        else {
            disk = this.rightDisk;
        }
        return disk;
    }
    
    private boolean isFlipX() {
        // The disk is flipped only when it moves to a higher column; a vertical move leaves it
        // unflipped.
        return this.toCol > this.fromCol;
    }
    
    // Draws an electric wave from the moved disk to each infected cell; only the first few play a sound.
    private void animateInfections() {
        final Point diskPosition = this.cellGrid[this.toRow][this.toCol].getCenterPosition();
        for (int size = this.infectedCells.size(), i = 0; i < size; ++i) {
            final Cell cell = this.infectedCells.get(i);
            final Point cellPosition = this.cellGrid[cell.row][cell.col].getCenterPosition();
            final ElectricWaveSprite electricWaveSprite = new ElectricWaveSprite(this.cellGrid[cell.row][cell.col]);
            electricWaveSprite.setPosition(Point.ccpMidpoint(diskPosition, cellPosition));
            electricWaveSprite.setRotation(Point.ccpCalcRotate(diskPosition, cellPosition));
            // Dividing the distance by the sprite's height makes the wave span the two centres.
            // Example: centres 120 apart and a sprite 60 high give scale 2.
            electricWaveSprite.setScale(Point.ccpDistance(diskPosition, cellPosition) / electricWaveSprite.getContentSizeRef().height);
            // Example: with soundLimit 3, waves 0, 1 and 2 play sound and later ones stay silent.
            electricWaveSprite.setIsPlayingSound(i < this.soundLimit);
            this.parent.addChild(electricWaveSprite, this.zOrder);
        }
        this.parent.runAction(this.checkCompletionAction);
        SoundManager.getInstance().playElectricZap();
    }
    
    public void addInfectedCell(final int row, final int col) {
        this.infectedCells.add(new Cell(row, col));
    }
    
    public void onCheckCompletion() {
        // Returns at the first converted cell that is still animating and leaves the check action
        // in place. Only when none is animating is the action stopped and the listener told.
        final Iterator<Cell> iterator = this.infectedCells.iterator();
        while (iterator.hasNext()) {
            final Cell cell = iterator.next();
            if (!this.cellGrid[cell.row][cell.col].isInAnimation()) {
                continue;
            }
            return;
        }
        this.parent.stopAction(this.checkCompletionAction);
        if (this.listener != null) {
            this.listener.onBoardAnimatorAllAnimationsCompleted();
        }
    }
    
    public void onMoveCompleted() {
        final Sprite currentDisk = this.getCurrentDisk();
        // The target cell takes over the disk's flip before the moving sprite is hidden and reset,
        // so the placed disk faces the way it arrived.
        this.cellGrid[this.toRow][this.toCol].setType(this.player);
        this.cellGrid[this.toRow][this.toCol].setDiskFlipX(currentDisk.getFlipX());
        currentDisk.setVisible(false);
        currentDisk.setFlipX(false);
        // With no converted cells, the listener is told at once, without the 0.3 second check.
        if (this.infectedCells.size() > 0) {
            this.animateInfections();
        }
        else if (this.listener != null) {
            this.listener.onBoardAnimatorAllAnimationsCompleted();
        }
    }
    
    public void run() {
        final Point fromPosition = this.cellGrid[this.fromRow][this.fromCol].getCenterPosition();
        final Point toPosition = this.cellGrid[this.toRow][this.toCol].getCenterPosition();
        final PlayerDisk currentDisk = this.getCurrentDisk();
        currentDisk.setPosition(fromPosition);
        currentDisk.setFlipX(this.isFlipX());
        currentDisk.setVisible(true);
        Sequence sequence;
        if (this.distance == 1) {
            // The same column means a vertical step, so the disk is narrowed in x and stretched in
            // y. Horizontal and diagonal steps get the opposite.
            if (this.fromCol == this.toCol) {
                currentDisk.setScaleX(this.shortScale);
                currentDisk.setScaleY(this.longScale);
            }
            else {
                currentDisk.setScaleX(this.longScale);
                currentDisk.setScaleY(this.shortScale);
            }
            // The slide and the bounce run together for 0.5 seconds, and then moveCompletedAction
            // calls onMoveCompleted.
            sequence = Sequence.actions(Spawn.actions(MoveTo.action(0.5f, toPosition), this.bounceAction), this.moveCompletedAction);
        }
        else {
            // The jump arcs as high as the disk sprite, in one hop.
            final JumpTo jumpTo = JumpTo.action(0.5f, toPosition, currentDisk.getContentSizeRef().height, 1);
            // The source cell is emptied at once because a jump leaves it, while a one-step copy
            // keeps its source disk.
            this.cellGrid[this.fromRow][this.fromCol].setType(-1);
            sequence = Sequence.actions(jumpTo, this.moveCompletedAction);
        }
        currentDisk.runAction(sequence);
        // The sound played depends on the moving disk's type.
        SoundManager.getInstance().playDisk(currentDisk.getType());
    }
    
    public void setMovement(final Move move, final int distance) {
        this.fromRow = move.fromRow;
        this.fromCol = move.fromCol;
        this.toRow = move.toRow;
        this.toCol = move.toCol;
        this.distance = distance;
    }
    
    public void setPlayer(final int player) {
        this.player = player;
    }
    
    /**
     * Sets how each player's moving disk looks: the left disk for player 0 and the right disk for
     * player 1.
     */
    public void updateDisk(final int leftType, final int rightType) {
        this.leftDisk.update(leftType);
        this.rightDisk.update(rightType);
    }
    
    public interface BoardAnimatorListener
    {
        void onBoardAnimatorAllAnimationsCompleted();
    }
}
