package data;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * An object that DataFileStore can write to and read back from a file.
 */
public interface DataSerializer {
    void serialize(ObjectOutputStream out) throws IOException;

    void deserialize(ObjectInputStream in) throws IOException;
}
