/*
 * In mode 0, deletes every listed row from the application's folders and from storage, then posts
 * SaveBookmarkTask in mode 1, which shows a ten-second confirmation and reruns the background
 * update. This class's own mode 1, posted by SaveBookmarkTask, shows a five-second confirmation.
 * It then either reruns the background update or, when the screen has preselected items, returns
 * RESULT_OK and finishes.
 */
package app.coin.insert;

import android.app.Activity;
import android.content.Intent;

import app.actions.ViewUtils;
import app.host.AppGlobals;
import app.host.ToolTipUtility;
import app.model.Album;
import app.model.Folder;
import app.model.Row;

import it.dv.pocket.engine.R;

import storage.CellUpdater;

public final class DeleteBookmarkTask implements Runnable
{
	public final AbstractSearchActivity catalog;
	public final int mode;
	
	public DeleteBookmarkTask(AbstractSearchActivity catalog, int mode)
	{
		this.mode = mode;
		this.catalog = catalog;
	}

	@Override
	public void run()
	{
		switch (mode)
		{
			case 0:
				for (Row الصنف : catalog.dataSource.items)
				{
					// Album membership is cleared only when the screen has a code selection.
					if (catalog.selectedCodes != null)
						for (Album unicode : AppGlobals.application.countries)
							unicode.rowIds.remove(الصنف.timestamp);

					for (Folder م : AppGlobals.application.items)
					{
						// Scans each matching folder from the end and removes only the first entry
						// found with the row's timestamp.
						if (م.imagePath.equals(الصنف.folder.imagePath))
							for (int nc = م.items.size() - 1; nc >= 0; nc--)
							{
								if (م.items.get(nc).timestamp == الصنف.timestamp)
								{
									م.items.remove(nc);
									break;
								}
							}
					}

					CellUpdater.delete(الصنف);
				}
				AppGlobals.uiHandler.handler.post(new SaveBookmarkTask(catalog, 1));
				break;
				
			default:
				ViewUtils.setButtonEnabled(catalog.btnSave, false);
				ToolTipUtility.showToolTip(catalog, catalog.getText(R.string.confirm_save_bookmark), 5000L);
				if (catalog.selectedItems == null)
					catalog.runBackgroundUpdate();
				else
				{
					catalog.setResult(Activity.RESULT_OK, new Intent());
					catalog.finish();
				}
				break;
		}
	}
}
