package app.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.database.AppDatabase;
import app.model.DefaultRow;
import app.model.Folder;
import coin.ui.CoinApplication;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class BackupTaskTest {

    @Test
    public void backupToACloudFolderCopiesTheCollectionWithoutTheUncheckedWantedList() throws Exception {
        CoinApplication app = OpenCollection.open();
        Folder italy = new Folder();
        italy.name = "Italy";
        italy.imagePath = "IT";
        AppDatabase.instance.folderDao().insert(italy);
        AppDatabase.instance.wantedDao().updateDefaultRow(new DefaultRow(italy));

        MascheraConfig config = Robolectric.buildActivity(MascheraConfig.class).setup().get();
        config.findViewById(R.id.btnConfBackup).performClick();
        ((CompoundButton) config.backupDialog.findViewById(R.id.chk2)).setChecked(false);
        ((TextView) config.backupDialog.findViewById(R.id.txtNomeFile)).setText("bk");
        config.backupDialog.findViewById(R.id.btn_backup_dropbox).performClick();
        OpenCollection.drain();

        assertEquals(View.GONE, config.findViewById(R.id.progressBar).getVisibility());
        assertFalse(app.getDatabasePath("bk.db").exists());
        AppDatabase copy = new AppDatabase(app, new File(app.getFilesDir(), "cloud/dropbox/bk.db").getAbsolutePath());
        assertEquals("Italy", copy.folderDao().getAll().get(0).name);
        assertTrue(copy.wantedDao().getDefaultRows().isEmpty());
        copy.close();
        assertEquals(1, AppDatabase.instance.wantedDao().getDefaultRows().size());
    }
}
