/*
 * Checks that results handed back to MascheraInserimento reach the right field. setUp opens a
 * collection with Italy and one coin, starts the insert screen for Italy and settles. It then
 * clicks the photo button and keeps the request that click started; tests for other dialogs click
 * their own control and replace it. Each test checks the menuMode value the click leaves, from 101
 * for the photo to 110 for the year. It then returns a result through receiveResult, either as a
 * hand-made intent or as the result set by the real dialog activity.
 */
package app.callback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import app.host.JoinFixture;
import coin.ui.CoinApplication;
import it.dv.collezione.engine.gui.MascheraInserimento;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraAcquisizioneFoto;
import it.dv.pocket.engine.gui.maschere.MascheraDialogPosizione;
import it.dv.pocket.engine.gui.maschere.MascheraDialogUltimiArrivi;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraCodici;

/** The insert screen's photo, position, year and map code, handed back through CallbackDispatcher. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class CallbackDispatcherTest {

    private MascheraInserimento insert;
    /**
     * receiveResult needs this request to route a result back to the screen as the answer to it.
     */
    private ShadowActivity.IntentForResult started;

    @Before
    public void setUp() throws InterruptedException {
        JoinFixture.open();
        JoinFixture.country("Italy", "IT", "1 euro");
        Intent intent = new Intent().putExtra("nome_nazione", "Italy");
        insert = Robolectric.buildActivity(MascheraInserimento.class, intent).setup().get();
        JoinFixture.settle();
        insert.findViewById(R.id.btnFoto).performClick();
        started = shadowOf(insert).getNextStartedActivityForResult();
    }

    @Test
    public void theTakenPhotoIsKeptForTheCoin() {
        assertEquals(MascheraAcquisizioneFoto.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(101, insert.menuMode);
        byte[] photo = {1, 2, 3};
        // The foto bytes are expected to be kept unchanged in photoData.
        shadowOf(insert).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("foto", photo));
        assertArrayEquals(photo, insert.photoData);
    }

    @Test
    public void theChosenPositionIsWrittenIntoTheCoin() {
        insert.findViewById(R.id.btnPosizione).performClick();
        started = shadowOf(insert).getNextStartedActivityForResult();
        assertEquals(MascheraDialogPosizione.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(102, insert.menuMode);
        // The nuovaPosizione text is written into the code field as given.
        shadowOf(insert).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("nuovaPosizione", "1 2 3 4"));
        assertEquals("1 2 3 4", insert.codeField.getText().toString());
    }

    @Test
    public void theYearChosenInTheLatestArrivalsDialogGoesIntoTheYearField() {
        insert.yearField.performClick();
        started = shadowOf(insert).getNextStartedActivityForResult();
        assertEquals(110, insert.menuMode);
        // Built from the insert screen's own request intent, so the dialog starts with the extras
        // a real launch would give it.
        MascheraDialogUltimiArrivi dialog = Robolectric.buildActivity(MascheraDialogUltimiArrivi.class, started.intent).setup().get();
        dialog.txtAnno.setText("1999");
        dialog.findViewById(R.id.btnOk).performClick();
        // The dialog's result intent, set when OK was clicked, is passed back as the answer.
        shadowOf(insert).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
        assertEquals("1999", insert.yearField.getText().toString());
    }

    @Test
    public void theCodeChosenOnTheCodesScreenGoesIntoTheMapCodeField() throws InterruptedException {
        insert.mintButton.performClick();
        started = shadowOf(insert).getNextStartedActivityForResult();
        assertEquals(107, insert.menuMode);
        MascheraCodici codes = Robolectric.buildActivity(MascheraCodici.class, started.intent).setup().get();
        codes.txtCodice.setText("IT-R");
        // Settle so any work queued by typing the code has run before Use is clicked.
        JoinFixture.settle();
        codes.findViewById(R.id.btnUse).performClick();
        shadowOf(insert).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(codes).getResultIntent());
        assertEquals("IT-R", insert.mintButton.getText().toString());
    }

    @Test
    public void aCancelledPhotoLeavesTheCoinWithout() {
        // A cancelled result is ignored even though it carries a foto extra.
        shadowOf(insert).receiveResult(started.intent, Activity.RESULT_CANCELED, new Intent().putExtra("foto", new byte[]{1}));
        assertNull(insert.photoData);
    }
}
