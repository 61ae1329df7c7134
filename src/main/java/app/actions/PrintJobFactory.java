package app.actions;

import android.app.Dialog;

/**
 * Holds the progress dialog of the running export, which the task that reports the result
 * cancels.
 */
public final class PrintJobFactory {

	public static Dialog progressDialog;

	private PrintJobFactory() {
	}
}
