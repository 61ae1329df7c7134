/*
 * Forwards each drag-sort drop's start and end positions to mc.moveItem, always applying the move
 * to mc's addAdapter list.
 */
package app.coin.insert;

import it.dv.pocket.engine.ext.dslv.DragSortListView;
import it.dv.pocket.engine.gui.maschere.MascheraDialogPropertyChooser;

public final class PropertyDragListener implements DragSortListView.DropListener {

	public final MascheraDialogPropertyChooser mc;
	
	public PropertyDragListener(MascheraDialogPropertyChooser mc) {
		this.mc = mc;
	}
	
	@Override
	public final void drop(int from, int to) {
		mc.moveItem(mc.addAdapter, from, to);
	}

}
