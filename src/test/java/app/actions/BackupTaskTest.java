/*
 * These tests drive the backup and restore buttons of the MascheraConfig settings screen from
 * start to finish. Each test opens a collection with OpenCollection, fills in and clicks
 * backupDialog, and runs the pending work with OpenCollection.drain. It then checks the files on
 * disk, the database contents, and whether the screen is locked or unlocked again.
 */
package app.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.database.AppDatabase;
import app.model.DefaultRow;
import app.model.Folder;
import coin.ui.CoinApplication;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.actionbar.ActionBar;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;
import it.dv.pocket.engine.gui.maschere.MascheraFileChooser;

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
        // The live database gets one wanted row, so the test can show that the backup leaves it
        // out.
        AppDatabase.instance.wantedDao().updateDefaultRow(new DefaultRow(italy));

        MascheraConfig config = Robolectric.buildActivity(MascheraConfig.class).setup().get();
        config.findViewById(R.id.btnConfBackup).performClick();
        ((CompoundButton) config.backupDialog.findViewById(R.id.chk2)).setChecked(false);
        ((TextView) config.backupDialog.findViewById(R.id.txtNomeFile)).setText("bk");
        // chk2 was cleared just before this click; the test name ties it to leaving out the wanted
        // list.
        config.backupDialog.findViewById(R.id.btn_backup_dropbox).performClick();
        OpenCollection.drain();

        assertEquals(View.GONE, config.findViewById(R.id.progressBar).getVisibility());
        // The backup named bk must not be written to the app's database folder.
        assertFalse(app.getDatabasePath("bk.db").exists());
        // The cloud copy is opened from the app's files under cloud/dropbox.
        AppDatabase copy = new AppDatabase(app, new File(app.getFilesDir(), "cloud/dropbox/bk.db").getAbsolutePath());
        assertEquals("Italy", copy.folderDao().getAll().get(0).name);
        // With chk2 cleared, the copy has the folder but no wanted rows, while the live database
        // keeps its single row.
        assertTrue(copy.wantedDao().getDefaultRows().isEmpty());
        copy.close();
        assertEquals(1, AppDatabase.instance.wantedDao().getDefaultRows().size());
    }

    @Test
    public void aLocalBackupLandsInTheChosenFolder() throws Exception {
        CoinApplication app = OpenCollection.open();
        // The target folder must exist before it is chosen, because the picker result only passes
        // its Uri.
        File folder = new File(app.getFilesDir(), "chosen");
        folder.mkdirs();
        MascheraConfig config = Robolectric.buildActivity(MascheraConfig.class).setup().get();
        config.findViewById(R.id.btnConfBackup).performClick();
        ((TextView) config.backupDialog.findViewById(R.id.txtNomeFile)).setText("bk");
        // The first click comes before any folder has been chosen.
        config.backupDialog.findViewById(R.id.btn_backup_local).performClick();
        // refused while no folder is chosen
        assertTrue(config.backupDialog.isShowing());

        // This button starts a picker for a result; the test takes that request and answers it
        // with the folder's file Uri.
        config.findViewById(R.id.btnReportPath).performClick();
        Intent picker = shadowOf(config).getNextStartedActivityForResult().intent;
        shadowOf(config).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(folder)));
        config.backupDialog.findViewById(R.id.btn_backup_local).performClick();
        OpenCollection.drain();

        // The copy must land in the chosen folder and not in the default storage folder.
        assertTrue(new File(folder, "bk.db").exists());
        assertFalse(new File(ViewUtils.getStorageDir(), "bk.db").exists());
    }

    @Test
    public void aFailedBackupUnlocksTheScreenAndSaysSo() throws Exception {
        CoinApplication app = OpenCollection.open();
        MascheraConfig config = Robolectric.buildActivity(MascheraConfig.class).setup().get();
        config.findViewById(R.id.btnConfBackup).performClick();
        // too long a name for the file system: the copy cannot be created
        ((TextView) config.backupDialog.findViewById(R.id.txtNomeFile)).setText("bk".repeat(150));
        config.backupDialog.findViewById(R.id.btn_backup_dropbox).performClick();
        OpenCollection.drain();

        // After the failure the progress bar is hidden, and the home button and the backup button
        // are enabled again.
        assertEquals(View.GONE, config.findViewById(R.id.progressBar).getVisibility());
        ActionBar bar = config.findViewById(R.id.actionbar);
        assertTrue(bar.homeButton.isEnabled());
        assertTrue(config.findViewById(R.id.btnConfBackup).isEnabled());
        // The failure is reported by a toast showing msg_backup_error.
        assertEquals(app.getString(R.string.msg_backup_error), ShadowToast.getTextOfLatestToast());
    }

    /** The restore ends in loadConfig, at the sign-in gate. */
    @Test
    public void aCloudBackupIsPickedAndRestored() throws Exception {
        OpenCollection.open();
        Folder italy = new Folder();
        italy.name = "Italy";
        italy.imagePath = "IT";
        AppDatabase.instance.folderDao().insert(italy);
        MascheraConfig config = Robolectric.buildActivity(MascheraConfig.class).setup().get();
        config.findViewById(R.id.btnConfBackup).performClick();
        ((TextView) config.backupDialog.findViewById(R.id.txtNomeFile)).setText("bk");
        // The backup goes to the box folder, which the chooser later lists as "Cloud: box/".
        config.backupDialog.findViewById(R.id.btn_backup_box).performClick();
        OpenCollection.drain();
        // All folders are deleted, so Italy can only come back through the restore.
        AppDatabase.instance.folderDao().deleteAll();

        config.findViewById(R.id.btnConfRestore).performClick();
        ShadowActivity.IntentForResult started = shadowOf(config).getNextStartedActivityForResult();
        MascheraFileChooser chooser = Robolectric.buildActivity(MascheraFileChooser.class, started.intent).setup().get();
        // The first click opens the box folder and the second picks bk.db, each found by its index
        // in the chooser's names.
        chooser.onItemClick(null, null, chooser.names.indexOf("Cloud: box/"), 0);
        chooser.onItemClick(null, null, chooser.names.indexOf("bk.db"), 0);
        OpenCollection.untilTheGate(() -> {
            // The chooser's result is handed back to the settings screen, which starts the
            // restore.
            shadowOf(config).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
            OpenCollection.drain();
        });
        // Italy is back in the live database, so the restore replaced the emptied data.
        assertEquals("Italy", AppDatabase.instance.folderDao().getAll().get(0).name);
    }
}
