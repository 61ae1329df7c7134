/*
 * Checks two things about coin fields. First, that catalogue links are turned into picture
 * addresses on the gallery site, and that any other link becomes an empty string. Second, that a
 * CSV export started from the settings screen puts the coin's thickness in the column headed
 * "Thickness", not its weight.
 */
package app.coins;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.actions.OpenCollection;
import app.host.JoinFixture;
import app.model.Row;
import coin.ui.CoinApplication;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;

@RunWith(RobolectricTestRunner.class)
public class CoinFieldFormatterTest {

    @Test
    public void catalogueLinksBecomePictureAddressesAndOthersNothing() {
        CoinFieldFormatter formatter = new CoinFieldFormatter();
        // Every expected address is this prefix followed by a path taken from the link. So an
        // empty result means the link was not recognised, not that the path was empty.
        String site = "http://worldcoingallery.com/countries/";
        // Only the image parameter's value is kept, up to the next '&'. So "image=ab/x.jpg&w=1"
        // gives "ab/x.jpg", and the trailing w parameter is dropped.
        assertEquals(site + "ab/x.jpg", formatter.translateLabel("display.php?image=ab/x.jpg&w=1"));
        // With display_wd the dir value and the image value are joined with a slash: "us" and
        // "a.jpg" give "us/a.jpg".
        assertEquals(site + "us/a.jpg", formatter.translateLabel("display_wd.php?dir=us&image=a.jpg&x=1"));
        // For a page link, the folder stays as it is and the code after "display_" is lower-cased,
        // without its ".html": "/qtrs/display_AK.html" gives "qtrs/ak".
        assertEquals(site + "qtrs/ak", formatter.translateLabel("/qtrs/display_AK.html"));
        // A display_wd link without a dir parameter is not turned into an address, even though it
        // has an image.
        assertEquals("", formatter.translateLabel("display_wd.php?image=a.jpg&x=1"));
    }

    @Test
    public void theThicknessColumnShowsTheCoinsThicknessNotItsWeight() throws Exception {
        CoinApplication app = OpenCollection.open();
        Row coin = JoinFixture.country("Italy", "IT", "2 euro").rows.get(0);
        // Thickness and weight get different numbers, so the asserted cell can only match if the
        // thickness was taken.
        coin.width = 2.2;
        coin.adjustedWeight = 8.5;

        MascheraConfig config = Robolectric.buildActivity(MascheraConfig.class).setup().get();
        config.findViewById(R.id.btnConfExportCsv).performClick();
        OpenCollection.drain();

        // The export is read from the "export" folder under the app's external files directory,
        // and the first file listed there is used.
        File[] files = new File(app.getExternalFilesDir(null), "export").listFiles();
        List<String> lines = Files.readAllLines(files[0].toPath(), StandardCharsets.UTF_8);
        // The column is found by its header name, so the test still holds if the columns are
        // reordered.
        int thickness = Arrays.asList(lines.get(0).split(",")).indexOf("Thickness");
        // 2.2 mm, shown in the default centimetres
        assertEquals("0.22", lines.get(1).split(",", -1)[thickness]);
    }
}
