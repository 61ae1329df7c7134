/*
 * Tests the colour helpers: the palette string built from the app's resources parses back into
 * four named palettes of twelve colours each. formatIntPairs writes the first half of an array
 * paired item by item with the second half, and parseIntPairs reads that form back. It gives null
 * for a pair with a missing or non-numeric half.
 */
package util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import palette.PaletteEntry;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

    @Test
    public void theAppsPalettesReadBackAsNamedColourPairs() {
        // Robolectric supplies the application whose resources hold the palettes.
        List<PaletteEntry> palettes = StringUtil.parsePalettes(StringUtil.buildPaletteString(RuntimeEnvironment.getApplication()));
        assertEquals(4, palettes.size());
        for (PaletteEntry palette : palettes)
            assertEquals(palette.name, 12, palette.colori.length);
        assertEquals("Green", palettes.get(1).name);
        // lefts first, then rights: "-13730510|-1,..." gives -13730510 at 0 and -1 at 6
        assertEquals(-13730510, palettes.get(1).colori[0]);
        assertEquals(-1, palettes.get(1).colori[6]);
    }

    @Test
    public void customColoursSurviveTheStoredFormAndABrokenPairGivesNull() {
        int[] colours = {1, 2, 3, -4, 5, 6};
        // The halves {1, 2, 3} and {-4, 5, 6} pair up by position: 1|-4, 2|5, 3|6.
        assertEquals("1|-4,2|5,3|6", StringUtil.formatIntPairs(colours));
        assertArrayEquals(colours, StringUtil.parseIntPairs(StringUtil.formatIntPairs(colours)));
        // "3" lacks its second half and "x" is not a number, so both give null.
        assertNull(StringUtil.parseIntPairs("1|2,3"));
        assertNull(StringUtil.parseIntPairs("1|x"));
    }
}
