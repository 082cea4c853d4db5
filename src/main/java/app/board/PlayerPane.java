/*
 * A per-player score panel above the board: an oval background with a highlighted overlay, a
 * PlayerDisk with a YOU marker attached to it, and a digit counter. The home position is the left
 * or right half of the board width, chosen by playerIndex. turnOn and turnOff switch the overlay
 * and the disk's jump. moveCenter, moveDown and moveInit animate between home and movePositionY
 * and set centerMoved. The constructor's build order matters: addOval must come before addDisk and
 * addCountLabel, which read the overlay's size, and addDisk must come before addYourMark, which
 * attaches the mark to the disk.
 */
package app.board;

import actions.ScaleAction;
import app.action.JumpBy;
import app.action.MoveTo;
import app.action.Spawn;
import app.geom.Point;
import app.node.Label;
import app.node.Node;
import app.node.Sprite;
import app.wrap.ActionWrapper;
import app.device.ScreenMetrics;
import app.game2.BoardLayout;
import app.scene2.TextLabel;

/**
 * プレイヤー１・２の情報パネル
 */
public class PlayerPane extends Node {
  /** プレイヤーIndex */
  private final int playerIndex;

  /** ホーム座標 */
  private final Point homePosition;

  /**　ダイアログ生成時の画面下部座標 */
  private final float movePositionY;

  private final float dimOpacity = 0.3F;

  /** ダイアログ移動時間 */
  private final float hideDuration = 0.2F;

  /** ダイアログサイズ */
  private final float activeScale = 1.3F;

  /** ダイアログ画面端からの空き */
  private final float marginDip = 10.0F;

  /** 上部からのオフセット */
  private final float offsetDip = 12.0F;

  private final float halfScale = 0.5F;

  /** 外部要因によるダイアログ移動判定 */
  private boolean centerMoved;

  /** 背景ゲージ */
  private Sprite ovalOnSprite;

  /** ディスク */
  private PlayerDisk disk;

  /** ディスク中心 */
  private Point diskCenter;

  /** ７セグカウンター */
  private Label countLabel;

  /** YOU表示 */
  private Sprite yourMarkSprite;

  /** ディスクアクション */
  private ActionWrapper diskAction;

  /** アクティブ判定 */
  private boolean turnedOn;

  /**
   * コンストラクタ
   *
   * @param index プレイヤーIndex
   */
  public PlayerPane(int index) {
    // プレイヤーIndexと変数初期化
    this.playerIndex = index;
    this.disk = null;
    this.countLabel = null;
    this.ovalOnSprite = null;
    this.yourMarkSprite = null;
    this.diskAction = null;
    this.diskCenter = null;
    this.turnedOn = false;
    this.centerMoved = false;

    // BoardLayout取得
    BoardLayout layout = BoardLayout.getInstance();

    // 値設定
    float marginX = ScreenMetrics.dipToPixel(this.marginDip);
    float marginY = ScreenMetrics.dipToPixel(this.offsetDip);

    // パネル幅をゲーム盤幅の 1/2　に固定
    float panelWidth = layout.getBoardWidth() / 2.0F;
    // The panel is twice as tall as a disk, measured from a temporary PlayerDisk.
    float panelHeight = new PlayerDisk().getContentSizeRef().height * 2.0F;

    // 画面サイズが小さい場合間隔を調整
    if (ScreenMetrics.isSmallScreen()) {
	// Small screens use a third of the top offset.
	marginY /= 3.0F;
    }

    // PlayerPane領域サイズと位置
    super.setAnchorPoint(0.5F, 0.0F);
    super.setContentSize(panelWidth, panelHeight);
    this.homePosition = Point.make(
	(playerIndex == 0) ? (layout.getBoardOffsetLeft() + super.getContentSizeRef().width / 2.0F)
	    : layout.getBoardOffsetRight() - super.getContentSizeRef().width / 2.0F,
	layout.getBoardOffsetTop() + marginY);

    super.setPosition(this.homePosition);

    // PlayerPane部品生成
    this.addOval();
    this.addDisk(marginX);
    this.addCountLabel(marginX);
    this.addYourMark();

    // The panel's bottom y when moved: board mid-height plus bottom offset, minus panel height and
    // half the YOU mark. Example: 320 + 200 − 160 − 20 = 340.
    this.movePositionY = layout.getBoardHeight() / 2.0F + layout.getBoardOffsetBottom() - super.getContentSizeRef().height
	- this.yourMarkSprite.getContentSizeRef().height / 2.0F;
  }

