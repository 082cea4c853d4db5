/*
 * Stores and reads files in the app's cache directory through Java object streams, handing each
 * stream to a DataSerializer that does the actual reading or writing. Every public method first
 * turns a file name into a full path with resolvePath, which caches the directory after its first
 * success. Failures come back as return values (false or -1) and exceptions are only logged, so a
 * missing activity or cache directory makes every operation fail without throwing.
 */
package app.appinfo;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import data.DataSerializer;
import app.engine.Director;

public class DataFileStore {
    /**
     * Cache directory ending in a separator; stays null until a lookup succeeds, so a failed
     * lookup is retried on the next call.
     */
    private String cacheDirPath = null;

    /**
     * Returns null while there is no activity or cache directory. A separator is appended only
     * when missing, so a directory "cache" and the name "saved_data" join as "cache" + separator +
     * "saved_data" rather than "cachesaved_data".
     */
    protected String resolvePath(String fileName) {
        if (cacheDirPath == null) {
            Context context = Director.sharedDirector().getActivity();
            if (context == null)
                return null;

            File path = context.getCacheDir();
            if (path == null)
                return null;

            StringBuilder sb = new StringBuilder();
            sb.append(path.getPath());
            if (!path.getPath().endsWith(File.separator))
                sb.append(File.separator);

            cacheDirPath = sb.toString();
        }

        return cacheDirPath + fileName;
    }

    /**
     * False both when the path can't be resolved and when no file exists; otherwise the result of
     * File.delete.
     */
    public boolean delete(String fileName) {
        String fullyQualifiedPath = resolvePath(fileName);
        if (fullyQualifiedPath != null) {
            File file = new File(fullyQualifiedPath);
            if (file.exists())
                return file.delete();
        }

        return false;
    }

    public boolean hasData(String fileName) {
        String fullyQualifiedPath = resolvePath(fileName);
        if (fullyQualifiedPath != null) {
            File file = new File(fullyQualifiedPath);
            // An existing but empty file counts as having no data.
            if (file.exists() && file.length() > 0)
                return true;
        }

        return false;
    }

    /**
     * True only when the streams open and deserialize returns without throwing; any exception, a
     * missing file included, is logged and yields false.
     */
    public boolean load(String fileName, DataSerializer serializable) {
        if (serializable == null)
            return false;

        String fullyQualifiedPath = resolvePath(fileName);
        if (fullyQualifiedPath != null) {
            FileInputStream file = null;
            ObjectInputStream input = null;
            try {
                file = new FileInputStream(fullyQualifiedPath);
                input = new ObjectInputStream(file);

                serializable.deserialize(input);

                return true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Each stream is closed only if its constructor got that far, so a file opened
                // before the object stream failed is still closed.
                try {
                    if (input != null)
                        input.close();

                    if (file != null)
                        file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    /**
     * Constructing the object stream reads its header, and then the first int after it is
     * returned, so this matches data whose serializer wrote an int first; any failure returns -1.
     */
    public int readFirstIntData(String fileName) {
        String fullyQualifiedPath = resolvePath(fileName);
        if (fullyQualifiedPath != null) {
            FileInputStream file = null;
            ObjectInputStream input = null;
            try {
                file = new FileInputStream(fullyQualifiedPath);
                input = new ObjectInputStream(file);

                return input.readInt();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (input != null)
                        input.close();
                    if (file != null)
                        file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return -1;
    }

    /**
     * Opening the FileOutputStream truncates an existing file before serialize runs, and a
     * throwing serializer still yields false.
     */
    public boolean save(String fileName, DataSerializer serializable) {
        if (serializable == null)
            return false;

        String fullyQualifiedPath = resolvePath(fileName);
        if (fullyQualifiedPath != null) {
            FileOutputStream file = null;
            ObjectOutputStream output = null;
            try {
                file = new FileOutputStream(fullyQualifiedPath);
                output = new ObjectOutputStream(file);

                serializable.serialize(output);

                // Flushing here lets a failed write report failure. Close errors in finally are
                // only logged and don't change the result.
                output.flush();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (file != null)
                        file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }
}
