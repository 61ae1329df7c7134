/*
 * Seeds three wanted coins for Italy with CoinUpdater.update(row, true) and reloads
 * AppGlobals.application.wantedItems from the database. It also clears the two static fields of
 * MascheraWantedList, so the slide show must build the list itself. The slide show then opens at
 * the position given by "pos_moneta" and is stepped forward and back.
 */
package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import it.dv.pocket.engine.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.database.AppDatabase;
import app.host.AppGlobals;
import app.model.DefaultRow;
import app.model.Folder;
import coin.ui.CoinApplication;
import app.model.CoinUpdater;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class MascheraWantedListSlideShowTest {

    @Before
    public void setUp() {
        TestCollection.open();
        Folder italy = TestCollection.country("Italy", "IT");
        for (String label : new String[]{"a", "b", "c"}) {
            DefaultRow row = new DefaultRow(italy);
            row.label = label;
            CoinUpdater.update(row, true);
        }
        // The reload comes after all three rows are written, so wantedItems holds every one of
        // them.
        AppGlobals.application.wantedItems = CoinUpdater.loadWanted(AppDatabase.instance, AppGlobals.application.items);
        // Both statics are reset so the screen starts with no search criteria and no list left
        // from earlier code in the same process.
        MascheraWantedList.searchCriteria = null;
        MascheraWantedList.wantedList = null;
    }

    @Test
    public void showsTheChosenWantedCoinAndStepsWithinTheList() throws InterruptedException {
        Intent intent = new Intent().putExtra("pos_moneta", 1);
        MascheraWantedListSlideShow screen = Robolectric.buildActivity(MascheraWantedListSlideShow.class, intent).setup().get();
        TestCollection.settle();
        // The rebuilt list has all three wanted coins, and the coin shown is the one at position
        // 1.
        assertEquals(3, MascheraWantedList.wantedList.size());
        assertEquals(MascheraWantedList.wantedList.get(1).label, screen.currentItem.label);
        assertEquals("Italy", ((TextView) screen.findViewById(R.id.lblNazione)).getText().toString());

        // Starting at position 1, two forward steps end at 2, the last of three. The second step
        // therefore stays at the end instead of wrapping to 0. One step back then returns to
        // position 1.
        screen.showNextItem();
        screen.showNextItem();
        assertEquals(2, screen.position);
        screen.showPreviousItem();
        assertEquals(MascheraWantedList.wantedList.get(1).label, screen.currentItem.label);
    }
}
