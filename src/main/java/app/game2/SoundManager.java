/*
 * Singleton that plays the game's audio. init stores the application context and preloads a fixed
 * list of effect clips into the shared EffectEngine, and effects then play through that engine. A
 * looping MediaPlayer for background music is created on first play. Most effect methods check the
 * sfx setting in GameSettings at play time, and playPauseBgm and playReleaseBgm follow the bgm
 * setting. init must run before any effect plays, since it sets both the context and the engine;
 * purgeInstance releases everything.
 */
package app.game2;

import android.content.Context;
import android.media.MediaPlayer;

import audio.EffectEngine;
import com.quavatia.babara.ataxx.R;

public class SoundManager {
	private static volatile SoundManager instance = null;
	private MediaPlayer bgmPlayer = null;
	private EffectEngine effectEngine = null;
	private Context context = null;

	private SoundManager() {
	}

	/**
	 * Runs only while no engine is held, so a repeated init updates the context without preloading
	 * again; after release, the next init preloads afresh.
	 */
	private void preloadAllEffects() {
		if (this.effectEngine == null) {
			this.effectEngine = EffectEngine.sharedEngine();
			this.effectEngine.preloadEffect(this.context, R.raw.sfx_button_click);
			this.effectEngine.preloadEffect(this.context, R.raw.sfx_disk_babara);
			this.effectEngine.preloadEffect(this.context, R.raw.sfx_disk_germ);
			this.effectEngine.preloadEffect(this.context, R.raw.sfx_disk_planet);
			this.effectEngine.preloadEffect(this.context, R.raw.sfx_disk_iron);
			this.effectEngine.preloadEffect(this.context, R.raw.sfx_disk_globefish);
			this.effectEngine.preloadEffect(this.context, R.raw.sfx_disk_octopus);
			this.effectEngine.preloadEffect(this.context, R.raw.sfx_disk_bird);
			this.effectEngine.preloadEffect(this.context, R.raw.sfx_disk_owl);
			this.effectEngine.preloadEffect(this.context, R.raw.sfx_disk_elephant);
			this.effectEngine.preloadEffect(this.context, R.raw.sfx_disk_hippo);
			this.effectEngine.preloadEffect(this.context, R.raw.sfx_invalid_beep);
			this.effectEngine.preloadEffect(this.context, R.raw.sfx_restart);
			this.effectEngine.preloadEffect(this.context, R.raw.sfx_sliding);
			this.effectEngine.preloadEffect(this.context, R.raw.sfx_timer_beep);			
			this.effectEngine.preloadEffect(this.context, R.raw.sfx_electric_zap);
			this.effectEngine.preloadEffect(this.context, R.raw.sfx_disk_change);
			this.effectEngine.preloadEffect(this.context, R.raw.sfx_game_over);
			this.effectEngine.preloadEffect(this.context, R.raw.sfx_game_win);
			this.effectEngine.preloadEffect(this.context, R.raw.sfx_stage);
			this.effectEngine.preloadEffect(this.context, R.raw.sfx_disk_sliding);
		}
	}

	/**
	 * The setting is read on every call, so toggling sfx takes effect for the next sound.
	 */
	private void playSoundEffect(final int id) {
		if (GameSettings.getInstance().isSfxEnabled()) {
			this.effectEngine.playEffect(context, id);
		}
	}

	public static SoundManager getInstance() {
		if (instance == null) {
			synchronized (SoundManager.class){
				if (instance == null) {
					instance = new SoundManager();
				}
			}
		}
		return instance;
	}

	public static void purgeInstance() {
		synchronized (SoundManager.class){
			if (instance != null) {
				instance.release();
				instance = null;
			}
		}
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
		this.preloadAllEffects();
	}

	public void pauseBgm() {
		if (this.bgmPlayer != null && this.bgmPlayer.isPlaying()) {
			this.bgmPlayer.pause();
		}
	}

	public void playBgm() {
		// If create fails, by returning null or by throwing, the exception is dropped and the
		// player stays null, so start is skipped and the next call tries again.
		if (this.bgmPlayer == null) {
			try {
				this.bgmPlayer = MediaPlayer.create(this.context, R.raw.bgm);
				this.bgmPlayer.setLooping(true);
			} catch (Exception ignored) {
			}
		}

		// The isPlaying check keeps a call made during playback from restarting it.
		if (this.bgmPlayer != null && !this.bgmPlayer.isPlaying()) {
			this.bgmPlayer.start();
		}
	}

