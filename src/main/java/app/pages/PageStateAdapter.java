package app.pages;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;


import app.actions.AppConfig;
import app.actions.CoinGridAdapter;
import app.actions.CollectionUtils;
import app.actions.PocketTask;
import app.actions.ViewUtils;
import app.host.AppGlobals;
import app.model.DefaultRow;
import app.model.Row;
import app.model.Volume;
import grid.GridLayoutInfo;
import it.dv.pocket.engine.gui.maschere.MascheraDialogPosizione;
import it.dv.pocket.engine.gui.maschere.MascheraPagina;
import model.BookPage;

/**
 * The pages of a volume for the pager of the page screen: logical page 0 is the index of the
 * pages, then one page per page of the volume. Right to left the pager shows them in that order,
 * left to right in the reverse one. Each page is loaded in the background and then bound to its
 * grid.
 */
public class PageStateAdapter extends RecyclerView.Adapter<PageStateAdapter.PageHolder> {

	/** Columns of the index page. */
	public static final int INDEX_COLUMNS = 4;

	public static class PageHolder extends RecyclerView.ViewHolder {
		/** The load whose result this holder's view is waiting for. */
		private Object load;

		public PageHolder(View itemView) {
			super(itemView);
		}
	}

	public final MascheraPagina page;
	public final PageGridBinder binder;
	public int volumeId;
	public boolean foto, verso;
	private boolean tabsAttached;

	public PageStateAdapter(MascheraPagina page, int volumeId, boolean foto, boolean verso) {
		this.page = page;
		this.binder = new PageGridBinder(page, null, foto);
		updateState(volumeId, foto, verso);
	}

	/** Shows the volume with that id; the pager rebuilds its pages when the adapter is set again. */
	public void updateState(int volumeId, boolean foto, boolean verso) {
		this.volumeId = volumeId;
		this.foto = foto;
		this.verso = verso;
		Volume volume = null;
		if (AppConfig.subcollections != null) {
			for (Volume v : AppConfig.subcollections) {
				if (v.id == volumeId) volume = v;
			}
		}
		binder.show(volume, foto);
		// The tabs follow the pages through the adapter's change notice.
		if (tabsAttached) notifyDataSetChanged();
	}

	/** The index page and one page per page of the volume; none without a volume. */
	public int getPageCount() {
		return binder.catalog == null || binder.catalog.pages == null ? 0 : binder.catalog.pages.size() + 1;
	}

	@Override
	public int getItemCount() {
		return getPageCount();
	}

	/** True when position is no page of the volume (counted from 0). */
	public static boolean isOutOfRange(int position, Volume volume) {
		return volume == null || volume.pages == null || position < 0 || position >= volume.pages.size();
	}

	/** True for the pager position of the index page. */
	public static boolean isTitlePosition(int position, Volume volume) {
		return position == (ViewUtils.isRightToLeft() ? 0 : volume.pages.size());
	}

	/**
	 * Puts the wanted coins placed on the grid's page into the places of the grid that no coin
	 * of the collection takes, where they show as wanted (state -1); columns count as loadPage counts them.
	 */
	public static void update(MascheraDialogPosizione dialog, GridLayoutInfo grid) {
		if (AppGlobals.application == null || AppGlobals.application.wantedItems == null) return;
		for (DefaultRow wanted : AppGlobals.application.wantedItems) {
			int r = wanted.lotCode - 1;
			int c = ViewUtils.isRightToLeft() ? wanted.spaceCode - 1 : grid.columns - wanted.spaceCode;
			if (wanted.zoneCode != grid.volumeId || wanted.blockCode != grid.page
					|| r < 0 || r >= grid.rows || c < 0 || c >= grid.columns) continue;
			Row cell = grid.cells[r][c];
			if (cell != null && cell.timestamp != 0) continue;
			grid.cells[r][c] = wanted;
			grid.imageIds[r][c] = wanted.startId == null ? 0 : wanted.startId;
			grid.labels[r * grid.columns + c][0] = wanted.label == null ? "" : wanted.label;
			grid.labels[r * grid.columns + c][1] = wanted.description == null ? "" : wanted.description;
		}
	}

	@Override
	public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		FrameLayout frame = new FrameLayout(parent.getContext());
		ProgressBar placeholder = new ProgressBar(parent.getContext());
		GridView grid = new GridView(parent.getContext());
		grid.setVisibility(View.GONE);
		frame.addView(placeholder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		frame.addView(grid, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		frame.setTag(new PageGridBinder.Holder(placeholder, grid));
		return new PageHolder(frame);
	}

	@Override
	public void onBindViewHolder(final PageHolder holder, int position) {
		if (!tabsAttached && page.pager.getAdapter() == this) {
			tabsAttached = true;
			binder.attachTabs();
		}
		binder.show(binder.catalog, foto);
		final View view = holder.itemView;
		final PageGridBinder.Holder views = (PageGridBinder.Holder) view.getTag();
		views.placeholder.setVisibility(View.VISIBLE);
		views.grid.setVisibility(View.GONE);
		final Volume volume = binder.catalog;
		final int logicalPage = ViewUtils.isRightToLeft() ? position : getPageCount() - 1 - position;
		final boolean altMode = verso, showAll = foto;
		final Object load = new Object();
		holder.load = load;
		AppGlobals.executorHolder.executor.execute(new Runnable() {
			@Override
			public void run() {
				final GridLayoutInfo layout = logicalPage == 0 ? indexOf(volume)
						: CollectionUtils.loadPage(volume.id, logicalPage, null, AppGlobals.sortMode, !ViewUtils.isRightToLeft());
				AppGlobals.mainHandler.handler.post(new Runnable() {
					@Override
					public void run() {
						if (holder.load != load) return;
						new PocketTask(binder, view, logicalPage, layout).run();
						if (views.grid.getAdapter() instanceof CoinGridAdapter) {
							((CoinGridAdapter) views.grid.getAdapter()).altMode = altMode;
							((CoinGridAdapter) views.grid.getAdapter()).showAll = showAll;
						}
					}
				});
			}
		});
	}

	/** The index page: one place per page of the volume, which leads to that page. */
	public static GridLayoutInfo indexOf(Volume volume) {
		int count = volume.pages.size();
		GridLayoutInfo index = new GridLayoutInfo((count + INDEX_COLUMNS - 1) / INDEX_COLUMNS, INDEX_COLUMNS, AppGlobals.sortMode);
		for (int i = 0; i < count; i++) {
			BookPage bookPage = volume.pages.get(i);
			Row cell = new Row();
			cell.blockCode = i + 1;
			index.cells[i / INDEX_COLUMNS][i % INDEX_COLUMNS] = cell;
			String name = bookPage.name == null || bookPage.name.isEmpty() ? (i + 1) + bookPage.suffix : bookPage.name;
			index.labels[i][0] = index.labels[i][1] = name;
		}
		return index;
	}
}
