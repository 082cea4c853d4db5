/*
 * Score pane for one player, made of an oval background, a highlighted oval, a disk, a digit count
 * and a you marker attached to the disk. It rests at a home position above one side of the board,
 * and the move methods slide it to the center, down, back home or off screen. turnOn and turnOff
 * switch the highlight together with a single in-place jump of the disk, and act only when
 * turnedOn actually changes.
 */
package app.ui;

import app.wrap.ActionWrapper;
import actions.ScaleAction;
import app.action.Action;
import app.action.JumpBy;
import app.action.MoveTo;
import app.action.Spawn;
import app.device.ScreenMetrics;
import app.geom.Point;
import app.node.Label;
import app.node.Node;
import app.node.Sprite;
import app.scene2.TextLabel;
import reversi.BoardLayout;

public class PlayerPane extends Node {
	private final int side;
	/**
	 * The fixed resting point; side -1 puts the pane at the board's left edge, and any other side
	 * puts it at the right edge.
	 */
	private final Point homePosition;
	private final float movePositionY;
	
	private DiskSprite disk = null;
	private Label countLabel = null;
	private Sprite paneOn = null;
	private Sprite youMark = null;
	
	private ActionWrapper animAction = null;
	private Point diskPosition = null;

	private boolean turnedOn = false;
	private boolean centerMoved = false;
	
	private final float moveDuration = 0.3f;
	private final float hideDuration = 0.2f;
	private final float activeScale = 1.3f;
	private final float diskMargin = 10.0f;
	private final float smallMargin = 6.0f;
	private final float halfValue = 0.5f;
	
	public PlayerPane (final int side) {
		super();
		
		this.side = side;
		
		BoardLayout layout = BoardLayout.getInstance();
		
		final float diskMarginX = ScreenMetrics.dipToPixel(diskMargin);
		final float diskMarginY = ScreenMetrics.dipToPixel(smallMargin);
		final float paneWidth = layout.getBoardWidth() / 2;
		final float paneHeight = new DiskSprite().getContentSizeRef().height * 2;
		
		// On small screens the pane sits only a third of the margin above the board top.
		final float diskY = ScreenMetrics.isSmallScreen() ? diskMarginY / 3 : diskMarginY;
		
		super.setAnchorPoint(halfValue, 0);
		super.setContentSize(paneWidth, paneHeight);
		// For example, a left pane with board offset left 20 and pane width 200 gets x = 20 + 100
		// = 120, so its centered anchor puts its left edge on the board edge.
		this.homePosition = Point.make(side == -1 ? layout.getBoardOffsetLeft() + super.getContentSizeRef().width / 2 : layout.getBoardOffsetRight() - super.getContentSizeRef().width / 2, layout.getBoardOffsetTop() + diskY);
		
		super.setPosition(homePosition);

		// The order matters: initDisk and initCountLabel read paneOn, and initYouMark attaches to
		// disk, so the pane and the disk must exist first.
		initPane();
		initDisk(diskMarginX);
		initCountLabel(diskMarginX);
		initYouMark();
	
		// This needs youMark, so it comes after initYouMark. For example, board height 800, bottom
		// offset 100, pane height 120 and mark height 40 give 400 + 100 - 120 - 20 = 360.
		this.movePositionY = layout.getBoardHeight() / 2 + layout.getBoardOffsetBottom() - super.getContentSizeRef().height - youMark.getContentSizeRef().height / 2;
	}
	
	private Label createCountLabel() {
		final String frames = "0123456789";
		final String filename = "images/number_64x64.png";
		
		return TextLabel.label(frames, filename, '.', 12, true);
	}
	
	private void initDisk(final float diskMarginX) {
		this.disk = new DiskSprite();
		// The disk stands two margins in from the pane's left edge and a third of the oval's
		// height up, with a bottom-center anchor.
		this.diskPosition = Point.make(diskMarginX * 2 + disk.getContentSizeRef().width / 2, paneOn.getContentSizeRef().height / 3);

		disk.setAnchorPoint(halfValue, 0);
		disk.setPosition(diskPosition);
		disk.setFlipX(side == -1);
		super.addChild(disk);

		final float duration = 0.5f;
		
		Point position = Point.zero();
		float height = disk.getContentSizeRef().height / 4;

		// The jump has a zero offset, so the disk lands where it started; it is kept in one
		// wrapper so turnOff can stop exactly this action.
		this.animAction = ActionWrapper.action(JumpBy.action(duration, position, height, 1));
	}
	
