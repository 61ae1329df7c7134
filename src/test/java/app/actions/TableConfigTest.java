/*
 * Checks that TableConfig reads a stored table layout, lists the visible columns by rank and
 * writes the same text back, and that it falls back to defaults when the text is missing or
 * unreadable.
 */
package app.actions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TableConfigTest {

    private static final String[] LABELS = {"Country", "Value", "Year"};

    @Test
    public void storedLayoutReadsBackAndShowsSizedColumnsByRank() {
        // Taken column by column, the fourth field holds rank:size: column 0 is rank 2 with size
        // 50, column 1 is rank 0 with size 0, and column 2 is rank 1 with size 70.
        String stored = "22#1#0#2:50,0:0,1:70#24#3#4";
        TableConfig config = new TableConfig(stored, new int[]{10, 10, 10}, LABELS, "CONFIG_TABLE_X");
        assertEquals(22, config.version);
        assertEquals(24, config.baseSize);
        assertEquals(3, config.extraA);
        assertEquals(4, config.extraB);
        // column 1 has size 0 and is hidden; column 2 ranks before column 0
        assertArrayEquals(new int[]{2, 0}, config.getActiveIndices());
        assertEquals(stored, config.serialize());
    }

    @Test
    public void missingOrBrokenLayoutKeepsTheDefaults() {
        TableConfig empty = new TableConfig(null, new int[]{5, 0, 7}, LABELS, "CONFIG_TABLE_X");
        // The defaults give version and baseSize 20, and rank each column by its own index with
        // its default width.
        assertEquals("20#0#0#0:5,1:0,2:7#20#0#0", empty.serialize());
        TableConfig broken = new TableConfig("no layout", new int[]{5, 0, 7}, LABELS, "CONFIG_TABLE_X");
        assertArrayEquals(new int[]{0, 2}, broken.getActiveIndices());
    }
}
