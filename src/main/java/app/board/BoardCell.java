/*
 * A board square sprite, anchored at its top-left corner, that stacks a disk, a block overlay and
 * an invalid-flash overlay, all centred on itself, and tracks the square's type, hint, selection
 * and animation state. The row/column constructors work out the on-screen position from
 * BoardLayout once, then cache the centre point and the touch rectangle. Type changes go through
 * setType, which forwards the type to the CellDisk and toggles the block overlay.
 * runChangingAnimation swaps colour 0 and 1 and scales the disk back up, and
 * onChangingAnimationCompleted clears state afterwards. The bare no-argument constructor leaves
 * the disk and overlays null, so most methods need one of the row/column constructors.
 */
package app.board;

import actions.ScaleAction;
import app.action.CallFunc;
import app.action.DelayAction;
import app.action.Sequence;
import app.ease.EaseAction;
import app.geom.Point;
import app.geom.Rect;
import app.geom.Size;
import app.node.Sprite;
import app.node.SpriteFrame;
import app.game2.BoardLayout;
import app.util.MathUtil;

/**
 * ボードセル
 */
public class BoardCell extends Sprite {
  /** デフォルトアニメ時間 */
  private final float defaultDuration = 0.2F;

  /** タイプ */
  private int type;

  /** 次タイプ */
  private int nextType;

  /** 状態 */
  private int state;

  /** ヒント判定 */
  private boolean hinted;

  /** セル選択判定 */
  private boolean selected;

  /** 行 */
  private int row;

  /** 列 */
  private int col;

  /** セルの絵 */
  private CellDisk disk;

  /** 通常状態の絵 */
  private SpriteFrame normalFrame;

  /** セル選択の絵 */
  private SpriteFrame selectedDisplayFrame;

  /** 色変化アニメ */
  private Sequence changingAction;

  /** バリア */
  private Sprite blockSprite;

  /** 無効フラッシュ */
  private Sprite invalidSprite;

  /** 無効フラッシュアニメ */
  private Sequence invalidAction;

  /** 盤面で調整済みの石中央左標 */
  private Point centerPos;

  /** 盤面で調整済みのタッチ判定ゾーン */
  private Rect boundingBox;

  /**
   * コンストラクタ
   */
  public BoardCell() {
    // The background image is loaded first because its content size sets the position of every
    // child. Type -1 marks an empty cell, and row/col -1 mark a cell that has not been placed yet.
    super("images/cell_bg.png");
    this.type = -1;
    this.nextType = -1;
    this.state = 0;
    this.hinted = false;
    this.selected = false;
    this.row = -1;
    this.col = -1;
    this.disk = null;
    this.normalFrame = null;
    this.selectedDisplayFrame = null;

    this.changingAction = null;

    this.blockSprite = null;

    this.invalidSprite = null;
    this.invalidAction = null;

    this.centerPos = null;
    this.boundingBox = null;

    // Anchor (0, 1) makes the position the cell's top-left corner, which is why the centre below
    // is x plus half the width and y minus half the height.
    super.setAnchorPoint(0, 1.0F);
  }

  /**
   * コンストラクタ
   *
   * @param row 座標Y
   * @param col 座標X
   */
  public BoardCell(int row, int col) {
    // 自身を再定義
    this(row, col, -1, -1);
  }

