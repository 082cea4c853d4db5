/*
 * Computes, once per process, the screen geometry of an 8×8 board: the square size comes from the
 * content size of a newly built GameSquare, from which the board size, its half size and its edges
 * when centred on the device screen are derived. getInstance lazily builds the shared instance
 * with double-checked locking over a volatile field. purgeInstance drops it, so the next
 * getInstance measures the square and the screen again. All values are final, so a given layout
 * never changes after construction.
 */
package reversi;

import app.device.ScreenMetrics;
import app.ui.GameSquare;
import app.node.Node;

/**
 * <p>ゲーム画面において、盤面の形を決定する際に各種の数的情報を収めたデータコンテナです。</p>
 * <p>単一のデータセットを Singleton Pattern によって管理します。</p>
 */
public class BoardLayout {
	
	/*****************************************************************************
	 * Singleton Pattern
	 *****************************************************************************/

	/** BoardLayout の単一インスタンス */
	private static volatile BoardLayout instance = null;
	
	/**
	 * The order matters: board size depends on square size, and the offsets depend on board size.
	 * Example: 40×40 squares on a 480×800 screen give a 320×320 board, left 80, right 400, bottom
	 * 240 and top 560. Top is bottom plus height, so the offsets assume y grows upward.
	 */
	protected BoardLayout() {
		// The square is created only to read its content size and is not kept.
		Node square = new GameSquare();
		
		this.squareWidth = square.getContentSizeRef().width;
		this.squareHeight = square.getContentSizeRef().height;
		
		// 盤面は 8 × 8 マス
		this.boardWidth = this.squareWidth * 8.0f;
		this.boardHeight = this.squareHeight * 8.0f;
		this.boardHalfWidth = this.boardWidth / 2.0f;
		this.boardHalfHeight = this.boardHeight / 2.0f;
		
		this.boardOffsetLeft = (ScreenMetrics.getDeviceWidth() - this.boardWidth) / 2.0f;
		this.boardOffsetRight = this.boardOffsetLeft + this.boardWidth;
		this.boardOffsetBottom = (ScreenMetrics.getDeviceHeight() - this.boardHeight) / 2.0f;
		this.boardOffsetTop = this.boardOffsetBottom + this.boardHeight;
	}
	
	/**
	 * 本クラスの単一インスタンスを返します。
	 * @return 単一インスタンス
	 */
	public static BoardLayout getInstance() {
		
		// The unlocked check skips locking once the instance exists, and the second check inside
		// the lock stops two threads that both saw null from each building an instance.
		if (BoardLayout.instance == null) {
			synchronized (BoardLayout.class) {
				if (BoardLayout.instance == null) {
					BoardLayout.instance = new BoardLayout();
				}
			}
		}
		
		return BoardLayout.instance;
	}
	
	/**
	 * 本クラスの単一インスタンスを削除します。
	 */
	public static void purgeInstance() {
		
		if (BoardLayout.instance != null) {
			// After this, the next getInstance recomputes every value from the current screen
			// metrics.
			BoardLayout.instance = null;
		}
	}
	
	/*****************************************************************************
	 * 各数的情報
	 *****************************************************************************/
	
	/** マスの幅 */
	private final float squareWidth;
	/** マスの高さ */
	private final float squareHeight;
	
	/** 盤面の幅 */
	private final float boardWidth;
	/** 盤面の高さ */
	private final float boardHeight;
	/** 盤面の幅の半分 */
	private final float boardHalfWidth;
	/** 盤面の高さの半分 */
	private final float boardHalfHeight;
	
	/** 盤面の左端のオフセット */
	private final float boardOffsetLeft;
	/** 盤面の右端のオフセット */
	private final float boardOffsetRight;
	/** 盤面の下端のオフセット */
	private final float boardOffsetBottom;
	/** 盤面の上端のオフセット */
	private final float boardOffsetTop;
	
	/*****************************************************************************
	 * 各数的情報の提供
	 *****************************************************************************/
	
	/** 盤面の高さの半分を返します。 */
	public float getBoardHalfHeight() {
		return this.boardHalfHeight;
	}

	/** 盤面の幅の半分を返します。 */
	public float getBoardHalfWidth() {
		return this.boardHalfWidth;
	}

	/** 盤面の高さを返します。 */
	public float getBoardHeight() {
		return this.boardHeight;
	}

	/** 盤面の下端のオフセットを返します。 */
	public float getBoardOffsetBottom() {
		return this.boardOffsetBottom;
	}

	/** 盤面の左端のオフセットを返します。 */
	public float getBoardOffsetLeft() {
		return this.boardOffsetLeft;
	}

	/** 盤面の右端のオフセットを返します。 */
	public float getBoardOffsetRight() {
		return this.boardOffsetRight;
	}

	/** 盤面の上端のオフセットを返します。 */
	public float getBoardOffsetTop() {
		return this.boardOffsetTop;
	}

	/** 盤面の幅を返します。 */
	public float getBoardWidth() {
		return this.boardWidth;
	}

	/** マスの高さを返します。 */
	public float getSquareHeight() {
		return this.squareHeight;
	}

	/** マスの幅を返します。 */
	public float getSquareWidth() {
		return this.squareWidth;
	}
}
