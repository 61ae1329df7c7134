/*
 * Entry points for importing and restoring a configuration. Each creates its progress UI on the
 * calling thread, then queues a task on the shared executor and hands that task the progress UI,
 * the activity, the URI and the resource.
 */
package app.actions;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.Uri;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;

import java.util.List;

import app.host.AppGlobals;
import app.importer.ProgressTicker;

public class ConfigTasks {

    public static void importConfig(MascheraConfig activity, Uri data, String resource,
                                    List<int[]> extraFolders, Boolean hasCommonWords,
                                    Dialog importDownloadDialog) {
        final ProgressDialog progressDialog = UiUtils.showProgressDialog(activity, R.string.import_file);
        AppGlobals.executorHolder.executor.execute(new ImportFileTask(data, activity,
                resource, extraFolders, hasCommonWords, importDownloadDialog, progressDialog));
    }

    public static void restoreConfig(MascheraConfig activity, Uri data, String resource) {
        final ProgressTicker progressTicker = new ProgressTicker(activity, R.string.config_restore);
        // The ticker's maximum is fixed at 3 before it is handed to PocketTask.
        progressTicker.setMax(3);
        AppGlobals.executorHolder.executor
                .execute(new PocketTask(progressTicker, resource, data, activity));
    }

}
