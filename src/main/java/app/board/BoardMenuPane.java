/*
 * A pane spanning the device width from the screen bottom up to the board's bottom edge, holding
 * four sprite buttons (new, undo, redo, settings) in a row under the board. The caller feeds
 * touches into onProcessingTouchEvent, which keeps a pressed flag per button, highlights a button
 * on down and calls activate() on up. activate() runs the method named in menuActionNames, which
 * forwards to MenuListener and plays the click sound. The buttons, menuActionNames and
 * menuIconPaths share one index order. The enable and visibility methods depend on index 0 being
 * new and indexes 1 and 2 being undo and redo.
 */
package app.board;

import app.geom.Point;
import app.geom.Rect;
import app.geom.Size;
import app.node.Node;
import app.node.Sprite;
import ui.menu.MenuItem;
import ui.menu.SpriteMenuItem;
import android.view.MotionEvent;
import app.device.ScreenMetrics;
import app.game2.BoardLayout;
import app.game2.SoundManager;

/**
 * 盤面メニュー（新規、待った、やり直し、設定）
 */
public class BoardMenuPane extends Node {
	/** ボタン上端の盤面下端からの下方オフセット(dip単位) */
	private final float gapDip = 12;

	/** ボタンが大きい場合の縮小率 */
	private final float shrinkScale = 0.94F;

	/** メニューボタン数 */
	private final int buttonCount = 4;

	/** メニューボタン状態（未選択） */
	private final int offStateValue = 0;

	/** メニューボタン状態（選択) */
	private final int onStateValue = 1;

	/** メニューボタンメソッド名リスト */
	private final String[] menuActionNames = { "onMenuNew", "onMenuUndo", "onMenuRedo", "onMenuOption" };

	/** メニューボタンアイコンリスト */
	private final String[] menuIconPaths = { "images/icon_new.png", "images/icon_undo.png",
			"images/icon_redo.png", "images/icon_setting.png" };

	/** ボタン選択状態リスト */
	private int[] buttonSelected = null;

	/** ボタンレイアウトリスト */
	private MenuItem[] buttons = null;

	/**
	 * イベントリスナー
	 */
	private final MenuListener listener;

	/**
	 * サウンド
	 */
	private final SoundManager soundPlayer;

	/**
	 * コンストラクタ
	 *
	 * @param listener イベントリスナー
	 */
	public BoardMenuPane(MenuListener listener) {
		super();

		// リスナー保存とSoundManager取得
		this.listener = listener;
		this.soundPlayer = SoundManager.getInstance();

		// BoardLayout取得
		BoardLayout layout = BoardLayout.getInstance();

		// サイズ
		super.setAnchorPoint(0, 0);
		// The height equals the board's bottom offset, so with anchor and position at (0, 0) the
		// pane covers the strip below the board.
		super.setContentSize(ScreenMetrics.getDeviceWidth(), layout.getBoardOffsetBottom());
		super.setPosition(0, 0);

		this.layoutButtons();
	}

	/**
	 * メニューボタンレイアウト
	 */
	private void layoutButtons() {
		// BoardLayout取得
		BoardLayout layout = BoardLayout.getInstance();

		float boardWidth = layout.getBoardWidth();
		float boardOffsetBottom = layout.getBoardOffsetBottom();
		float boardOffsetLeft = layout.getBoardOffsetLeft();

		float menuGap = 0;
		float buttonScale = 1.0F;

		// A temporary sprite made only to read the button image size.
		Sprite sprite = Sprite.sprite("images/board_menu_button.png");
		Size buttonContentSize = sprite.getContentSizeRef();

		// Total width of all four buttons at their natural size.
		float buttonWidth = buttonContentSize.width * this.buttonCount;

		// ボタンが大きい場合は縮小
		if (buttonWidth >= boardWidth) {
			buttonScale = this.shrinkScale;
			buttonContentSize.width *= this.shrinkScale;
			buttonContentSize.height *= this.shrinkScale;
			buttonWidth = buttonContentSize.width * this.buttonCount;
		}

		// ボタン間隔
		menuGap = (boardWidth - buttonWidth) / (this.buttonCount - 1);

		// menuY is the buttons' top edge because of anchor y 1.0. It sits gapDip below the board's
		// bottom, converted to pixels, and small screens use a third of that gap.
		float menuY = boardOffsetBottom - ScreenMetrics.dipToPixel(this.gapDip);

		// 画面サイズが小さい場合間隔を調整
		int smallScreenDivision = 3;
		if (ScreenMetrics.isSmallScreen()) {
			menuY = boardOffsetBottom - ScreenMetrics.dipToPixel(this.gapDip) / smallScreenDivision;
		}

		// ボタンレイアウト作成
		this.buttons = new MenuItem[this.buttonCount];
		this.buttonSelected = new int[this.buttonCount];

		// Each button starts unpressed, so the first touch-down always highlights it.
		for (int index = 0; index < this.buttonCount; index++) {
			this.buttonSelected[index] = this.offStateValue;

			// The handler is passed by its method name as a string, so each onMenu* method must
			// keep its name and its single Object parameter.
			this.buttons[index] = SpriteMenuItem.item("images/board_menu_button.png", "images/board_menu_button_on.png",
					"images/board_menu_button_disabled.png", this, this.menuActionNames[index]);
			this.buttons[index].setAnchorPoint(0, 1.0F);
			// x advances by scaled width plus gap: with the numbers above, index 2 sits at board
			// left + 366.6.
			this.buttons[index].setPosition(boardOffsetLeft + (buttonContentSize.width + menuGap) * index, menuY);
			// The positions above already use the scaled width, so the scale must match the one
			// used in that calculation.
			this.buttons[index].setScale(buttonScale);

			// アイコン
			Sprite iconSprite = Sprite.sprite(this.menuIconPaths[index]);
			iconSprite.setAnchorPoint(0.5F, 0.5F);
			// The icon is centred in the button's unscaled content; as a child it scales along
			// with the button.
			iconSprite.setPosition(this.buttons[index].getContentSizeRef().width / 2.0F,
					this.buttons[index].getContentSizeRef().height / 2.0F);
			this.buttons[index].addChild(iconSprite);

			super.addChild(this.buttons[index]);
		}
	}

