package app.coin.insert;

import android.content.DialogInterface;

import app.actions.ViewUtils;
import app.catalog.CatalogRepository;
import app.config.CollectionTable;
import app.host.AppGlobals;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyEditText;

import model.Collection;

import x4.FolderFactory;

/**
 * "ok" on the new name of a collection: the stored name changes, the collection in use keeps
 * being the one in use, and the table is filled again. An empty name changes nothing.
 */
public final class RenameCollectionListener implements DialogInterface.OnClickListener {
	public final CollectionTable table;
	public final MyEditText name;
	public final Collection collection;

	public RenameCollectionListener(CollectionTable table, MyEditText name, Collection collection) {
		this.table = table;
		this.name = name;
		this.collection = collection;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String newName = ViewUtils.getText(name);
		if (newName.length() == 0) {
			ViewUtils.showMessage(table.config, R.string.config_name_empty);
			return;
		}
		CatalogRepository.instance.collectionDao().table.update("name = ?", "id = ?", newName, collection.id);
		boolean current = collection.id.equals(AppGlobals.currentCoin.id);
		collection.name = newName;
		if (current) {
			AppGlobals.currentCoin.name = newName;
			FolderFactory.select(collection);
		}
		AppGlobals.collectionList = CatalogRepository.instance.collectionDao().getAll();
		table.populate();
		dialog.dismiss();
	}
}
