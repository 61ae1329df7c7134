/*
 * Wraps nine unrelated jobs in one Runnable: each constructor stores a mode number and up to four
 * arguments in untyped fields, and run() casts them back and calls the matching private method.
 * The jobs restore the collection database from a backup, show a CSV import summary, rebind a page
 * grid, fill a country spinner, save moved rows, export a page, save a wanted-list item and load a
 * flag image. Several jobs do their work and then post a follow-up Runnable to
 * AppGlobals.handlerHolder.handler. The mode 5 export hands its result to the UI this way, as a
 * new mode 6 PocketTask.
 */
package app.actions;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.backup.BackupStorage;
import storage.CellUpdater;
import app.model.CoinUpdater;
import app.database.AppDatabase;
import app.dispatch.ActivityRefresh;
import app.host.AppGlobals;
import app.host.ToolTipUtility;
import app.host.UiTask;
import images.ImageLoader;
import app.importer.ProgressTicker;
import grid.GridLayoutInfo;
import app.model.AlbumEntity;
import app.model.Album;
import app.model.Archive;
import app.model.BookmarkEntry;
import app.model.CoinEntity;
import app.model.CollectionEntity;
import app.model.Citation;
import app.model.DefaultRow;
import app.model.Folder;
import app.model.ImageEntity;
import app.model.LinkEntity;
import app.model.Label;
import app.model.PageLinkEntity;
import app.model.Row;
import app.model.Volume;
import app.entries.CountryEntry;
import com.bumptech.glide.request.RequestOptions;
import app.pages.PageGridBinder;
import app.pages.PageTouchHandler;
import app.pages.ThumbnailAdapter;
import app.image.BitmapCodec;
import com.bumptech.glide.RequestBuilder;
import app.storage.ArrayHelper;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.adapter.db.collection.PocketCollectionDatabase;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.actionbar.ActionBar;
import it.dv.pocket.engine.gui.maschere.MascheraAddMultiNazione;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;
import it.dv.pocket.engine.gui.maschere.MascheraDialogSpostaPagina;
import it.dv.pocket.engine.gui.maschere.MascheraPagina;
import it.dv.pocket.engine.gui.maschere.MascheraSchede;
import it.dv.pocket.engine.gui.maschere.MascheraWantedListSlideShow;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraIdentificazione;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

public final class PocketTask implements Runnable {
	/**
	 * Selects the job in run(). Values 0 to 7 have explicit cases; any other value, including the
	 * 8 set by the flag constructor, falls to loadFlagImage.
	 */
	public final int mode;
	/**
	 * The four argument slots mean different things per mode, and constructors fill them in
	 * different orders. For example, mode 1 keeps the dialog in value and the screen in context,
	 * while mode 8 keeps the nation string in value and the view in context.
	 */
	public final Object target;
	public final Object value;
	public final Object extra;
	public final Object context;

	@Override
	public void run() {
		// Each case casts the slots back to the types its constructor stored. A constructor and
		// case that disagree on slot order fail here with a ClassCastException.
		switch (mode) {
			case 0 -> restore((ProgressTicker) target, (String) value, (Uri) extra, (MascheraConfig) context);
			case 1 -> showImportSummary(
					(int[]) target, (MascheraConfig) context, (Dialog) value,
					(ProgressDialog) extra);
			case 2 -> updatePageGrid((PageGridBinder) target, (View) value, (Integer) extra, (GridLayoutInfo) context);
			case 3 -> setCountrySpinner(
					(MascheraAddMultiNazione) target, (TintedArrayAdapter) value, (Bundle) extra, (MyButton) context);
			// The generic list casts are unchecked, so a list of the wrong element type would only
			// fail later, inside moveCoinsToVolume.
			case 4 -> moveCoinsToVolume((MascheraDialogSpostaPagina) target, (Volume[]) value, (List<Row>) extra, (List<DefaultRow>) context);
			case 5 -> exportToCsv((MascheraPagina) target, (Volume) value, (ProgressBar) extra, (ActionBar) context);
			// The state may be null here, because the mode 5 export posts a null state when it
			// throws.
			case 6 -> exportToCsv((MascheraPagina) target, (ProgressBar) value, (ActionBar) extra, (ExportState) context);
			case 7 -> saveWantedListItem((MascheraWantedListSlideShow) target, (DefaultRow) value, (Bundle) extra, (DefaultRow) context);
			default -> loadFlagImage();
		}
	}

