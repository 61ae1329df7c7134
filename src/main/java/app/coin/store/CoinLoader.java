package app.coin.store;

import java.util.ArrayList;
import java.util.List;

import app.database.AppDatabase;
import app.host.AppGlobals;
import app.model.Folder;
import app.model.BookmarkEntry;

/**
 * Reads the files attached to a country's cards.
 */
public final class CoinLoader {

    private CoinLoader() {
    }

    /**
     * The files of the card with this id (their pcUid), in file name order.
     */
    public static List<BookmarkEntry> load(long cardId) {
        List<BookmarkEntry> result = new ArrayList<>();
        for (BookmarkEntry entry : AppDatabase.instance.bookmarks().getAll()) {
            if (entry.pcUid != null && entry.pcUid == cardId) {
                result.add(entry);
            }
        }
        result.sort((a, b) -> String.valueOf(a.fileName).compareTo(String.valueOf(b.fileName)));
        return result;
    }

    /**
     * The files of the country with this code: those stored under its code and those attached to
     * its card (the card's id is the country's id).
     */
    public static List<BookmarkEntry> loadSheets(String countryCode) {
        List<BookmarkEntry> result = AppDatabase.instance.bookmarks().getByCountryCode(countryCode);
        for (Folder folder : AppGlobals.application.items) {
            if (countryCode != null && countryCode.equals(folder.imagePath)) {
                for (BookmarkEntry entry : load(folder.id)) {
                    if (entry.countryCode == null) {
                        result.add(entry);
                    }
                }
            }
        }
        return result;
    }
}
