package app.pages;

import android.view.View;
import android.widget.GridView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.callback.CallbackDispatcher;
import app.model.Volume;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraPagina;

/**
 * What the pages of one volume share while they are shown: the page screen, the volume (catalog),
 * the look of its grids and the touch handler of its grids. It also names the tabs of the pages.
 */
public class PageGridBinder {

	/** The look of the pages: background 0 is a book, any other a box of drawers. */
	public static class Style {
		public final int background;
		public final boolean photos;

		public Style(int background, boolean photos) {
			this.background = background;
			this.photos = photos;
		}
	}

	/** The views of one page: a placeholder shown while the page loads, then its grid. */
	public static class Holder {
		public final View placeholder;
		public final GridView grid;

		public Holder(View placeholder, GridView grid) {
			this.placeholder = placeholder;
			this.grid = grid;
		}
	}

	public final MascheraPagina page;
	public Volume catalog;
	public Style style;
	public final PageTouchHandler touchHandler;

	public PageGridBinder(MascheraPagina page, Volume catalog, boolean photos) {
		this.page = page;
		this.touchHandler = new PageTouchHandler(page);
		show(catalog, photos);
	}

	/** Shows another volume, or the same one with photos on or off. */
	public void show(Volume catalog, boolean photos) {
		this.catalog = catalog;
		this.style = new Style(catalog == null ? 0 : catalog.type, photos);
	}

	/** Names the tabs of the page screen after the pages shown by its pager. */
	public void attachTabs() {
		new TabLayoutMediator((TabLayout) page.findViewById(R.id.tab_layout), page.pager, new CallbackDispatcher(this)).attach();
	}
}
