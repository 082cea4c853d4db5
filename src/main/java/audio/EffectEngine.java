/*
 * Runs one SoundPool of up to eight streams, created on the first sharedEngine call and released
 * by purgeSharedEngine. Two maps keyed by raw resource id hold the pool's sound id and the last
 * stream started for that resource. playEffect loads on demand, stopSound stops the remembered
 * streams, and releaseAllEffects also unloads every sound.
 */
package audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Short sound effects on a SoundPool, kept as one shared engine. Effects are loaded by their raw
 * resource id; an effect that is not preloaded is loaded on its first play.
 */
public class EffectEngine {
    private static EffectEngine sharedEngine = null;
    private final int maxStreams = 8;
    private final SoundPool soundPool;
    private final SparseIntArray soundIds = new SparseIntArray();
    private final SparseIntArray streamIds = new SparseIntArray();

    private EffectEngine() {
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        this.soundPool = new SoundPool.Builder().setMaxStreams(maxStreams).setAudioAttributes(attributes).build();
    }

    public static synchronized EffectEngine sharedEngine() {
        if (sharedEngine == null) {
            sharedEngine = new EffectEngine();
        }
        return sharedEngine;
    }

    public static synchronized void purgeSharedEngine() {
        if (sharedEngine != null) {
            sharedEngine.soundPool.release();
            sharedEngine = null;
        }
    }

    public void preloadEffect(Context context, int resId) {
        // A null context or an id that is already loaded is skipped, so repeated preloads cost
        // nothing.
        if (context != null && this.soundIds.indexOfKey(resId) < 0) {
            this.soundIds.put(resId, this.soundPool.load(context, resId, 1));
        }
    }

    public void playEffect(Context context, int resId) {
        this.preloadEffect(context, resId);
        // 0 means no sound: it is the map default when the load was skipped because the context
        // was null.
        int soundId = this.soundIds.get(resId, 0);
        if (soundId != 0) {
            // Plays at full volume on both sides, priority 1, with no loop and normal rate. A zero
            // stream id means the play did not start, and it is not recorded.
            int streamId = this.soundPool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f);
            if (streamId != 0) {
                // Keeps only the newest stream per resource; an earlier stream of the same effect
                // is overwritten here.
                this.streamIds.put(resId, streamId);
            }
        }
    }

    public void stopSound() {
        for (int i = 0; i < this.streamIds.size(); ++i) {
            this.soundPool.stop(this.streamIds.valueAt(i));
        }
        this.streamIds.clear();
    }

    public void releaseAllEffects() {
        this.stopSound();
        for (int i = 0; i < this.soundIds.size(); ++i) {
            this.soundPool.unload(this.soundIds.valueAt(i));
        }
        // After this, a play of any effect loads it again.
        this.soundIds.clear();
    }
}
