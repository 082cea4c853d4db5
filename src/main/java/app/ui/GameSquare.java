package app.ui;

import actions.ScaleAction;
import app.action.Action;
import app.action.CallFunc;
import app.action.DelayAction;
import app.ease.EaseAction;
import app.action.Sequence;
import app.device.ScreenMetrics;
import app.geom.Point;
import app.geom.Rect;
import app.geom.Size;
import app.node.Sprite;
import app.node.SpriteFrame;
import app.util.MathUtil;
import reversi.BoardLayout;

/**
 * It is a square block of the game board
 */
public class GameSquare extends Sprite {
	private final float animDuration = 0.2f;
	
	private int type = 0;                     // type of the disk
	private int changeType = 0;               // type of the disk that is changing to
	
	private int animState = 0;                // animation state (0: stop, 1: running)
	private boolean hinting = false;          // is hint running?
	private boolean newFlag = false;          // flag which represents the last dropped disk
	
	private int row = -1;                     // row position in game board
	private int column = -1;                  // column position in game board
	
	private DiskHint diskView = null;         // view of the disk
	private SpriteFrame normalFrame = null;   // normal frame of this block
	private SpriteFrame newFrame = null;      // frame of the square containing the last dropped disk
	
	private Sequence changingAction = null;   // action for the disk change animation
	
	private Sprite blockSprite = null;        // sprite to show the block
	private Sprite invalidSprite = null;      // sprite to show forbidden motions
	private Sequence invalidAction = null;    // action of the invalid state
	
	private Point centerPos = null;           // position of the center
	private Rect boundingBox = null;          // coordinates of bounding box
	
	/**
	 * Constructs default instance
	 */
	public GameSquare() {
		// Devices under 500 px wide use the tiny textures.
		super(isTinyScreen() ? "images/square_bg_tiny.png" : "images/square_bg.png");

		// sets anchor point as upper left
		super.setAnchorPoint(0.0f, 1.0f);
	}
	
	public GameSquare(int row, int column) {
		this(row, column, -1.0f, -1.0f);
	}
	
	/**
	 * Constructs instance with position
	 */
	public GameSquare(int row, int column, float offsetX, float offsetY) {
		this();

		this.row = row;
		this.column = column;
		
		final Size size = super.getContentSizeRef();
		final float centerX = size.width / 2;
		final float centerY = size.height / 2;
		
		normalFrame = super.displayedFrame();
		newFrame = createNewFrame();

		diskView = new DiskHint();
		diskView.setPosition(centerX, centerY);
		super.addChild(diskView);
		
		blockSprite = Sprite.sprite("images/cell_block.png");
		blockSprite.setPosition(centerX, centerY);
		blockSprite.setVisible(false);
		// The block overlay is scaled to fill the square's width.
		blockSprite.setScale(getContentSizeRef().width / blockSprite.getContentSizeRef().width);
		
		super.addChild(blockSprite);
		
		invalidSprite = Sprite.sprite(isTinyScreen() ? "images/square_invalid_tiny.png" : "images/square_invalid.png");
		invalidSprite.setPosition(centerX, centerY);
		invalidSprite.setVisible(false);
		super.addChild(invalidSprite);
		
		invalidAction = Sequence.actions(
			CallFunc.action(this, "onShowInvalidMark"), 
			DelayAction.action(0.2f),
			CallFunc.action(this, "onHideInvalidMark")
		);
		
		BoardLayout layout = BoardLayout.getInstance();
		// -1.0f is a sentinel for "use the board layout offset", so an explicit offset of exactly
		// -1 cannot be requested.
		final float blockX = (offsetX == -1.0f ? layout.getBoardOffsetLeft() : offsetX);
		final float blockY = (offsetY == -1.0f ? layout.getBoardOffsetTop() : offsetY);

		// Columns run right and rows run down, for example column 2 and row 3 with 40 px squares
		// give x = left + 80 and y = top - 120.
		final float x = blockX + column * layout.getSquareWidth();
		final float y = blockY - row * layout.getSquareHeight();
		
		super.setPosition(x, y);
		
		// The anchor is the upper-left corner, so the centre is half a width right and half a
		// height below the position.
		this.centerPos = Point.make(
			x + super.getContentSizeRef().width / 2, 
			y - super.getContentSizeRef().height / 2
		);
		
		// The touch area is captured once here. Moving the square later does not move the area
		// isTouched checks.
		this.boundingBox = super.getBoundingBox();
		
		// Paired with setScale(0.5f) in runChangingAnimation, this grows the disk back to full
		// size over 0.4 s and then clears animState.
		Action action = ScaleAction.action(animDuration * 2, 1.0f);
		EaseAction ease = EaseAction.action(action);
		CallFunc callFunc = CallFunc.action(this, "onChangingAnimationCompleted");
		this.changingAction = Sequence.actions(ease, callFunc);
	}
	
