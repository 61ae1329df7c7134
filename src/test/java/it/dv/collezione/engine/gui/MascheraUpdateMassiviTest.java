/*
 * Checks that the bulk update screen changes only the coins it was handed. Setup stores one
 * country with two coins in the database and in the in-memory collection. The test passes a copy
 * of the first coin under "listaMonete", types a weight, confirms the dialog and reads both rows
 * back by id. OpenCollection.drain() runs after the screen opens and after the confirm, so the
 * queued work is done before each assert.
 */
package it.dv.collezione.engine.gui;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;

import app.database.AppDatabase;
import app.host.AppGlobals;
import app.model.Folder;
import app.model.Row;
import coin.ui.CoinApplication;
import data.CoinList;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.OpenCollection;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class MascheraUpdateMassiviTest {

    /**
     * Rows inserted in setup, in insert order, each holding the id returned by the DAO; index 0 is
     * "1 Euro" and index 1 is "2 Euro".
     */
    private final List<Row> coins = new ArrayList<>();

    /** One country with two stored coins, as the loader after the gate gives them. */
    @Before
    public void openCollection() {
        // Called before the folder and rows are written through AppDatabase.instance and added to
        // the global list of countries.
        OpenCollection.open();
        Folder italy = new Folder();
        italy.name = italy.location = "Italy";
        italy.imagePath = "IT";
        AppDatabase.instance.folderDao().insert(italy);
        // Builds two coins: i = 1 gives "1 Euro" with timestamp 1, and i = 2 gives "2 Euro" with
        // timestamp 2; both start at weight 7.
        for (int i = 1; i <= 2; i++) {
            Row coin = new Row(italy);
            coin.folder = italy;
            coin.reference = "IT";
            coin.label = i + " Euro";
            coin.timestamp = i;
            coin.weight = 7;
            // The id returned by insert is kept so the test can read each row back after the
            // update.
            coin.id = AppDatabase.instance.rowDao().insert(coin);
            italy.rows.add(coin);
            coins.add(coin);
        }
        AppGlobals.application.items.add(italy);
    }

    /** The page screen hands its chosen coins over under "listaMonete" (MascheraPagina). */
    @Test
    public void onlyTheChosenCoinsTakeTheFieldsThatWereSet() throws InterruptedException {
        List<Row> chosen = new ArrayList<>();
        // Only a copy of the first coin is handed over, and the asserts read from the database, so
        // they see the change only once it has reached the stored row.
        chosen.add(Row.copyOf(coins.get(0), Row.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MascheraUpdateMassivi.class)
                .putExtra("listaMonete", new CoinList(chosen));
        MascheraUpdateMassivi screen = Robolectric.buildActivity(MascheraUpdateMassivi.class, intent).setup().get();
        OpenCollection.drain();
        // The screen lists just the one chosen coin, not both coins of the country.
        assertEquals(1, screen.dataSource.getCount());

        // The text typed into txtEdizione ends up as the weight, as the first assert shows.
        screen.txtEdizione.setText("8.5");
        screen.findViewById(R.id.btnAggiorna).performClick();
        // Confirms the dialog raised by the update button; the drain that follows lets the queued
        // update finish before the rows are read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        OpenCollection.drain();

        // The chosen coin goes from 7 to 8.5 and keeps its label "1 Euro"; the second coin was not
        // in the list and keeps weight 7.
        assertEquals(8.5, AppDatabase.instance.rowDao().findById(coins.get(0).id).weight, 0);
        assertEquals("1 Euro", AppDatabase.instance.rowDao().findById(coins.get(0).id).label);
        assertEquals(7, AppDatabase.instance.rowDao().findById(coins.get(1).id).weight, 0);
    }
}
