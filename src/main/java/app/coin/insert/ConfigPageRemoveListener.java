/*
 * Removal listener for the config page lists that moves the item at position between a paired
 * remove adapter and add adapter instead of dropping it. The flags pick both sides the same way,
 * so primary true and secondary true pairs removeAdapterWF with addAdapterWF. Mode 0 transfers
 * from the remove adapter to the add adapter, and any other mode does the reverse.
 */
package app.coin.insert;

import it.dv.pocket.engine.ext.dslv.DragSortListView;
import it.dv.pocket.engine.gui.maschere.MascheraDialogConfigPage;

public final class ConfigPageRemoveListener implements DragSortListView.RemoveListener
{
	public final MascheraDialogConfigPage dialog;
    public final boolean primary;
    public final boolean secondary;
	public final int mode;
	
	public ConfigPageRemoveListener(MascheraDialogConfigPage dialog, boolean primary, boolean secondary, int mode)
	{
		this.mode = mode;
		this.dialog = dialog;
		this.primary = primary;
		this.secondary = secondary;
	}
	
	@Override
	public void remove(int position)
	{
		switch (mode)
		{
			case 0:
				dialog.transferItem(primary ? (secondary ? dialog.removeAdapterWF : dialog.removeAdapterF) : (secondary ? dialog.removeAdapterWR : dialog.removeAdapterR), primary ? (secondary ? dialog.addAdapterWF : dialog.addAdapterF) : (secondary ? dialog.addAdapterWR : dialog.addAdapterR), position);
				break;

			default:
				dialog.transferItem(primary ? (secondary ? dialog.addAdapterWF : dialog.addAdapterF) : (secondary ? dialog.addAdapterWR : dialog.addAdapterR), primary ? (secondary ? dialog.removeAdapterWF : dialog.removeAdapterF) : (secondary ? dialog.removeAdapterWR : dialog.removeAdapterR), position);
				break;
		}
	}
}
