package app.records;

import app.actions.AppConfig;
import app.database.AppDatabase;
import app.model.PageEntry;
import app.storage.BookListUtils;

/**
 * Stores the page cover record that the synchronisation takes from the other copy: it is a page
 * entry, written under its id, after which the pending entries are read again.
 */
public final class PageCoverAdapter {

    private PageCoverAdapter() {
    }

    public static void update(Object record) {
        AppDatabase.instance.pageDao().upsert((PageEntry) record);
        AppConfig.pendingEntries = BookListUtils.loadAll();
    }
}