	/**
	 * Builds a Glide request for the country code with a placeholder bitmap and targets the given
	 * view. The request is sized to a square of the screen's cellSize only when AppGlobals.loaded
	 * is set.
	 */
	private void loadFlagImage() {
		MascheraIdentificazione.ImageAdapter thiz = (MascheraIdentificazione.ImageAdapter) target;
		CountryEntry country = (CountryEntry) extra;
		View view = (View) context;
		String nation = (String) value;
		try {
			RequestBuilder<Bitmap> image;
			if (AppGlobals.loaded) {
				image = (RequestBuilder<Bitmap>) ImageLoader.load(((MascheraIdentificazione) thiz.context), country.code)
						.placeholder(new BitmapDrawable(null, ImageLoader.loadPlaceholder()));
				// Forces the decoded bitmap to cellSize by cellSize, so every flag fills one grid
				// cell the same way.
				image = image.apply(new RequestOptions()
						.override(((MascheraIdentificazione) thiz.context).cellSize, ((MascheraIdentificazione) thiz.context).cellSize));
			} else {
				image = (RequestBuilder<Bitmap>) ImageLoader.load(((MascheraIdentificazione) thiz.context), country.code)
						.placeholder(new BitmapDrawable(null, ImageLoader.loadPlaceholder()));
			}
			// The view must be an ImageView. A failed cast lands in the catch below and is only
			// logged.
			image.into((ImageView) view);

		} catch (Exception e) {
			ViewUtils.logError("Error in MascheraIdentificazione.getView1", e);
		}
		// This sits outside the try, so the view is tagged with the nation even when the image
		// load threw.
		view.setTag(R.id.txtNazione, nation);
	}

	/**
	 * Task that restores the DB from a backup file
	 */
	public PocketTask(ProgressTicker ticker, String file, Uri uri, MascheraConfig ui) {
		mode = 0;
		target = ticker;
		value = file;
		extra = uri;
		context = ui;
	}

