/*
 * Drag-and-drop reorder listener for the property chooser; it moves an entry from index from to
 * index to, within its removeAdapter only.
 */
package app.coin.insert;

import it.dv.pocket.engine.ext.dslv.DragSortListView;
import it.dv.pocket.engine.gui.maschere.MascheraDialogPropertyChooser;

public final class PropertyChooserMoveListener implements DragSortListView.DropListener
{
	public final MascheraDialogPropertyChooser chooser;
	
	public PropertyChooserMoveListener(MascheraDialogPropertyChooser owner)
	{
		this.chooser = owner;
	}
	
	@Override
	public void drop(int from, int to)
	{
		chooser.moveItem(chooser.removeAdapter, from, to);
	}
}
