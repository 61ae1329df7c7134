/*
 * Builds the slide show's country table for the map selected in its map list. Mode 0 turns each
 * country name of that map into an OutlineRow and appends it to the caller's rows list, skipping
 * blank names, then posts mode 1 with the same list. Mode 1 sorts the list, groups it with
 * splitByMap under title, and binds the result to the table.
 */
package app.coin.insert;


import app.host.AppGlobals;
import app.ui.table.TableOfContentsAdapter;

import outline.Outline;
import data.OutlineRow;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraDialogNazioniMappa;
import it.dv.pocket.engine.gui.maschere.MascheraSlideShow;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

import java.util.Collections;
import java.util.List;

import maps.MapListItem;
import query.CatalogQuery;

public final class SlideShowRowsTask implements Runnable
{
	public final MascheraSlideShow slideShow;
	public final String title;
	public final List rows;
	public final int mode;
	
	public SlideShowRowsTask(MascheraSlideShow owner, List rows, String title, int mode)
	{
		this.mode = mode;
		this.slideShow = owner;
		this.rows = rows;
		this.title = title;
	}
	
	@Override
	public void run()
	{
		switch (mode)
		{
			case 0:
				MapListItem item = (MapListItem)slideShow.mapAdapter.getItem(slideShow.selectedPosition);
				for (String str : item.map.details.countries)
				{
					OutlineRow Row = new OutlineRow(CatalogQuery.normalize(str), 0, 0.0, 1, 0, 0, 0.0, str);
					if (Row.name.trim().length() > 0)
						rows.add(Row);
				}
				AppGlobals.uiHandler.handler.post(new SlideShowRowsTask(slideShow, rows, title, 1));
				break;
				
			default:
				// sortColumn is a static field shared by every OutlineRow comparison, so it is set
				// to 0 right before sorting.
				OutlineRow.sortColumn = 0;
				Collections.sort(rows);
				Outline outline = MascheraDialogNazioniMappa.splitByMap(title, rows);
				TableFixHeaders table = slideShow.findViewById(R.id.tabella);
				TableOfContentsAdapter adapter = new TableOfContentsAdapter(slideShow, outline.data, title, title);
				table.setAdapter(adapter);
				break;
		}
	}
}
