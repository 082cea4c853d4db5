/*
 * The disk sprite shown inside a board cell. load builds the normal frames, the hint frames and
 * the idle animations for the two players' disk kinds, and builds the orange shock tint. setType
 * shows frame 1 or frame 2 for type 0 or 1 and starts that kind's idle animation after a random
 * delay; any other type hides the sprite. showHint reuses the same sprite with a translucent hint
 * frame, and hideHint resets it. load must run before setType or showHint so that the frames are
 * set.
 */
package app.board;

import app.action.Animate;
import app.action.CallFunc;
import app.action.DelayAction;
import app.action.Sequence;
import app.action.TintTo;
import app.geom.Color;
import app.node.SpriteFrame;
import app.wrap.ActionWrapper;
import app.util.MathUtil;

import java.util.ArrayList;

/**
 * セルのディスク
 */
public class CellDisk extends DiskSprite {
  /** 先行ディスク */
  private int player1DiskType;

  /** 後行ディスク */
  private int player2DiskType;

  /** フレーム */
  private SpriteFrame frame1;

  /** フレーム */
  private SpriteFrame frame2;

  /** フレーム */
  private SpriteFrame hintFrame1;

  /** フレーム */
  private SpriteFrame hintFrame2;

  /** アニメーション */
  private Animate action1;

  /** アニメーション */
  private Animate action2;

  /** 表示アクション */
  private ActionWrapper runAction1;

  /** 表示アクション */
  private ActionWrapper runAction2;

  /** 標準色 */
  private Color normalColor;

  /** 強調表示 */
  private Sequence shockAction;

  /** 強調状態 */
  private boolean shocked;

  /**
   * コンストラクタ
   */
  public CellDisk() {
    super();

    this.player1DiskType = -1;
    this.player2DiskType = -1;
    this.frame1 = null;
    this.frame2 = null;
    this.hintFrame1 = null;
    this.hintFrame2 = null;
    this.action1 = null;
    this.action2 = null;
    this.runAction1 = null;
    this.runAction2 = null;
    this.normalColor = null;
    this.shockAction = null;
    this.shocked = false;

    // Hidden until setType is given type 0 or 1, or showHint is called.
    super.setVisible(false);
  }

  /**
   * コンストラクタ
   *
   * @param player1DiskType 先行（Black）ディスク
   * @param player2DiskType 後行（White）ディスク
   */
  public CellDisk(int player1DiskType, int player2DiskType) {
    this();

    this.load(player1DiskType, player2DiskType);
  }

  /**
   * アニメ削除
   */
  private void clearActions() {
    // Stops any pending delayed animation so the old colour's animation cannot change the frame
    // after a switch.
    if (this.runAction1 != null) {
      super.stopAction(this.runAction1);
      this.runAction1 = null;
    }

    if (this.runAction2 != null) {
      super.stopAction(this.runAction2);
      this.runAction2 = null;
    }
  }

  /**
   * 先行ディスク
   * @return 先行ディスク種類
   */
  public int getPlayer1DiskType() {
    return this.player1DiskType;
  }

  /**
   * 後方ディスク
   * @return 後行ディスク種類
   */
  public int getPlayer2DiskType() {
    return this.player2DiskType;
  }

  /**
   *　ヒント表示解除
   */
  public void hideHint() {
    // Undoes showHint's visibility, 0.8 scale and opacity 80.
    super.setVisible(false);
    super.setScale(1);
    super.setOpacity(255);
  }

