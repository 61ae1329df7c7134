/*
 * Stateless button listener that cancels the dialog it is clicked in, so the one shared INSTANCE
 * can serve any dialog.
 */
package app.coin.insert;

import android.content.DialogInterface;

public final class WantedListCancelListener implements DialogInterface.OnClickListener
{
	public static final WantedListCancelListener INSTANCE = new WantedListCancelListener();
	
	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		paramDialogInterface.cancel();
	}
}
