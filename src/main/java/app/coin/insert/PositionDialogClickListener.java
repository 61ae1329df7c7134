/*
 * Dialog button listener that reports the stored position back to the position dialog. It then
 * resets the four location codes of the application row whose timestamp matches item to 0, and
 * finally cancels the dialog.
 */
package app.coin.insert;

import android.content.DialogInterface;

import app.host.AppGlobals;
import app.model.Row;

import it.dv.pocket.engine.gui.maschere.MascheraDialogPosizione;

public final class PositionDialogClickListener implements DialogInterface.OnClickListener
{
	public final MascheraDialogPosizione dialog;
	public final int position;
	public final Row item;
	
	public PositionDialogClickListener(MascheraDialogPosizione dialog, int position, Row item)
	{
		this.dialog = dialog;
		this.position = position;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		dialog.returnNewPosition(position);
		// Rows are matched by timestamp, and the loop stops at the first match.
		for (Row الوظيفة : app.actions.CollectionUtils.filterCoins(AppGlobals.application.items, null, null))
			if (الوظيفة.timestamp == item.timestamp)
			{
				الوظيفة.zoneCode = 0;
				الوظيفة.blockCode = 0;
				الوظيفة.lotCode = 0;
				الوظيفة.spaceCode = 0;
				break;
			}
		paramDialogInterface.cancel();
	}
}