  /**
   * ディスク画像読み込み
   * @param black 先行ディスク種類
   * @param white 後行ディスク種類
   */
  public void load(int black, int white) {
    // 種類保存
    this.player1DiskType = black;
    this.player2DiskType = white;

    // フレーム生成
    ArrayList<SpriteFrame> framesList = this.getSpriteFrames(black, white);
    this.frame1 = framesList.get(0);
    this.frame2 = framesList.get(1);

    // フレーム生成
    ArrayList<SpriteFrame> hintFramesList = this.getHintFrames(black, white);
    this.hintFrame1 = hintFramesList.get(0);
    this.hintFrame2 = hintFramesList.get(1);

    // 先行アクション
    this.action1 = this.getDiskAnimation(black);

    // 後方アクション
    this.action2 = this.getDiskAnimation(white);

    // 標準色
    this.normalColor = Color.ccc3(255, 255, 255);
    // 強調色変化
    this.shockAction = Sequence.actions(
	TintTo.action(0.2F, Color.ccc3(255, 159, 0)),
	CallFunc.action(this, "onShockActionCompleted"));
  }

  /**
   * 変色アニメ終了
   */
  public void onShockActionCompleted() {
    // Called both by the tint's CallFunc and by stopAllActions; the flag makes the second call do
    // nothing. Setting white removes the orange tint.
    if (this.shocked) {
      this.shocked = false;

      super.setColor(this.normalColor);
    }
  }

  /**
   * 変色アニメ実行
   */
  public void runShockAction() {
    // The flag stops the tint from being restarted while it is still running.
    if (!this.shocked) {
      this.shocked = true;

      super.runAction(this.shockAction);
    }
  }

  /**
   *　状態遷移
   * @param type アニメ付きで状態遷移（Black→White/ White→Black/ Blank→Black/ Blank→White）
   */
  public void setType(int type) {
    // アニメ停止
    this.clearActions();
    // Restores full opacity because showHint leaves the sprite at 80.
    super.setOpacity(255);

    // Type 0 uses frame1/action1 and type 1 uses frame2/action2; for example, type 1 shows frame2
    // and starts action2 after a delay. There is no equality check, so the animation is always
    // restarted.
    switch (type) {
    case 0:
      super.setDisplayFrame(this.frame1);

      if (this.action1 != null) {
	this.runAction1 = this.createDelayedAction(this.action1);
	super.runAction(this.runAction1);
      }
      super.setVisible(true);
      break;

    case 1:
      super.setDisplayFrame(this.frame2);

      if (this.action2 != null) {
	this.runAction2 = this.createDelayedAction(this.action2);
	super.runAction(this.runAction2);
      }
      super.setVisible(true);
      break;

    default:
      super.setVisible(false);
      break;
    }
  }

  /**
   * 石おき可ヒント表示
   * @param playerIndex 先行/後行
   * @param count 反転数による大きさ制御
   */
  public void showHint(int playerIndex, int count) {
    // playerIndex 0 picks the first hint frame; any other value picks the second.
    super.setDisplayFrame(playerIndex == 0 ? this.hintFrame1 : this.hintFrame2);
    super.setOpacity(80);
    // Two or more flips draw the hint at 0.8 scale; zero or one flip draws it at full size.
    super.setScale(count >= 2 ? 0.8F : 1.0F);
    super.setVisible(true);
  }

  /**
   * アクション全停止
   */
  @Override
  public void stopAllActions() {
    super.stopAllActions();

    // super.stopAllActions can cut the tint off part-way, so the colour is restored here. The
    // references are cleared because those actions no longer run.
    this.onShockActionCompleted();
    this.runAction1 = null;
    this.runAction2 = null;
  }

  /**
   * update
   * @param type 石表示変化アニメ
   * @param type1 player1石アニメ
   * @param type2 player2石アニメ
   */
  public void update(int type, int type1, int type2) {
    // load runs first so setType uses the newly built frames and animations.
    this.load(type1, type2);
    this.setType(type);
  }

  /**
   * 石表示待ち時間
   * @param action アニメーション
   * @return 表示アクション
   */
  protected ActionWrapper createDelayedAction(Animate action) {
    // ランダムな待ち時間の後にアニメーションを行うアクション生成
    return ActionWrapper.action(
	Sequence.actions(
	    DelayAction.action(MathUtil.random(4.0F, 16.0F)),
	    action));
  }
}
