package app.coin.insert;

import android.content.DialogInterface;

import app.config.CollectionTable;

import it.dv.pocket.engine.gui.MyEditText;

/**
 * "ok" on the name of a new collection: the collection is created empty, as
 * {@link DialogActionListener} creates one from a name with no collection to copy.
 */
public final class CreateCollectionListener implements DialogInterface.OnClickListener {
	public final DialogActionListener create;

	public CreateCollectionListener(CollectionTable table, MyEditText name) {
		this.create = new DialogActionListener(table, name, null);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		create.onClick(dialog, which);
	}
}
