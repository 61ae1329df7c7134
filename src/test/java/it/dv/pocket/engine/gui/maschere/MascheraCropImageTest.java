/*
 * Robolectric tests of the crop screen. Each test draws a blank PNG of the given size and hands
 * its bytes to the screen through the static pendingImage field. It then starts the screen with a
 * fixed 10:5 aspect and polls until the crop view holds a picture. Saving must finish the screen
 * with RESULT_OK and write a JPEG that keeps the 2:1 ratio. Discarding must answer
 * RESULT_CANCELED.
 */
package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.actions.ViewUtils;
import it.dv.pocket.engine.R;

@RunWith(RobolectricTestRunner.class)
public class MascheraCropImageTest {

    MascheraCropImage open(int width, int height) throws InterruptedException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Set before the activity is built, so the bytes are in place when the screen starts.
        MascheraCropImage.pendingImage = png.toByteArray();
        Intent intent = new Intent().putExtra("fixedAspect", true).putExtra("aspectX", 10).putExtra("aspectY", 5);
        MascheraCropImage screen = Robolectric.buildActivity(MascheraCropImage.class, intent).setup().get();
        // the picture reaches the crop view from a background load, posted to the main thread
        for (int i = 0; i < 500 && screen.cropView.getCroppedBitmap() == null; i++) {
            // At most 500 rounds of 10 ms, about five seconds; the loop then goes on even if no
            // picture has arrived.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // set after the start, which may point it at an earlier test's storage folder
        ViewUtils.cacheDir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop").getPath();
        return screen;
    }

    @Test
    public void savesTheCropInTheAskedRatioAndAnswersOk() throws Exception {
        MascheraCropImage screen = open(300, 300);
        screen.findViewById(R.id.save).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The save is read back from the cache path with ".jpg" appended; 10:5 gives an expected
        // width/height of 2.0, and 0.05 allows for pixel rounding.
        Bitmap saved = BitmapFactory.decodeFile(ViewUtils.cacheDir + ".jpg");
        assertEquals(2.0, saved.getWidth() / (double) saved.getHeight(), 0.05);
    }

    @Test
    public void discardAnswersCancelled() throws Exception {
        // The 100 by 60 source is not in the asked 2:1 ratio; discarding still answers cancelled.
        MascheraCropImage screen = open(100, 60);
        screen.findViewById(R.id.discard).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
