/*
 * Exercises the wanted-coin detail screen: saving a new entry, refusing a position held by a
 * collection coin, editing a stored entry, keeping notes, and copying fields from a collection
 * coin. Each test builds the screen with Robolectric, fills its fields, clicks OK, drains the
 * queued work and then reads the row returned under "WANTED_FOR_DETAIL". Where storage matters,
 * the test runs WantedSaveTask itself on the returned row and extras. Setup gives the collection
 * one Italy coin at "1 1 1 1"; the clash test and the copy test both rely on it.
 */
package it.dv.collezione.engine.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import app.actions.AppConfig;
import app.database.AppDatabase;
import app.dispatch.WantedSaveTask;
import app.host.AppGlobals;
import app.model.DefaultRow;
import app.model.Folder;
import app.model.Row;
import coin.ui.CoinApplication;
import app.model.CoinUpdater;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraWantedCopyFrom;
import it.dv.pocket.engine.gui.maschere.OpenCollection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class MascheraWantedListDettTest {

    /** One country holding a coin at position 1 1 1 1, as the loader after the gate gives it. */
    @Before
    public void openCollection() {
        // The coin exists only in memory, in AppGlobals.application.items, and is never inserted
        // here. The position parsed from "1 1 1 1" is the one the refusal test collides with.
        OpenCollection.open();
        Folder italy = new Folder();
        italy.name = italy.location = "Italy";
        italy.imagePath = "IT";
        Row coin = new Row(italy);
        coin.folder = italy;
        coin.label = "1 Euro";
        coin.parseCode("1 1 1 1");
        italy.rows.add(coin);
        AppGlobals.application.items.add(italy);
    }

    /** A new wanted entry, as the wanted list opens it (launchCoinScreen with no row). */
    private MascheraWantedListDett save(String value, String position) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MascheraWantedListDett.class)
                .putExtra("tutorial", false);
        MascheraWantedListDett screen = Robolectric.buildActivity(MascheraWantedListDett.class, intent).setup().get();
        screen.valueEdit.setText(value);
        screen.yearEdit.setText("1950");
        screen.positionEdit.setText(position);
        screen.findViewById(R.id.btnWLOk).performClick();
        OpenCollection.drain();
        return screen;
    }

    @Test
    public void aNewWantedCoinComesBackToTheList() throws InterruptedException {
        // Position "1 1 1 2" is free, so the screen ends with RESULT_OK. Its row carries the typed
        // label and position, and its folder is the only country set up, with imagePath "IT".
        MascheraWantedListDett screen = save("5 Lire", "1 1 1 2");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        DefaultRow row = (DefaultRow) shadowOf(screen).getResultIntent().getSerializableExtra("WANTED_FOR_DETAIL");
        assertEquals("5 Lire", row.label);
        assertEquals("1 1 1 2", row.codeString());
        assertEquals("IT", row.folder.imagePath);
    }

    @Test
    public void aPlaceHeldByACoinOfTheCollectionIsRefused() throws InterruptedException {
        // The position is the one held by the setup coin, so the screen stays open with no result.
        // The message, taken from the last child of the latest popup window, names both coins with
        // their country.
        MascheraWantedListDett screen = save("5 Lire", "1 1 1 1");
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getResultIntent());
        ViewGroup tip = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("The position of 5 Lire (Italy) is already taken by 1 Euro (Italy)",
                ((TextView) tip.getChildAt(tip.getChildCount() - 1)).getText().toString());
    }

    @Test
    public void anEditedWantedCoinReplacesItsRow() throws InterruptedException {
        // Running WantedSaveTask on the first save's extras stores the row and gives it a
        // timestamp above zero, as the next assert checks.
        Bundle first = shadowOf(save("5 Lire", "1 1 1 2")).getResultIntent().getExtras();
        DefaultRow stored = (DefaultRow) first.getSerializable("WANTED_FOR_DETAIL");
        new WantedSaveTask(stored, first).run();
        assertTrue(stored.timestamp > 0);

        // Passing the stored row as "moneta" makes this an edit; only the value changes, from "5
        // Lire" to "10 Lire".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MascheraWantedListDett.class)
                .putExtra("tutorial", false).putExtra("moneta", stored);
        MascheraWantedListDett screen = Robolectric.buildActivity(MascheraWantedListDett.class, intent).setup().get();
        screen.valueEdit.setText("10 Lire");
        screen.findViewById(R.id.btnWLOk).performClick();
        OpenCollection.drain();
        Bundle edited = shadowOf(screen).getResultIntent().getExtras();
        new WantedSaveTask((DefaultRow) edited.getSerializable("WANTED_FOR_DETAIL"), edited).run();

        // Exactly one row remains after both saves, with the new label and the first save's
        // timestamp, so the edit replaced the row instead of adding one.
        List<DefaultRow> rows = AppDatabase.instance.archives().getDefaultRows();
        assertEquals(1, rows.size());
        assertEquals("10 Lire", rows.get(0).label);
        assertEquals(stored.timestamp, rows.get(0).timestamp);
    }

    @Test
    public void notesTypedAreThereWhenTheCoinIsOpenedAgain() throws InterruptedException {
        // Built with no intent at all, so unlike save() there is no "tutorial" extra.
        MascheraWantedListDett screen = Robolectric.buildActivity(MascheraWantedListDett.class).setup().get();
        screen.valueEdit.setText("5 Lire");
        screen.notesEdit.setText("rim nick");
        screen.findViewById(R.id.btnWLOk).performClick();
        OpenCollection.drain();
        Bundle saved = shadowOf(screen).getResultIntent().getExtras();
        new WantedSaveTask((DefaultRow) saved.getSerializable("WANTED_FOR_DETAIL"), saved).run();

        // reloaded as the start loads the wanted list
        DefaultRow stored = CoinUpdater.loadWanted(AppDatabase.instance, AppGlobals.application.items).get(0);
        // The row reopened here is the one read back through CoinUpdater.loadWanted, not the one
        // in the result, so the notes can only appear if they went through storage.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MascheraWantedListDett.class).putExtra("moneta", stored);
        MascheraWantedListDett again = Robolectric.buildActivity(MascheraWantedListDett.class, intent).setup().get();
        assertEquals("rim nick", again.notesEdit.getText().toString());
    }

    @Test
    public void aCopyFromACoinTakesTheFieldsTheWantedCopySettingsName() throws InterruptedException {
        // Gives the setup coin the year 2002, so a copied year would show up in yearEdit.
        Row coin = AppGlobals.application.items.get(0).rows.get(0);
        coin.major = 2002;
        // the wanted copy's settings name the value only; the insert screen's would name the year
        Arrays.fill(AppConfig.copyFromWanted.sizes, 0);
        // Only index 0 of the wanted copy's sizes is switched on, and its label is checked to be
        // "Value". The insert screen's settings turn on only index 1.
        AppConfig.copyFromWanted.sizes[0] = 1;
        assertEquals("Value", AppConfig.copyFromWanted.labels[0]);
        Arrays.fill(AppConfig.copyFrom.sizes, 0);
        AppConfig.copyFrom.sizes[1] = 1;

        // The copy button starts MascheraWantedCopyFrom for a result. The test builds that screen
        // from the captured intent, clicks its OK button, feeds its result back through
        // receiveResult and drains.
        MascheraWantedListDett screen = Robolectric.buildActivity(MascheraWantedListDett.class).setup().get();
        screen.findViewById(R.id.btnWLCopy).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        MascheraWantedCopyFrom copy = Robolectric.buildActivity(MascheraWantedCopyFrom.class, started.intent).setup().get();
        copy.copyOkButton.performClick();
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(copy).getResultIntent());
        OpenCollection.drain();

        // The value takes the coin's label, and the year stays empty even though the coin has
        // 2002, so the fields copied follow AppConfig.copyFromWanted and not AppConfig.copyFrom.
        assertEquals("1 Euro", screen.valueEdit.getText().toString());
        assertEquals("", screen.yearEdit.getText().toString());
    }
}
