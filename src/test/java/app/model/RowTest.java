/*
 * Checks Row's text forms. A number is parsed from slash-separated parts and written as year, a
 * slash and a two-digit part. A position is four space-separated numbers, and a malformed one
 * resets all four to zero. Under sortIndex 2, positions compare by volume number.
 */
package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RowTest {

    @Test
    public void numberIsReadAndWrittenAsYearSlashPaddedParts() {
        Row row = new Row();
        row.parseNumber("1999/3");
        assertEquals("1999/03", row.numberText());
        // A non-numeric year blanks the number text, yet the third part still lands in micro.
        row.parseNumber("x/3/4");
        assertEquals("", row.numberText());
        assertEquals(4, row.micro);
    }

    @Test
    public void placeIsReadBackFromItsTextAndABadOneClearsAllFour() {
        Row row = new Row();
        row.parseCode(Volume.formatPosition(1, 2, 3, 4));
        assertEquals("1 2 3 4", row.codeString());
        row.parseCode("5 6 7");
        assertEquals("0 0 0 0", row.codeString());
    }

    @Test
    public void placesSortByVolumeNumberNotText() {
        Row a = new Row();
        Row b = new Row();
        a.parseCode("9 1 1 1");
        b.parseCode("10 1 1 1");
        int previous = Row.sortIndex;
        // sortIndex is static, so it is restored in finally; compared as text, 10 would sort
        // before 9.
        Row.sortIndex = 2;
        try {
            assertTrue(a.compareTo(b) < 0);
        } finally {
            Row.sortIndex = previous;
        }
    }
}
