package app.coin.insert;

import it.dv.pocket.engine.ext.dslv.DragSortListView;
import it.dv.pocket.engine.gui.maschere.MascheraDialogPropertyChooser;

/**
 * Used in {@link MascheraDialogPropertyChooser} to manage drag'n'drop of items
 */
public final class PropertyChooserRemoveListener implements DragSortListView.RemoveListener {
	public final MascheraDialogPropertyChooser chooser;

	public PropertyChooserRemoveListener(MascheraDialogPropertyChooser chooser) {
		this.chooser = chooser;
	}

	/**
	 * Called by the drag-list.
	 */
	@Override
	public final void remove(int which) {
		chooser.transferItem(chooser.addAdapter, chooser.removeAdapter, which);
	}
}
