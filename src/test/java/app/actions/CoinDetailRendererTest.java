/*
 * Builds MascheraExtDetail under Robolectric and reads the HTML that the screen last handed its
 * WebView through loadDataWithBaseURL. Each test opens an empty collection and makes an in-memory
 * Row in a Folder that is never stored. It sets that Row as app.currentCollection before the
 * screen is built, since the page is already written once setup returns. The first test checks
 * which coin fields appear in table cells, and the second checks how the status icons are
 * referenced.
 */
package app.actions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.model.Folder;
import app.model.Row;
import coin.ui.CoinApplication;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraExtDetail;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class CoinDetailRendererTest {

    @Test
    public void detailShowsTheCoinsFieldsButNotTheHiddenOnes() {
        CoinApplication app = OpenCollection.open();
        // Set before the screen exists; with VARN hidden, the value held in coin.prefix, Proof,
        // must not appear anywhere in the page.
        AppConfig.putConfig("STANDARD_HIDDEN_FIELDS", "VARN");
        Folder italy = new Folder();
        italy.name = "Italy";
        Row coin = new Row(italy);
        coin.label = "2 euro";
        coin.alias = "Rome";
        coin.prefix = "Proof";
        app.currentCollection = coin;

        MascheraExtDetail screen = Robolectric.buildActivity(MascheraExtDetail.class).setup().get();
        String html = shadowOf((WebView) screen.findViewById(R.id.htmlContent)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<td colspan='3'>2 euro</td>"));
        assertTrue(html, html.contains("<td colspan='3'>Rome</td>"));
        assertFalse(html, html.contains("Proof"));
    }

    @Test
    public void theStatusIconsOfADetailAreLoadedAsPngPictures() {
        CoinApplication app = OpenCollection.open();
        Folder italy = new Folder();
        italy.name = "Italy";
        Row coin = new Row(italy);
        coin.label = "2 euro";
        app.currentCollection = coin;

        MascheraExtDetail screen = Robolectric.buildActivity(MascheraExtDetail.class).setup().get();
        String html = shadowOf((WebView) screen.findViewById(R.id.htmlContent)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<img src='ics_tool_commit.png'/>"));
        assertTrue(html, html.contains("<img src='ics_tool_authentic_on.png'/>"));
    }
}