	/**
	 * Closes the live database and copies the backup into temp.db beside it, then reopens the live
	 * database and opens temp.db as a second database. Each table is then rebuilt from the backup
	 * while the ticker's progress bars advance. On success it reloads the config and finishes the
	 * screen. On any Throwable it cleans up and posts an error Runnable. In both cases it ends by
	 * posting a DeferredAction carrying the ok flag.
	 */
	private void restore(ProgressTicker ticker, String file, Uri uri, MascheraConfig ui) {
		boolean ok = true;
		PocketCollectionDatabase input = null;
		File temp = null;

		try {
			// close the database, then replace it with the new one
			AppGlobals.appDatabase.close();
			// temp.db is placed in the same directory as the current collection's database file.
			File database = AppGlobals.application.getDatabasePath(
					AppGlobals.currentCollection.name + ".db");
			temp = new File(database.getParent() + "/temp.db");

			// mainProgress advances three times: before the copy, after the copy, and after both
			// databases are open.
			ProgressTicker.increment(ticker.mainProgress);
			// With no backup file name, the data is read from the Uri through the content
			// resolver. Otherwise BackupStorage copies the named file.
			if (file == null) {
				// Get the InputStream using the Uri
				final InputStream inputStream = AppGlobals.application.getContentResolver()
						.openInputStream(uri);

				// copy the file to the internal storage
				if (inputStream == null) {
					// The exception goes to the catch below, which logs it, removes the temp file
					// and reports failure.
					throw new Exception("Input stream is null");
				}
				// Try-with-resources closes both streams even when a read or write fails part way.
				try (InputStream in = inputStream;
				     FileOutputStream outputStream = new FileOutputStream(temp)) {
					byte[] buffer = new byte[32 * 1024 /*32KB*/];
					int bytesRead;
					// Copies in 32 KB chunks until read returns -1 at the end of the stream.
					while ((bytesRead = in.read(buffer, 0, buffer.length)) > 0) {
						outputStream.write(buffer, 0, bytesRead);
					}
				}
			} else {
				BackupStorage.storage.copy(file, temp);
			}
			ProgressTicker.increment(ticker.mainProgress);
			AppGlobals.appDatabase.open(AppGlobals.application,
					AppGlobals.currentCollection.name + ".db");
			// db is the reopened live database; input is the backup copy that is read from.
			PocketCollectionDatabase db = AppDatabase.instance;
			input = AppDatabase.open(AppGlobals.application, "temp.db");
			// read and restore all the data
			ProgressTicker.increment(ticker.mainProgress);

			// The bar has a max of 2: one tick after the delete and one after the insert.
			ticker.volumeProgress.setMax(2);
			// Each simple table follows the same pattern: read all rows from the backup, delete
			// all in the live database, then bulk insert the array.
			List<Volume> volumes = input.volumes().getAll();
			Volume[] dVolumes = volumes.toArray(new Volume[volumes.size()]);
			db.volumes().deleteAll();
			ProgressTicker.increment(ticker.volumeProgress);
			db.volumes().insertAll(dVolumes);
			ProgressTicker.increment(ticker.volumeProgress);

			List<AlbumEntity> albums = input.albums().getAll();
			AlbumEntity[] dAlbums = albums.toArray(new AlbumEntity[albums.size()]);
			db.albums().deleteAll();
			db.albums().insertAll(dAlbums);

			List<Label> labels = input.labels().getAll();
			Label[] arrDLabels = labels.toArray(new Label[labels.size()]);
			db.labels().deleteAll();
			db.labels().insertAll(arrDLabels);

			List<Folder> folders = input.folders().getAll();
			List<Row> rows = input.rows().getRows();
			List<ImageEntity> images = input.rows().getImages();
			List<BookmarkEntry> bookmarks = input.bookmarks().getAll();
			// The max counts folders, rows and images, plus the folders a second time when
			// bookmarks exist, because those folders are written again further down. For example,
			// 3 folders, 10 rows, 4 images and some bookmarks give 3 + 10 + 4 + 3 = 20.
			ticker.rowProgress
					.setMax(folders.size() + rows.size() + images.size() + (bookmarks.isEmpty() ?
							0 :
							folders.size()));
			db.folders().deleteAll();
			// Each folder is written with its revision cleared and ticks rowProgress.
			for (Folder folder : folders) {
				// clear the revision
				folder.revision = null;
				db.folders().update(folder);
				ProgressTicker.increment(ticker.rowProgress);
			}

			List<Citation> citations = input.citations().getAll();
			Citation[] dCitations = citations.toArray(new Citation[citations.size()]);
			db.citations().deleteAll();
			db.citations().insertAll(dCitations);

			db.rows().deleteAll();
			for (Row row : rows) {
				// startId is cleared on every row before it is written.
				row.startId = null;
				db.rows().update(row);
				ProgressTicker.increment(ticker.rowProgress);
			}

			List<Album> dbAlbums = input.albumDao().getAlbums();
			ticker.albumProgress.setMax(dbAlbums.size());
			db.albumDao().deleteAll();
			for (Album album : dbAlbums) {
				db.albumDao().insertAlbum(album);
				ProgressTicker.increment(ticker.albumProgress);
			}

			// Album links are inserted with no delete step and no progress tick.
			List<LinkEntity> dbAlbumLinks = input.albumDao().getLinks();
			// Add the links
			for (LinkEntity link : dbAlbumLinks) {
				db.albumDao().insertLink(link);
			}

			ticker.imageProgress.setMax(images.size());
			// Each image ticks both imageProgress and rowProgress. Images not marked deleted also
			// touch their owner with the current time.
			for (ImageEntity image : images) {
				db.rows().updateImage(image);
				ProgressTicker.increment(ticker.imageProgress);
				if (!image.deleted) {
					db.rows()
							.touch(image.ownerId, image.id, System.currentTimeMillis());
				}
				ProgressTicker.increment(ticker.rowProgress);
			}

			List<CoinEntity> coins = input.coins().getAll();
			// Coins are replaced only when the backup has some; an empty coin list leaves the live
			// coins as they are.
			if (!coins.isEmpty()) {
				ticker.coinProgress.setMax(1);
				CoinEntity[] arrDCoins = coins.toArray(new CoinEntity[coins.size()]);
				db.coins().deleteAll();
				db.coins().insertAll(arrDCoins);
				ProgressTicker.increment(ticker.coinProgress);
			}

			List<DefaultRow> defaultRows = input.archives().getDefaultRows();
			// Archives and page links are restored only inside this block, so a backup without
			// default rows leaves them untouched. For example, 5 default rows and 2 archives give
			// a max of 5 + 1 + 2 = 8, where the 1 is the tick after the delete.
			if (!defaultRows.isEmpty()) {
				List<Archive> archives = input.archives().getAll();
				ticker.archiveProgress.setMax(defaultRows.size() + 1 + archives.size());
				db.archives().deleteAll();
				ProgressTicker.increment(ticker.archiveProgress);
				for (DefaultRow row : defaultRows) {
					row.startId = null;
					db.archives().updateDefaultRow(row);
					ProgressTicker.increment(ticker.archiveProgress);
				}

				// Page links, like album links, are inserted with no delete step.
				List<PageLinkEntity> dbArchiveLinks = input.albumDao().getPageLinks();
				// Add the links
				for (PageLinkEntity link : dbArchiveLinks) {
					db.albumDao().insertPageLink(link);
				}

				ticker.archiveImageProgress.setMax(archives.size());
				// Each archive ticks both archiveImageProgress and archiveProgress. Archives not
				// marked deleted also touch their owner with the current time.
				for (Archive archive : archives) {
					db.archives().updateArchive(archive);
					if (!archive.deleted) {
						db.archives().touch(archive.ownerId, archive.id, System.currentTimeMillis());
					}
					ProgressTicker.increment(ticker.archiveImageProgress);
					ProgressTicker.increment(ticker.archiveProgress);
				}
			}

			if (!bookmarks.isEmpty()) {
				// The extra 1 covers the tick after the bookmark delete.
				ticker.bookmarkProgress.setMax(bookmarks.size() + 1);
				db.bookmarks().deleteAll();
				ProgressTicker.increment(ticker.bookmarkProgress);
				for (BookmarkEntry bookmark : bookmarks) {
					db.bookmarks().insert(bookmark);
					ProgressTicker.increment(ticker.bookmarkProgress);
				}
				// These inserts are the second folder pass counted in rowProgress's max.
				for (Folder folder : folders) {
					db.folders().insert(folder);
					ProgressTicker.increment(ticker.rowProgress);
				}
			}

			// restore collections
			List<CollectionEntity> collections = input.folders().getCollections();
			// Collections are replaced only when the backup has some, with two ticks: one after
			// the delete and one after the insert.
			if (!collections.isEmpty()) {
				ticker.collectionProgress.setMax(2);
				CollectionEntity[] dCollections = new CollectionEntity[collections.size()];
				dCollections = collections.toArray(dCollections);
				db.folders().deleteCollections();
				ProgressTicker.increment(ticker.collectionProgress);
				db.folders().insertCollections(dCollections);
				ProgressTicker.increment(ticker.collectionProgress);
			}

			// close the input database
			input.close();

			// delete the temp file
			if (!temp.delete()) {
				ViewUtils.warn("BackupAdapter.restore - cannot delete the temp file of the DB");
			}

			AppGlobals.application.loadConfig(ui.getBaseContext());
			ui.finish();
		} catch (Throwable e) {
			ViewUtils.logError("Errore during restore: ", e);
			if (input != null) {
				input.close();
			}
			if (temp != null && temp.exists() && !temp.delete()) {
				ViewUtils.warn("BackupAdapter.restore - cannot delete the temp file of the DB");
			}

			// show an error message
			AppGlobals.handlerHolder.handler.post(new ConfigActionRunnable(ui, 0));
			// The DeferredAction below still runs and receives false.
			ok = false;
		}

		// report the result
		AppGlobals.handlerHolder.handler.post(
				new DeferredAction(ticker, ok, ui));
	}

