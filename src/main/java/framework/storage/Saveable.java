package framework.storage;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Something that writes its state into a save record and reads it back. load must read exactly
 * what save wrote, in the same order.
 */
public interface Saveable {
	public void save(DataBase dataBase);

	public void load(DataInputStream din) throws IOException;
}
