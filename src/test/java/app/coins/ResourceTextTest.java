/*
 * Checks that ResourceText.appendResource adds the app-name string resource and then the given
 * code directly after it, with no separator, to text already in the builder.
 */
package app.coins;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import it.dv.pocket.engine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourceTextTest {

    @Test
    public void appendsTheAppsStringThenTheCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The builder starts non-empty, so the test also shows that the text is appended rather
        // than overwriting what is already there.
        StringBuilder sb = new StringBuilder("[");
        ResourceText.appendResource(activity, R.string.app_name, sb, "IT");
        assertEquals("[Pocket Coins" + "IT", sb.toString());
    }
}