  /**
   * コンストラクタ
   *
   * @param row 座標Y
   * @param col 座標X
   * @param ox 基準X座標（-1で盤面左端）
   * @param oy 基準Y座標（-1で盤面上端）
   */
  public BoardCell(int row, int col, float ox, float oy) {
    // Runs the no-argument constructor so the background sprite and default field values exist
    // before children are added.
    this();

    // 行、列保存
    this.row = row;
    this.col = col;

    // サイズ
    Size contentSize = super.getContentSizeRef();
    // Half sizes put the disk and both overlays at the centre of the background.
    float cellHalfWidth = contentSize.width / 2.0f;
    float cellHalfHeight = contentSize.height / 2.0f;

    // セル背景
    this.normalFrame = super.displayedFrame();
    this.selectedDisplayFrame = this.createSelectedFrame();

    // ディスク
    this.disk = new CellDisk();
    this.disk.setPosition(cellHalfWidth, cellHalfHeight);
    super.addChild(this.disk);

    // バリア
    this.blockSprite = Sprite.sprite("images/cell_block.png");
    this.blockSprite.setPosition(cellHalfWidth, cellHalfHeight);
    this.blockSprite.setVisible(false);
    super.addChild(this.blockSprite);

    // 無効フラッシュ
    this.invalidSprite = Sprite.sprite("images/cell_invalid.png");
    this.invalidSprite.setPosition(cellHalfWidth, cellHalfHeight);
    this.invalidSprite.setVisible(false);
    super.addChild(this.invalidSprite);

    // The flash shows the invalid mark, waits 0.2 s, then hides it. It is built once and reused,
    // which is why showInvalid stops it before running it again.
    this.invalidAction = Sequence.actions(
	CallFunc.action(this, "onShowInvalidMark"),
	DelayAction.action(this.defaultDuration),
	CallFunc.action(this, "onHideInvalidMark"));

    // BoardLayout取得
    BoardLayout layout = BoardLayout.getInstance();

    // 位置計算
    float x = (ox == -1.0f ? layout.getBoardOffsetLeft() : ox) + col * layout.getCellWidth();
    // A value of -1 for ox or oy means the board edge, and the two-argument constructor passes -1
    // for both. Rows go down the screen because y decreases: with top 800 and cell height 60, row
    // 2 gives y = 680.
    float y = (oy == -1.0f ? layout.getBoardOffsetTop() : oy) - row * layout.getCellHeight();

    // 設定
    super.setPosition(x, y);
    // Cached once here, so moving the cell later does not update the centre or the touch area.
    this.centerPos = Point.make(x + super.getContentSizeRef().width / 2.0F, y - super.getContentSizeRef().height / 2.0F);
    // Taken after setPosition so the rectangle is in board coordinates; isTouched tests points
    // against it.
    this.boundingBox = super.getBoundingBox();

    // 色変化
    this.changingAction = Sequence.actions(
	EaseAction.action(ScaleAction.action(this.defaultDuration, 1.0F)),
	CallFunc.action(this, "onChangingAnimationCompleted"));
  }

  /**
   * セル選択フレーム作成
   * @return セル選択のフレーム
   */
  private SpriteFrame createSelectedFrame() {
    Sprite selectedSprite = Sprite.sprite("images/cell_selected.png");
    return selectedSprite.displayedFrame();
  }

  /**
   * 盤上の座標取得
   * @return 盤上の座標
   */
  public Point getCenterPosition() {
    return this.centerPos;
  }

  /**
   * 列取得
   * @return 列
   */
  public int getCol() {
    return this.col;
  }

  /**
   * 行取得
   * @return 行
   */
  public int getRow() {
    return this.row;
  }

  /**
   * 状態取得
   */
  public int getState() {
    return this.state;
  }

  /**
   * タイプ取得
   * @return 　タイプ
   */
  public int getType() {
    return this.type;
  }

  /**
   * ヒント表示解除
   */
  public void hideHint() {
    if (this.hinted) {
      this.hinted = false;
      this.disk.hideHint();
    }
  }

  /**
   * 初期化
   * @param type セルタイプ
   */
  public void init(int type) {
    // ヒント表示解除
    this.hideHint();

    // セル選択解除
    this.setSelected(false);

    // タイプ設定
    this.setType(type);
  }

  /**
   * ソース画像が反転しているかどうか
   * @return true:反転している
   */
  public boolean isDiskFlipX() {
    return this.disk.getFlipX();
  }

  /**
   * ヒント判定
   * @return true:ヒント表示されている
   */
  public boolean isHint() {
    return this.hinted;
  }

  /**
   * アニメ判定
   * @return true:アニメ中
   */
  public boolean isInAnimation() {
    // State 1 is set only by runShockAction. It returns to 0 through onChangingAnimationCompleted,
    // whether that is called directly or through stopChangingAnimation.
    return this.state == 1;
  }

  /**
   * セル選択か非選択を取得
   * @return true:選択中
   */
  public boolean isSelected() {
    return this.selected;
  }

