package app.coins;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoinFieldFormatterTest {

    @Test
    public void catalogueLinksBecomePictureAddressesAndOthersNothing() {
        CoinFieldFormatter formatter = new CoinFieldFormatter();
        String site = "http://worldcoingallery.com/countries/";
        assertEquals(site + "ab/x.jpg", formatter.translateLabel("display.php?image=ab/x.jpg&w=1"));
        assertEquals(site + "us/a.jpg", formatter.translateLabel("display_wd.php?dir=us&image=a.jpg&x=1"));
        assertEquals(site + "qtrs/ak", formatter.translateLabel("/qtrs/display_AK.html"));
        assertEquals("", formatter.translateLabel("display_wd.php?image=a.jpg&x=1"));
    }
}
