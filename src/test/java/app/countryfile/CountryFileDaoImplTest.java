/*
 * Checks the bookmark DAO on a fresh "test.db". Files are listed by country code in file-name
 * order, read back with their content and card id, and deleted by id or by country.
 * CoinLoader.load returns only the files whose card id matches, also in name order.
 */
package app.countryfile;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.coin.store.CoinLoader;
import app.database.AppDatabase;
import app.model.BookmarkEntry;

@RunWith(RobolectricTestRunner.class)
public class CountryFileDaoImplTest {

    private AppDatabase db;

    @Before
    public void open() {
        // An instance left open by an earlier test is closed before this one opens its own file.
        if (AppDatabase.instance != null) AppDatabase.instance.close();
        db = AppDatabase.open(RuntimeEnvironment.getApplication(), "test.db");
    }

    @After
    public void close() {
        db.close();
    }

    /**
     * The content is always the two bytes 1 and 2. A null country code is used for files that
     * belong to a card instead.
     */
    private long file(String country, String name, Long card) {
        BookmarkEntry e = new BookmarkEntry();
        e.countryCode = country;
        e.fileName = name;
        e.content = new byte[]{1, 2};
        e.pcUid = card;
        return db.bookmarks().insert(e);
    }

    @Test
    public void filesAreFoundByCountryInNameOrderAndDeleted() {
        file("IT", "b.pdf", null);
        // "a.pdf" is inserted after "b.pdf" but is listed first, so the order comes from the name,
        // not the insertion order.
        long a = file("IT", "a.pdf", null);
        file("FR", "c.pdf", null);
        List<BookmarkEntry> it = db.bookmarks().getByCountryCode("IT");
        assertEquals("a.pdf", it.get(0).fileName);
        // The second IT entry is "b.pdf". Its second content byte, 2, shows that the content is
        // read back, and its null card id stays null.
        assertEquals(2, it.get(1).content[1]);
        assertEquals(null, it.get(1).pcUid);

        // Deleting a by its id leaves one IT file. Deleting FR by country then leaves that same
        // single file in the whole table.
        db.bookmarkDao().deleteById(a);
        assertEquals(1, db.bookmarks().getByCountryCode("IT").size());
        db.bookmarks().deleteByCountryCode("FR");
        assertEquals(1, db.bookmarks().getAll().size());
    }

    @Test
    public void cardFilesAreThoseWithTheCardsId() {
        file(null, "z.jpg", 7L);
        file(null, "y.jpg", 7L);
        file(null, "x.jpg", 8L);
        // Only the two files with card id 7 are returned, with "y.jpg" ahead of "z.jpg" by name.
        // "x.jpg" has card 8 and is left out.
        List<BookmarkEntry> card = CoinLoader.load(7);
        assertEquals(2, card.size());
        assertEquals("y.jpg", card.get(0).fileName);
    }
}
