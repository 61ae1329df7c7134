/*
 * Checks the date dialog, which gets a date string in the "data" extra and answers the edited date
 * in "nuovaData". Parts are padded to two digits, and a day without a kept month is dropped. With
 * no year, OK leaves the screen open, and the clear button answers an empty string.
 */
package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import coin.ui.CoinApplication;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.giochi.Play;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class MascheraDialogUltimiArriviTest {

    /**
     * Every screen here is opened with "cancellabile" true alongside the date, and the second test
     * uses btnClear on such a screen.
     */
    MascheraDialogUltimiArrivi open(String date) {
        Play.open();
        Intent intent = new Intent().putExtra("data", date).putExtra("cancellabile", true);
        return Robolectric.buildActivity(MascheraDialogUltimiArrivi.class, intent).setup().get();
    }

    @Test
    public void editsTheGivenDateAndAnswersItPadded() {
        MascheraDialogUltimiArrivi screen = open("1861/05");
        // The month part of the given date is loaded into its own field as typed, with its leading
        // zero.
        assertEquals("05", screen.txtMese.getText().toString());
        // Day "3" comes back as "03", joined to the year and month with slashes.
        screen.txtGiorno.setText("3");
        screen.findViewById(R.id.btnOk).performClick();
        assertEquals("1861/05/03", shadowOf(screen).getResultIntent().getStringExtra("nuovaData"));
    }

    @Test
    public void aDayWithoutAMonthIsLeftOutAndNoYearIsRefused() {
        MascheraDialogUltimiArrivi screen = open("1861");
        screen.txtGiorno.setText("12");
        // Month 13 is not kept, and with no month the day 12 is dropped too, so only the year 1861
        // is answered.
        screen.txtMese.setText("13");
        screen.findViewById(R.id.btnOk).performClick();
        assertEquals("1861", shadowOf(screen).getResultIntent().getStringExtra("nuovaData"));

        screen = open(null);
        screen.findViewById(R.id.btnOk).performClick();
        // With no date there is no year, so OK does not finish the screen.
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.btnClear).performClick();
        assertEquals("", shadowOf(screen).getResultIntent().getStringExtra("nuovaData"));
    }
}
