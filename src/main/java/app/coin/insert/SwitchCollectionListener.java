package app.coin.insert;

import android.content.DialogInterface;
import android.content.Intent;

import app.actions.ViewUtils;
import app.config.CollectionTable;

import it.dv.pocket.engine.gui.maschere.SplashScreen;

import model.Collection;

import app.model.FolderFactory;

/**
 * "yes" on using another collection: it becomes the collection in use, and the app starts again
 * from the splash screen, which opens its database and loads it.
 */
public final class SwitchCollectionListener implements DialogInterface.OnClickListener {
	public final CollectionTable table;
	public final Collection collection;

	public SwitchCollectionListener(CollectionTable table, Collection collection) {
		this.table = table;
		this.collection = collection;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		FolderFactory.select(collection);
		// the new collection starts with no country or coin of the old one selected
		ViewUtils.currentCountryName = null;
		ViewUtils.currentCoin = null;
		Intent restart = new Intent(table.config, SplashScreen.class);
		restart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		table.config.startActivity(restart);
		table.config.finish();
	}
}