	private void initCountLabel(final float diskMargin) {
		this.countLabel = createCountLabel();
		countLabel.setAnchorPoint(1, 0);
		countLabel.setString(String.valueOf(0));
		
		countLabel.setPosition(super.getContentSizeRef().width - diskMargin * 2, paneOn.getContentSizeRef().height / 2);
		
		super.addChild(countLabel);
	}
	
	private void initPane() {
		Sprite base = Sprite.sprite("images/player_pane_oval.png");
		base.setAnchorPoint(0, 0);
		base.setPosition(0, 0);
		
		// Stretches the oval horizontally to the pane width; paneOn copies its anchor, position
		// and scale so it covers the base exactly when shown.
		float paneScaleX = super.getContentSizeRef().width / base.getContentSizeRef().width;
		base.setScaleX(paneScaleX);

		super.addChild(base);
		
		this.paneOn = Sprite.sprite("images/player_pane_oval_on.png");
		paneOn.setAnchorPoint(base.getAnchorPointRef());
		paneOn.setPosition(base.getPositionRef());
		paneOn.setScaleX(base.getScaleX());
		paneOn.setVisible(false);
		
		super.addChild(paneOn);		
	}

	private void initYouMark() {
		this.youMark = Sprite.sprite("images/mark_you.png");
		
		youMark.setAnchorPoint(0.5f, 0.0f);
		// The marker sits just above the disk and is added to the disk, so it moves and jumps with
		// it.
		youMark.setPosition(disk.getContentSizeRef().width / 2, disk.getContentSizeRef().height + youMark.getContentSizeRef().height / 8);
		youMark.setVisible(false);
		
		disk.addChild(youMark);
	}
	
	public float getDiskTopPosition() {
		return diskPosition.y + disk.getContentSizeRef().height;
	}
	
	public int getDiskType() {
		return disk.getType();
	}

	public float getMovePositionY() {
		return movePositionY;
	}
	
	public void hideYouMark() {
		youMark.setVisible(false);
	}
	
	public boolean isCenterMoved() {
		return centerMoved;
	}
	
	public boolean isVisibleYourMark() {
		return youMark != null && youMark.getVisible();
	}
	
	public void moveCenter() {
		this.centerMoved = true;
		
		// Moves to the game's horizontal center at movePositionY while growing to 1.3 times its
		// size, with both running at once through Spawn.
		MoveTo moveTo = MoveTo.action(moveDuration, Point.make(ScreenMetrics.getGameHalfWidth(), movePositionY));
		Action scale = ScaleAction.action(moveDuration, activeScale);
		Spawn spawn = Spawn.actions(moveTo, scale);

		turnOn();
		super.runAction(spawn);
	}
	
	public void moveDown() {
		this.centerMoved = true;
		turnOn();
		
		MoveTo action = MoveTo.action(moveDuration, Point.make(homePosition.x, movePositionY));
		super.runAction(action);
	}
	
	public void moveInit() {
		this.centerMoved = false;
		
		// Returns home and restores scale 1; visibility is switched back on because the
		// outOfScreen methods hide the pane.
		MoveTo moveTo = MoveTo.action(hideDuration, homePosition);
		Action scale = ScaleAction.action(hideDuration, 1);
		Spawn spawn = Spawn.actions(moveTo, scale);
		turnOff();
		
		super.setVisible(true);
		super.runAction(spawn);
	}
	
	public void outOfScreenLeft() {
		this.centerMoved = false;
		super.setVisible(false);
		super.setPosition(-super.getContentSizeRef().width / 2, homePosition.y);
	}
	
	public void outOfScreenRight() {
		this.centerMoved = false;
		super.setVisible(false);
		super.setPosition(ScreenMetrics.getDeviceWidth() + super.getContentSizeRef().width / 2, homePosition.y);
	}
	
	public void showYouMark() {
		youMark.setVisible(true);
	}

	public void turn(int side) {
		if (this.side == side) {
			turnOn();
		} else {
			turnOff();
		}
	}
	
	public void turnOff() {
		if (turnedOn) {
			turnedOn = false;
			paneOn.setVisible(false);
			disk.stopAction(animAction);
			// Resets the disk because stopping the jump part way can leave it off its rest
			// position.
			disk.setPosition(diskPosition);
		}
	}
	
	public void turnOn() {
		if (!turnedOn) {
			turnedOn = true;
			paneOn.setVisible(true);
			disk.runAction(animAction);
		}
	}

	public void updateCount(final int count) {
		countLabel.setString(String.valueOf(count));
	}
	
	public void updateDisk(final int playerType) {
		disk.update(playerType);
	}
}
