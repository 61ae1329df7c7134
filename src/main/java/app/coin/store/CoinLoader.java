package app.coin.store;

import java.util.ArrayList;
import java.util.List;

import app.database.AppDatabase;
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
     * The files attached to the cards of the country with this code.
     */
    public static List<BookmarkEntry> loadSheets(String countryCode) {
        return AppDatabase.instance.bookmarks().getByCountryCode(countryCode);
    }
}
