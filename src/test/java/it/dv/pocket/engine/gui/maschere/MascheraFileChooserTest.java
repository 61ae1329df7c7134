/*
 * Checks that the file chooser walks into a folder and hands back a picked file. The test creates
 * backups/coins.zip under the app's storage directory and opens the chooser with a popup type of
 * 7. It then clicks entries by their position in the screen's names list.
 */
package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.actions.ViewUtils;
import coin.ui.CoinApplication;
import it.dv.pocket.engine.gui.maschere.giochi.Play;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class MascheraFileChooserTest {

    @Test
    public void opensAFolderAndHandsBackTheChosenFile() throws Exception {
        Play.open();
        File folder = new File(ViewUtils.getStorageDir(), "backups");
        folder.mkdirs();
        File backup = new File(folder, "coins.zip");
        // createNewFile must report a new file, so the chooser lists a file this test made.
        assertTrue(backup.createNewFile());
        MascheraFileChooser screen = Robolectric.buildActivity(MascheraFileChooser.class,
                new Intent().putExtra("tipoPopup", 7)).setup().get();

        // onItemClick is called directly with no parent or view. Folders appear in names with a
        // trailing slash, and after entering one the first entry is "..", which leads back up.
        screen.onItemClick(null, null, screen.names.indexOf("backups/"), 0);
        assertEquals(folder.getAbsolutePath(), screen.currentPath);
        assertEquals("..", screen.names.get(0));
        screen.onItemClick(null, null, screen.names.indexOf("coins.zip"), 0);

        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The answer is the chosen file's URI string, and the popup type given on opening comes
        // back in the result.
        assertEquals(Uri.fromFile(backup).toString(), result.getStringExtra("nomeFileLocale"));
        assertEquals(7, result.getIntExtra("tipoPopup", 0));
    }
}
