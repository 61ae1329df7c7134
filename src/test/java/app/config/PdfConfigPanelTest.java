/*
 * Checks that a catalogue row added in the settings screen's PDF panel is not saved until it has a
 * file. The first save, without a file, leaves the screen open. Once a title and a file URI are
 * set on the row's third cell, the save finishes the screen, and the catalogue list read back ends
 * with the new entry and its page range and country code.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.actions.AppConfig;
import app.actions.OpenCollection;
import app.model.AlbumEntity;
import app.model.Folder;
import app.storage.BookListUtils;
import coin.ui.CoinApplication;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class PdfConfigPanelTest {

    @Test
    public void aCatalogueRowIsSavedOnlyOnceItHasAFile() throws Exception {
        CoinApplication app = OpenCollection.open();
        Folder italy = new Folder();
        italy.name = "Italy";
        italy.imagePath = "IT";
        // A country with code "IT" is added to app.items before the screen opens, so the row's
        // country code refers to a listed country.
        app.items.add(italy);
        // the five built-in catalogues come first, as the importer stores them
        List<AlbumEntity> builtIn = new ArrayList<>();
        for (int i = 0; i < 5; i++)
            builtIn.add(new AlbumEntity(i + 1, "", "Catalogue " + i, 0, 0, true, null));
        BookListUtils.saveAll(builtIn);
        // pendingEntries is set from what was just stored, so the screen opens with the five
        // built-in catalogues already listed.
        AppConfig.pendingEntries = BookListUtils.loadCatalogs();
        MascheraConfig config = Robolectric.buildActivity(MascheraConfig.class).setup().get();
        // The two years become the entry's page range, and "IT" becomes its filePath. The file is
        // left empty here.
        config.pdfPanel.addPdfRow("2000", "2010", "", false, "IT", "");
        config.findViewById(R.id.btnSalvaConf).performClick();
        OpenCollection.drain();
        assertFalse(config.isFinishing());

        TableRow row = (TableRow) config.pdfPanel.pdfTable.getChildAt(config.pdfPanel.pdfTable.getChildCount() - 1);
        ((TextView) row.getChildAt(2)).setText("Euro catalogue");
        // The file URI is kept as a tag on the title cell under txtNomeFile. The save reads it
        // from there, not from the text.
        row.getChildAt(2).setTag(R.id.txtNomeFile, "content://docs/euro.pdf");
        config.findViewById(R.id.btnSalvaConf).performClick();
        OpenCollection.drain();
        assertTrue(config.isFinishing());

        List<AlbumEntity> saved = BookListUtils.loadCatalogs();
        // The new catalogue is stored after the five built-in ones, so it is the last entry read
        // back.
        AlbumEntity euro = saved.get(saved.size() - 1);
        assertEquals("Euro catalogue", euro.title);
        assertEquals("content://docs/euro.pdf", euro.fileUri);
        assertEquals(2000, euro.pageFrom);
        assertEquals(2010, euro.pageTo);
        assertEquals("IT", euro.filePath);
    }
}
