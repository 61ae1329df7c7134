package printing;

import android.content.Context;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;

import app.host.AppGlobals;
import it.dv.pocket.engine.R;

/**
 * Hands a document to the system's print service, from the screen the user is on.
 */
public class PrintDelegate {

	public void print(PrintDocumentAdapter document) {
		Context context = AppGlobals.application.activeScreen != null ? AppGlobals.application.activeScreen : AppGlobals.application;
		PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
		printManager.print(context.getString(R.string.app_name), document, null);
	}
}