	/**
	 * Task that shows the summary of a CSV import
	 */
	public PocketTask(int[] counters, MascheraConfig ui, Dialog dialog, ProgressDialog progress) {
		mode = 1;
		target = counters;
		context = ui;
		value = dialog;
		extra = progress;
	}

	/**
	 * counters[0] holds the imported count and counters[1] the already existing count. For
	 * counters {3, 2}, the sum of 5 is positive, so "3" and "2" fill the completed-import string.
	 * For {0, 0}, the no-coins message is shown instead.
	 */
	private void showImportSummary(int[] counters, MascheraConfig ui, Dialog dialog,
	                               ProgressDialog progress) {
		int importedNumber = counters[0];
		int existingNumber = counters[1];
		String message;
		if (importedNumber + existingNumber > 0) {
			message = ui.getString(R.string.import_completed);
			String imported = importedNumber + "";
			String existing = existingNumber + "";
			message = String.format(message, imported, existing);
			message = ViewUtils.buildMessage(ui, message);
		} else {
			String message1 = ui.getString(R.string.import_no_coins_imported);
			message = ViewUtils.buildMessage(ui, message1);
		}

		// show a summary
		ToolTipUtility.showToolTip(ui, message, 5 * 1000);

		try {
			// Only the dialog dismissal is guarded; its failure is logged. The progress dialog is
			// then dismissed unguarded.
			dialog.dismiss();
		} catch (Exception e) {
			ViewUtils.logError("Error in BackupAdapter.importFromCsv", e);
		}
		progress.dismiss();
	}

