/*
 * Runs a two-player game on a 7x7 board as a scene layer, driven by a small state machine held in
 * gameState. A tap selects one of the current player's disks and then a hinted empty cell, and
 * makeMove applies the move through Board into BoardAnimator. When the animator reports
 * completion, onEndMove switches the player and nextTurn either starts the next turn or ends the
 * game. Undo and redo keep whole-board snapshots in two lists that trade entries, and serialize
 * writes state, board and history in the order deserialize reads them back. Subclasses turn
 * features on and fill in turn, scoring and exit behaviour through the abstract hooks.
 */
package app.scene3;

import android.annotation.SuppressLint;
import android.view.MotionEvent;

import com.quavatia.babara.ataxx.MainActivity;

import app.action.CallFunc;
import app.action.DelayAction;
import app.action.Sequence;
import app.engine.Director;
import app.node.Sprite;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import app.board.BackButton;
import app.board.Board;
import app.board.BoardAnimator;
import app.board.BoardCell;
import app.board.BoardMenuPane;
import app.board.GameOverLabel;
import app.board.PlayerPane;
import app.board.StatisticsButton;
import app.board.StatisticsPane;
import app.device.ScreenMetrics;
import app.game2.BoardLayout;
import app.game2.GameSettings;
import app.game2.GameStatistics;
import app.game2.SoundManager;
import app.scene.BaseLayer;
import app.model.Cell;
import app.model.Move;
import app.model.MoveRecorder;
import app.menu.MenuHelper;
import app.geom.Point;
import app.ui2.OptionsScene;

/**
 * The constructor calls the has* hooks, so a subclass's answers to them must not rely on its own
 * fields, which are not yet initialised while this constructor runs.
 */
public abstract class AtaxxGameScene extends BaseLayer implements BoardMenuPane.MenuListener, StatisticsButton.StatisticsButtonListener, BoardAnimator.BoardAnimatorListener, OptionsScene.OptionsSceneListener {
	/**
	 * onExitRequested calls this after exitGame has run, passing the subclass's getExitCode().
	 */
	public interface GameExitListener {
		void onGameSceneExitGame(int result); 
	}

	protected final MainActivity mainActivity;

	/**
	 * Source cell of the move being built; nextTurn and resetGame clear it, and applyCellMove sets
	 * it before calling makeMove.
	 */
	protected Cell selectedCell;
	protected SoundManager soundManager;
	protected GameExitListener exitListener; 

	// z-orders
	protected final int Z_ORDER_CELL			=0; 
	/**
	 * Higher values draw above lower ones, so the fade overlay covers the cells and the options
	 * scene sits above statistics and the game-over label.
	 */
	protected final int Z_ORDER_FADE			=1;
	protected final int Z_ORDER_PANE			=2; 
	protected final int Z_ORDER_BUTTON			=3;
	protected final int Z_ORDER_ANIMATION		=4;
	protected final int Z_ORDER_GAME_OVER		=5;
	protected final int Z_ORDER_STATISTICS		=6;
	protected final int Z_ORDER_OPTIONS			=7;

	// game states
	protected final int STATE_NEW_GAME			=0;  
	/**
	 * Taps are handled only in SELECT_SOURCE and SELECT_TARGET, and undo and redo are accepted
	 * only in those same two states.
	 */
	protected final int STATE_SELECT_SOURCE		=1;
	protected final int STATE_SELECT_TARGET		=2;
	protected final int STATE_WAIT_OPPONENT		=3;
	protected final int STATE_ANIMATING			=4;
	protected final int STATE_MOVE_ENDED		=5;
	protected final int STATE_GAME_OVER			=6;
	protected final int STATE_PAUSED			=7;

	/**
	 * Only the initial capacity of the history lists; an ArrayList grows past it as entries are
	 * added.
	 */
	protected final int HISTORY_CAPACITY		= 24;

	protected int firstMovePlayer	= 0;
	protected int difficulty	= -10;
	protected int boardType	= -10;
	protected int player1DiskType		= -10;
	protected int player2DiskType		= -10;
	/**
	 * Disk types shown before the options scene opened, compared in restoreOptions so cells are
	 * redrawn only when a type actually changed.
	 */
	protected int prevPlayer1DiskType		= -10;
	protected int prevPlayer2DiskType		= -10;

	protected int gameState;

