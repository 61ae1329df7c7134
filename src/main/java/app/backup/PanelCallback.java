package app.backup;

import android.app.Activity;

/** A screen that asks a backup storage to get ready and is told when it is. */
public interface PanelCallback {

	void onPanelResult(int action, BackupStorage storage);

	Activity getHostActivity();
}