	/**
	 * 新規ボタン制御
	 *
	 * @param enabled 有効にする場合true
	 */
	public void enableNewButton(boolean enabled) {
		// Index 0 is the new-game button.
		this.buttons[0].setIsEnabled(enabled);
	}

	/**
	 * 新規ボタン中央座標返却
	 *
	 * @return 画面中央X、新規ボタン中央Yの座標
	 */
	public Point getCenterPosition() {
		// x is the centre of the game area, not the button's x. y is the button's vertical middle,
		// because the button is anchored at its top edge.
		float halfGameWidth = ScreenMetrics.getGameHalfWidth();
		float buttonY = this.buttons[0].getPositionRef().y
				- (this.buttons[0].getContentSizeRef().height / 2.0F);
		float buttonX = halfGameWidth;

		return Point.make(buttonX, buttonY);
	}

	/**
	 * 新規ボタン押下処理
	 *
	 * @param sender 押下されたボタン
	 */
	public void onMenuNew(Object sender) {
		// The listener may be null; the click sound still plays.
		if (this.listener != null) {
			this.listener.onMenuPaneNewClick();
		}

		// ボタンSE
		this.soundPlayer.playButtonClick();
	}

	/**
	 * オプションボタン押下処理
	 *
	 * @param sender 押下されたボタン
	 */
	public void onMenuOption(Object sender) {
		if (this.listener != null) {
			this.listener.onMenuPaneOptionClick();
		}

		// ボタンSE
		this.soundPlayer.playButtonClick();
	}

	/**
	 * やり直しボタン押下処理
	 *
	 * @param sender 押下されたボタン
	 */
	public void onMenuRedo(Object sender) {
		if (this.listener != null) {
			this.listener.onMenuPaneRedoClick();
		}

		// ボタンSE
		this.soundPlayer.playButtonClick();
	}

	/**
	 * 待ったボタン押下処理
	 *
	 * @param sender 押下されたボタン
	 */
	public void onMenuUndo(Object sender) {
		if (this.listener != null) {
			this.listener.onMenuPaneUndoClick();
		}

		// ボタンSE
		this.soundPlayer.playButtonClick();
	}

	/**
	 * タッチイベント処理
	 *
	 * @param eventAction タッチイベント
	 * @param eventPoint タップ座標
	 * @return ボタン上のタッチの場合true
	 */
	public boolean onProcessingTouchEvent(int eventAction, Point eventPoint) {
		// Only visible, enabled buttons take part. The first button under the point ends the loop
		// with true, so buttons after it are not checked on that event.
		for (int index = 0; index < this.buttonCount; index++) {
			if (this.buttons[index].getVisible() && this.buttons[index].isEnabled()) {
				// ボタン上のタッチの場合
				if (Rect.containsPoint(this.buttons[index].getBoundingBox(), eventPoint)) {
					switch (eventAction) {
					case MotionEvent.ACTION_POINTER_DOWN:
					case MotionEvent.ACTION_DOWN:
						// Repeated downs on a button that is already pressed do nothing but
						// consume the touch.
						if (this.buttonSelected[index] == this.offStateValue) {
							this.buttonSelected[index] = this.onStateValue;
							this.buttons[index].selected();
						}
						return true;

					case MotionEvent.ACTION_POINTER_UP:
					case MotionEvent.ACTION_UP:
						// A button fires only if it was pressed first, so a press that started
						// elsewhere and ends here is consumed without an action.
						if (this.buttonSelected[index] == this.onStateValue) {
							this.buttonSelected[index] = this.offStateValue;
							this.buttons[index].unselected();
							this.buttons[index].activate();
						}
						return true;

					// Cancel releases the highlight without firing.
					case MotionEvent.ACTION_CANCEL:
						if (this.buttonSelected[index] == this.onStateValue) {
							this.buttonSelected[index] = this.offStateValue;
							this.buttons[index].unselected();
						}
						return true;

					// Any other action over a button, such as a move, is consumed with no change.
					default:
						return true;
					}
				} else if (this.buttonSelected[index] == this.onStateValue) {
					this.buttonSelected[index] = this.offStateValue;
					this.buttons[index].unselected();
				}
			}
		}

		// False tells the caller that the touch was not on any active button.
		return false;
	}

	/**
	 * やり直し・待った表示制御
	 *
	 * @param visible 表示する場合true
	 */
	public void setVisibleUndoRedo(boolean visible) {
		// Index 1 is undo and index 2 is redo.
		this.buttons[1].setVisible(visible);
		this.buttons[2].setVisible(visible);
	}

	/**
	 * やり直し・待った活性制御
	 *
	 * @param undoEnabled 待った可能数（0より大きければ有効）
	 * @param redoEnabled やり直し可能数（0より大きければ有効）
	 */
	public void updateUndoRedoButtons(int undoEnabled, int redoEnabled) {
		// Counts above zero enable a button; zero or a negative count disables it.
		this.buttons[1].setIsEnabled(undoEnabled > 0);
		this.buttons[2].setIsEnabled(redoEnabled > 0);
	}

	/**
	 * Callbacks for the four buttons, called before the click sound.
	 */
	public interface MenuListener {
		void onMenuPaneNewClick();

		void onMenuPaneUndoClick();

		void onMenuPaneRedoClick();

		void onMenuPaneOptionClick();
	}
}