  private Label createLabel() {
    return TextLabel.label("0123456789", "images/number_64x64.png", '.', 12, true);

  }

  /**
   * ディスク生成
   * @param marginX 横マージン
   */
  private void addDisk(float marginX) {
    // ディスク生成
    this.disk = new PlayerDisk();
    // With anchor y 0 this point is the disk's bottom centre: x is two margins plus half the disk
    // width, and y is a quarter of the overlay's height.
    this.diskCenter = Point.make(marginX * 2.0F + this.disk.getContentSizeRef().width / 2.0F,
	this.ovalOnSprite.getContentSizeRef().height / 4.0F);
    this.disk.setAnchorPoint(0.5F, 0.0F);
    this.disk.setPosition(this.diskCenter);
    // Player 0's disk is mirrored.
    this.disk.setFlipX(this.playerIndex == 0);
    super.addChild(this.disk);

    // ディスクアクション設定
    this.diskAction = ActionWrapper
	.action(JumpBy.action(0.5F, Point.zero(), this.disk.getContentSizeRef().height / 4.0F, 1));
  }

  /**
   * 石数カウンター生成
   * @param marginX 横マージン
   */
  private void addCountLabel(float marginX) {
    // 石数カウンター生成
    this.countLabel = this.createLabel();
    this.countLabel.setAnchorPoint(1.0F, 0.0F);
    this.countLabel.setString(String.valueOf(0));
    // Right-anchored, so the digits grow leftward from the right margin.
    this.countLabel.setPosition(super.getContentSizeRef().width - marginX * 2.0F,
	this.ovalOnSprite.getContentSizeRef().height / 2.5F);
    super.addChild(this.countLabel);
  }

  /**
   * 背景オーバル生成
   */
  private void addOval() {
    // 背景生成
    Sprite sprite = Sprite.sprite("images/player_pane_oval.png");
    sprite.setAnchorPoint(0.0F, 0.0F);
    sprite.setPosition(0.0F, 0.0F);
    // Stretched horizontally to the panel width; the height is left as it is.
    sprite.setScaleX(super.getContentSizeRef().width / sprite.getContentSizeRef().width);
    super.addChild(sprite);

    // 背景オン生成
    this.ovalOnSprite = Sprite.sprite("images/player_pane_oval_on.png");
    // The overlay copies anchor, position and horizontal scale so it covers the background
    // exactly.
    this.ovalOnSprite.setAnchorPoint(sprite.getAnchorPointRef());
    this.ovalOnSprite.setPosition(sprite.getPositionRef());
    this.ovalOnSprite.setScaleX(sprite.getScaleX());
    this.ovalOnSprite.setVisible(false);
    super.addChild(this.ovalOnSprite);
  }

  /**
   * YOUマーク生成
   */
  private void addYourMark() {
    // YOU表示生成と設定
    this.yourMarkSprite = Sprite.sprite("images/mark_you.png");
    this.yourMarkSprite.setAnchorPoint(0.5F, 0.0F);
    // Placed above the disk's top. As a child of the disk it hops along with it.
    this.yourMarkSprite.setPosition(this.disk.getContentSizeRef().width / 2.0F,
	this.disk.getContentSizeRef().height + this.yourMarkSprite.getContentSizeRef().height / 8.0F);
    this.yourMarkSprite.setVisible(false);
    this.disk.addChild(this.yourMarkSprite);
  }

  /**
   * 画面上のディスクy位置
   */
  public float getDiskTopPosition() {
    // diskCenter.y is the disk's bottom, because of anchor y 0, so adding the height gives the
    // top.
    return this.diskCenter.y + this.disk.getContentSizeRef().height;
  }

  /**
   * ディスクタイプ
   */
  public int getDiskType() {
    return this.disk.getType();
  }

  /**
   * Dialog生成時のダイアログ位置確認
   * @return 移動先のY座標
   */
  public float getMovePositionY() {
    return this.movePositionY;
  }

