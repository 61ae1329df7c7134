package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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

import app.actions.AppConfig;
import app.coin.insert.BaseWantedListScreen;
import app.database.AppDatabase;
import app.host.AppGlobals;
import app.model.DefaultRow;
import app.model.Folder;
import coin.ui.CoinApplication;
import x4.CoinUpdater;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class MascheraWantedListTest {

    private Folder italy;

    @Before
    public void setUp() {
        TestCollection.open();
        italy = TestCollection.country("Italy", "IT");
    }

    private void want(Folder folder, String label) {
        want(folder, label, "0 0 0 0", null);
    }

    private void want(Folder folder, String label, String position, String notes) {
        DefaultRow row = new DefaultRow(folder);
        row.label = label;
        row.parseCode(position);
        row.code = notes;
        CoinUpdater.update(row, true);
        AppGlobals.application.wantedItems = CoinUpdater.loadWanted(AppDatabase.instance, AppGlobals.application.items);
    }

    @Test
    public void showsTheWantedCoinsAndOpensThemAsAGrid() {
        want(italy, "2 euro");
        want(italy, "1 euro");
        MascheraWantedList screen = Robolectric.buildActivity(MascheraWantedList.class).setup().get();

        assertEquals("2", ((TextView) screen.findViewById(R.id.txtTotWantedList)).getText().toString());
        assertEquals(2, MascheraWantedList.wantedList.size());
        assertEquals(0, MascheraWantedList.wantedList.get(0).order);

        screen.findViewById(R.id.btnWantedGrid).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MascheraGriglia.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("showWanted", false));
    }

    @Test
    public void aWantedCoinOfNoCountryIsDropped() {
        want(italy, "1 euro");
        want(null, "lost");
        MascheraWantedList.filterWantedList(null);
        assertEquals(1, MascheraWantedList.wantedList.size());
        assertEquals(1, AppGlobals.application.wantedItems.size());
    }

    /** The text of the first wanted coin under the column with that title (the sort column's ends in " *"). */
    private static String under(TableFixHeaders table, String title) {
        for (int c = 0; c < table.adapter.getColumnCount(); c++) {
            View header = table.cells.get(TableFixHeaders.key(-1, c));
            if (header != null && ((Button) header.getTag()).getText().toString().replace(" *", "").equals(title))
                return ((TextView) table.cells.get(TableFixHeaders.key(0, c)).findViewById(R.id.textField)).getText().toString();
        }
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
        screen.refresh(false);
        TestCollection.settle();
        assertEquals("1 2 3 4", under(screen.table, "POSITION"));
        assertEquals("rim nick", under(screen.table, "NOTES"));
    }

    @Test
    public void anEditedWantedCoinIsListedOnceAsEdited() throws InterruptedException {
        want(italy, "2 euro");
        want(italy, "1 euro");
        MascheraWantedList screen = Robolectric.buildActivity(MascheraWantedList.class).setup().get();
        // the wanted coin's quick action "edit"
        BaseWantedListScreen.launchCoinScreen(screen, screen.resultLauncher, false, MascheraWantedList.wantedList.get(0));
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        MascheraWantedListDett detail = Robolectric.buildActivity(MascheraWantedListDett.class, started.intent).setup().get();
        detail.valueEdit.setText("5 euro");
        detail.findViewById(R.id.btnWLOk).performClick();
        TestCollection.settle();
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        TestCollection.settle();

        assertEquals(2, AppGlobals.application.wantedItems.size());
        assertEquals(2, MascheraWantedList.wantedList.size());
        assertEquals("2", ((TextView) screen.findViewById(R.id.txtTotWantedList)).getText().toString());
        assertEquals(Arrays.asList("1 euro", "5 euro"), Arrays.asList(
                MascheraWantedList.wantedList.get(0).label, MascheraWantedList.wantedList.get(1).label));
    }

    @Test
    public void importedNotesShowOnTheWantedCoinsDetail() throws Exception {
        MascheraWantedList screen = Robolectric.buildActivity(MascheraWantedList.class).setup().get();
        File xml = new File(screen.getCacheDir(), "import.xml");
        try (FileWriter w = new FileWriter(xml)) {
            w.write("<WANTED><COIN COUNTRY=\"IT\" ID=\"5\" VALUE=\"2 euro\" MARKED=\"0\" NOTE=\"rim nick\"/></WANTED>");
        }
        screen.importFile(Uri.fromFile(xml), null);
        TestCollection.settle();

        Intent intent = new Intent(screen, MascheraWantedListDett.class).putExtra("moneta", AppGlobals.application.wantedItems.get(0));
        MascheraWantedListDett detail = Robolectric.buildActivity(MascheraWantedListDett.class, intent).setup().get();
        assertEquals("rim nick", detail.notesEdit.getText().toString());
    }
}
