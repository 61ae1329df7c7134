package app.database;

import java.util.List;

import app.dispatch.TableInit;
import app.model.CollectionEntity;
import app.model.Folder;

/**
 * The countries of the collection, with their flags. A country's coins and catalogue numbers are
 * kept in their own tables.
 */
public class FolderDao {

    public final EntityTable<Folder> table;
    public final FlagDao flags;

    public FolderDao(TableInit database, FlagDao flags) {
        table = new EntityTable<>(database, "folder", Folder.class, "id", "rows", "items", "slots", "parent");
        this.flags = flags;
    }

    public List<Folder> getAll() {
        return table.getAll();
    }

    public Folder getById(long id) {
        return table.first("id=?", id);
    }

    public long insert(Folder folder) {
        return table.insert(folder);
    }

    /**
     * Writes the folder under its id, adding it when no row has that id.
     */
    public long update(Folder folder) {
        return table.insert(folder);
    }

    public void deleteAll() {
        table.deleteAll();
    }

    public List<CollectionEntity> getCollections() {
        return flags.getAll();
    }

    public void insertCollections(CollectionEntity[] collections) {
        flags.insertAll(collections);
    }

    public void deleteCollections() {
        flags.deleteAll();
    }
}
