/*
 * Checks that starting the application fills the static globals the screens read: the application
 * in AppGlobals, a detail renderer shared with CoinDetailRenderer.instance, the map codec, and the
 * placeholder drawables and layouts. Some of these are the same object under two names.
 */
package coin.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.actions.CoinDetailRenderer;
import app.actions.UiUtils;
import app.actions.ViewUtils;
import app.host.AppGlobals;

@RunWith(RobolectricTestRunner.class)
public class CoinApplicationTest {

    @Test
    public void startSetsUpTheGlobalsUnderTheNamesTheScreensRead() {
        CoinApplication application = (CoinApplication) RuntimeEnvironment.getApplication();
        assertSame(application, AppGlobals.application);
        assertSame(AppGlobals.detailRenderer, CoinDetailRenderer.instance);
        assertNotNull(AppGlobals.colnectMapCodec);
        assertSame(ViewUtils.unknownCoinDrawable, ViewUtils.placeholderDrawable);
        assertNotNull(ViewUtils.placeholder);
        assertNotNull(UiUtils.defaultBitmap);
        assertSame(ViewUtils.smallLayout, ViewUtils.compactParams);
    }
}
