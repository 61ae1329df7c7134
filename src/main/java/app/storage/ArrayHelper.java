package app.storage;

import java.util.List;

import app.database.AppDatabase;
import app.model.Volume;

/**
 * Reads and writes the books and boxes of the collection in use. Called off the UI thread.
 */
public final class ArrayHelper {

	private ArrayHelper() {
	}

	public static List<Volume> loadAll() {
		return AppDatabase.instance.volumeDao().getAll();
	}

	/** Stores the volume, replacing the one with its id. */
	public static void update(Volume volume) {
		AppDatabase.instance.volumeDao().insert(volume);
	}

	public static void removeItem(Volume volume) {
		AppDatabase.instance.volumeDao().delete(volume.id);
	}

	/** Replaces every stored volume with these. */
	public static void clearArray(Volume[] volumes) {
		AppDatabase.instance.volumeDao().deleteAll();
		AppDatabase.instance.volumeDao().insertAll(volumes);
	}
}
