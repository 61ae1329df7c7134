/*
 * One test builds the flag quiz from five catalogue countries, four with a cached flag bitmap and
 * one without. It checks the shown flag and four answer names, then answers once right and once
 * wrong and reads the score, rounds and score label.
 */
package it.dv.pocket.engine.gui.maschere.giochi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.catalog.CatalogRepository;
import app.entries.CountryEntry;
import app.host.BaseApplication;
import coin.ui.CoinApplication;
import it.dv.pocket.engine.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class MascheraGiocoFlagsTest {

    @Test
    public void showsACatalogueFlagAmongFourNamesAndCountsTheAnswers() throws InterruptedException {
        Play.open();
        // "XX" gets no cached flag; the name set later holding only the other four shows a country
        // without a flag is left out of the answers.
        for (String[] c : new String[][]{{"IT", "Italy"}, {"FR", "France"}, {"DE", "Germany"}, {"ES", "Spain"}, {"XX", "No flag"}}) {
            CountryEntry country = new CountryEntry();
            country.code = c[0];
            country.country = c[1];
            CatalogRepository.instance.countries().insert(country);
            if (!c[0].equals("XX"))
                BaseApplication.bitmapCache.put(c[0], Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888));
        }
        MascheraGiocoFlags game = Robolectric.buildActivity(MascheraGiocoFlags.class).setup().get();
        Play.settle();

        assertNotNull(game.flagImage.getDrawable());
        Set<String> names = new HashSet<>();
        Button right = null;
        for (int id : MascheraGiocoFlags.ANSWER_IDS) {
            Button b = game.findViewById(id);
            names.add(b.getText().toString());
            // The right button is the one whose text equals the current flag's country.
            if (b.getText().toString().equals(game.currentFlag.country)) right = b;
        }
        assertEquals(Set.of("Italy", "France", "Germany", "Spain"), names);
        right.performClick();
        Play.settle();
        // The first answer button is used unless it names the current flag, then the second; the
        // four names differ, so that one is wrong.
        Button wrong = game.findViewById(MascheraGiocoFlags.ANSWER_IDS[0]);
        if (wrong.getText().toString().equals(game.currentFlag.country))
            wrong = game.findViewById(MascheraGiocoFlags.ANSWER_IDS[1]);
        wrong.performClick();
        // One right answer out of two rounds gives score 1 and rounds 2, and the score label shows
        // the 1.
        assertEquals(1, game.score);
        assertEquals(2, game.rounds);
        assertTrue(((TextView) game.findViewById(R.id.txtPunteggioMemory)).getText().toString().contains("1"));
    }
}
