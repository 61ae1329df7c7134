/*
 * Drives the coin menu of MascheraInserimento through JoinFixture on a country with three coins,
 * tapping the delete entry twice. Refusing the confirmation must leave all three coins stored for
 * IT. Accepting it must drop both the screen's gallery and the database to two coins, and no
 * remaining coin may carry the label of the first one, which is the coin the menu acts on once the
 * screen opens.
 */
package app.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import app.database.AppDatabase;
import app.host.JoinFixture;
import app.model.Folder;
import app.model.Row;
import coin.ui.CoinApplication;
import it.dv.collezione.engine.gui.MascheraInserimento;
import it.dv.pocket.engine.R;

/** The menu of a coin on the insert screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class CoinMenuListenerTest {

    @Test
    public void deleteAsksFirstThenRemovesTheCoinFromTheScreenAndTheDatabase() throws InterruptedException {
        JoinFixture.open();
        Folder italy = JoinFixture.country("Italy", "IT", "1 euro", "2 euro", "5 euro");
        MascheraInserimento screen = Robolectric.buildActivity(MascheraInserimento.class).setup().get();
        // Settle so the screen's loading work has run before the menu is opened and first is read.
        JoinFixture.settle();
        Row first = italy.items.get(0);

        // title, picture, extra pictures, 3D, delete; no is the default
        screen.findViewById(R.id.btnMenuCoin).performClick();
        JoinFixture.tapMenu(4);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Settling again lets any work queued by the refusal finish before the stored coins are
        // counted.
        JoinFixture.settle();
        assertEquals(3, AppDatabase.instance.rowDao().findByFolder("IT").size());

        screen.findViewById(R.id.btnMenuCoin).performClick();
        JoinFixture.tapMenu(4);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JoinFixture.settle();
        assertEquals(2, screen.coinGallery.getAdapter().getCount());
        List<Row> stored = AppDatabase.instance.rowDao().findByFolder("IT");
        assertEquals(2, stored.size());
        for (Row row : stored)
            assertNotEquals(first.label, row.label);
    }
}
