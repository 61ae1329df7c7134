/*
 * Covers the wanted-coin list screen. The want helpers write a wanted row and reload
 * AppGlobals.application.wantedItems, which feeds the static MascheraWantedList.wantedList. Tests
 * check the totals and the table's columns, and edit a coin through its detail screen. They also
 * import an XML file and remove coins through a row's quick-action menu. Pictures and sketches
 * must stay tied to the right coin. Several tests reopen the collection with TestCollection.open,
 * so their assertions show what was stored, not what is held in memory.
 */
package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import it.dv.collezione.engine.gui.MascheraWantedListDett;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import app.actions.AppConfig;
import app.coin.insert.BaseWantedListScreen;
import app.database.AppDatabase;
import app.host.AppGlobals;
import app.host.JoinFixture;
import app.image.BitmapCodec;
import app.model.DefaultRow;
import app.model.Folder;
import coin.ui.CoinApplication;
import app.model.CoinUpdater;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class MascheraWantedListTest {

    /**
     * Italy, created afresh in setUp for every test.
     */
    private Folder italy;

    @Before
    public void setUp() {
        TestCollection.open();
        italy = TestCollection.country("Italy", "IT");
    }

    private void want(Folder folder, String label) {
        // The default position is "0 0 0 0", with no notes.
        want(folder, label, "0 0 0 0", null);
    }

    private void want(Folder folder, String label, String position, String notes) {
        DefaultRow row = new DefaultRow(folder);
        row.label = label;
        // parseCode reads the position text, and code then holds the notes; the table later shows
        // them under POSITION and NOTES.
        row.parseCode(position);
        row.code = notes;
        CoinUpdater.update(row, true);
        // Reloading after every write keeps wantedItems in step with the database, so a screen
        // built later sees each coin added so far.
        AppGlobals.application.wantedItems = CoinUpdater.loadWanted(AppDatabase.instance, AppGlobals.application.items);
    }

    @Test
    public void showsTheWantedCoinsAndOpensThemAsAGrid() {
        want(italy, "2 euro");
        want(italy, "1 euro");
        MascheraWantedList screen = Robolectric.buildActivity(MascheraWantedList.class).setup().get();

        // The total label counts both coins.
        assertEquals("2", ((TextView) screen.findViewById(R.id.txtTotWantedList)).getText().toString());
        assertEquals(2, MascheraWantedList.wantedList.size());
        assertEquals(0, MascheraWantedList.wantedList.get(0).order);

        screen.findViewById(R.id.btnWantedGrid).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MascheraGriglia.class.getName(), next.getComponent().getClassName());
        // The grid is started with "showWanted" set, so it shows the wanted coins rather than the
        // collection.
        assertTrue(next.getBooleanExtra("showWanted", false));
    }

    @Test
    public void aWantedCoinOfNoCountryIsDropped() {
        want(italy, "1 euro");
        // A null folder gives a wanted coin that belongs to no country.
        want(null, "lost");
        // After filtering with no criteria, the coin without a folder is absent both from the list
        // and from wantedItems.
        MascheraWantedList.filterWantedList(null);
        assertEquals(1, MascheraWantedList.wantedList.size());
        assertEquals(1, AppGlobals.application.wantedItems.size());
    }

    /** The text of the first wanted coin under the column with that title (the sort column's ends in " *"). */
    private static String under(TableFixHeaders table, String title) {
        // Walks the header row (row -1) column by column. A header that is not laid out is null
        // and skipped. Its Button sits in the view's tag, and the sort marker " *" is stripped
        // before the title is compared.
        for (int c = 0; c < table.adapter.getColumnCount(); c++) {
            View header = table.cells.get(TableFixHeaders.key(-1, c));
            if (header != null && ((Button) header.getTag()).getText().toString().replace(" *", "").equals(title))
                return ((TextView) table.cells.get(TableFixHeaders.key(0, c)).findViewById(R.id.textField)).getText().toString();
        }
        // null when no laid-out header carries that title.
        return null;
    }

    @Test
    public void theTableShowsEachValueUnderItsTitle() throws InterruptedException {
        want(italy, "2 euro", "1 2 3 4", "rim nick");
        MascheraWantedList screen = Robolectric.buildActivity(MascheraWantedList.class).setup().get();
        TestCollection.settle();
        assertEquals("IT", under(screen.table, "COUNTRY"));
        assertEquals("2 euro", under(screen.table, "VALUE"));
        // the columns before them are hidden, so that the position and notes are laid out
        Arrays.fill(AppConfig.tableWantedList.sizes, 1, 12, 0);
        // refresh(false) redraws with the changed sizes; settle lets that finish before cells are
        // read.
        screen.refresh(false);
        TestCollection.settle();
        assertEquals("1 2 3 4", under(screen.table, "POSITION"));
        assertEquals("rim nick", under(screen.table, "NOTES"));
    }

    /** The first wanted coin of the list edited on its detail screen (quick action "edit"): its value becomes label. */
    private static void edit(MascheraWantedList screen, String label) throws InterruptedException {
        // Starts the detail screen for a result with the list's first coin, as the "edit" quick
        // action would.
        BaseWantedListScreen.launchCoinScreen(screen, screen.resultLauncher, false, MascheraWantedList.wantedList.get(0));
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        MascheraWantedListDett detail = Robolectric.buildActivity(MascheraWantedListDett.class, started.intent).setup().get();
        TestCollection.settle();
        detail.valueEdit.setText(label);
        detail.findViewById(R.id.btnWLOk).performClick();
        TestCollection.settle();
        // The list is handed the detail's result explicitly. Its result handling only runs once
        // this delivery is made.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        TestCollection.settle();
    }

    @Test
    public void anEditedWantedCoinIsListedOnceAsEdited() throws InterruptedException {
        want(italy, "2 euro");
        want(italy, "1 euro");
        MascheraWantedList screen = Robolectric.buildActivity(MascheraWantedList.class).setup().get();
        edit(screen, "5 euro");

        // Editing replaces the coin instead of adding one, so both counts stay at two.
        assertEquals(2, AppGlobals.application.wantedItems.size());
        assertEquals(2, MascheraWantedList.wantedList.size());
        assertEquals("2", ((TextView) screen.findViewById(R.id.txtTotWantedList)).getText().toString());
        // The edited coin now reads "5 euro", appears once, and is listed after "1 euro".
        assertEquals(Arrays.asList("1 euro", "5 euro"), Arrays.asList(
                MascheraWantedList.wantedList.get(0).label, MascheraWantedList.wantedList.get(1).label));
    }

    /** A wanted file holding these coins, imported from the list (Import). */
    private static void importFile(MascheraWantedList screen, String coins) throws Exception {
        // The file is written into the cache dir, with a <WANTED> root wrapping the given COIN
        // elements.
        File xml = new File(screen.getCacheDir(), "import.xml");
        try (FileWriter w = new FileWriter(xml)) {
            w.write("<WANTED>" + coins + "</WANTED>");
        }
        screen.importFile(Uri.fromFile(xml), null);
        TestCollection.settle();
    }

    @Test
    public void importedNotesShowOnTheWantedCoinsDetail() throws Exception {
        MascheraWantedList screen = Robolectric.buildActivity(MascheraWantedList.class).setup().get();
        importFile(screen, "<COIN COUNTRY=\"IT\" ID=\"5\" VALUE=\"2 euro\" MARKED=\"0\" NOTE=\"rim nick\"/>");

        // The imported coin goes to the detail screen under "moneta", so the notes field shows
        // what the import stored.
        Intent intent = new Intent(screen, MascheraWantedListDett.class).putExtra("moneta", AppGlobals.application.wantedItems.get(0));
        MascheraWantedListDett detail = Robolectric.buildActivity(MascheraWantedListDett.class, intent).setup().get();
        assertEquals("rim nick", detail.notesEdit.getText().toString());
    }

    @Test
    public void anEditedWantedCoinKeepsItsPicture() throws InterruptedException {
        want(italy, "2 euro");
        // A 200 by 100 picture is saved for the coin before the edit, with the same true flag used
        // for every wanted picture in these tests.
        BitmapCodec.save(AppGlobals.application.wantedItems.get(0), BitmapCodec.encode(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)), true);
        edit(Robolectric.buildActivity(MascheraWantedList.class).setup().get(), "5 euro");
        // after a restart
        TestCollection.open();
        assertEquals("5 euro", AppGlobals.application.wantedItems.get(0).label);
        // The picture must still be found under the edited coin's startId.
        assertNotNull(BitmapCodec.readPicture(AppGlobals.application.wantedItems.get(0).startId, true));
    }

    @Test
    public void anImportedFileAddsItsCoinsBesideTheUsersOwn() throws Exception {
        want(italy, "2 euro");
        want(italy, "1 euro");
        importFile(Robolectric.buildActivity(MascheraWantedList.class).setup().get(),
                "<COIN COUNTRY=\"IT\" ID=\"1\" VALUE=\"5 euro\" MARKED=\"0\"/><COIN COUNTRY=\"IT\" ID=\"2\" VALUE=\"10 euro\" MARKED=\"0\"/>");
        // after a restart
        TestCollection.open();
        // Two of the user's own coins plus two imported ones make 4.
        assertEquals(4, AppGlobals.application.wantedItems.size());
    }

    @Test
    public void aRemovedWantedCoinStaysRemoved() throws InterruptedException {
        want(italy, "2 euro");
        want(italy, "1 euro");
        MascheraWantedList screen = Robolectric.buildActivity(MascheraWantedList.class).setup().get();
        TestCollection.settle();
        // the first coin's row: its quick actions, "remove", confirmed
        screen.table.cells.get(TableFixHeaders.key(0, 0)).performClick();
        JoinFixture.tapMenu(6);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestCollection.settle();
        assertEquals(1, MascheraWantedList.wantedList.size());
        // after a restart
        TestCollection.open();
        assertEquals(1, AppGlobals.application.wantedItems.size());
    }

    /** The sketch screen of the wanted coin listed under that name, as its quick actions open it. */
    private static MascheraAppuntiGrafici sketch(MascheraWantedList screen, String label) throws InterruptedException {
        // The row is found by label, since the list's order is not fixed here.
        screen.table.cells.get(TableFixHeaders.key(row(label), 0)).performClick();
        JoinFixture.tapMenu(4);
        return PhotoScreensTest.opened(screen);
    }

    private static int row(String label) {
        int row = 0;
        while (!MascheraWantedList.wantedList.get(row).label.equals(label)) row++;
        return row;
    }

    @Test
    public void aNewWantedCoinInARemovedCoinsPlaceOpensAnEmptySketch() throws InterruptedException {
        want(italy, "2 euro");
        want(italy, "1 euro");
        byte[] jpeg = BitmapCodec.encode(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        // Every wanted coin gets the same JPEG, so each one has a picture to sketch on.
        for (DefaultRow row : AppGlobals.application.wantedItems) BitmapCodec.save(row, jpeg, true);
        MascheraWantedList screen = Robolectric.buildActivity(MascheraWantedList.class).setup().get();
        TestCollection.settle();
        // The value draw returns is kept and compared with the "2 euro" sketch's command count
        // once it is reopened.
        int kept = PhotoScreensTest.draw(sketch(screen, "2 euro"), 1);
        PhotoScreensTest.draw(sketch(screen, "1 euro"), 2);
        // The removed coin's timestamp is saved before removal; the next coin added is expected to
        // reuse it.
        long removed = MascheraWantedList.wantedList.get(row("1 euro")).timestamp;
        // the last made, removed through its quick actions
        screen.table.cells.get(TableFixHeaders.key(row("1 euro"), 0)).performClick();
        JoinFixture.tapMenu(7);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestCollection.settle();

        want(italy, "5 euro");
        // A new list screen is built so that it shows the coin added after the removal.
        screen = Robolectric.buildActivity(MascheraWantedList.class).setup().get();
        TestCollection.settle();
        DefaultRow added = MascheraWantedList.wantedList.get(row("5 euro"));
        // The new coin reuses the removed coin's timestamp, yet its sketch must start empty, while
        // "2 euro" keeps its own strokes.
        assertEquals(removed, added.timestamp);
        // The new coin gets a picture too, so its sketch screen can open the way the others did.
        BitmapCodec.save(added, jpeg, true);
        assertEquals(kept, sketch(screen, "2 euro").fingerView.commands.size());
        assertEquals(0, sketch(screen, "5 euro").fingerView.commands.size());
    }
}