	protected Board board		= null;
	protected BoardCell[][] cells;
	protected PlayerPane player1Pane		= null;
	protected PlayerPane player2Pane		= null;
	protected BoardMenuPane menuPane		= null;
	protected StatisticsButton statisticsButton	= null;
	protected StatisticsPane statisticsPane	= null;
	protected GameStatistics gameStatistics;
	protected GameOverLabel resultPanel;
	protected Sprite fadeSprite		= null;
	protected BoardAnimator boardAnimator		= null;
	/**
	 * Either 0 or 1 once a game is set up, and flipped with 1 - currentPlayer; it stays -1 until
	 * setupBoard runs outside replay mode.
	 */
	protected int currentPlayer;
	protected int moveNumber;
	protected BackButton backButton;

	/**
	 * Both lists are created together or both left null, so code that checks only undoList for
	 * null then uses redoList as well.
	 */
	protected ArrayList<MoveSnapshot> undoList = null;
	protected ArrayList<MoveSnapshot> redoList = null;

	protected OptionsScene optionsScene		= null;

	/**
	 * Created only when hasAds() is true; a null value disables ad loading and scheduling.
	 */
	private Sequence interstitialSequence = null;

	public AtaxxGameScene(GameExitListener listener) {
		super(2);

		gameState = STATE_NEW_GAME;
		currentPlayer = -1;
		moveNumber = 1;

		mainActivity	= (MainActivity)Director.sharedDirector().getActivity();
		exitListener = listener;
		soundManager = SoundManager.getInstance();

		selectedCell = new Cell();

		if( hasAds() ) {
			// CallFunc is given the method name as a string, so renaming onShowInterstitialAd
			// would break this call.
			interstitialSequence = Sequence.actions(
					DelayAction.action(1.5f),
					CallFunc.action(this, "onShowInterstitialAd"));
		}

		if( hasUndoRedo() ) {
			undoList = new ArrayList<MoveSnapshot>(HISTORY_CAPACITY);
			redoList = new ArrayList<MoveSnapshot>(HISTORY_CAPACITY);
		}

		// back button
		backButton = MenuHelper.setupMenuBackButton(this, this::onExitRequested);

		// The order matters: loadDisks needs the cells and boardAnimator from createBoard,
		// createGameOverLabel and createStatistics read the player panes, and clearHistory updates
		// menuPane's buttons.
		createBoard(); 
		createPlayerPanes(); 
		createGameOverLabel(); 
		createMenuPane(); 
		clearHistory(); 
		loadDisks();
		if( hasStatistics() ) {
			createStatistics();
			createStatisticsButton();
		}
	}

	abstract protected boolean hasUndoRedo();
	abstract protected void onTurnStarted();
	abstract protected boolean isReplayMode();

	abstract protected boolean hasAds();
	abstract protected int evaluateScore(int count1, int count2);
	abstract protected void onGameEnded(int score1, int score2);
	abstract protected int getOptionFlags();
	abstract protected boolean hasHints();
	abstract protected boolean hasStatistics();
	abstract protected int getExitCode();

	// menu 
	// 
	protected void createMenuPane() {
		// With undo/redo off the buttons are hidden, and menuPane.updateUndoRedoButtons is never
		// reached because undoList stays null.
		menuPane = new BoardMenuPane(this);

		if( !hasUndoRedo() ) {
			menuPane.setVisibleUndoRedo(false);
		}

		super.addChild(menuPane, Z_ORDER_PANE);
	}

	// load the players' disk types
	protected void loadDisks() {
		// loadDisks gives each cell loadDisk, while restoreOptions later uses updateDisk to
		// restyle cells that already hold disks.
		loadSettings();

		player1Pane.updateDisk(player1DiskType);
		player2Pane.updateDisk(player2DiskType);

		// update cells with new disk type
		for (int row=0; row < 7; row++) {
			for (int col = 0; col < 7; col++) {
				cells[row][col].loadDisk(player1DiskType, player2DiskType);
			}
		}
		boardAnimator.updateDisk(player1DiskType, player2DiskType);
	}

	// player panes
	protected void createPlayerPanes() {
		player1Pane = new PlayerPane(0);
		super.addChild(player1Pane, Z_ORDER_PANE);

		player2Pane = new PlayerPane(1);
		super.addChild(player2Pane, Z_ORDER_PANE);
	}

