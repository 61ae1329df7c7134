/*
 * Reloads the slide show's content. Mode 0 rebuilds the item list for slide mode 0 and the album
 * list for slide modes 0 to 2, then posts SlideShowRefresher in mode 0. Mode 1 posts a
 * DeferredAction when no map is loaded; otherwise it creates the map adapter if needed and posts
 * SlideShowRefresher in mode 1. Any other mode shows a tooltip on the slide mode picker asking for
 * maps to be downloaded.
 */
package app.coin.insert;


import app.actions.SelectableLayoutAdapter;
import app.actions.ViewUtils;
import app.dispatch.DeferredAction;
import app.host.AppGlobals;
import app.host.ToolTipUtility;
import app.model.Album;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraSlideShow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import storage.MapStorage;

public final class SlideShowTask implements Runnable
{
	public final MascheraSlideShow slideShow;
	public final int mode;
	
	public SlideShowTask(MascheraSlideShow owner, int mode)
	{
		this.mode = mode;
		this.slideShow = owner;
	}
	
	@Override
	public void run()
	{
		switch (mode)
		{
			case 0:
				try
				{
					int slideMode = slideShow.slideModeSpinner.getSelectedItemPosition();
					if (slideMode == 0)
					{
						// Items come from the source spinner's choice with the screen filter and
						// are reversed in place when descending is set.
						List list = slideShow.items = AppGlobals.application.createScreen(slideShow, slideShow.sourceSpinner.getSelectedItemPosition(), slideShow.filter, -1, null).items;
						if (slideShow.options.descending)
							Collections.reverse(list);
					}
					// Slide modes 0 to 2 rebuild the album list: mode 1 takes albums of type 1, the others type 2
					if (slideMode == 0 || slideMode == 1 || slideMode == 2)
					{
						int albumType = (slideShow.slideModeSpinner.getSelectedItemPosition() == 1) ? 1 : 2;
						ArrayList albums = new ArrayList<>();
						for (Album album : AppGlobals.application.countries)
							if (album.groupType == albumType)
								albums.add(album);
						// The field is set before sorting, but it refers to the same list, so it
						// sees the sorted and reversed order.
						slideShow.albums = albums;
						Collections.sort(albums);
						if (slideShow.options.descending)
							Collections.reverse(slideShow.albums);
					}
					AppGlobals.uiHandler.handler.post(new SlideShowRefresher(slideShow, 0));
				}
				catch (Exception e)
				{
					// When this fails, no refresher is posted.
					ViewUtils.logError("Error in MascheraSlideshow.updateList", e);
				}
				break;

			case 1:
				if (MapStorage.getCurrent() == null)
				{
					AppGlobals.uiHandler.handler.post(new DeferredAction(slideShow));
					break;
				}
				if (slideShow.mapAdapter == null)
					slideShow.mapAdapter = new SelectableLayoutAdapter(slideShow);
				AppGlobals.uiHandler.handler.post(new SlideShowRefresher(slideShow, 1));
				break;

			default:
				ToolTipUtility.showViewToolTip(slideShow, slideShow.findViewById(R.id.cboSlideMode), slideShow.getString(R.string.download_first_maps));
				break;
		}
	}
}
