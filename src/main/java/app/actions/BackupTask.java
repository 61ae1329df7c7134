/*
 * Copies the current collection's database file, off the main thread, to a file in the same folder
 * named fileName plus ".db". In that copy it empties each table whose flag is false, then reloads
 * the live database. The copy goes to the callback or, when there is none, is streamed into the
 * folder typed in the config screen, and is then deleted. On success or failure a
 * BackupCompleteTask is posted to the main handler, which unlocks the screen with a success or
 * error toast.
 */
package app.actions;

import android.view.View;
import android.view.ViewGroup;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.adapter.db.collection.PocketCollectionDatabase;
import it.dv.pocket.engine.gui.actionbar.ActionBar;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

import app.host.AppGlobals;
import app.backup.BackupStorage;
import app.database.AppDatabase;

/**
 * Backup Task.
 */
public final class BackupTask implements Runnable {

    public final String fileName;
    /**
     * Only indices 1 to 4 are read: 1 stands for wanted items, 2 for photos, 3 for searches and 4
     * for albums, and a false entry empties that table in the copy.
     */
    public final boolean[] flags;
    /**
     * When null, the copy is written through an output stream into the report path instead.
     */
    public final BackupStorage callback;
    public final View view;
    public final ViewGroup parentLayout;
    public final ActionBar actionBar;
    public final MascheraConfig config;
    public final boolean refresh;

    public BackupTask(String fileName, boolean[] flags, BackupStorage callback, View view,
                      ViewGroup parentLayout, ActionBar actionBar, MascheraConfig config,
                      boolean refresh) {
        this.fileName = fileName;
        this.flags = flags;
        this.callback = callback;
        this.view = view;
        this.parentLayout = parentLayout;
        this.actionBar = actionBar;
        this.config = config;
        this.refresh = refresh;
    }

    @Override
    public final void run() {
        // Lets the catch block reload the live database only when the normal path did not get that
        // far.
        boolean reloaded = false;
        try {
            final String dbName = fileName + ".db";
            // The live database is released before its file is copied, and it is reloaded on both
            // the success and the failure path.
            AppGlobals.appDatabase.release();
            //calcolo
            final File sourceFile = AppGlobals.application.getDatabasePath(AppGlobals.currentCollection.name + ".db");
            // The copy sits in the same directory as the source, which is why
            // getDatabasePath(dbName) finds it again later; for collection "euro" and fileName
            // "b1", euro.db is copied to b1.db.
            final File destinationFile = new File(sourceFile.getParent() + "/" + dbName);
            //copio
            final FileChannel src = new FileInputStream(sourceFile).getChannel();
            try {
                final FileChannel dst = new FileOutputStream(destinationFile).getChannel();
                try {
                    // One transferFrom of src.size() bytes from position 0 copies the whole file;
                    // the nested finally blocks close dst, then src, even when the transfer
                    // throws.
                    dst.transferFrom(src, 0, src.size());
                } finally {
                    dst.close();
                }
            } finally {
                src.close();
            }
            //svuoto
            if (!flags[1] || !flags[2] || !flags[3] || !flags[4]) {
                // The copy is opened only when some flag is false; for example, flags 1, 3 and 4
                // true with 2 false deletes only the photos.
                final PocketCollectionDatabase db = AppDatabase.open(AppGlobals.application, dbName);
                if (!flags[2]) {
                    db.photoDao().deleteAll();
                }
                if (!flags[4]) {
                    db.albumDao().deleteAll();
                }
                if (!flags[1]) {
                    db.wantedDao().deleteAll();
                }
                if (!flags[3]) {
                    db.searchDao().deleteAll();
                }
                // Closed before the live database is reloaded and before the copy is read back for
                // saving.
                db.close();
            }
            AppGlobals.appDatabase.reload(AppGlobals.application, AppGlobals.currentCollection.name + ".db");
            reloaded = true;

            //salvo
            final File outputFile = AppGlobals.application.getDatabasePath(dbName);
            if (callback != null) {
                callback.save(outputFile, dbName);
            } else {
                // into the folder shown in the settings, which exportBackup checks
                final OutputStream os = UiUtils.openOutputStream(config.reportPathText.getText().toString(), "application/vnd.sqlite3", dbName);
                // A null stream skips the write, yet the copy is still deleted and the success
                // message shown.
                if (os != null) {
                    try {
                        final FileInputStream in = new FileInputStream(outputFile);
                        try {
                            final byte[] buf = new byte[32768];
                            int noOfBytes;
                            // Copies in 32 KB chunks until read returns -1 at end of file.
                            while ((noOfBytes = in.read(buf, 0, 32768)) > 0) {
                                os.write(buf, 0, noOfBytes);
                            }
                        } finally {
                            in.close();
                        }
                    } finally {
                        os.close();
                    }
                }
            }
            // elimino
            if (!outputFile.delete()) {
                // A failed delete of the temporary copy is only logged and does not turn the
                // backup into an error.
                UiUtils.logWarning("BackupAdapter - Cannot delete the temporary backup db");
            }
            // completo
            AppGlobals.handlerHolder.handler.post(
                    new BackupCompleteTask(view, parentLayout, actionBar, config, refresh));
        } catch (final Throwable t) {
            // On any failure the error is logged, and the screen is unlocked and the error toasted
            // on the main thread.
            UiUtils.logError("BackupAdapter.backup - Error", t);
            if (!reloaded) {
                AppGlobals.appDatabase.reload(AppGlobals.application, AppGlobals.currentCollection.name + ".db");
            }
            AppGlobals.handlerHolder.handler.post(new BackupCompleteTask(
                    view, parentLayout, actionBar, config, refresh, R.string.msg_backup_error));
        }
    }

}
