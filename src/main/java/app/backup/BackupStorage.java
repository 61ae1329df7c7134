package app.backup;

import android.content.Context;

import app.host.AppGlobals;
import it.dv.pocket.engine.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Cloud storage for backups, one per backup button (Dropbox, Yandex, Box, OneDrive, Amazon).
 * Stand-in: the sign-in services are not rebuilt, so each storage is a folder of its own under
 * the app's files ("cloud/&lt;name&gt;"); saving and restoring copy files into and out of it.
 */
public class BackupStorage {

	/** The storage last prepared, which a restore by remote file name reads from. */
	public static BackupStorage storage;

	public final String name;

	public BackupStorage(String name) {
		this.name = name;
	}

	/** The storage of a backup button, or null for any other view. */
	public static BackupStorage fromId(int viewId) {
		if (viewId == R.id.btn_backup_dropbox) return new BackupStorage("dropbox");
		if (viewId == R.id.btn_backup_yandex) return new BackupStorage("yandex");
		if (viewId == R.id.btn_backup_box) return new BackupStorage("box");
		if (viewId == R.id.btn_backup_onedrive) return new BackupStorage("onedrive");
		if (viewId == R.id.btn_backup_amazon) return new BackupStorage("amazon");
		return null;
	}

	/** The folder that holds the folder of each storage. */
	public static File root() {
		Context context = AppGlobals.application;
		return new File(context.getFilesDir(), "cloud");
	}

	public File folder() {
		File dir = new File(root(), name);
		dir.mkdirs();
		return dir;
	}

	/**
	 * Gets the storage ready for the action. A local folder needs no sign-in, so it is ready at
	 * once: it becomes the current storage and true is returned.
	 */
	public boolean prepare(PanelCallback callback, int action) {
		storage = this;
		return true;
	}

	/** Stores the file under the given name. */
	public void save(File file, String fileName) throws IOException {
		copyStream(new FileInputStream(file), new FileOutputStream(new File(folder(), fileName)));
	}

	/** Copies the stored file of that name to the destination. */
	public void copy(String fileName, File destination) throws IOException {
		copyStream(new FileInputStream(new File(folder(), fileName)), new FileOutputStream(destination));
	}

	private static void copyStream(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[32 * 1024];
			int read;
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
