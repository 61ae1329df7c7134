package app.coin.insert;

import android.content.DialogInterface;

/** Shared listeners for dialog buttons that need no state. */
public final class DialogClickListeners {
	/** Only cancels the dialog. */
	public static final DialogInterface.OnClickListener NO_OP = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
	};

	private DialogClickListeners() {
	}
}