  /**
   * youマーク矯正非表示
   */
  public void hideYouMark() {
    this.yourMarkSprite.setVisible(false);
  }

  /**
   * 外部要因のダイアログ移動判定
   */
  public boolean isCenterMoved() {
    return this.centerMoved;
  }

  /**
   * YOUマーク状態判定
   * @return 表示中の場合true
   */
  public boolean isVisibleYourMark() {
    // Guards against the mark not having been created yet.
    return this.yourMarkSprite != null && this.yourMarkSprite.getVisible();
  }

  /**
   * ダイアログ中央へ移動
   */
  public void moveCenter() {
    // 状態判定
    this.centerMoved = true;

    // ダイアログ生成と移動
    MoveTo moveTo = MoveTo.action(0.3F, Point.make(ScreenMetrics.getGameHalfWidth(), this.movePositionY));
    ScaleAction scaleTo = ScaleAction.action(0.3F, this.activeScale);

    this.turnOn();

    // 同時実行
    super.runAction(Spawn.actions(moveTo, scaleTo));
  }

  /**
   * ダイアログ座標更新用
   */
  public void moveDown() {
    // 状態判定
    this.centerMoved = true;

    this.turnOn();

    // 直接移動先の座標を更新
    super.runAction(MoveTo.action(0.3F, Point.make(this.homePosition.x, this.movePositionY)));
  }

  /**
   * ダイアログ初期座標に移動
   */
  public void moveInit() {
    // 状態判定
    this.centerMoved = false;

    // Returns home at scale 1 over 0.2 s and deactivates the panel.
    MoveTo moveTo = MoveTo.action(this.hideDuration, this.homePosition);
    ScaleAction scaleTo = ScaleAction.action(this.hideDuration, 1.0F);

    this.turnOff();

    // 同時実行
    super.setVisible(true);
    super.runAction(Spawn.actions(moveTo, scaleTo));
  }

  /**
   * Dialog画面左へ移動
   */
  public void outOfScreenLeft() {
    // 状態判定
    this.centerMoved = false;

    super.setVisible(false);
    // With a centred anchor, half a width past the edge puts the whole panel off-screen, at home
    // height.
    super.setPosition(-super.getContentSizeRef().width / 2.0F, this.homePosition.y);

  }

  /**
   * Dialog画面右へ移動
   */
  public void outOfScreenRight() {
    // 状態判定
    this.centerMoved = false;

    super.setVisible(false);
    super.setPosition(ScreenMetrics.getDeviceWidth() + super.getContentSizeRef().width / 2.0F, this.homePosition.y);
  }

  /**
   * youマーク表示
   */
  public void showYouMark() {
    this.yourMarkSprite.setVisible(true);
  }

  /**
   * ディスク座標 onOff判定
   * @param playerIndex 0:Player1, 1:Player2
   */
  public void turn(int playerIndex) {
    // Only the matching panel is activated; the other one is switched off.
    if (this.playerIndex == playerIndex) {
      this.turnOn();
    } else {
      this.turnOff();
    }
  }

  /**
   * 非アクティブ化（ジャンプ停止）
   */
  public void turnOff() {
    if (this.turnedOn) {
      this.turnedOn = false;
      this.ovalOnSprite.setVisible(false);
      // Stops the hop and puts the disk back, since it may be stopped in mid-air.
      this.disk.stopAction(this.diskAction);
      this.disk.setPosition(this.diskCenter);
    }
  }

  /**
   * ジャンプ開始
   */
  public void turnOn() {
    // The flag stops the shared jump action from being run twice at once.
    if (!this.turnedOn) {
      this.turnedOn = true;
      this.ovalOnSprite.setVisible(true);
      this.disk.runAction(this.diskAction);
    }
  }

  /**
   * 石数カウンタ更新
   * @param count 石数
   */
  public void updateCount(int count) {
    // The number is shown as plain decimal digits.
    this.countLabel.setString(String.valueOf(count));
  }

  /**
   * ディスクタイプ更新
   * @param diskType ディスクタイプ
   */
  public void updateDisk(int diskType) {
    this.disk.update(diskType);
  }
}
