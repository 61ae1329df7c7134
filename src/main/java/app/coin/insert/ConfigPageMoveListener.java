/*
 * Drag-and-drop reorder listener for the config page lists. Mode 0 moves items within a remove
 * adapter, and any other mode within an add adapter. The two flags pick which of the four adapters
 * of that kind is used; for example, primary true and secondary false picks removeAdapterF in mode
 * 0.
 */
package app.coin.insert;

import it.dv.pocket.engine.ext.dslv.DragSortListView;
import it.dv.pocket.engine.gui.maschere.MascheraDialogConfigPage;

public final class ConfigPageMoveListener implements DragSortListView.DropListener
{
    public final MascheraDialogConfigPage dialog;
    public final boolean primary;
    public final boolean secondary;
	public final int mode;
	
	public ConfigPageMoveListener(MascheraDialogConfigPage dialog, boolean primary, boolean secondary, int mode)
	{
		this.mode = mode;
		this.dialog = dialog;
		this.primary = primary;
		this.secondary = secondary;
	}
	
	@Override
	public void drop(int from, int to)
	{
		switch (mode)
		{
			case 0:
				dialog.moveItem(primary ? (secondary ? dialog.removeAdapterWF : dialog.removeAdapterF) : (secondary ? dialog.removeAdapterWR : dialog.removeAdapterR), from, to);
				break;

			default:
				dialog.moveItem(primary ? (secondary ? dialog.addAdapterWF : dialog.addAdapterF) : (secondary ? dialog.addAdapterWR : dialog.addAdapterR), from, to);
				break;
		}
	}
}
