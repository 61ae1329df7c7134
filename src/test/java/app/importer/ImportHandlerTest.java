package app.importer;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.host.AppGlobals;
import app.model.Folder;
import storage.ArchiveReader;

@RunWith(RobolectricTestRunner.class)
public class ImportHandlerTest {

    @Test
    public void wantedCoinsAreMatchedToTheCollectionsCountries() throws Exception {
        Folder italy = new Folder();
        italy.imagePath = "IT";
        AppGlobals.application.items.add(italy);
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        try (FileWriter w = new FileWriter(new File(dir, "wantedlist.xml"))) {
            w.write("<WANTED><COIN COUNTRY=\"IT\" ID=\"5\" VALUE=\"2 euro\" YEAR=\"2002\" MARKED=\"1\""
                    + " PREZZO1=\"2,5\" PICTUREID=\"Ab\"/><COIN COUNTRY=\"XX\" VALUE=\"1 lira\" MARKED=\"0\"/></WANTED>");
        }
        ImportState state = new ImportState(null);
        new ImportHandler(state, 1).loadWantedList(new ArchiveReader(dir));

        assertEquals(1, state.wantedRows.size());
        assertEquals("2 euro", state.wantedRows.get(0).label);
        assertEquals(2002, state.wantedRows.get(0).major);
        assertEquals(2.5, state.wantedRows.get(0).weight, 0);
        assertEquals(5L, (long) state.pictureIds.get("ab").get(0));
        assertEquals(1, state.errors.size());
    }
}
