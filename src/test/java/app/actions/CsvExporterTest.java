/*
 * Exports a collection of one country and one coin as CSV from MascheraConfig, then checks the
 * written file and the screen started afterwards. The export runs in the background, so drain
 * waits for it and for what it posts back before anything is read. Exactly one file is expected in
 * the export folder under the app's external files directory, holding a header and one line per
 * coin. MascheraSchede is expected to be started to show it.
 */
package app.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.database.AppDatabase;
import app.model.Folder;
import app.model.Row;
import coin.ui.CoinApplication;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;
import it.dv.pocket.engine.gui.maschere.MascheraSchede;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class CsvExporterTest {

    @Test
    public void exportWritesOneQuotedLinePerCoinAndOpensTheFile() throws Exception {
        CoinApplication app = OpenCollection.open();
        Folder italy = new Folder();
        italy.name = "Italy";
        italy.imagePath = "IT";
        Row coin = new Row(italy);
        // The comma and the quotes force quoting: the label is wrapped in quotes and each inner
        // quote is doubled, as the second line shows.
        coin.label = "2 euro, \"Dante\"";
        coin.major = 2002;
        italy.rows.add(coin);
        app.items.add(italy);

        MascheraConfig config = Robolectric.buildActivity(MascheraConfig.class).setup().get();
        config.findViewById(R.id.btnConfExportCsv).performClick();
        OpenCollection.drain();

        // the screen's controls are shown again once the result is reported
        assertEquals(View.VISIBLE, config.findViewById(R.id.dialogContainer).getVisibility());
        File[] files = new File(app.getExternalFilesDir(null), "export").listFiles();
        assertEquals(1, files.length);
        List<String> lines = Files.readAllLines(files[0].toPath(), StandardCharsets.UTF_8);
        assertEquals(2, lines.size());
        // each value under its own title
        assertTrue(lines.get(0), lines.get(0).startsWith("Country,Value,Code,Year,"));
        // With no position set, the Code column holds 0 0 0 0.
        assertTrue(lines.get(1), lines.get(1).startsWith("Italy,\"2 euro, \"\"Dante\"\"\",0 0 0 0,2002,"));
        Intent viewer = shadowOf(config).getNextStartedActivity();
        assertEquals(MascheraSchede.class.getName(), viewer.getComponent().getClassName());
    }
}
