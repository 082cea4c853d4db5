/*
 * Keeps seven integer game settings in memory and persists them in the private SharedPreferences
 * file named Settings. Each cached field starts at the sentinel -10, and its getter loads it on
 * first read. The getter falls back to a default when the key is missing or no preferences can be
 * reached, and then keeps that value. Setters update the cache and queue the write with apply.
 * Preferences come from the context given to init or, failing that, from the Director's activity.
 */
package app.game2;

import android.content.Context;
import android.content.SharedPreferences;

import app.engine.Director;

public class GameSettings {
	private static volatile GameSettings instance = null;

	/**
	 * These defaults are returned when a key has never been stored or no preferences are
	 * reachable.
	 */
	private final int defaultBgmEnabled = 1;
	private final int defaultSfxEnabled = 1;
	private final int defaultFirstMovePlayer = 0;
	private final int defaultBoardType = 1;
	private final int defaultDifficulty = 0;
	private final int defaultPlayer1DiskType = 6;
	private final int defaultPlayer2DiskType = 109;

	private final String preferencesName = "Settings";
	private final String bgmEnabledKey = "enable_bgm";
	private final String sfxEnabledKey = "enable_sfx";
	private final String firstMovePlayerKey = "first_move_player";
	private final String player1DiskTypeKey = "player_1_disk_type";
	private final String player2DiskTypeKey = "player_2_disk_type";
	private final String difficultyKey = "difficulty";
	private final String boardTypeKey = "board_type";

	// -10 marks a value that has not been loaded yet
	private int bgmEnabled = -10;
	private int sfxEnabled = -10;
	private int firstMovePlayer = -10;
	private int player1DiskType = -10;
	private int player2DiskType = -10;
	private int difficulty = -10;
	private int boardType = -10;
	/**
	 * Holds the application context set by init, or the Director's activity picked up lazily by
	 * getPreferences.
	 */
	private Context context = null;

	private GameSettings() {
	}

