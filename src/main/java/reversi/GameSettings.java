/*
 * Singleton for the reversi preferences (first-move player, each side's disk type, CPU difficulty
 * and board type), stored in the "ReversiSettings" SharedPreferences; BGM and SFX calls are passed
 * straight to app.game2.GameSettings. Each getter loads lazily, with -10 meaning not loaded yet:
 * the first read caches the default and then overwrites it from preferences if a Context can be
 * found. Each setter updates the cached field and writes it with apply, and ignores -10. init can
 * supply the application context ahead of time; otherwise getPreferences falls back to the
 * Director's activity.
 */
package reversi;

import android.content.Context;
import android.content.SharedPreferences;

import app.engine.Director;

public class GameSettings {

	/*****************************************************************************
	 * Singleton Pattern
	 *****************************************************************************/
	
	private static volatile GameSettings instance = null;
	/**
	 * Private, so instances come only from getInstance.
	 */
	private GameSettings() { }
	
	public static GameSettings getInstance() {
		
		if (instance == null) {
			synchronized (GameSettings.class) {
				if (instance == null) {
					instance = new GameSettings();
				}
			}
		}
		
		return instance;
	}
	
	/**
	 * Clears the old instance's context, and the next getInstance starts over with every field at
	 * -10, so values are read from preferences again.
	 */
	public static void purgeInstance() {
		
		synchronized (GameSettings.class) {
			if (instance != null) {
				instance.context = null;
				instance = null;
			}
		}
	}
	
	/** 何れのプレイヤーにも設定されていない事を示す値 */
	private final int noPlayerValue = 0;
	/** 先行プレイヤーが無い事を示す値 */
	private final int noFirstMoveValue = -1;
	/** 先行プレイヤーが 2P 側である事を示す値 */
	private final int firstMoveSecondValue = 1;
	
	/** 1P 側のディスクの初期種別 */
	private final int defaultPlayer1DiskType = 6;
	/** 2P 側のディスクの初期種別 */
	private final int defaultPlayer2DiskType = 109;
	
	/** SharedPreferences を指す名前 */
	private final String preferencesName = "ReversiSettings";
	/** 先行プレイヤーを指すキー */
	private final String firstMovePlayerKey = "first_move_player";
	/** 1P 側のディスクの種別を指すキー */
	private final String player1DiskTypeKey = "player_1_disk_type";
	/** 2P 側のディスクの種別を指すキー */
	private final String player2DiskTypeKey = "player_2_disk_type";
	/** 難易度を指すキー */
	private final String difficultyKey = "difficulty";
	/** 盤面の種別を指すキー */
	private final String boardTypeKey = "board_type";
	
	/** 設定済み次の対戦における先行プレイヤー */
	private int firstMovePlayer = -10;
	/** 設定済み 1P 側のディスク種別 */
	private int player1DiskType = -10;
	/** 設定済み 2P 側のディスク種別 */
	private int player2DiskType = -10;
	/** 設定済み CPU の難易度 */
	private int difficulty = -10;
	/** 設定済み盤面種別 */
	private int boardType = -10;
	
	private Context context = null;
	/**
	 * The first Context found is cached in the field. When neither init nor the Director has
	 * supplied one, this returns null and callers keep defaults without persisting.
	 */
	private SharedPreferences getPreferences() {
		
		if (this.context == null) {
			this.context = Director.sharedDirector().getActivity();
		}
		if (this.context != null) {
			return this.context.getSharedPreferences(this.preferencesName, Context.MODE_PRIVATE);
		}
		else {
			return null;
		}
	}
	
	/**
	 * These overloads and the BGM/SFX getters store nothing here and only delegate to the shared
	 * app.game2 settings.
	 */
	public void enableBgm(int enabledBgmId) {
		app.game2.GameSettings.getInstance().enableBgm(enabledBgmId);
	}

	public void enableBgm(boolean enabledBgm) {
		app.game2.GameSettings.getInstance().enableBgm(enabledBgm);
	}

	public void enableSfx(int enabledSfxId) {
		app.game2.GameSettings.getInstance().enableSfx(enabledSfxId);
	}

	public void enableSfx(boolean enabledSfx) {
		app.game2.GameSettings.getInstance().enableSfx(enabledSfx);
	}

	public int getBgmEnabled() {
		return app.game2.GameSettings.getInstance().getBgmEnabled();
	}

	/**
	 * 設定済み盤面種別を返します。
	 * @return 盤面種別
	 */
	public int getBoardType() {
		
		// The default is cached before the lookup, so if preferences are unavailable on the first
		// read, 1 stays in the field and later calls never retry, because the field is no longer
		// -10.
		if (this.boardType == -10) {
			this.boardType = 1;
			
			SharedPreferences preferences = this.getPreferences();
			if (preferences != null) {
				this.boardType = preferences.getInt(this.boardTypeKey, 1);
			}
		}
		
		return this.boardType;
	}
	/**
	 * 設定済み CPU の難易度を返します。
	 * @return CPU の難易度
	 */
	public int getDifficulty() {
		
		if (this.difficulty == -10) {
			this.difficulty = 0;
			
			SharedPreferences preferences = this.getPreferences();
			if (preferences != null) {
				this.difficulty = preferences.getInt(this.difficultyKey, 0);
			}
		}
		
		return this.difficulty;
	}

