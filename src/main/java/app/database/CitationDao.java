/*
 * Wraps an EntityTable over the citation table keyed by id, and passes reads, bulk inserts and the
 * full wipe straight through to it.
 */
package app.database;

import java.util.Arrays;
import java.util.List;

import app.dispatch.TableInit;
import app.model.Citation;

/**
 * The catalogue numbers of the countries; memo holds the code of the country.
 */
public class CitationDao {

    public final EntityTable<Citation> table;

    public CitationDao(TableInit database) {
        table = new EntityTable<>(database, "citation", Citation.class, "id");
    }

    public List<Citation> getAll() {
        return table.getAll();
    }

    public List<Citation> findByFolder(String memo) {
        // This is an exact match on memo; a null memo binds NULL, and memo=NULL matches no row in
        // SQL, so the list comes back empty.
        return table.query("memo=?", memo);
    }

    public void insertAll(Citation[] citations) {
        table.insertAll(Arrays.asList(citations));
    }

    public void deleteAll() {
        table.deleteAll();
    }
}
