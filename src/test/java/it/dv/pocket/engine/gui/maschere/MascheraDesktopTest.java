/*
 * Robolectric test of the desktop screen over a freshly opened test collection. It checks that the
 * icon grid's adapter holds 12 entries and that the entry at position 1 is a TextView showing the
 * page subtitle. Clicking that entry must start the page screen with the desktop help resource in
 * "resHelp" while the desktop keeps running.
 */
package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import it.dv.pocket.engine.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import coin.ui.CoinApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class MascheraDesktopTest {

    @Before
    public void setUp() {
        TestCollection.open();
    }

    @Test
    public void anIconOpensItsScreenAndTheDesktopStays() {
        MascheraDesktop desktop = Robolectric.buildActivity(MascheraDesktop.class).setup().get();
        // 12 is the number of icons the grid's adapter gives; adding or removing an icon changes
        // it.
        assertEquals(12, desktop.grid.getAdapter().getCount());
        View page = desktop.grid.getAdapter().getView(1, null, desktop.grid);
        assertEquals(desktop.getString(R.string.page_subtitle), ((TextView) page).getText().toString());

        page.performClick();

        Intent next = shadowOf(desktop).getNextStartedActivity();
        assertEquals(MascheraPagina.class.getName(), next.getComponent().getClassName());
        assertEquals(R.string.help_desktop, next.getIntExtra("resHelp", 0));
        // The desktop stays alive, so returning from the page screen lands back on it.
        assertFalse(desktop.isFinishing());
    }
}
