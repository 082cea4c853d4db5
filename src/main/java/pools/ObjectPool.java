package pools;

import java.util.ArrayList;

/**
 * Keeps freed objects for reuse. The contents of an object handed out by get() are whatever
 * they were when it was freed; the caller overwrites them.
 */
public abstract class ObjectPool<T> {
    private final ArrayList<T> freeObjects = new ArrayList<T>();

    protected abstract T newObject();

    public synchronized T get() {
        int n = freeObjects.size();
        if (n == 0) {
            return newObject();
        }
        return freeObjects.remove(n - 1);
    }

    public synchronized void free(T object) {
        freeObjects.add(object);
    }
}
