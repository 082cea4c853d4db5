/*
 * Process-wide singleton that binds the DataFileStore operations to the fixed file name
 * "saved_data", so callers never pass a file name.
 */
package app.appinfo;

import data.DataSerializer;

public class SavedDataStore extends DataFileStore {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile SavedDataStore instance = null;

    private final String fileName = "saved_data";

    protected SavedDataStore() {
    }

    public static SavedDataStore getInstance() {
        if (instance == null) {
            synchronized (SavedDataStore.class) {
                if (instance == null)
                    instance = new SavedDataStore();
            }
        }

        return instance;
    }

    /**
     * After this the next getInstance builds a new store, which resolves the cache directory
     * again.
     */
    public static void purgeInstance() {
        synchronized (SavedDataStore.class) {
            instance = null;
        }
    }

    /**
     * Drops the boolean result of DataFileStore.delete.
     */
    public void delete() {
        super.delete(fileName);
    }

    public boolean hasData() {
        return super.hasData(fileName);
    }

    public boolean load(DataSerializer serializable) {
        return super.load(fileName, serializable);
    }

    public int readFirstIntData() {
        return super.readFirstIntData(fileName);
    }

    public boolean save(DataSerializer serializable) {
        return super.save(fileName, serializable);
    }
}
