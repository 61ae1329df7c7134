/*
 * Button listener that cancels whichever dialog it is clicked in; it keeps no state, so the shared
 * INSTANCE can serve any dialog.
 */
package app.coin.insert;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener
{
	public static final CancelClickListener INSTANCE = new CancelClickListener();

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		paramDialogInterface.cancel();
	}
}
