/*
 * Reads and writes two win, draw and loss records in the preferences of the activity that the
 * Director holds. Each getter loads its record on the first call and then returns the same object.
 * Callers edit that object's fields and call the matching update method to save all three counts.
 * While no activity is set, loading leaves the record unread and saving does nothing.
 */
package app.game2;

import android.content.Context;
import android.content.SharedPreferences;

import app.engine.Director;

/**
 * Win, draw and loss counts for single play and for two play (from player 0's side), kept under
 * "Statistics". Getters load lazily and return the cached record; callers change its counts
 * (start = wins, middle = draws, end = losses) and then call the matching update method.
 */
public class GameStatistics {
	private final String preferencesName = "Statistics";
	private final String singlePlayWinsKey = "single_play_wins";
	private final String singlePlayDrawsKey = "single_play_draws";
	private final String singlePlayLosesKey = "single_play_loses";
	private final String twoPlayWinsKey = "two_play_wins";
	private final String twoPlayDrawsKey = "two_play_draws";
	private final String twoPlayLosesKey = "two_play_loses";

	private ReversibleTriple singlePlayRecord = null;
	private ReversibleTriple twoPlayRecord = null;

	public GameStatistics() {
	}

	/**
	 * Returns null when the Director has no activity, a case that both load and store check for.
	 */
	private SharedPreferences getPreferences() {
		Context activity = Director.sharedDirector().getActivity();
		if (activity != null) {
			return activity.getSharedPreferences(this.preferencesName, Context.MODE_PRIVATE);
		}
		return null;
	}

	/**
	 * Missing keys read as 0. When no preferences are available, the new record is returned
	 * without reading anything.
	 */
	private ReversibleTriple load(String winsKey, String drawsKey, String losesKey) {
		ReversibleTriple record = new ReversibleTriple();
		SharedPreferences preferences = this.getPreferences();
		if (preferences != null) {
			record.start = preferences.getInt(winsKey, 0);
			record.middle = preferences.getInt(drawsKey, 0);
			record.end = preferences.getInt(losesKey, 0);
		}
		return record;
	}

	private void store(ReversibleTriple record, String winsKey, String drawsKey, String losesKey) {
		if (record != null) {
			SharedPreferences preferences = this.getPreferences();
			if (preferences != null) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt(winsKey, record.start);
				editor.putInt(drawsKey, record.middle);
				editor.putInt(losesKey, record.end);
				// apply writes in the background and reports no failure. The cached record already
				// holds the new counts.
				editor.apply();
			}
		}
	}

	public ReversibleTriple getSinglePlay() {
		// Loads only once. A record loaded while no activity was set stays cached, so later reads
		// never pick up the stored counts.
		if (this.singlePlayRecord == null) {
			this.singlePlayRecord = this.load(this.singlePlayWinsKey, this.singlePlayDrawsKey, this.singlePlayLosesKey);
		}
		return this.singlePlayRecord;
	}

	public ReversibleTriple getTwoPlay() {
		if (this.twoPlayRecord == null) {
			this.twoPlayRecord = this.load(this.twoPlayWinsKey, this.twoPlayDrawsKey, this.twoPlayLosesKey);
		}
		return this.twoPlayRecord;
	}

	/**
	 * Acts only on a record already loaded by getSinglePlay.
	 */
	public void resetSinglePlay() {
		if (this.singlePlayRecord != null) {
			this.singlePlayRecord.start = 0;
			this.singlePlayRecord.middle = 0;
			this.singlePlayRecord.end = 0;
			this.updateSinglePlay();
		}
	}

	/**
	 * Like resetSinglePlay, this does nothing until getTwoPlay has loaded the record.
	 */
	public void resetTwoPlay() {
		if (this.twoPlayRecord != null) {
			this.twoPlayRecord.start = 0;
			this.twoPlayRecord.middle = 0;
			this.twoPlayRecord.end = 0;
			this.updateTwoPlay();
		}
	}

	/**
	 * Saves whatever the cached record holds. If getSinglePlay has not loaded it yet, nothing is
	 * written.
	 */
	public void updateSinglePlay() {
		this.store(this.singlePlayRecord, this.singlePlayWinsKey, this.singlePlayDrawsKey, this.singlePlayLosesKey);
	}

	public void updateTwoPlay() {
		this.store(this.twoPlayRecord, this.twoPlayWinsKey, this.twoPlayDrawsKey, this.twoPlayLosesKey);
	}
}