	private SpriteFrame createNewFrame() {
		Sprite sprite = Sprite.sprite(isTinyScreen() ? "images/square_new_tiny.png" : "images/square_new.png");
		return sprite.displayedFrame();
	}
	
	private static boolean isTinyScreen() {
		return ScreenMetrics.getDeviceWidth() < 500;
	}
	
	public Point getCenterPosition() {
		return centerPos;
	}
	
	public int getColumn() {
		return column;
	}
	
	public int getRow() {
		return row;
	}
	
	public int getState() {
		return animState;
	}
	
	public int getType() {
		return type;
	}
	
	public void hideHint() {
		if (hinting) {
			hinting = false;
			diskView.hideHint();
		}
	}
	
	public void init(final int diskType) {
		hideHint();
		setNew(false);
		setType(diskType);
	}
	
	public boolean isHint() {
		return hinting;
	}

	public boolean isInAnimation() {
		return animState == 1;
	}
	
	public boolean isNew() {
		return newFlag;
	}
	
	public boolean isTouched(final Point pos) {
		return Rect.containsPoint(boundingBox, pos);
	}
	
	public void loadDisk(final int diskType1, final int diskType2) {
		diskView.load(diskType1, diskType2);
	}
	
	public void onChangingAnimationCompleted() {
		animState = 0;
	}
	
	public void onHideInvalidMark() {
		invalidSprite.setVisible(false);
	}
	
	public void onShowInvalidMark() {
		invalidSprite.setVisible(true);
	}
	
	/**
	 * It runs animation when the flipping of a disk occurs
	 */
	public void runChangingAnimation() {
		// Empty squares (type 0) never flip. Flipping negates the type, for example 1 becomes -1.
		if (type != 0) {
			animState = 1;
			changeType = type * -1;
			
			// An unfinished flip is stopped first so a new one starts cleanly. A random mirror
			// varies how each flip looks.
			diskView.stopAllActions();
			
			int random = MathUtil.random(0, 10);
			diskView.setFlipX(random % 2 == 0);
			diskView.setScale(0.5f);

			setType(changeType);
			diskView.runAction(changingAction);
		}
	}
	
	public void setNew(final boolean isNew) {
		if (newFlag != isNew) {
			newFlag = isNew;
			super.setDisplayFrame(newFlag ? newFrame : normalFrame);
		}
	}
	
	public void setType(final int diskType) {
		if (type != diskType) {
			type = diskType;
			diskView.setType(type);
			// Type -2 shows the block overlay.
			blockSprite.setVisible(type == -2);
		}
	}
	
	/**
	 * Shows hint of user motion
	 * 
	 * @param diskType the hint of this disk type will be shown
	 */
	public void showHint(final int diskType) {
		// Unlike hideHint there is no guard, so every call is forwarded to the disk view.
		hinting = true;
		diskView.showHint(diskType);
	}
	
	public void showInvalid() {
		// Stopping first lets repeated invalid taps restart the 0.2 s flash instead of overlapping
		// it.
		super.stopAction(invalidAction);
		super.runAction(invalidAction);
	}
	
	public void stopChangingAnimation() {
		// Clears animState so isInAnimation reports false once the flip is cut short.
		if (type != 0) {
			diskView.stopAllActions();
			onChangingAnimationCompleted();
		}
	}
	
	/**
	 * Updates the view
	 * 
	 * @param player1Type type of the disk of player 1
	 * @param player2Type type of the disk of player 2
	 */
	public void updateDisk(final int player1Type, final int player2Type) {
		diskView.update(type, player1Type, player2Type);
	}
}