	/**
	 * Returns null when neither init nor the Director has supplied a context; callers then skip
	 * reading or writing.
	 */
	private SharedPreferences getPreferences() {
		if (this.context == null) {
			this.context = Director.sharedDirector().getActivity();
		}
		return this.context != null ? this.context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE) : null;
	}

	public static GameSettings getInstance() {
		if (instance == null) {
			synchronized (GameSettings.class){
				if (instance == null) {
					instance = new GameSettings();
				}
			}
		}
		return instance;
	}

	/**
	 * Clears the context and drops the instance, so the next getInstance starts with every field
	 * at -10 and rereads preferences.
	 */
	public static void purgeInstance() {
		synchronized (GameSettings.class){
			if (instance != null) {
				instance.context = null;
				instance = null;
			}
		}
	}

	public void enableBgm(final int value) {
		// Ignores -10 so the sentinel is never cached or written.
		if (value == -10) return;
        this.bgmEnabled = value;
		SharedPreferences preferences = getPreferences();
        if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt(this.bgmEnabledKey, this.bgmEnabled);
			editor.apply();
        }
    }

	/**
	 * true is stored as 1 and false as 0.
	 */
	public void enableBgm(boolean flag) {
		this.enableBgm(flag ? 1 : 0);
	}

	public void enableSfx(final int value) {
		if (value == -10) return;
        this.sfxEnabled = value;
		SharedPreferences preferences = getPreferences();
        if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt(this.sfxEnabledKey, this.sfxEnabled);
			editor.apply();
        }
    }

	public void enableSfx(boolean flag) {
		this.enableSfx(flag ? 1 : 0);
	}

	public int getBgmEnabled() {
		// If no preferences are reachable on this first read, the default is cached and later
		// reads do not retry, even after a context appears.
		if (this.bgmEnabled == -10) {
			this.bgmEnabled = defaultBgmEnabled;
			SharedPreferences preferences = getPreferences();
	        if (preferences != null) {
				this.bgmEnabled = preferences.getInt(this.bgmEnabledKey, defaultBgmEnabled);
	        }
		}
		return this.bgmEnabled;
	}

	public int getBoardType() {
		if (this.boardType == -10) {
			this.boardType = defaultBoardType;
			SharedPreferences preferences = getPreferences();
	        if (preferences != null) {
				this.boardType = preferences.getInt(this.boardTypeKey, defaultBoardType);
	        }
		}
		return this.boardType;
	}

	public int getDifficulty() {
		if (this.difficulty == -10) {
			this.difficulty = defaultDifficulty;
			SharedPreferences preferences = getPreferences();
	        if (preferences != null) {
				this.difficulty = preferences.getInt(this.difficultyKey, defaultDifficulty);
	        }
		}
		return this.difficulty;
	}

	/**
	 * Each getter follows the same load-once pattern as getBgmEnabled, each with its own key and
	 * default.
	 */
	public int getFirstMovePlayer() {
		if (this.firstMovePlayer == -10) {
			this.firstMovePlayer = defaultFirstMovePlayer;
			SharedPreferences preferences = getPreferences();
	        if (preferences != null) {
				this.firstMovePlayer = preferences.getInt(this.firstMovePlayerKey, defaultFirstMovePlayer);
	        }
		}
		return this.firstMovePlayer;
	}

	public int getPlayer1DiskType() {
		if (this.player1DiskType == -10) {
			this.player1DiskType = defaultPlayer1DiskType;
			SharedPreferences preferences = getPreferences();
	        if (preferences != null) {
				this.player1DiskType = preferences.getInt(this.player1DiskTypeKey, defaultPlayer1DiskType);
	        }
		}
		return this.player1DiskType;
	}

	public int getPlayer2DiskType() {
		if (this.player2DiskType == -10) {
			this.player2DiskType = defaultPlayer2DiskType;
			SharedPreferences preferences = getPreferences();
	        if (preferences != null) {
				this.player2DiskType = preferences.getInt(this.player2DiskTypeKey, defaultPlayer2DiskType);
	        }
		}
		return this.player2DiskType;		
	}

	/**
	 * isSfxEnabled builds on this getter, and SoundManager consults it before most effects it
	 * plays.
	 */
	public int getSfxEnabled() {
		if (this.sfxEnabled == -10) {
			this.sfxEnabled = defaultSfxEnabled;
			SharedPreferences preferences = getPreferences();
	        if (preferences != null) {
				this.sfxEnabled = preferences.getInt(this.sfxEnabledKey, defaultSfxEnabled);
	        }
		}
		return this.sfxEnabled;
	}

	/**
	 * Keeps the application context rather than the given one, so the reference outlives any
	 * single activity.
	 */
	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	public boolean isBgmEnabled() {
		// Only the value 1 counts as enabled; 0 or any other stored number reads as off.
		return 1 == getBgmEnabled();
	}

	public boolean isSfxEnabled() {
		return 1 == getSfxEnabled();
	}

	/**
	 * As with every setter here, the cache changes at once while apply writes to disk in the
	 * background; a missing context leaves the change in memory only.
	 */
	public void setBoardType(final int value) {
		if (value == -10) return;
        this.boardType = value;
		SharedPreferences preferences = getPreferences();
        if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt(this.boardTypeKey, this.boardType);
			editor.apply();
        }
    }

	public void setDifficulty(final int value) {
		if (value == -10) return;
        this.difficulty = value;
		SharedPreferences preferences = getPreferences();
        if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt(this.difficultyKey, this.difficulty);
			editor.apply();
        }
    }

	public void setFirstMovePlayer(final int value) {
		if (value == -10) return;
        this.firstMovePlayer = value;
		SharedPreferences preferences = getPreferences();
        if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt(this.firstMovePlayerKey, this.firstMovePlayer);
			editor.apply();
        }
    }

	public void setPlayer1DiskType(final int value) {
		if (value == -10) return;
        this.player1DiskType = value;
		SharedPreferences preferences = getPreferences();
        if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt(this.player1DiskTypeKey, this.player1DiskType);
			editor.apply();
        }
    }

	/**
	 * Follows the same pattern as the other setters: -10 is ignored, and any other value is cached
	 * and queued for writing.
	 */
	public void setPlayer2DiskType(final int value) {
		if (value == -10) return;
        this.player2DiskType = value;
		SharedPreferences preferences = getPreferences();
        if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt(this.player2DiskTypeKey, this.player2DiskType);
			editor.apply();
        }
    }
}