	/**
	 * 設定済み次の対戦における先行プレイヤーを返します。
	 * @return このメソッドの呼び出し時点ではまだ決まっていないことを示す場合は -1 が、1P 側が先行の場合は 0 が、2P 側が先行の場合は 1 が返ります。
	 */
	public int getFirstMovePlayer() {
		
		// A stored or default value of -1 means the first mover is still undecided.
		if (this.firstMovePlayer == -10) {
			this.firstMovePlayer = this.noFirstMoveValue;
			
			SharedPreferences preferences = this.getPreferences();
			if (preferences != null) {
				this.firstMovePlayer = preferences.getInt(this.firstMovePlayerKey, this.noFirstMoveValue);
			}
		}
		
		return this.firstMovePlayer;
	}

	/**
	 * 設定済み 1P 側のディスク種別を返します。
	 * @return ディスク種別
	 */
	public int getPlayer1DiskType() {
		
		// As with the other getters, the default stays cached when no Context exists on the first
		// read.
		if (this.player1DiskType == -10) {
			this.player1DiskType = this.defaultPlayer1DiskType;
			
			SharedPreferences preferences = this.getPreferences();
			if (preferences != null) {
				this.player1DiskType = preferences.getInt(this.player1DiskTypeKey, this.defaultPlayer1DiskType);
			}
		}
		
		return this.player1DiskType;
	}
	
	/**
	 * 設定済み 2P 側のディスク種別を返します。
	 * @return ディスク種別
	 */
	public int getPlayer2DiskType() {
		
		// The +100 correction below applies only to a value read from preferences; the default is
		// already 109.
		if (this.player2DiskType == -10) {
			this.player2DiskType = this.defaultPlayer2DiskType;
			
			SharedPreferences preferences = this.getPreferences();
			if (preferences != null) {
				this.player2DiskType = preferences.getInt(this.player2DiskTypeKey, this.defaultPlayer2DiskType);
				// 100 未満の値は 100 を加えて 2P 側の種別へ補正する
				if (this.player2DiskType < 100) {
					this.player2DiskType += 100;
				}
			}
		}
		
		return this.player2DiskType;
	}

	public int getSfxEnabled() {
		return app.game2.GameSettings.getInstance().getSfxEnabled();
	}
	
	public void init(Context context) {
		// Keeps the application context rather than the given one, so the long-lived singleton
		// does not hold whichever Context was passed in. A null argument throws
		// NullPointerException.
		this.context = context.getApplicationContext();
	}
	
	public boolean isBgmEnabled() {
		return app.game2.GameSettings.getInstance().isBgmEnabled();
	}
	
	public boolean isSfxEnabled() {
		return app.game2.GameSettings.getInstance().isSfxEnabled();
	}
	
	public void setBoardType(int boardType) {

		// -10 is the not-loaded marker, so it is rejected rather than stored; caching it would
		// make the next getter read from preferences again.
		if (boardType != -10) {
			this.boardType = boardType;
			
			SharedPreferences preferences = this.getPreferences();
			if (preferences != null) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt(this.boardTypeKey, this.boardType);
				// apply writes in the background, but the field is already updated, so getters see
				// the new value immediately.
				editor.apply();
			}
		}
	}
	
	/**
	 * CPU の難易度を設定します。
	 * @param difficulty CPU の難易度
	 */
	public void setDifficulty(int difficulty) {
		
		if (difficulty != -10) {
			this.difficulty = difficulty;
			
			SharedPreferences preferences = this.getPreferences();
			if (preferences != null) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt(this.difficultyKey, this.difficulty);
				editor.apply();
			}
		}
	}

	/**
	 * 次の対戦における先行プレイヤーを設定します。
	 * @param player このメソッドの呼び出し時点ではまだ決まっていないことを示すには -1 が、1P 側が先行の場合は 0 が、2P 側が先行の場合は 1 が使用できます。
	 */
	public void setFirstMovePlayer(int player) {
		
		// Accepts -1, 0 or 1 as documented. No range check is made, so any value except -10 is
		// cached and stored.
		if (player != -10) {
			this.firstMovePlayer = player;
			
			SharedPreferences preferences = this.getPreferences();
			if (preferences != null) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt(this.firstMovePlayerKey, this.firstMovePlayer);
				editor.apply();
			}
		}
	}
	
	/**
	 * 1P 側のディスク種別を設定します。
	 * @param diskType ディスク種別
	 */
	public void setPlayer1DiskType(int diskType) {
		
		// Same pattern as setBoardType: the cache is updated first, then the value is persisted if
		// preferences are reachable.
		if (diskType != -10) {
			this.player1DiskType = diskType;
			
			SharedPreferences preferences = this.getPreferences();
			if (preferences != null) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt(this.player1DiskTypeKey, this.player1DiskType);
				editor.apply();
			}
		}
	}
	
	/**
	 * 2P 側のディスク種別を設定します。
	 * @param diskType ディスク種別
	 */
	public void setPlayer2DiskType(int diskType) {
		
		// The value is stored as given, without the +100 correction; that correction happens only
		// when a fresh instance reads the value back from preferences.
		if (diskType != -10) {
			this.player2DiskType = diskType;
			
			SharedPreferences preferences = this.getPreferences();
			if (preferences != null) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt(this.player2DiskTypeKey, this.player2DiskType);
				editor.apply();
			}
		}
	}
}
