/*
 * Wraps one catalogue table as an EntityTable, built from the table name, row class and key
 * column, and forwards each lookup and insert to it.
 */
package app.catalog;

import java.util.List;

import app.database.EntityTable;
import app.dispatch.TableInit;

/**
 * One table of the catalogue.
 */
public class CatalogDao<T> {

	public final EntityTable<T> table;

	public CatalogDao(TableInit database, String name, Class<T> type, String key) {
		table = new EntityTable<>(database, name, type, key);
	}

	public List<T> all() {
		return table.getAll();
	}

	public T findByCode(String code) {
		return table.first("code=?", code);
	}

	public List<T> findByCountry(long countryId) {
		return table.query("countryId=?", countryId);
	}

	public long insert(T item) {
		return table.insert(item);
	}
}
