package w1;

import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.util.Util;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Dispatches lifecycle callbacks to all weakly held, tracked listeners.
 */

public final class TargetTracker implements LifecycleListener {
	/**
	 * Held weakly, so a listener no longer referenced elsewhere drops out without untrack being
	 * called.
	 */
	private final Set<Target<?>> targets = 
			Collections.newSetFromMap(new WeakHashMap<Target<?>, Boolean>());
	
	/**
	 * Removes all tracked listeners.
	 */
	public void clear() {
		targets.clear();
	}
	
	/**
	 * Returns a snapshot of all tracked listeners.
	 * 
	 * @return A snapshot of all listeners.
	 */
	public List<Target<?>> getAll() {
		return Util.getSnapshot(targets);
	}

	/**
	 * Forwards onDestroy to all tracked listeners.
	 */
	@Override
	public void onDestroy() {
		// Loops over getSnapshot(targets) rather than targets, because iterating the weak set directly fails
		// fast if a callback calls track or untrack.
		for (Target<?> listener : Util.getSnapshot(targets)) {
			listener.onDestroy();
		}
	}
	
	/**
	 * Forwards onStart to all tracked listeners.
	 */
	@Override
	public void onStart() {
		for (Target<?> listener : Util.getSnapshot(targets)) {
			listener.onStart();
		}
	}
	
	/**
	 * Forwards onStop to all tracked listeners.
	 */
	@Override
	public void onStop() {
		for (Target<?> listener : Util.getSnapshot(targets)) {
			listener.onStop();
		}
	}

	/**
	 * Starts tracking the given listener.
	 * 
	 * @param listener The listener to track.
	 */
	public void track(Target<?> listener) {
		targets.add(listener);
	}
	
	/**
	 * Remove the given listener from being tracked if it exists.
	 * 
	 * @param listener The listener to remove.
	 */
	public void untrack(Target<?> listener) {
		targets.remove(listener);
	}
}
