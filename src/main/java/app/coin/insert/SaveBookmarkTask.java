/*
 * In mode 0, applies the search screen's edit fields as a bulk change to every listed row, saves
 * each row to storage, then posts DeleteBookmarkTask in mode 1 to close or refresh the screen. A
 * field is copied only when its control holds a value, so an empty text box or a spinner at its
 * first position leaves that property unchanged. Mode 1 of this class, posted by
 * DeleteBookmarkTask, shows a ten-second confirmation and reruns the background update.
 */
package app.coin.insert;


import app.actions.CollectionUtils;
import app.actions.ConfigHelper;
import app.actions.ViewUtils;
import app.host.AppGlobals;
import app.host.ToolTipUtility;
import app.model.Album;
import app.model.Citation;
import app.model.Row;

import it.dv.pocket.engine.R;

import java.util.Date;

import storage.CellUpdater;

public final class SaveBookmarkTask implements Runnable
{
	public final AbstractSearchActivity catalog;
	public final int mode;
	
	public SaveBookmarkTask(AbstractSearchActivity catalog, int mode)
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
				for (Row Row : catalog.dataSource.items)
				{
					// Edits go to the row held by the application, found by timestamp, and rows no
					// longer found are skipped.
					Row Row2 = CollectionUtils.findRow(Row.timestamp);
					if (Row2 == null)
						continue;
					// The spinner position itself is stored as the value; for example, position 3
					// sets attempts to 3.
					if (catalog.spinnerType.getSelectedItemPosition() != 0)
						Row2.attempts = catalog.spinnerType.getSelectedItemPosition();
					if (catalog.spinnerPeriodo.getSelectedItemPosition() != 0)
						Row2.slot = ((Citation)catalog.spinnerPeriodo.getSelectedItem()).rank;
					if (catalog.spinnerGrado.getSelectedItemPosition() != 0)
						Row2.description = (String)catalog.spinnerGrado.getSelectedItem();
					if (ViewUtils.getText(catalog.txtCodice).length() > 0)
						Row2.label = ViewUtils.getText(catalog.txtCodice);
					if (ViewUtils.getText(catalog.yearEdit).length() > 0)
						Row2.parseNumber(ViewUtils.getText(catalog.yearEdit));
					if (ViewUtils.getText(catalog.txtDistanza).length() > 0)
						Row2.distanceText = ViewUtils.getText(catalog.txtDistanza);
					// Text that does not parse, such as abc, stores 0.0 instead of keeping the old
					// value; the other numeric fields below behave the same way.
					if (ViewUtils.getText(catalog.txtEdizione).length() > 0)
						try
						{
							Row2.weight = Double.parseDouble(ViewUtils.getText(catalog.txtEdizione));
						}
						catch (Exception e)
						{
							Row2.weight = 0.0;
						}
					if (ViewUtils.getText(catalog.txtTitolo).length() > 0)
						try
						{
							Row2.bonus = Double.parseDouble(ViewUtils.getText(catalog.txtTitolo));
						}
						catch (Exception e)
						{
							Row2.bonus = 0.0;
						}
					if (ViewUtils.getText(catalog.txtNote).length() > 0)
						Row2.code = ViewUtils.getText(catalog.txtNote);
					if (ViewUtils.getText(catalog.txtSearch).length() > 0)
						Row2.alias = ViewUtils.getText(catalog.txtSearch);
					if (ViewUtils.getText(catalog.txtPrezzo).length() > 0)
						try
						{
							Row2.offset = Double.parseDouble(ViewUtils.getText(catalog.txtPrezzo));
						}
						catch (Exception e)
						{
							Row2.offset = 0.0;
						}
					if (ViewUtils.getText(catalog.txtQuantita).length() > 0)
						Row2.prefix = ViewUtils.getText(catalog.txtQuantita);
					if (ViewUtils.getText(catalog.txtNumero).length() > 0)
						Row2.summary = ViewUtils.getText(catalog.txtNumero);
					if (ViewUtils.getText(catalog.txtSerie).length() > 0)
						try
						{
							Row2.count = Integer.parseInt(ViewUtils.getText(catalog.txtSerie));
						}
						catch (Exception e)
						{
							Row2.count = 0;
						}
					if (ViewUtils.getText(catalog.txtCondizioni).length() > 0)
						try
						{
							Row2.duration = Long.parseLong(ViewUtils.getText(catalog.txtCondizioni));
						}
						catch (Exception e)
						{
							Row2.duration = 0L;
						}
					// These two spinners skip position 0 as well and store the selected position
					// as the value.
					if (catalog.spinnerRarita.getSelectedItemPosition() > 0)
						Row2.repeats = catalog.spinnerRarita.getSelectedItemPosition();
					if (catalog.spinnerValuta.getSelectedItemPosition() > 0)
						Row2.priority = catalog.spinnerValuta.getSelectedItemPosition();
					// Custom field n2 writes into values.get(n2), so each row needs at least
					// customFieldCount values.
					for (int n2 = 0; n2 < ConfigHelper.customFieldCount; ++n2)
						if (ViewUtils.getText(catalog.customFields[n2]).length() > 0)
							Row2.values.get(n2).value = ViewUtils.getText(catalog.customFields[n2]);
					if (ViewUtils.getText(catalog.dateEdit).length() > 0)
						try
						{
							// A typed date that getDate cannot read is replaced by today's date,
							// formatted with ViewUtils.dateFormat.
							Date date = catalog.dateEdit.getDate();
							if (date == null)
								throw new Exception();
							Row2.createdDate = ViewUtils.dateFormat.format(date);
						}
						catch (Exception e)
						{
							Row2.createdDate = ViewUtils.dateFormat.format(new Date());
						}
					// Tri-state flags: 0 leaves the row unchanged, 1 sets true, and any other
					// value sets false.
					if (catalog.fcState != 0)
						Row2.flagged = (catalog.fcState == 1);
					if (catalog.anomalaState != 0)
						Row2.marked = (catalog.anomalaState == 1);
					if (catalog.autenticaState != 0)
						Row2.enabled = (catalog.autenticaState == 1);
					if (ViewUtils.getButtonText(catalog.btnMapCode).length() > 0)
						Row2.subtitle = ViewUtils.getButtonText(catalog.btnMapCode);
					// With a code selection, the row leaves every album and joins the first album
					// whose name matches each selected code; codes that match no album are
					// ignored.
					if (catalog.selectedCodes != null)
					{
						for (Album obj2 : AppGlobals.application.countries)
							obj2.rowIds.remove(Row.timestamp);
						for (String str : catalog.selectedCodes)
						{
							for (Album obj2 : AppGlobals.application.countries)
							{
								if (obj2.name.equals(str))
								{
									obj2.rowIds.add(Row.timestamp);
									break;
								}
							}
						}
					}
					// The screen shows the edited row before CellUpdater.update saves it.
					catalog.showItem(Row2);
					CellUpdater.update(Row2, true);
				}
				AppGlobals.uiHandler.handler.post(new DeleteBookmarkTask(catalog, 1));
				break;
				
			default:
				ViewUtils.setButtonEnabled(catalog.btnSave, false);
				ToolTipUtility.showToolTip(catalog, catalog.getText(R.string.confirm_save_bookmark), 10000L);
				catalog.runBackgroundUpdate();
				break;
		}
	}
}
