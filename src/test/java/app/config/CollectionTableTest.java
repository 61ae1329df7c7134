/*
 * Drives the settings screen's collections table through its row buttons to create, switch
 * between, rename and delete collections. Each collection is backed by its own database file named
 * after it. switchTo clicks the row's switch button, confirms, expects SplashScreen to be started,
 * runs the start-up only as far as the sign-in gate, and then repopulates the table. The helpers
 * find rows by the Collection stored as a tag on each row's first cell. In each row, children 1, 2
 * and 3 are the switch, rename and delete buttons.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import app.actions.OpenCollection;
import app.catalog.CatalogRepository;
import app.coin.insert.CreateCollectionListener;
import app.database.AppDatabase;
import app.host.AppGlobals;
import app.host.JoinFixture;
import app.model.Folder;
import coin.ui.CoinApplication;
import it.dv.collezione.engine.gui.MascheraInserimento;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyEditText;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;
import it.dv.pocket.engine.gui.maschere.SplashScreen;
import model.Collection;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class CollectionTableTest {

    @Test
    public void aNewCollectionIsListedOnceAndATakenNameIsRefused() throws Exception {
        OpenCollection.open();
        MascheraConfig config = Robolectric.buildActivity(MascheraConfig.class).setup().get();
        TableLayout table = (TableLayout) config.findViewById(R.id.tblConfCollezioni);
        // The row count is taken before the creation, so only the rows that the test adds are
        // counted.
        int rows = table.getChildCount();
        MyEditText name = new MyEditText(config);
        name.setText("Euro");

        // The listener is run directly as if "ok" had been pressed on the create dialog, and it
        // uses the name field built above.
        new CreateCollectionListener(config.collectionsPanel, name).onClick(null, DialogInterface.BUTTON_POSITIVE);
        OpenCollection.drain();
        assertNotNull(CatalogRepository.instance.collections().find("Euro"));
        assertEquals(rows + 1, table.getChildCount());
        // AppGlobals.collectionList is sized after the first creation, so it already includes
        // "Euro". A second creation with the same name must leave the repository at this size and
        // add no table row.
        int collections = AppGlobals.collectionList.size();

        new CreateCollectionListener(config.collectionsPanel, name).onClick(null, DialogInterface.BUTTON_POSITIVE);
        OpenCollection.drain();
        assertEquals(collections, CatalogRepository.instance.collections().all().size());
        assertEquals(rows + 1, table.getChildCount());
    }

    /**
     * A second collection is switched to, keeps its own countries apart from MyCollection across
     * switches, and is deleted from the settings of MyCollection.
     */
    @Test
    public void aSecondCollectionIsSwitchedToKeptApartAndDeleted() throws Exception {
        CoinApplication app = OpenCollection.open();
        // Each switch below opens that collection's database again, so a country inserted while
        // one collection is current must not appear in the other.
        MascheraConfig config = withSecond();

        switchTo(config, "Second");
        // The current database file is named after the collection: "Second" gives "Second.db".
        assertEquals("Second.db", AppDatabase.instance.name);
        Folder italy = new Folder();
        italy.name = "Italy";
        italy.imagePath = "IT";
        AppDatabase.instance.folderDao().insert(italy);
        switchTo(config, "MyCollection");
        // MyCollection's database is empty after the switch back, so the insert above went only to
        // Second's file.
        assertTrue(AppDatabase.instance.folderDao().getAll().isEmpty());
        switchTo(config, "Second");
        assertEquals("Italy", AppDatabase.instance.folderDao().getAll().get(0).name);
        switchTo(config, "MyCollection");

        // The file is checked before the delete, so the later check shows that the delete removed
        // it.
        assertTrue(app.getDatabasePath("Second.db").exists());
        // Child 3 is the delete button. confirm() then answers yes to the dialog it opens.
        row(config, "Second").getChildAt(3).performClick();
        confirm();
        assertNull(CatalogRepository.instance.collections().find("Second"));
        assertNull(row(config, "Second"));
        assertFalse(app.getDatabasePath("Second.db").exists());
    }

    /**
     * The insert screen opens in a collection switched to, on that collection's country and coin,
     * with nothing of the collection left behind.
     */
    @Test
    public void theInsertScreenOpensInEachCollectionSwitchedTo() throws Exception {
        CoinApplication app = OpenCollection.open();
        MascheraConfig config = withSecond();
        // The country is created in MyCollection, and the same Folder object is put back into
        // app.items when the test returns there.
        Folder italy = JoinFixture.country("Italy", "IT", "1 Euro");
        MascheraInserimento screen = Robolectric.buildActivity(MascheraInserimento.class).setup().get();
        OpenCollection.drain();
        // The screen opens on the only coin of the only country.
        assertEquals("1 Euro", screen.coin.label);

        switchTo(config, "Second");
        // the countries of the collection, as the loader after the gate gives them
        app.items = new ArrayList<>();
        // Added after app.items is emptied, so France is the only country that the Second screen
        // can open on.
        JoinFixture.country("France", "FR", "1 Franc");
        screen = Robolectric.buildActivity(MascheraInserimento.class).setup().get();
        assertEquals("France", screen.country.name);
        assertEquals("1 Franc", screen.coin.label);
        OpenCollection.drain();

        switchTo(config, "MyCollection");
        // app.items is filled again with MyCollection's country, so the screen must go back to
        // Italy and "1 Euro", with no France left over.
        app.items = new ArrayList<>(Collections.singletonList(italy));
        screen = Robolectric.buildActivity(MascheraInserimento.class).setup().get();
        assertEquals("Italy", screen.country.name);
        assertEquals("1 Euro", screen.coin.label);
    }

    /** A renamed collection, in use or not, opens with its countries, and its delete removes its file. */
    @Test
    public void aRenamedCollectionKeepsItsCountriesAndItsDeleteRemovesItsFile() throws Exception {
        CoinApplication app = OpenCollection.open();
        MascheraConfig config = withSecond();
        switchTo(config, "Second");
        JoinFixture.country("Italy", "IT", "1 Euro");
        switchTo(config, "MyCollection");

        // The rename happens while MyCollection is current, so it covers a collection that is not
        // in use. The later rename of "Third" covers one that is in use.
        rename(config, "Second", "Third");
        switchTo(config, "Third");
        assertEquals("Italy", AppDatabase.instance.folderDao().getAll().get(0).name);
        rename(config, "Third", "Fourth");
        // A rename of the current collection also renames the open database: it becomes
        // "Fourth.db" straight away, without a switch.
        assertEquals("Fourth.db", AppDatabase.instance.name);
        assertEquals("Italy", AppDatabase.instance.folderDao().getAll().get(0).name);
        switchTo(config, "MyCollection");
        switchTo(config, "Fourth");
        assertEquals("Italy", AppDatabase.instance.folderDao().getAll().get(0).name);

        switchTo(config, "MyCollection");
        row(config, "Fourth").getChildAt(3).performClick();
        confirm();
        assertNull(CatalogRepository.instance.collections().find("Fourth"));
        assertFalse(app.getDatabasePath("Fourth.db").exists());
        // After two renames, the delete must remove the file under the latest name, and no file
        // under the first name may be left.
        assertFalse(app.getDatabasePath("Second.db").exists());
    }

    @Test
    public void aRenameToATakenNameIsRefusedAsTheCreationRefusesIt() throws Exception {
        CoinApplication app = OpenCollection.open();
        MascheraConfig config = withSecond();
        rename(config, "Second", "MyCollection");
        // The refusal is shown as a popup tip. Its last child holds the text, which must be the
        // "name exists" string.
        LinearLayout tip = (LinearLayout) shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(app.getString(R.string.set_name_exists), ((TextView) tip.getChildAt(tip.getChildCount() - 1)).getText().toString());
        // The row and the repository entry both keep the old name after the refused rename.
        assertNotNull(row(config, "Second"));
        assertNotNull(CatalogRepository.instance.collections().find("Second"));
    }

    /** The row's rename button, the new name typed, and "ok". */
    private static void rename(MascheraConfig config, String collection, String newName) {
        // Child 2 is the rename button. The name is typed into the dialog's edit view before "ok"
        // is pressed.
        row(config, collection).getChildAt(2).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((MyEditText) shadowOf(dialog).getView()).setText(newName);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the "ok" click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The settings, with a collection "Second" created on them. */
    private static MascheraConfig withSecond() throws InterruptedException {
        MascheraConfig config = Robolectric.buildActivity(MascheraConfig.class).setup().get();
        MyEditText name = new MyEditText(config);
        name.setText("Second");
        // The collection is created exactly as the first test does it, and the screen it was
        // created on is returned, so its table already lists "Second".
        new CreateCollectionListener(config.collectionsPanel, name).onClick(null, DialogInterface.BUTTON_POSITIVE);
        OpenCollection.drain();
        return config;
    }

    /** "yes" on the confirmation shown, then what it starts. */
    private static void confirm() throws InterruptedException {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The looper is idled first, so the work that the "yes" click posts has started before
        // drain is called.
        shadowOf(Looper.getMainLooper()).idle();
        OpenCollection.drain();
    }

    private static TableRow row(MascheraConfig config, String collection) {
        TableLayout table = (TableLayout) config.findViewById(R.id.tblConfCollezioni);
        // The search starts at 1 because child 0 of the table is not a collection row. It returns
        // null when no row carries the name, which the delete tests use to show that the row is
        // gone.
        for (int i = 1; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            if (((Collection) row.getChildAt(0).getTag(R.id.idSezioneCinese1)).name.equals(collection))
                return row;
        }
        return null;
    }

    /**
     * Switches with the row's button, then starts again as SplashScreen does, up to the sign-in
     * gate, and lists the collections again as the settings do when opened.
     */
    private static void switchTo(MascheraConfig config, String collection) throws Exception {
        // Child 1 is the switch button.
        row(config, collection).getChildAt(1).performClick();
        confirm();
        assertEquals(SplashScreen.class.getName(), shadowOf(config).getNextStartedActivity().getComponent().getClassName());
        // The start-up is run again against the application context, because the SplashScreen that
        // was only recorded as started never runs in the test.
        OpenCollection.untilTheGate(() -> AppGlobals.application.loadConfigContext(config.getApplicationContext()));
        assertEquals(collection, AppGlobals.currentCollection.name);
        // The table is filled again so that the next row lookup sees the rows of the collection
        // now current.
        config.collectionsPanel.populate();
    }
}
