package app.action;

import java.util.ArrayList;
import java.util.IdentityHashMap;

import app.node.Node;

/**
 * Runs the actions of every node. The Director calls update(dt) once a frame. Callbacks run
 * inside update may add, stop and remove actions and nodes; adds may also come from other
 * threads, so every method holds the manager's lock.
 */
public class ActionManager {
    private static ActionManager instance;

    private static final class Entry {
        final Node target;
        final ArrayList<Action> actions = new ArrayList<Action>();
        boolean paused;

        Entry(Node target, boolean paused) {
            this.target = target;
            this.paused = paused;
        }
    }

    private final IdentityHashMap<Node, Entry> entries = new IdentityHashMap<Node, Entry>();
    private final ArrayList<Entry> order = new ArrayList<Entry>();

    public static synchronized ActionManager getInstance() {
        if (instance == null) {
            instance = new ActionManager();
        }
        return instance;
    }

    public static synchronized void purgeInstance() {
        instance = null;
    }

    /**
     * Starts action on target. An action already running on that target is restarted rather
     * than added twice.
     */
    public synchronized void addAction(Action action, Node target, boolean paused) {
        Entry entry = entries.get(target);
        if (entry == null) {
            entry = new Entry(target, paused);
            entries.put(target, entry);
            order.add(entry);
        }
        if (!entry.actions.contains(action)) {
            entry.actions.add(action);
        }
        action.startWithTarget(target);
    }

    /** Stops and removes action; does nothing if it is not running. */
    public synchronized void removeAction(Action action) {
        Node target = action.getTarget();
        if (target == null) {
            return;
        }
        Entry entry = entries.get(target);
        if (entry != null && entry.actions.remove(action)) {
            action.stop();
            removeEntryIfEmpty(entry);
        }
    }

    public synchronized void removeAllActionsFromTarget(Node target) {
        Entry entry = entries.get(target);
        if (entry == null) {
            return;
        }
        Action[] actions = entry.actions.toArray(new Action[0]);
        entry.actions.clear();
        removeEntryIfEmpty(entry);
        for (Action action : actions) {
            action.stop();
        }
    }

    public synchronized void pauseTarget(Node target) {
        Entry entry = entries.get(target);
        if (entry != null) {
            entry.paused = true;
        }
    }

    public synchronized void resumeTarget(Node target) {
        Entry entry = entries.get(target);
        if (entry != null) {
            entry.paused = false;
        }
    }

    /** Steps every running action of every unpaused target; finished actions are stopped and removed. */
    public synchronized void update(float dt) {
        Entry[] targets = order.toArray(new Entry[0]);
        for (Entry entry : targets) {
            if (entry.paused) {
                continue;
            }
            Action[] actions = entry.actions.toArray(new Action[0]);
            for (Action action : actions) {
                // A callback earlier in this step may have paused the target or removed the action.
                if (entry.paused || !entry.actions.contains(action)) {
                    continue;
                }
                action.step(dt);
                if (action.isDone() && entry.actions.remove(action)) {
                    action.stop();
                }
            }
            removeEntryIfEmpty(entry);
        }
    }

    private void removeEntryIfEmpty(Entry entry) {
        if (entry.actions.isEmpty() && entries.get(entry.target) == entry) {
            entries.remove(entry.target);
            order.remove(entry);
        }
    }
}
