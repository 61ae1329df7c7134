/*
 * When the drag-sort list removes a row, its index is passed to mc.transferItem together with mc's
 * removeAdapter and addAdapter lists.
 */
package app.coin.insert;

import it.dv.pocket.engine.ext.dslv.DragSortListView;
import it.dv.pocket.engine.gui.maschere.MascheraDialogPropertyChooser;

public final class PropertyRemoveListener implements DragSortListView.RemoveListener {

	public final MascheraDialogPropertyChooser mc;
	
	public PropertyRemoveListener(MascheraDialogPropertyChooser mc) {
		this.mc = mc;
	}
	
	@Override
	public final void remove(int i) {
		mc.transferItem(mc.removeAdapter, mc.addAdapter, i);
	}

}