	/**
	 * Updates the page grid
	 */
	public PocketTask(PageGridBinder binder, View view, Integer offset, GridLayoutInfo layout) {
		mode = 2;
		target = binder;
		value = view;
		extra = offset;
		context = layout;
	}

	/**
	 * Hides the holder's placeholder and shows its grid. PageTouchHandler.useThumbnails(offset,
	 * style) then chooses a ThumbnailAdapter or a CoinGridAdapter. An adapter of the chosen type
	 * is kept and given the new layout. An adapter of the other type has its layout released and a
	 * new adapter is built.
	 */
	private void updatePageGrid(PageGridBinder binder, View view, Integer offset, GridLayoutInfo layout) {
		PageGridBinder.Holder holder = (PageGridBinder.Holder) view.getTag();
		holder.placeholder.setVisibility(View.GONE);
		holder.grid.setVisibility(View.VISIBLE);
		boolean thumbnails = PageTouchHandler.useThumbnails(offset, binder.style);
		GridView grid = holder.grid;
		if (thumbnails) {
			ThumbnailAdapter adapter;
			if (grid.getAdapter() != null && grid.getAdapter() instanceof ThumbnailAdapter) {
				adapter = (ThumbnailAdapter) grid.getAdapter();
				int width = binder.page.pager.getWidth();
				Resources resources = binder.page.getResources();
				// Available width is the pager width, minus the cover offset dimension, minus 6
				// per column. For example, 1080 - 40 - 4 * 6 = 1016, so itemWidth is 1016 / 4 + 1
				// = 255.
				int availableWidth = width - (int) resources.getDimension(R.dimen.offsetx_page_cover_view)
						- layout.columns * 6;
				int availableHeight = binder.page.pager.getHeight()
						- (int) binder.page.getResources().getDimension(R.dimen.offsetx_page_cover_view)
						- layout.rows * 6;
				// The old layout is released before it is replaced.
				adapter.layout.release();
				adapter.layout = layout;
				adapter.itemWidth = availableWidth / layout.columns + 1;
				// The height per row is clamped between the minimum and maximum thumbnail height
				// dimensions.
				adapter.itemHeight = Math.min(Math.max(availableHeight / layout.rows,
						(int) adapter.context.getResources().getDimension(R.dimen.min_height_thumbnails)),
						(int) adapter.context.getResources().getDimension(R.dimen.max_height_thumbnails));
				adapter.itemParams = new AbsListView.LayoutParams(adapter.itemWidth, adapter.itemHeight);
			} else {
				if (grid.getAdapter() != null) {
					((CoinGridAdapter) grid.getAdapter()).grid.release();
				}
				// Uses the same width and height formulas as the reuse branch above.
				adapter = new ThumbnailAdapter(binder.page, layout,
						binder.page.pager.getWidth() - (int) binder.page.getResources()
								.getDimension(R.dimen.offsetx_page_cover_view) - layout.columns * 6,
						binder.page.pager.getHeight() - (int) binder.page.getResources()
								.getDimension(R.dimen.offsetx_page_cover_view) - layout.rows * 6);
			}
			grid.setAdapter(adapter);
			grid.setNumColumns(layout.columns);
			grid.setOnItemClickListener(binder.page);
			// Allows 5 extra per column in width and 6 per row in height. For example, itemWidth
			// 255 with 4 columns gives 260 * 4 = 1040.
			grid.getLayoutParams().width = (adapter.itemWidth + 5) * adapter.layout.columns;
			grid.getLayoutParams().height = (adapter.itemHeight + 6) * adapter.layout.rows;
			// resize the cells already shown
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(adapter.itemWidth, adapter.itemHeight);
			int childCount = grid.getChildCount();
			// Walks the existing children from last to first so cells already laid out take the
			// new size without waiting for a rebind.
			while (--childCount >= 0) {
				grid.getChildAt(childCount).setLayoutParams(params);
			}
		} else {
			CoinGridAdapter adapter;
			if (grid.getAdapter() != null && grid.getAdapter() instanceof CoinGridAdapter) {
				adapter = (CoinGridAdapter) grid.getAdapter();
				int width = binder.page.pager.getWidth();
				adapter.grid.release();
				adapter.grid = layout;
				// updateCellSize recomputes the cell size from the pager width for the new layout.
				adapter.updateCellSize(width);
			} else {
				if (grid.getAdapter() != null) {
					((ThumbnailAdapter) grid.getAdapter()).layout.release();
				}
				adapter = new CoinGridAdapter(binder.page, layout, binder.page.pager.getWidth(),
						binder.style.background);
			}
			PageTouchHandler touchHandler = binder.touchHandler;
			// The new or reused adapter starts from the touch handler's current x and y offsets.
			adapter.offsetX = touchHandler.x;
			adapter.offsetY = touchHandler.y;
			grid.setAdapter(adapter);
			grid.setNumColumns(layout.columns);
			grid.setTag(adapter);
			grid.setOnTouchListener(binder.touchHandler);
			grid.setOnItemLongClickListener(binder.touchHandler);
			grid.setOnItemClickListener(binder.page);
			// A page style with its own background makes the grid background color 0, which is
			// transparent.
			if (binder.style.background != 0) {
				grid.setBackgroundColor(0);
			}
			binder.touchHandler.attach(grid);
		}
	}

