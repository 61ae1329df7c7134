/*
 * Checks that OutlineActivity lists the items of an OutlineData passed under "outline", each name
 * indented according to its item, and that the close button finishes the screen with
 * RESULT_CANCELED. The rows are read from the TableOfContentsAdapter behind the table view.
 */
package it.dv.pocket.engine.ext.pdf.outline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.ui.table.TableOfContentsAdapter;
import coin.ui.CoinApplication;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.table.TableFixHeaders;
import outline.OutlineData;
import outline.OutlineItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class OutlineActivityTest {

    @Test
    public void showsTheOutlineIndentedByLevelAndClosesCancelled() {
        // The three items get 0, 1 and 12 as their second argument. The asserts below expect
        // "Europe" with no indent, "Italy" after three spaces and "Deep" after a much longer run
        // of spaces.
        OutlineItem[] items = {new OutlineItem("Europe", 0, 1), new OutlineItem("Italy", 1, 3),
                new OutlineItem("Deep", 12, 9)};
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OutlineActivity.class)
                .putExtra("outline", new OutlineData(items));
        OutlineActivity screen = Robolectric.buildActivity(OutlineActivity.class, intent).setup().get();

        // The adapter is reached through the TableFixHeaders view with id stTabella.
        TableOfContentsAdapter table = (TableOfContentsAdapter) ((TableFixHeaders) screen.findViewById(R.id.stTabella)).getAdapter();
        // There is one table row for each item, in the order given.
        assertEquals(3, table.rows.size());
        assertEquals("Europe", table.rows.get(0).name);
        assertEquals("   Italy", table.rows.get(1).name);
        assertEquals("                        Deep", table.rows.get(2).name);

        // Closing without choosing an item finishes the screen and reports RESULT_CANCELED.
        screen.findViewById(R.id.btnClose).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
