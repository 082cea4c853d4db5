package w1;

import a2.j_2;

import d2.k_2;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Dispatches lifecycle callbacks to all weakly held, tracked listeners.
 */

public final class q_2 implements i_2 {
	/**
	 * Held weakly, so a listener no longer referenced elsewhere drops out without untrack being
	 * called.
	 */
	private final Set<j_2<?>> f = 
			Collections.newSetFromMap(new WeakHashMap<j_2<?>, Boolean>());
	
	/**
	 * Removes all tracked listeners.
	 */
	public void clear() {
		f.clear();
	}
	
	/**
	 * Returns a snapshot of all tracked listeners.
	 * 
	 * @return A snapshot of all listeners.
	 */
	public List<j_2<?>> getAll() {
		return k_2.getSnapshot(f);
	}

	/**
	 * Forwards onDestroy to all tracked listeners.
	 */
	@Override
	public void onDestroy() {
		// Loops over getSnapshot(f) rather than f, because iterating the weak set directly fails
		// fast if a callback calls track or untrack.
		for (j_2<?> listener : k_2.getSnapshot(f)) {
			listener.onDestroy();
		}
	}
	
	/**
	 * Forwards onStart to all tracked listeners.
	 */
	@Override
	public void onStart() {
		for (j_2<?> listener : k_2.getSnapshot(f)) {
			listener.onStart();
		}
	}
	
	/**
	 * Forwards onStop to all tracked listeners.
	 */
	@Override
	public void onStop() {
		for (j_2<?> listener : k_2.getSnapshot(f)) {
			listener.onStop();
		}
	}

	/**
	 * Starts tracking the given listener.
	 * 
	 * @param listener The listener to track.
	 */
	public void track(j_2<?> listener) {
		f.add(listener);
	}
	
	/**
	 * Remove the given listener from being tracked if it exists.
	 * 
	 * @param listener The listener to remove.
	 */
	public void untrack(j_2<?> listener) {
		f.remove(listener);
	}
}
