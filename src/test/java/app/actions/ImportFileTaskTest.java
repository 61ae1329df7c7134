/*
 * Feeds files to ConfigTasks.importConfig from MascheraConfig and checks which coins reach the
 * Italy folder and the database. Each test opens an empty collection, writes an input file into
 * the cache directory, starts the import and drains the background work before asserting. The
 * helper stores Italy as the one known country, under the code IT. The cases are an XLS sheet with
 * good and bad rows, a semicolon CSV that uses a default position and a line break inside a value,
 * a CSV reached only through a content URI served by Documents, and a file that is not a workbook.
 */
package app.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.database.AppDatabase;
import app.model.Folder;
import app.model.Row;
import coin.ui.CoinApplication;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class ImportFileTaskTest {

    /** Italy, a stored country with no coins yet. */
    private static Folder italy(CoinApplication app) {
        Folder italy = new Folder();
        italy.name = "Italy";
        italy.imagePath = "IT";
        AppDatabase.instance.folderDao().insert(italy);
        app.items.add(italy);
        return italy;
    }

    @Test
    public void spreadsheetRowsOfAKnownCountryAreStoredAndOthersRejected() throws Exception {
        CoinApplication app = OpenCollection.open();
        Folder italy = italy(app);

        File file = new File(app.getCacheDir(), "coins.xls");
        WritableWorkbook book = Workbook.createWorkbook(file);
        WritableSheet sheet = book.createSheet("coins", 0);
        // After the header come a lowercase code, the unknown code XX, a blank value, and a year
        // written as MMII.
        String[][] rows = {{"country", "value", "year"}, {"it", "2 euro", "2002"}, {"XX", "1 euro", "1999"},
                {"IT", " ", "2001"}, {"IT", "50 cent", "MMII"}};
        for (int r = 0; r < rows.length; r++)
            for (int c = 0; c < rows[r].length; c++)
                sheet.addCell(new Label(c, r, rows[r][c]));
        book.write();
        book.close();

        MascheraConfig config = Robolectric.buildActivity(MascheraConfig.class).setup().get();
        ConfigTasks.importConfig(config, Uri.fromFile(file), null, null, false, null);
        // Drain before asserting, since the imported coins are only in place once the background
        // work and the steps it posts have run.
        OpenCollection.drain();

        // the unknown country and the blank value are rejected; a bad year is stored as 0
        assertEquals(2, italy.items.size());
        List<Row> stored = AppDatabase.instance.items().getById(italy.id);
        assertEquals(2, stored.size());
        // The order of italy.items is not relied on: the 2 euro coin is picked out by its label
        // and the other one is taken as the second.
        Row first = italy.items.get(0).label.equals("2 euro") ? italy.items.get(0) : italy.items.get(1);
        // The lowercase it row was accepted, so country codes match regardless of case.
        assertEquals(2002, first.major);
        Row second = first == italy.items.get(0) ? italy.items.get(1) : italy.items.get(0);
        assertEquals("50 cent", second.label);
        assertEquals(0, second.major);
    }

    @Test
    public void csvLinesTakeTheChosenPositionWhenTheyHaveNoneAndKeepTheirLineBreaks() throws Exception {
        CoinApplication app = OpenCollection.open();
        Folder italy = italy(app);
        File file = new File(app.getCacheDir(), "coins.csv");
        // In the second line the numbers 1 2 3 4 sit in zero-based fields 8 to 11, after five
        // empty fields; the ? in the first value is expected back as a line break.
        Files.write(file.toPath(), "country;value;year\nIT;2 euro?Dante;2002\nIT;1 euro;2001;;;;;;1;2;3;4\n".getBytes("UTF-8"));

        MascheraConfig config = Robolectric.buildActivity(MascheraConfig.class).setup().get();
        // The list holds a single default position, 5 6 7 8, which only the line with no position
        // of its own takes.
        ConfigTasks.importConfig(config, Uri.fromFile(file), null, Arrays.asList(new int[]{5, 6, 7, 8}), false, null);
        OpenCollection.drain();

        assertEquals(2, italy.items.size());
        for (Row coin : italy.items) {
            if (coin.major == 2002) {
                assertEquals("2 euro\nDante", coin.label);
                assertEquals("5 6 7 8", coin.codeString());
            } else {
                assertEquals("1 2 3 4", coin.codeString());
            }
        }
    }

    @Test
    public void aCsvPickedAsADocumentWhoseAddressEndsWithItsIdIsReadAsCsv() throws Exception {
        CoinApplication app = OpenCollection.open();
        Folder italy = italy(app);
        // Set before the provider is created, because query and openFile read this static field.
        Documents.file = new File(app.getCacheDir(), "coins.csv");
        Files.write(Documents.file.toPath(), "country;value;year\nIT;2 euro;2002\nIT;1 euro;2001\n".getBytes("UTF-8"));
        // Registers Documents under the docs authority, where the import URI below resolves.
        Robolectric.buildContentProvider(Documents.class).create("docs");

        MascheraConfig config = Robolectric.buildActivity(MascheraConfig.class).setup().get();
        // The URI ends in a bare id with no extension; only the provider's display name,
        // coins.csv, shows the file type.
        ConfigTasks.importConfig(config, Uri.parse("content://docs/document/42"), null, null, false, null);
        OpenCollection.drain();

        assertEquals(2, italy.items.size());
    }

    @Test
    public void aSpreadsheetThatCannotBeReadEndsTheImportWithNoCoins() throws Exception {
        CoinApplication app = OpenCollection.open();
        File file = new File(app.getCacheDir(), "coins.xls");
        Files.write(file.toPath(), "not a workbook".getBytes("UTF-8"));

        MascheraConfig config = Robolectric.buildActivity(MascheraConfig.class).setup().get();
        ConfigTasks.importConfig(config, Uri.fromFile(file), null, null, false, null);
        // Taken before draining, while the import's progress dialog is still the latest dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        OpenCollection.drain();

        // The failed read must still close the progress dialog.
        assertFalse(progress.isShowing());
    }

    /** A document provider whose one document is file, shown under its name. */
    public static class Documents extends ContentProvider {
        /**
         * Shared by all instances and set by the test before any query.
         */
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // One row with only DISPLAY_NAME, the same whatever URI, columns or selection are
            // asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{file.getName()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Always opened read-only, whatever mode is asked for; the URI is ignored.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