	/**
	 * Fills the spinner
	 */
	public PocketTask(MascheraAddMultiNazione screen, TintedArrayAdapter countries,
	                  Bundle bundle, MyButton button) {
		mode = 3;
		target = screen;
		value = countries;
		extra = bundle;
		context = button;
	}

	/**
	 * The "gruppo" bundle entry restores the previous selection when the screen is recreated. The
	 * button is shown only when the spinner's adapter is empty.
	 */
	private void setCountrySpinner(MascheraAddMultiNazione screen, TintedArrayAdapter countries,
	                               Bundle bundle, MyButton button) {
		screen.groupSpinner.setAdapter(countries);
		if (bundle != null) {
			screen.groupSpinner.setSelection(bundle.getInt("gruppo"));
		}
		button.setVisibility(screen.groupSpinner.getAdapter().getCount() != 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * Saves the rows after moving a page
	 */
	public PocketTask(MascheraDialogSpostaPagina activity, Volume[] volumes, List<Row> rows,
	                  List<DefaultRow> rows1) {
		mode = 4;
		target = activity;
		value = volumes;
		extra = rows;
		context = rows1;
	}

	private void moveCoinsToVolume(MascheraDialogSpostaPagina activity, Volume[] volumes,
	                               List<Row> rows, List<DefaultRow> rows1) {
		// The volumes array is cleared before the moved rows are written with CellUpdater and
		// CoinUpdater. ActivityRefresh is then posted to redraw the screen.
		ArrayHelper.clearArray(volumes);
		for (Row row : rows) {
			CellUpdater.update(row, false);
		}
		for (DefaultRow row : rows1) {
			CoinUpdater.update(row, false);
		}
		// show the result
		AppGlobals.handlerHolder.handler.post(new ActivityRefresh(activity));
	}

	/**
	 * Exports the coins of the page to a file
	 */
	public PocketTask(MascheraPagina screen, Volume volume, ProgressBar progress,
	                  ActionBar actionBar) {
		mode = 5;
		target = screen;
		value = volume;
		extra = progress;
		context = actionBar;
	}

	public PocketTask(MascheraPagina screen, ProgressBar progress, ActionBar actionBar,
	                  ExportState state) {
		mode = 6;
		target = screen;
		value = progress;
		extra = actionBar;
		context = state;
	}

	private void exportToCsv(MascheraPagina screen, Volume volume, ProgressBar progress,
	                         ActionBar actionBar) {
		// Runs off the UI thread. The export posts the mode 6 step to the handler.
		// An exception is logged and the step is posted with a null state.
		try {
			// The export reads the photo and reverse checkboxes and the pager's current page at
			// the moment it runs.
			ExportState state = CsvExporter.export(
					screen, volume, screen.chkFoto.checked, screen.chkVerso.checked,
					screen.pager.getCurrentItem());
			AppGlobals.handlerHolder.handler
					.post(new PocketTask(screen, progress, actionBar, state));
		} catch (final Exception e) {
			ViewUtils.logError("Error in MascheraPagina.onClick.btnPrint", e);
			AppGlobals.handlerHolder.handler
					.post(new PocketTask(screen, progress, actionBar, null));
		}
	}

	private void exportToCsv(MascheraPagina screen, ProgressBar progress, ActionBar actionBar,
	                         ExportState state) {
		// Re-enables every view under the progress bar's parent, stops the action bar's loading
		// state and hides the bar. Success requires both a state and its uri; it shows the saved
		// file path and opens MascheraSchede on that uri. Otherwise the error tooltip is shown.
		ViewUtils.setEnabledRecursive((ViewGroup) progress.getParent(), true);
		actionBar.setLoading(false);
		progress.setVisibility(View.GONE);
		if (state != null && state.uri != null) {
			// show the toolTip
			String message = screen.getString(R.string.export_completed);
			message = String.format(message, state.filePath);
			ToolTipUtility.showToolTip(screen, message, 5 * 1000);
			MascheraSchede.start(screen, null, state.uri);
		} else {
			String message = screen.getResources().getString(R.string.errorWritingCoinsFile);
			message = ViewUtils.buildMessage(screen, message);
			ToolTipUtility.showToolTip(screen, message, 5 * 1000);
		}
	}

	/**
	 * Saves an item when in slide show
	 */
	public PocketTask(MascheraWantedListSlideShow screen, DefaultRow backupRow,
	                  Bundle data, DefaultRow masterRow) {
		mode = 7;
		target = screen;
		value = backupRow;
		extra = data;
		context = masterRow;
	}

	/**
	 * Loads the flag of a nation into its view
	 */
	public PocketTask(MascheraIdentificazione.ImageAdapter adapter, CountryEntry item, View view, String nation) {
		// Mode 8 has no case of its own in run(); it reaches loadFlagImage through the default
		// branch.
		mode = 8;
		target = adapter;
		extra = item;
		context = view;
		value = nation;
	}

	private void saveWantedListItem(MascheraWantedListSlideShow screen, DefaultRow backupRow,
	                                Bundle data, DefaultRow masterRow) {
		// Writes the backup row and then its picture from the "WANTED_PICTURE" bytes, so data must
		// not be null.
		CoinUpdater.update(backupRow, true);
		BitmapCodec.save(backupRow, data.getByteArray("WANTED_PICTURE"), true);
		// The master row takes the startId and endId from the saved backup row, so both refer to
		// the same range before UiTask is posted.
		masterRow.startId = backupRow.startId;
		masterRow.endId = backupRow.endId;
		AppGlobals.handlerHolder.handler.post(new UiTask(screen, backupRow));
	}
}