	protected void startNewGame() {
		resetGame(STATE_NEW_GAME);
	}
	
	/**
	 * Resets only the state, move count, selection and animator; the board and currentPlayer are
	 * set later by initBoard.
	 */
	protected void resetGame(int state) {
		gameState = state;
		moveNumber = 1;
		selectedCell.clear();
		boardAnimator.init();
	}

	// game statistics
	protected void createStatistics() {
		gameStatistics = new GameStatistics(); 
		// Takes the disk types from the panes, so loadDisks must have run first, which the
		// constructor order ensures.
		statisticsPane = new StatisticsPane(hasHints()); 
		statisticsPane.updateDisk(player1Pane.getDiskType(), player2Pane.getDiskType()); 
		super.addChild(statisticsPane, Z_ORDER_STATISTICS); 
	}

	// game statistics button 
	protected void createStatisticsButton() {
		// Places the button just below the top of player 2's disk, offset by 5 dip converted to
		// pixels.
		float y = player2Pane.getPositionRef().y + player2Pane.getDiskTopPosition() - ScreenMetrics.dipToPixel(5.0f); 
		statisticsButton = new StatisticsButton(ScreenMetrics.getGameHalfWidth(), y, this);  
		super.addChild(statisticsButton, Z_ORDER_BUTTON);
	}

	protected boolean isGameOver() {
		return gameState == STATE_GAME_OVER;
	}

	// new game with no undo/redo history
	protected boolean isUntouchedNewGame() {
		// A fresh board counts as untouched only if no history exists either; for example a game
		// undone back to its start still has a redo entry and returns false.
		if( board.isNewGame() ) {
			if( undoList != null ) {
				return undoList.size() == 0 && redoList.size() == 0;
			}
			return true; 
		}
		return false;
	}

	protected boolean isStatisticsVisible() {
		return statisticsPane != null && statisticsPane.getVisible();
	}

	// load ads
	protected void loadInterstitialAd() {
		if( interstitialSequence != null ) {
			if( mainActivity != null ) {
				mainActivity.loadInterstitialAd();
			}
		}
	}

	protected void loadSettings() {
		GameSettings s = GameSettings.getInstance();
		firstMovePlayer = s.getFirstMovePlayer();
		difficulty = s.getDifficulty();
		boardType = s.getBoardType();
		player1DiskType = s.getPlayer1DiskType();
		player2DiskType = s.getPlayer2DiskType();
	}

	// handle player move 
	protected void moveTo(int row, int col) {
		makeMove(row, col, null, null);
	}

	// applies a move from the selected cell, or copies a given board and recorder
	protected void makeMove(int row, int col, Board newBoard, MoveRecorder recorder) {
		if( !isGameOver() ) {
			// A snapshot is taken only when the move starts from SELECT_TARGET, which is the state
			// a tap is in before moveTo; moves applied from any other state get no undo entry. A
			// new move also clears the redo list, so an undone branch is lost.
			if( gameState == STATE_SELECT_TARGET && undoList != null ) {
				// save the current board to the undo list
				MoveSnapshot snapshot = new MoveSnapshot(board, currentPlayer, moveNumber); 
				undoList.add(snapshot);

				// clear redo list
				redoList.clear();
				menuPane.updateUndoRedoButtons(undoList.size(), redoList.size());
			}

			// The count advances before the animation runs, so snapshots taken during the next
			// turn record the new number.
			moveNumber++; 

			// reset selection 
			clearHints();

			// If newBoard or recorder is null, the move goes from selectedCell to (row, col). Otherwise
			// the given board and recorded animation are copied in unchanged.
			if( newBoard == null || recorder == null ) {
				// The animator is reset before Board.makeMove records into it, so only this move's
				// flips are replayed.
				boardAnimator.init();
				Move mov = new Move(selectedCell.row, selectedCell.col, row, col);
				board.makeMove(currentPlayer, mov, boardAnimator); 
			} else {
				board.copy(newBoard);
				boardAnimator.copy(recorder);
			}

			// The state stays ANIMATING until onBoardAnimatorAllAnimationsCompleted calls
			// onEndMove.
			gameState = STATE_ANIMATING; 
			boardAnimator.run();
		}
	}

