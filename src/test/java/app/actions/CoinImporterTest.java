/*
 * Feeds CoinImporter.importCoinRow one parsed line for a country held both in the database and in
 * app.items, where a coin is already stored under timestamp 777. The line's last column repeats
 * 777. The test expects the stored coin to be replaced in place: there is still one coin in memory
 * and one in the database, and it carries the new label and the same timestamp.
 */
package app.actions;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.database.AppDatabase;
import app.model.Folder;
import app.model.Row;
import coin.ui.CoinApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class CoinImporterTest {

    @Test
    public void aLineCarryingTheIdOfAStoredCoinReplacesIt() {
        CoinApplication app = OpenCollection.open();
        Folder italy = new Folder();
        italy.name = "Italy";
        italy.imagePath = "IT";
        AppDatabase.instance.folderDao().insert(italy);
        app.items.add(italy);
        Row old = new Row(italy);
        old.label = "2 euro";
        old.timestamp = 777;
        AppDatabase.instance.rowDao().insert(old);
        italy.items.add(old);

        // 36 fixed columns, 6 more in this app, the custom fields, then the coin's id
        String[] line = new String[43 + ConfigHelper.customFieldCount];
        Arrays.fill(line, "");
        // The country is given by its code IT, which matches italy.imagePath rather than its name.
        line[0] = "IT";
        line[1] = "2 euro Dante";
        line[line.length - 1] = "777";
        List<String> log = new ArrayList<>();
        assertEquals(-1, CoinImporter.importCoinRow(app, line, log, 1, new int[4]));

        assertEquals(1, italy.items.size());
        List<Row> stored = AppDatabase.instance.items().getById(italy.id);
        assertEquals(1, stored.size());
        assertEquals("2 euro Dante", stored.get(0).label);
        assertEquals(777, stored.get(0).timestamp);
    }
}