  /**
   * タッチ判定
   * @return true タッチした
   */
  public boolean isTouched(Point point) {
    return Rect.containsPoint(this.boundingBox, point);
  }

  /**
   * ディスク読み込み
   * @param type1 先行ディスク種類
   * @param type2 後行ディスク種類
   */
  public void loadDisk(int type1, int type2) {
    this.disk.load(type1, type2);
  }

  /**
   * 裏返しアニメ終了
   */
  public void onChangingAnimationCompleted() {
    this.state = 0;
  }

  /**
   * セル 無効状態削除
   */
  public void onHideInvalidMark() {
    this.invalidSprite.setVisible(false);
  }

  /**
   * セル 無効状態有効
   */
  public void onShowInvalidMark() {
    this.invalidSprite.setVisible(true);
  }

  /**
   *　裏返しアニメ
   */
  public void runChangingAnimation() {
    // 空き(-1)・ブロック(-2)以外の場合のみ
    if (this.type == -1 || this.type == -2) {
      return;
    }

    // Swaps colour 0 and colour 1: for example, type 0 gives 1.
    this.nextType = 1 - this.type;

    // 画像をFlipXして表示方向を保持
    int randomValue = MathUtil.random(0, 10);
    boolean nextDiskFlipX = (randomValue % 2) == 0;

    // 色変更アニメ前準備
    this.disk.stopAllActions();
    this.disk.setFlipX(nextDiskFlipX);
    this.disk.setScale(0.5F); // 下(0.5F) → 上(1.0F)で色変更

    // 裏返しアニメ開始
    this.setType(this.nextType);
    this.disk.runAction(this.changingAction);
  }

  /**
   * 強調表示
   */
  public void runShockAction() {
    this.state = 1;
    this.disk.runShockAction();
  }

  /**
   * FlipX
   * @param flipX true:反転する
   */
  public void setDiskFlipX(boolean flipX) {
    this.disk.setFlipX(flipX);
  }

  /**
   * セル選択状態制御
   * @param selected セル選択＝true
   */
  public void setSelected(boolean selected) {
    // 既にセル選択のものは選択解除処理を行わない
    if (this.selected != selected) {
      this.selected = selected;
      super.setDisplayFrame(this.selected ? this.selectedDisplayFrame : this.normalFrame);
    }

  }

  /**
   *　状態遷移（置石→未使用とか）
   * @param type セルタイプ（-2:ブロック）
   */
  public void setType(int type) {
    // An unchanged type is skipped, so a disk's running idle animation is not restarted. Type -2
    // shows the block overlay, and CellDisk hides the disk for any type other than 0 or 1.
    if (this.type != type) {
      this.type = type;
      this.disk.setType(this.type);
      this.blockSprite.setVisible(this.type == -2);
    }
  }

  /**
   * 石おき可ヒント表示
   * @param playerIndex 0:Player1, 1:Player2
   * @param count 1つの方向の石おける数
   */
  public void showHint(int playerIndex, int count) {
    // The hint is drawn on the same disk sprite. That is why init clears the hint before setType:
    // clearing it afterwards would hide a disk that had just been placed.
    this.hinted = true;
    this.disk.showHint(playerIndex, count);
  }

  /**
   * 入れ替え時含む無効
   */
  public void showInvalid() {
    // Stopping first restarts the flash from the beginning when it is triggered again while still
    // running.
    super.stopAction(this.invalidAction);
    super.runAction(this.invalidAction);
  }

  /**
   * 裏返しアニメ終了
   */
  public void stopChangingAnimation() {
    // 空き(-1)・ブロック(-2)以外の場合のみ
    if (this.type == -1 || this.type == -2) {
      return;
    }

    // ディスクアニメ停止
    this.disk.stopAllActions();
    // Stopping the disk's actions skips the sequence's CallFunc, so the completion callback is
    // called here directly to reset state.
    this.onChangingAnimationCompleted();
  }

  /**
   * 石アニメリロード
   * @param type1 先行ディスク種類
   * @param type2 後行ディスク種類
   */
  public void updateDisk(int type1, int type2) {
    // The current cell type is passed along so the disk reloads its images and then shows itself
    // again in that type.
    this.disk.update(this.type, type1, type2);
  }
}