	/**
	 * Lets a move supplied as a Move object go through the same path as a tapped move.
	 */
	protected void applyCellMove(Move m) {
		selectedCell.set(m.fromRow, m.fromCol);
		makeMove(m.toRow, m.toCol, null, null);
	}

	// exit game 
	protected abstract void exitGame(); 

	// called by the back button
	protected void onExitRequested() { 
		// The subclass finishes its own exit work before the listener is told the exit code.
		exitGame(); 

		if( exitListener != null ) {
			exitListener.onGameSceneExitGame(getExitCode()); 
		}
	}

	protected int getFirstMovePlayer() {
		return firstMovePlayer;
	}

	// player tap on board cells
	protected boolean handleBoardTouch(int action, Point touchPoint) {
		// Reacts only to finger-up events during selection; the first cell whose isTouched matches
		// wins, and true tells the caller the touch was consumed.
		if( (gameState == STATE_SELECT_SOURCE || gameState == STATE_SELECT_TARGET) &&
				(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) ) {
			for (int col=0; col < 7; col++) {
				for (int row = 0; row < 7; row++) {
					if( cells[row][col].isTouched(touchPoint) ) {
						onCellTapped(cells[row][col]);
						return true; 
					}
				}
			}
		}
		return false;
	}

	// player selection 
	protected void onCellTapped(BoardCell cell) {
		// Example: in SELECT_SOURCE a tap on an own disk at (3,3) selects it and moves to
		// SELECT_TARGET. Tapping (3,3) again deselects it and returns to SELECT_SOURCE. Tapping
		// another own disk moves the selection, and tapping a hinted cell plays the move. Any
		// other tap in these two states falls through to the invalid-move feedback, while other
		// states return silently.
		int r, col;
		r = cell.getRow();
		col = cell.getCol();

		if( gameState == STATE_SELECT_SOURCE  ) {
			// player has not selected yet
			if( board.isPlayerCell(currentPlayer, r, col) ) {
				gameState = STATE_SELECT_TARGET; 
				selectedCell.set(r, col);
				cells[r][col].setSelected(true);
				showHints();

				soundManager.playButtonClick();
				return; 
			}
		} else if( gameState == STATE_SELECT_TARGET ) { 
			// player has selected already
			if( board.isPlayerCell(currentPlayer, r, col) ) {
				// The old highlight is removed before the selection is cleared or moved.
				if( selectedCell.hasData() ) {
					cells[selectedCell.row][selectedCell.col].setSelected(false);
				}
				// re-select
				if( selectedCell.isSame(r, col) ) {	
					gameState = STATE_SELECT_SOURCE;
					selectedCell.clear();
					clearHints(); 
				} else {
					// selects a new cell
					selectedCell.set(r, col);
					cells[r][col].setSelected(true);
					showHints();
				}
				
				soundManager.playButtonClick();
				return;
			} else if( cells[r][col].isHint() ) {
				moveTo(r, col); 
				return; 
			}
		} else {
			return;
		}

		// invalid move
		cell.showInvalid(); 
		soundManager.playInvalidMove(); 
	}

	/**
	 * Reads fields in exactly the order serialize writes them. The leading version number is read
	 * and ignored, and history counts are read only when the lists exist, so the stream must come
	 * from a scene with the same hasUndoRedo answer.
	 */
	@Override
	public void deserialize(ObjectInputStream in) throws IOException {
		// read version
		in.readInt();

		gameState = in.readInt();
		currentPlayer = in.readInt();
		moveNumber = in.readInt();

		board.deserialize(in); 

		if( undoList != null ) {
			MoveSnapshot s; 
			int size, i; 

			size = in.readInt();
			if( size > 0 ) {
				for (i = 0; i < size; i++) {
					s = new MoveSnapshot();
					s.readFrom(in);
					undoList.add(s);
				}
			}
		}

		if( redoList != null ) {
			MoveSnapshot s; 
			int size, i; 

			size = in.readInt();
			if( size > 0 ) {
				for (i = 0; i < size; i++) {
					s = new MoveSnapshot();
					s.readFrom(in);
					redoList.add(s);
				}
			}
		}
	}

	/**
	 * Moves the newest redo snapshot back onto the board, then runs nextTurn to refresh the panes
	 * and turn state for the restored player.
	 */
	protected void redo() {
		// the redo list must have at least one
		if( redoList != null ) {
			int size = redoList.size(); 
			if( size > 0 ) {
				navigateHistory(false, size);

				nextTurn();
			}
		}
	}

