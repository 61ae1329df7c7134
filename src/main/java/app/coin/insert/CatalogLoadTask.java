/*
 * Fills a catalog search screen in two passes on the same activity. Mode 0 builds the list source
 * from the screen's filter and selected items. The posted mode 1 binds that source to the table,
 * shows the row count and calls clearFields. It shows the period and currency pickers only when
 * every listed row shares one folder, leaves Save disabled, and enables Search only when there are
 * rows.
 */
package app.coin.insert;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.actions.TintedArrayAdapter;
import app.actions.ViewUtils;
import app.host.AppGlobals;
import app.model.Citation;
import app.model.Folder;
import app.model.Row;

import it.dv.pocket.engine.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Mode 0 loads the data source and posts mode 1, which fills the views. If loading throws, mode 1
 * is never posted; the progress bar is hidden and the table and toolbar are shown instead.
 */
public final class CatalogLoadTask implements Runnable
{
	/**
	 * Activity whose views and shared fields both passes read and write.
	 */
	public final AbstractSearchActivity catalog;
	/**
	 * Selects the branch of run: 0 loads the data, and any other value fills the views.
	 */
	public final int mode;
	
	public CatalogLoadTask(AbstractSearchActivity catalog, int mode)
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
				try
				{
					// Stored on the activity rather than passed along, because the posted mode 1
					// task reads it back from catalog.dataSource.
					catalog.dataSource = AppGlobals.application.createScreen(catalog, -1, catalog.filter, -1, catalog.selectedItems);

					AppGlobals.uiHandler.handler.post(new CatalogLoadTask(catalog, 1));
				}
				catch (Exception e)
				{
					ViewUtils.logError("Error in BasicMascheraCatalogo.loadPDF", e);
					AppGlobals.uiHandler.handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							catalog.findViewById(R.id.progressBar).setVisibility(View.GONE);
							catalog.table.setVisibility(View.VISIBLE);
							// Without a data source the update and delete actions have no list to
							// read, so only the filter is enabled to try again.
							ViewUtils.setChildrenEnabled((ViewGroup)catalog.findViewById(R.id.toolbar), catalog.dataSource != null);
							catalog.findViewById(R.id.btnFiltra).setEnabled(true);
						}
					});
				}
				break;
			
			default:
				catalog.findViewById(R.id.progressBar).setVisibility(View.GONE);
				catalog.table.setVisibility(View.VISIBLE);
				ViewUtils.setChildrenEnabled((ViewGroup)catalog.findViewById(R.id.toolbar), true);
				((TextView)catalog.findViewById(R.id.txtTotTabella)).setText(String.valueOf(catalog.dataSource.getCount()));
				catalog.table.setAdapter(catalog.dataSource);
				// The scroll view is hidden when the source has no rows.
				catalog.scrollView.setVisibility((catalog.dataSource.getCount() > 0) ? View.VISIBLE : View.GONE);
				catalog.clearFields();
				// Collect the distinct groups, stopping as soon as more than one is found
				HashSet<String> set = new HashSet<>();
				Iterator<Row> iterator = catalog.dataSource.items.iterator();
				Folder group = null;
				while (iterator.hasNext())
				{
					set.add(iterator.next().folder.imagePath);
					if (set.size() > 1)
						break;
				}
				// Position 0 holds an empty Citation, and SaveBookmarkTask treats position 0 of
				// this spinner as leave unchanged.
				List<Citation> peridoList = new ArrayList();
				peridoList.add(new Citation());
				// For example, rows all in one folder give a set of size 1, and the spinner lists
				// that folder's slots. Rows from two folders, or no rows at all, hide the pickers
				// with INVISIBLE, which keeps their layout space, and leave selectedItem null.
				if (set.size() == 1)
				{
					catalog.findViewById(R.id.txtPeriodo).setVisibility(View.VISIBLE);
					catalog.findViewById(R.id.cboPeriodo).setVisibility(View.VISIBLE);
					catalog.findViewById(R.id.cboValuta).setVisibility(View.VISIBLE);
					peridoList.addAll(catalog.dataSource.items.get(0).folder.slots);
					group = catalog.dataSource.items.get(0).folder;
				}
				else
				{
					catalog.findViewById(R.id.txtPeriodo).setVisibility(View.INVISIBLE);
					catalog.findViewById(R.id.cboPeriodo).setVisibility(View.INVISIBLE);
					catalog.findViewById(R.id.cboValuta).setVisibility(View.INVISIBLE);
				}
				catalog.selectedItem = group;
				catalog.spinnerPeriodo.setAdapter(new TintedArrayAdapter(catalog, R.layout.spinner_big_layout, peridoList));
				// The second spinner gets the distinct names from the same period list, including
				// its leading empty entry.
				catalog.spinnerGrado.setAdapter(new TintedArrayAdapter(catalog, R.layout.spinner_big_layout, CoinInsertBase.distinctPeriodNames(peridoList)));
				// Save starts disabled, and Search is enabled only when the list has rows.
				ViewUtils.setButtonEnabled(catalog.btnSave, false);
				ViewUtils.setButtonEnabled(catalog.btnSearch, (catalog.dataSource.items.size() > 0));
				break;
		}
	}
}
