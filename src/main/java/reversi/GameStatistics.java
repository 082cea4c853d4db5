/*
 * Keeps win/draw/loss records for single play and for each side of two-player play in the
 * "ReversiStatistics" SharedPreferences. Each getter builds its GameRecord once, fills it from
 * preferences with 0 for missing keys, and returns that same mutable object afterwards. Callers
 * change its fields and then call the matching update method to persist them. The reset methods
 * zero a record and persist it, but only if its getter has already loaded it. Unlike GameSettings,
 * this class is not a singleton and looks up the Director's activity on every preference access.
 */
package reversi;

import android.content.Context;
import android.content.SharedPreferences;

import app.engine.Director;

public class GameStatistics {
	
	/*****************************************************************************
	 * Member Fields
	 *****************************************************************************/
	
	private final String preferencesName = "ReversiStatistics";
	private final String singlePlayWinsKey = "single_play_wins";
	private final String singlePlayDrawsKey = "single_play_draws";
	private final String singlePlayLosesKey = "single_play_loses";
	/**
	 * 1P and 2P of two-player play have separate key sets, so each side's record is stored on its
	 * own.
	 */
	private final String twoPlay1PWinsKey = "two_play_1p_wins";
	private final String twoPlay1PDrawsKey = "two_play_1p_draws";
	private final String twoPlay1PLosesKey = "two_play_1p_loses";
	private final String twoPlay2PWinsKey = "two_play_2p_wins";
	private final String twoPlay2PDrawsKey = "two_play_2p_draws";
	private final String twoPlay2PLosesKey = "two_play_2p_loses";
	
	private GameRecord singlePlayRecord = null;
	private GameRecord twoPlay1PRecord = null;
	private GameRecord twoPlay2PRecord = null;
	
	/*****************************************************************************
	 * Methods
	 *****************************************************************************/
	
	private SharedPreferences getPreferences() {
		
		// Nothing is cached here, so each call asks the Director again; null means getters leave
		// zeros and updates do nothing.
		Context activity = Director.sharedDirector().getActivity();
		if (activity != null) {
			return activity.getSharedPreferences(this.preferencesName, Context.MODE_PRIVATE);
		}
		
		return null;
	}
	
	public GameRecord getSinglePlay() {
		
		// If preferences are unavailable on the first call, the all-zero record is still cached,
		// and stored counts are not read later by this instance.
		if (this.singlePlayRecord == null) {
			this.singlePlayRecord = new GameRecord();
			
			SharedPreferences preferences = this.getPreferences();
			if (preferences != null) {
				this.singlePlayRecord.wins = preferences.getInt(this.singlePlayWinsKey, 0);
				this.singlePlayRecord.draws = preferences.getInt(this.singlePlayDrawsKey, 0);
				this.singlePlayRecord.loses = preferences.getInt(this.singlePlayLosesKey, 0);
			}
		}
		
		return this.singlePlayRecord;
	}
	
	/**
	 * Same lazy load as getSinglePlay, using the 1P keys.
	 */
	public GameRecord getTwoPlay1P() {
		
		if (this.twoPlay1PRecord == null) {
			this.twoPlay1PRecord = new GameRecord();
			
			SharedPreferences preferences = this.getPreferences();
			if (preferences != null) {
				this.twoPlay1PRecord.wins = preferences.getInt(this.twoPlay1PWinsKey, 0);
				this.twoPlay1PRecord.draws = preferences.getInt(this.twoPlay1PDrawsKey, 0);
				this.twoPlay1PRecord.loses = preferences.getInt(this.twoPlay1PLosesKey, 0);
			}
		}
		
		return this.twoPlay1PRecord;
	}
	
	/**
	 * Same lazy load as getSinglePlay, using the 2P keys.
	 */
	public GameRecord getTwoPlay2P() {
		
		if (this.twoPlay2PRecord == null) {
			this.twoPlay2PRecord = new GameRecord();
			
			SharedPreferences preferences = this.getPreferences();
			if (preferences != null) {
				this.twoPlay2PRecord.wins = preferences.getInt(this.twoPlay2PWinsKey, 0);
				this.twoPlay2PRecord.draws = preferences.getInt(this.twoPlay2PDrawsKey, 0);
				this.twoPlay2PRecord.loses = preferences.getInt(this.twoPlay2PLosesKey, 0);
			}
		}
		
		return this.twoPlay2PRecord;
	}
	
	public void resetSinglePlay() {
	
		// A reset before the matching getter does nothing: neither the cache nor the stored counts
		// change. Call getSinglePlay first, then reset.
		if (this.singlePlayRecord != null) {
			this.singlePlayRecord.wins = 0;
			this.singlePlayRecord.draws = 0;
			this.singlePlayRecord.loses = 0;
			
			this.updateSinglePlay();
		}
	}
	
	public void resetTwoPlay1P() {
		
		// Same rule as resetSinglePlay: the 1P record must already be loaded.
		if (this.twoPlay1PRecord != null) {
			this.twoPlay1PRecord.wins = 0;
			this.twoPlay1PRecord.draws = 0;
			this.twoPlay1PRecord.loses = 0;
			
			this.updateTwoPlay1P();
		}
	}
	
	public void resetTwoPlay2P() {
		
		// Same rule as resetSinglePlay: the 2P record must already be loaded.
		if (this.twoPlay2PRecord != null) {
			this.twoPlay2PRecord.wins = 0;
			this.twoPlay2PRecord.draws = 0;
			this.twoPlay2PRecord.loses = 0;
			
			this.updateTwoPlay2P();
		}
	}
	
	public void updateSinglePlay() {
		
		// All three counts go through one editor and one apply, so they are committed together;
		// nothing is written if the record was never loaded.
		if (this.singlePlayRecord != null) {
			SharedPreferences preferences = this.getPreferences();
			if (preferences != null) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt(this.singlePlayWinsKey, this.singlePlayRecord.wins);
				editor.putInt(this.singlePlayDrawsKey, this.singlePlayRecord.draws);
				editor.putInt(this.singlePlayLosesKey, this.singlePlayRecord.loses);
				editor.apply();
			}
		}
	}
	
	public void updateTwoPlay1P() {
		
		// Persists the 1P record under its own keys, only if it has been loaded.
		if (this.twoPlay1PRecord != null) {
			SharedPreferences preferences = this.getPreferences();
			if (preferences != null) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt(this.twoPlay1PWinsKey, this.twoPlay1PRecord.wins);
				editor.putInt(this.twoPlay1PDrawsKey, this.twoPlay1PRecord.draws);
				editor.putInt(this.twoPlay1PLosesKey, this.twoPlay1PRecord.loses);
				editor.apply();
			}
		}
	}
	
	public void updateTwoPlay2P() {
		
		// Persists the 2P record under its own keys, only if it has been loaded.
		if (this.twoPlay2PRecord != null) {
			SharedPreferences preferences = this.getPreferences();
			if (preferences != null) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt(this.twoPlay2PWinsKey, this.twoPlay2PRecord.wins);
				editor.putInt(this.twoPlay2PDrawsKey, this.twoPlay2PRecord.draws);
				editor.putInt(this.twoPlay2PLosesKey, this.twoPlay2PRecord.loses);
				editor.apply();
			}
		}
	}
}
