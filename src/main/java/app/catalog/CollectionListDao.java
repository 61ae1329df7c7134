package app.catalog;

import java.util.List;

import app.database.EntityTable;
import app.dispatch.TableInit;
import model.Collection;

/**
 * The collections the user keeps, each in its own database file.
 */
public class CollectionListDao {

	public final EntityTable<Collection> table;

	public CollectionListDao(TableInit database) {
		table = new EntityTable<>(database, "collection", Collection.class, "id");
	}

	public List<Collection> loadAll() {
		return table.getAll();
	}

	public List<Collection> getAll() {
		return table.getAll();
	}

	public List<Collection> all() {
		return table.getAll();
	}

	/**
	 * The collection with this name, or null.
	 */
	public Collection find(String name) {
		return table.first("name=?", name);
	}

	public long insert(Collection collection) {
		return table.insert(collection);
	}

	public void delete(long id) {
		table.delete("id=?", id);
	}
}
