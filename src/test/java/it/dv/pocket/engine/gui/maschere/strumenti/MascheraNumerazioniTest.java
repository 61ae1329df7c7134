/*
 * Robolectric tests of the numeral systems screen: setting text in txtNumero refills, with no
 * further step, each row of values with the number in another numeral system or shifted to another
 * era. Rows stay empty for input that is not a number and for numbers outside a row's range.
 */
package it.dv.pocket.engine.gui.maschere.strumenti;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import coin.ui.CoinApplication;
import it.dv.pocket.engine.gui.maschere.giochi.Play;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class MascheraNumerazioniTest {

    MascheraNumerazioni open(String typed) {
        Play.open();
        MascheraNumerazioni screen = Robolectric.buildActivity(MascheraNumerazioni.class).setup().get();
        // No settle is needed; the rows are read right after the text changes.
        screen.txtNumero.setText(typed);
        return screen;
    }

    /**
     * Row i of values matches LABELS[i].
     */
    String row(MascheraNumerazioni screen, int i) {
        return screen.values[i].getText().toString();
    }

    @Test
    public void writesTheTypedNumberInEachSystemAndReadsItAsAnEraYear() {
        MascheraNumerazioni screen = open("1420");
        assertEquals("MCDXX", row(screen, 0));
        assertEquals("١٤٢٠", row(screen, 1));
        assertEquals("๑๔๒๐", row(screen, 5));
        // Rows 7 and 8 shift the year in opposite directions: 1420 + 579 = 1999 and 1420 - 543 =
        // 877, and 2542 - 543 gives 1999 in row 8.
        assertEquals("1999", row(screen, 7));
        assertEquals("877", row(screen, 8));
        screen.txtNumero.setText("2542");
        assertEquals("MMDXLII", row(screen, 0));
        assertEquals("1999", row(screen, 8));
    }

    @Test
    public void leavesTheRowsEmptyForTextAndForNumbersOutOfRange() {
        MascheraNumerazioni screen = open("12a");
        for (int i = 0; i < MascheraNumerazioni.LABELS.length; i++)
            assertEquals("", row(screen, i));
        screen.txtNumero.setText("4000");
        // 4000 is beyond the range of the Roman numeral row.
        assertEquals("", row(screen, 0));
        screen.txtNumero.setText("500");
        // 500 lies below row 8's offset of 543, and the row stays empty.
        assertEquals("", row(screen, 8));
    }
}