	protected void newGame() {
		restartGame(getInitLevel());
	}

	/**
	 * startNewGame runs first so gameState is no longer GAME_OVER, which lets
	 * setFadeVisible(false) hide the overlay if statistics are closed.
	 */
	protected void restartGame(int randLevel) {
		// start a new game
		startNewGame();

		setFadeVisible(false); 
		
		// hide game over info
		if( resultPanel.getVisible() ) {
			resultPanel.hide(); 
			soundManager.playRestart(); 
		}

		// move centered panes back
		if( player1Pane.isCenterMoved() ) {
			player1Pane.moveInit(); 
		}
		if( player2Pane.isCenterMoved() ) {
			player2Pane.moveInit(); 
		}

		initBoard(randLevel); 
	}

	/**
	 * Stopping before running restarts the 1.5 s delay instead of letting the same sequence run
	 * twice.
	 */
	protected void scheduleInterstitialAd() {
		if( interstitialSequence != null ) {
			super.stopAction(interstitialSequence);
			super.runAction(interstitialSequence);
		}
	}

	// board fade overlay
	protected void setFadeVisible(boolean visible) {
		if( visible ) {
			if( fadeSprite.getVisible() ) {
				return;
			}
			fadeSprite.setVisible(true);
		} else {
			if( fadeSprite.getVisible() && !(isGameOver() || isStatisticsVisible()) ) {
				fadeSprite.setVisible(false);
			}
		}
	}

	protected void onSceneShown() {
		initBoard(getInitLevel());
	}

	protected void initBoard(int level) {
		setupBoard(null, level);
	}

	protected void initBoardWithCells(int[] cellTypes) {
		setupBoard(cellTypes, -1);
	}

	/**
	 * In replay mode the board, player and history restored earlier are kept and only the
	 * undo/redo buttons are refreshed. Otherwise history is cleared and a board is built from
	 * cellTypes or from randLevel, and the first player is taken from the settings.
	 */
	protected void setupBoard(int[] cellTypes, int randLevel) {
		if( isReplayMode() ) {
			if (undoList != null) {
				menuPane.updateUndoRedoButtons(undoList.size(), redoList.size());
			}
		} else {
			clearHistory();

			if (cellTypes != null) {
				board.init(cellTypes);
			} else {
				board.init(randLevel);
			}

			currentPlayer = getFirstMovePlayer();
		}

		// update score
		updateScores(); 

		// update cells from the game logic board
		for (int row = 0; row < 7; row++) {
			for (int col = 0; col < 7; col++) {
				// Every view cell is rebuilt from the logic board, so the display matches
				// whichever path set up the board.
				cells[row][col].init(board.getCellType(row, col));
				cells[row][col].setDiskFlipX(board.isInitCellDiskFlipX(row, col)); 
			}
		}

		// A scene restored while animating finishes that move through onEndMove, which switches
		// the player, instead of restarting the current turn.
		if( gameState == STATE_ANIMATING ) {
			onEndMove(); 
		} else {
			nextTurn();
		}

		// prepare ads
		loadInterstitialAd();
	}

	/**
	 * Example: if player 0 has disks but no moves while player 1 has moves, currentPlayer becomes
	 * 1 and player 1 moves again; if neither can move, or either player has no disks, the game
	 * ends.
	 */
	protected void nextTurn() {
		selectedCell.clear();

		if( !bothPlayersHaveCells() ) {
			// end game
			endGame();
			return;
		}

		if( !board.hasAvailableMoves(currentPlayer)) {
			// the other player plays
			currentPlayer = 1 - currentPlayer;
			if( !board.hasAvailableMoves(currentPlayer)) {
				// both have no moves. 
				endGame();
				return;
			}
		}

		player1Pane.turn(currentPlayer); 
		player2Pane.turn(currentPlayer);

		onTurnStarted(); 
	}