	public void playButtonClick() {
		this.playSoundEffect(R.raw.sfx_button_click);
	}
	/**
	 * Plays regardless of GameSettings; the caller's flag alone decides.
	 */
	public void playButtonClick(boolean enable) {
		if (enable) {
			this.effectEngine.playEffect(this.context, R.raw.sfx_button_click);
		}
	}

	public void playDisk(int diskType) {
		this.playDisk(diskType, GameSettings.getInstance().isSfxEnabled());
	}

	public void playDisk(int diskType, boolean enable) {
		if (!enable) return;
		final int id;
		// Types 0 to 9 and 100 to 109 share clips in pairs, so 6 and 106 both play the bird clip;
		// any other type plays nothing.
		switch (diskType) {
			case 0:
			case 100: id = R.raw.sfx_disk_babara; break;
			case 1:
			case 101: id = R.raw.sfx_disk_germ; break;
			case 2:
			case 102: id = R.raw.sfx_disk_planet; break;
			case 3:
			case 103: id = R.raw.sfx_disk_iron; break;
			case 4:
			case 104: id = R.raw.sfx_disk_globefish; break;
			case 5:
			case 105: id = R.raw.sfx_disk_octopus; break;
			case 6:
			case 106: id = R.raw.sfx_disk_bird; break;
			case 7:
			case 107: id = R.raw.sfx_disk_owl; break;
			case 8:
			case 108: id = R.raw.sfx_disk_elephant; break;
			case 9:
			case 109: id = R.raw.sfx_disk_hippo; break;
			default: return;
		}
		this.effectEngine.playEffect(this.context, id);
	}
	
	public void playDiskChange() {
		this.playSoundEffect(R.raw.sfx_disk_change);
	}
	
	public void playDiskSliding() {
		this.playSoundEffect(R.raw.sfx_disk_sliding);
	}
	
	public void playElectricZap() {
		this.playSoundEffect(R.raw.sfx_electric_zap);
	}
	
	public void playGameOver() {
		this.playSoundEffect(R.raw.sfx_game_over);
	}
	
	public void playGameWin() {
		this.playSoundEffect(R.raw.sfx_game_win);
	}

	public void playInvalidMove() {
		this.playSoundEffect(R.raw.sfx_invalid_beep);
	}
	
	/**
	 * Pausing keeps the player and its position, so playing again resumes where it stopped.
	 */
	public void playPauseBgm() {
		if (GameSettings.getInstance().isBgmEnabled()) {
			this.playBgm();
		} else {
			this.pauseBgm();
		}
	}
	
	/**
	 * Unlike playPauseBgm, a disabled setting frees the player, so the next playBgm builds a new
	 * one from the beginning.
	 */
	public void playReleaseBgm() {
		if (GameSettings.getInstance().isBgmEnabled()) {
			this.playBgm();
		} else {
			this.releaseBgm();
		}
	}

	public void playRestart() {
		this.playSoundEffect(R.raw.sfx_restart);
	}

	public void playSliding() {
		this.playSoundEffect(R.raw.sfx_sliding);
	}
	
	public void playStage() {
		this.playSoundEffect(R.raw.sfx_stage);
	}

	public void playTimerBeep() {
		this.playSoundEffect(R.raw.sfx_timer_beep);
	}

	/**
	 * Purging the shared engine and nulling the field lets the next init obtain an engine again
	 * and preload all effects.
	 */
	public void release() {
		if (this.effectEngine != null) {
			this.effectEngine.releaseAllEffects();
			EffectEngine.purgeSharedEngine();
			this.effectEngine = null;
		}

		this.releaseBgm();
		this.context = null;
	}

	public void releaseBgm() {
		if (this.bgmPlayer != null) {
			this.bgmPlayer.stop();
			this.bgmPlayer.release();
			this.bgmPlayer = null;
		}
	}

	/**
	 * Does nothing before init or after release, when no engine is held.
	 */
	public void stopSFX() {
		if (this.effectEngine != null) {
			this.effectEngine.stopSound();
		}
	}
}
