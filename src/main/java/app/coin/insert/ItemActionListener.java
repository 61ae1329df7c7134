package app.coin.insert;

import app.actions.MenuActionListener;
import app.model.Folder;

import it.dv.pocket.engine.gui.maschere.MascheraGriglia;

import me.piruin.quickaction.ActionItem;
import me.piruin.quickaction.QuickAction;

/**
 * Menu of a country tapped in the grid of {@link MascheraGriglia}. The menu holds the same
 * actions as every other country menu, so they are run by {@link MenuActionListener}, with the
 * grid's own subcollection choice.
 */
public final class ItemActionListener implements QuickAction.OnActionItemClickListener {
	public final MascheraGriglia grid;
	public final Folder folder;
	/** Position of the country in the grid. */
	public final int position;
	public final MenuActionListener actions;

	public ItemActionListener(MascheraGriglia grid, Folder folder, int position) {
		this.grid = grid;
		this.folder = folder;
		this.position = position;
		this.actions = new MenuActionListener(folder.name, grid, folder,
			grid.getIntent().getBooleanExtra("flgSubColl", false));
	}

	@Override
	public void onItemClick(ActionItem item) {
		actions.onItemClick(item);
	}
}
