/*
 * The disk icon in a player panel. update sets the frame for a disk type and restarts that type's
 * idle animation after a random delay between minDelay and maxDelay, which default to 2 s and 4 s.
 * diskType starts at -1, so the first update always applies.
 */
package app.board;

import app.action.Animate;
import app.action.DelayAction;
import app.action.Sequence;
import app.wrap.ActionWrapper;
import app.util.MathUtil;

/**
 * プレイヤー１・２のディスク
 */
public class PlayerDisk extends DiskSprite {
  /** アクティブ時のディスク */
  private ActionWrapper diskAction;

  /** ディスクタイプ */
  private int diskType;

  /** 最小ウェイト */
  private float minDelay = 2.0F;

  /** 最大ウェイト */
  private float maxDelay = 4.0F;

  /** コンストラクタ */
  public PlayerDisk() {
    this.diskAction = null;
    this.diskType = -1;
  }

  /**
   * コンストラクタ
   * @param diskType Player1,2石タイプ依存
   */
  public PlayerDisk(int diskType) {
    this.diskAction = null;
    this.diskType = -1;

    this.update(diskType);
  }

  /**
   * コンストラクタ
   * @param type Player1,2石タイプ依存
   * @param minDelay ウェイト下限時間
   * @param maxDelay ウェイト上限時間
   */
  public PlayerDisk(int type, float minDelay, float maxDelay) {
    this.diskAction = null;
    this.diskType = -1;

    this.minDelay = minDelay;
    this.maxDelay = maxDelay;

    this.update(type);
  }

  /**
   * ディスクタイプ
   * @return ディスクタイプ
   */
  public int getType() {
    return this.diskType;
  }

  /**
   * ディスク更新
   * @param type 0, 1
   */
  public void update(int type) {
    // An unchanged type is a no-op, so the running animation is not restarted.
    if (this.diskType != type) {
      this.diskType = type;

      // フレーム表示
      super.setDisplayFrame(super.getDiskFrame(type));

      // アニメ設定
      if (this.diskAction != null) {
	// Stops the previous type's animation before a new one is chosen.
	super.stopAction(this.diskAction);
      }

      Animate animation = super.getDiskAnimation(type);
      // If the new type has no animation, nothing new is started; the old wrapper is kept but
      // stays stopped.
      if (animation != null) {
	this.diskAction = ActionWrapper.action(
	    Sequence.actions(
		DelayAction.action(MathUtil.random(this.minDelay, this.maxDelay)),
		animation));
	super.runAction(this.diskAction);
      }
    }
  }
}
