/*
 * Checks that BitmapScaler.loadScaledBitmap gives a bitmap of exactly the asked width and height
 * for a real drawable, and null for resource id 0, with a Robolectric activity as the context.
 */
package app.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;

import it.dv.pocket.engine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapScalerTest {

    @Test
    public void scalesAnIconToTheAskedSizeAndGivesNullForAMissingOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap icon = BitmapScaler.loadScaledBitmap(activity, R.drawable.unknown_coin, 20, 30);
        assertEquals(20, icon.getWidth());
        assertEquals(30, icon.getHeight());
        // Id 0 names no resource, so null is expected rather than an exception.
        assertNull(BitmapScaler.loadScaledBitmap(activity, 0, 20, 30));
    }
}
