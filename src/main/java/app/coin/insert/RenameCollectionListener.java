package app.coin.insert;

import android.content.DialogInterface;

import app.actions.ViewUtils;
import app.catalog.CatalogRepository;
import app.config.CollectionTable;
import app.database.AppDatabase;
import app.host.AppGlobals;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyEditText;

import model.Collection;

import app.model.FolderFactory;

/**
 * "ok" on the new name of a collection: the stored name and the collection's file change, the
 * collection in use keeps being the one in use, and the table is filled again. An empty name
 * or the name of another collection changes nothing.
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
		// a name another collection has is refused, as the creation refuses it
		if (!newName.equals(collection.name) && CatalogRepository.instance.collections().find(newName) != null) {
			ViewUtils.showMessage(table.config, R.string.set_name_exists);
			return;
		}
		boolean current = collection.id.equals(AppGlobals.currentCollection.id);
		// the collection's file is carried to the new name, which the start opens
		if (current) {
			AppDatabase.instance.close();
		}
		table.config.getDatabasePath(collection.dbName + ".db").renameTo(table.config.getDatabasePath(newName + ".db"));
		CatalogRepository.instance.collectionDao().table.update("name = ?, dbName = ?", "id = ?", newName, newName, collection.id);
		collection.name = collection.dbName = newName;
		if (current) {
			AppGlobals.currentCollection.name = AppGlobals.currentCollection.dbName = newName;
			FolderFactory.select(collection);
			AppDatabase.open(table.config, newName + ".db");
		}
		AppGlobals.collectionList = CatalogRepository.instance.collectionDao().getAll();
		table.populate();
		dialog.dismiss();
	}
}