	/**
	 * Clears the selection highlight as well as the hints on all 49 cells.
	 */
	protected void clearHints() {
		// reset cells
		for( int row=0; row < 7; row++ ) {
			for( int col=0; col < 7; col++ ) {
				cells[row][col].hideHint(); 
				cells[row][col].setSelected(false); 
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		if (optionsScene != null && optionsScene.getVisible()) {
			// option menu
			optionsScene.onBackPressed();
		} else if (isStatisticsVisible()) {
			// game statistics
			statisticsPane.hide();
			setFadeVisible(false);
		} else {
			// end game
			onExitRequested(); 
		}
		return true;
	}

	// BoardAnimatorListener
	@Override
	public void onBoardAnimatorAllAnimationsCompleted() {
		onEndMove();
	}

	/**
	 * Scores are updated before the switch so the panes show the counts from the finished move.
	 */
	protected void onEndMove() {
		gameState = STATE_MOVE_ENDED; 
		updateScores();

		// switch to next player
		currentPlayer = 1-currentPlayer; 

		// next move
		nextTurn();
	}

	@Override
	public void onEnter() {
		super.onEnter(); 
	}

	@Override
	public void onMenuPaneNewClick() {
		// New games are refused while a move is animating or the game is in any other state.
		if (gameState == STATE_GAME_OVER || gameState == STATE_SELECT_SOURCE || gameState == STATE_SELECT_TARGET) {
			newGame();
		}
	}

	// show options menu
	@Override
	public void onMenuPaneOptionClick() {
		// create once
		if( optionsScene == null ) {
			optionsScene = new OptionsScene(this, getOptionFlags()); 
			optionsScene.setAnchorPoint(0,0); 
			optionsScene.setPosition(0, 0); 
			
			super.addChild(optionsScene, Z_ORDER_OPTIONS);
		} 
		if( !optionsScene.getVisible() ) {
			optionsScene.setVisible(true); 
		}
	}

	@Override
	public void onMenuPaneRedoClick() {
		if( gameState == STATE_SELECT_SOURCE || gameState == STATE_SELECT_TARGET ) {
			redo();
		}
	}

	@Override
	public void onMenuPaneUndoClick() {
		if( gameState == STATE_SELECT_SOURCE || gameState == STATE_SELECT_TARGET ) {
			undo();
		}
	}

	// OptionsSceneListener
	@Override
	public void onOptionSceneBack() { 
		// player may change the disk types
		restoreOptions(); 
		// hide game option
		if (optionsScene != null) {
			optionsScene.lazyHide();
		}
	}

	@Override
	public boolean onProcessingTouchEvent(int action, Point touchPoint) {
		if( optionsScene != null && optionsScene.getVisible() ) {
			return false;
		}

		// statistics must be ahead of board 
		if( isStatisticsVisible() ) {
			if( statisticsPane != null && statisticsPane.onProcessingTouchEvent(action, touchPoint) ) {
				return true; 
			}

			// close pane
			if( action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
				if( statisticsButton != null ) {
					statisticsButton.onButtonClick(null); 
				}
				return true; 
			}
		} else {
			// must be ahead of menu pane 
			if( !isGameOver() && handleBoardTouch(action, touchPoint) ) {
				return true;
			}

			if( menuPane != null && menuPane.onProcessingTouchEvent(action, touchPoint) ) {
				return true;
			}

			if( statisticsButton != null && statisticsButton.onProcessingTouchEvent(action, touchPoint) ) {
				return true;
			}
		}

		return backButton.onProcessingTouchEvent(action, touchPoint);
	}

	@Override
	public void onSceneShowActionCompleted() {
		super.onSceneShowActionCompleted();

		// The board is set up only after the show animation finishes.
		onSceneShown();
	}

	@Override
	public void onSceneShowActionStarted() {
		super.onSceneShowActionStarted();

		SoundManager.getInstance().playSliding();
	}

	// called by name from the interstitial action sequence
	@SuppressLint("Unused")
	public void onShowInterstitialAd() {
		if (mainActivity != null) {
			mainActivity.showInterstitialAd();
		}
	}

	// StatisticsButtonListener
	@Override
	public void onStatisticsButtonClick() {
		if (statisticsPane != null) {
			statisticsPane.setVisible(!statisticsPane.getVisible());
			setFadeVisible(statisticsPane.getVisible());
		}
	}

	protected void undo() {
		if( undoList != null ) {
			// the undo list must have at least one
			int size = undoList.size(); 
			if( size > 0 ) {
				navigateHistory(true, size);

				nextTurn();
			}
		}
	}

	// disk types may have been changed in the options
	protected void restoreOptions() {
		// remember the disk types shown before options change (in arcade a stage also sets player 2's)
		prevPlayer1DiskType = player1DiskType;
		prevPlayer2DiskType = player2DiskType;
		loadSettings();

		if( prevPlayer1DiskType != player1DiskType || prevPlayer2DiskType != player2DiskType ) {
			player1Pane.updateDisk(player1DiskType);
			player2Pane.updateDisk(player2DiskType);

			// update cells in case player changes disk style
			for (int row=0; row < 7; row++) {
				for (int col = 0; col < 7; col++) {
					cells[row][col].updateDisk(player1DiskType, player2DiskType);
				}
			}

			// game statistics
			if( statisticsPane != null ) {
				statisticsPane.updateDisk(player1DiskType, player2DiskType); 
			}

			boardAnimator.updateDisk(player1DiskType, player2DiskType); 
		}

		// Redraws the hints with the current disk style; it does nothing unless a cell is selected
		// in SELECT_TARGET.
		showHints();
	}

	protected void clearCells() {
		for (int row=0; row < 7; row++) {
			for (int col = 0; col < 7; col++) {
				// Resets every cell with type -1.
				cells[row][col].init(-1);
			}
		}
	}

	// player score
	protected void updateScores() {
		// Index 0 holds player 1's count and index 1 holds player 2's.
		int[] count = board.getPlayerCellCount();
		player1Pane.updateCount(count[0]);
		player2Pane.updateCount(count[1]);
	}

	// restore a board from the undo or redo list
	protected void navigateHistory(boolean isUndo, int size) {
		if( undoList != null ) {
			ArrayList<MoveSnapshot> src;
			MoveSnapshot snapshot; 

			if( isUndo ) {
				// direction: undo->redo
				redoList.add(new MoveSnapshot(board, currentPlayer, moveNumber));

				src = undoList; 
			} else {
				// direction: redo->undo
				undoList.add(new MoveSnapshot(board, currentPlayer, moveNumber)); 

				src = redoList; 
			}

			snapshot = src.remove(size-1);
			menuPane.updateUndoRedoButtons(undoList.size(), redoList.size());

			// reset selection 
			clearHints();

			board.copy(snapshot.board); 

			// update score
			updateScores();

			// update cells
			for (int row = 0; row < 7; row++) {
				for (int col = 0; col < 7; col++) {
					// setType updates the existing cells to the snapshot's contents without the
					// full init that setupBoard uses.
					cells[row][col].setType(board.getCellType(row, col)); 
				}
			}

			currentPlayer = snapshot.player;
			moveNumber = snapshot.moveNumber; 
		}
	}

	@Override
	public void serialize(ObjectOutputStream out) throws IOException {
		// write version
		out.writeInt(1);

		out.writeInt(gameState);
		out.writeInt(currentPlayer);
		out.writeInt(moveNumber);

		board.serialize(out); 

		if( undoList != null ) {
			int size, i; 
			size = undoList.size(); 
			if( size > 0 ) {
				out.writeInt(size);
				for( i=0; i < size; i++ ) {
					undoList.get(i).writeTo(out);
				}
			} else {
				out.writeInt(0); 
			}
		}

		if( redoList != null ) {
			int size, i; 

			size = redoList.size(); 
			if( size > 0 ) {
				out.writeInt(size);
				for( i=0; i < size; i++ ) {
					redoList.get(i).writeTo(out);
				}
			} else {
				out.writeInt(0);
			}
		}
	}
	
	/**
	 * Clears history at the end so undo cannot return into a finished game.
	 */
	protected void endGame() {
		gameState = STATE_GAME_OVER; 

		player1Pane.turnOff();
		player2Pane.turnOff();

		int[] count = board.getPlayerCellCount(); 

		setFadeVisible(true);

		resultPanel.show(evaluateScore(count[0], count[1]));

		// Player 1's pane moves to the centre with the win sound when player 1 has more cells;
		// when player 2 has more, player 2's pane moves; on a tie both panes move down.
		if( count[0] > count[1] ) {
			player1Pane.moveCenter();
			soundManager.playGameWin(); 
		} else if( count[0] < count[1] ) {
			player2Pane.moveCenter();
			soundManager.playGameOver();
		} else {
			player1Pane.moveDown();
			player2Pane.moveDown();
			soundManager.playGameOver();
		}

		clearHistory();

		onGameEnded(count[0], count[1]);
		scheduleInterstitialAd();
	}

	// board level derived from the board type setting
	protected int getInitLevel() {
		// Maps boardType 1 to level -1 and any other value to 0 for board.init.
		return boardType == 1 ? -1 : 0;
	}

	// end game or not by number of cells 
	protected boolean bothPlayersHaveCells() {
		// Uses the board's cached counts rather than getPlayerCellCount.
		int[] count = board.getCachedPlayerCellCount(); 
		return count[0] > 0 && count[1] > 0;
	}

	// highlight the cells the selected disk can move to
	protected void showHints() {
		if( gameState == STATE_SELECT_TARGET && selectedCell.hasData() ) {
			for(int row=0; row < 7; row++) {
				for(int col=0; col < 7; col++) {
					if( board.getCellType(row, col) == -1 ) {
						// empty cell
						int moveType = board.getDistance(selectedCell, row, col);
						if( moveType == 1 || moveType == 2 ) {
							cells[row][col].showHint(currentPlayer, moveType);
						} else {
							cells[row][col].hideHint();
						}
					} else {
						// contains a disk
						cells[row][col].hideHint();
					}
				}
			}
		}
	}

	/**
	 * The fade sprite is scaled to cover the board exactly; for example a 700 px wide board over a
	 * 350 px wide image gives a horizontal scale of 2.0.
	 */
	protected void createBoard() { 
		board = new Board();
		cells = new BoardCell[7][7]; 
		for(int row=0; row < 7; row++ ) {
			for( int col=0; col < 7; col++ ) {
				cells[row][col] = new BoardCell(row, col);
				super.addChild(cells[row][col], Z_ORDER_CELL);
			}
		}

		BoardLayout boardLayout = BoardLayout.getInstance(); 

		fadeSprite = Sprite.sprite("images/bg_fade.png");
		fadeSprite.setAnchorPoint(0, 0);
		fadeSprite.setPosition(boardLayout.getBoardOffsetLeft(), boardLayout.getBoardOffsetBottom()); 
		fadeSprite.setScaleX(boardLayout.getBoardWidth() / fadeSprite.getContentSizeRef().width);
		fadeSprite.setScaleY(boardLayout.getBoardHeight() / fadeSprite.getContentSizeRef().height);
		fadeSprite.setVisible(false); 
		super.addChild(fadeSprite, Z_ORDER_FADE);

		// The animator draws on this layer at Z_ORDER_ANIMATION and reports back to this scene as
		// its listener.
		boardAnimator = new BoardAnimator(cells, this, Z_ORDER_ANIMATION, this);
	}

	/**
	 * Resets the buttons to zero counts so both undo and redo show as unavailable.
	 */
	protected void clearHistory() { 
		if( undoList != null ) {
			undoList.clear();
			redoList.clear();
			menuPane.updateUndoRedoButtons(0, 0);
		}
	}

	// game over label
	protected void createGameOverLabel() { 
		// Places the game-over label at the top edge of player 1's pane when it is in its moved
		// position.
		float y = player1Pane.getMovePositionY() + player1Pane.getContentSizeRef().height;
		resultPanel = new GameOverLabel(y);
		super.addChild(resultPanel, Z_ORDER_GAME_OVER);
	}

	/**
	 * One history entry: a board built from the source with new Board(source), plus the player to
	 * move and the move number. writeTo and readFrom handle the fields in the same order, player,
	 * moveNumber, board.
	 */
	protected static class MoveSnapshot {
		public int player ;
		public int moveNumber ;
		public Board board;

		/**
		 * Used by deserialize to create an empty entry that readFrom then fills from the stream.
		 */
		protected MoveSnapshot() {
			player = 0;
			moveNumber = 0;
			board = new Board();
		}

		protected MoveSnapshot(Board source, int player, int moveNumber) {
			board = new Board(source);
			this.player = player;
			this.moveNumber = moveNumber;
		}

		protected void readFrom(ObjectInputStream src) throws IOException {
			player = src.readInt();
			moveNumber = src.readInt();
			board.deserialize(src);
		}

		protected void writeTo(ObjectOutputStream out) throws IOException {
			out.writeInt(player);
			out.writeInt(moveNumber);
			board.serialize(out);
		}
	}
}
