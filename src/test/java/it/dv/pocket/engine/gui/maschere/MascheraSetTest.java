/*
 * Drives the set-editing screen through Robolectric on a fresh, empty collection. saveNew builds
 * the screen with a "groupType" extra, types a name and the value 12.5, presses OK and waits for
 * background work. The tests then check three things: the in-memory set list, the album rows in
 * the database, and whether the screen finished. Saving a second set whose name differs only in
 * letter case must be refused, leaving the screen open and a single set stored.
 */
package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.database.AppDatabase;
import app.host.AppGlobals;
import app.model.Album;
import coin.ui.CoinApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class MascheraSetTest {

    @Before
    public void setUp() {
        // A fresh collection before each test, so the counts of one set below start from nothing.
        TestCollection.open();
    }

    private MascheraSet saveNew(String name) throws InterruptedException {
        Intent intent = new Intent().putExtra("groupType", 1);
        MascheraSet screen = Robolectric.buildActivity(MascheraSet.class, intent).setup().get();
        screen.nameEdit.setText(name);
        screen.valueEdit.setText("12.5");
        screen.okButton.performClick();
        // The save completes off the main thread; settle waits for it so the caller reads the
        // stores after the write.
        TestCollection.settle();
        return screen;
    }

    @Test
    public void aNewSetIsStoredWithItsValue() throws InterruptedException {
        MascheraSet screen = saveNew("Euro set");
        // Finishing is the sign that the save was accepted.
        assertTrue(screen.isFinishing());
        Album set = AppGlobals.application.countries.get(0);
        assertEquals("Euro set", set.name);
        assertEquals(12.5, set.value, 0.0);
        assertEquals(1, AppDatabase.instance.albumDao().getAll().size());
    }

    @Test
    public void aSecondSetOfTheSameNameIsRefused() throws InterruptedException {
        saveNew("Euro set");
        // "EURO SET" differs from the first name only in case, so this refusal shows the name
        // check ignores case.
        MascheraSet screen = saveNew("EURO SET");
        assertFalse(screen.isFinishing());
        assertEquals(1, AppGlobals.application.countries.size());
    }
}
