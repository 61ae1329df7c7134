/*
 * Pairs one target object with an integer kind, and when run performs the deferred step for that
 * kind. The constructor overload matching the target's static type fixes the kind, and run()
 * switches on it and casts target back to that type. The steps range from tooltips and view
 * refreshes to saving a coin form, adding countries from the catalog, building table models and
 * posting feedback over HTTP. Many branches end by posting a follow-up Runnable (ViewUpdate,
 * ResultTask, ActionTask, ScreenUpdater) to AppGlobals.uiHandler.handler, so the work and the
 * later view update happen as separate steps. Several branches read and write shared state in
 * AppGlobals.application and in static fields of ViewUtils and MascheraTabelle.
 */
package app.dispatch;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.adapter.synch.MascheraSynch;
import it.dv.pocket.engine.gui.ecogallery.EcoGallery;
import it.dv.pocket.engine.gui.maschere.MascheraAddMultiNazione;
import it.dv.pocket.engine.gui.maschere.MascheraClonazione;
import it.dv.pocket.engine.gui.maschere.MascheraDialogConfigPage;
import it.dv.pocket.engine.gui.maschere.MascheraDownload;
import it.dv.pocket.engine.gui.maschere.MascheraFotoAggiuntive;
import it.dv.pocket.engine.gui.maschere.MascheraGriglia;
import it.dv.pocket.engine.gui.maschere.MascheraMappa;
import it.dv.pocket.engine.gui.maschere.MascheraNazione;
import it.dv.pocket.engine.gui.maschere.MascheraPagina;
import it.dv.pocket.engine.gui.maschere.MascheraSchede;
import it.dv.pocket.engine.gui.maschere.MascheraSlideShow;
import it.dv.pocket.engine.gui.maschere.MascheraTabelle;
import it.dv.pocket.engine.gui.maschere.SplashScreen;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoCompare;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoIdentify;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoMine;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraCodici;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraFeedback;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraMetalDetector;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraMisurazioni;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import app.host.ActionTask;
import app.host.AppGlobals;
import app.host.ToolTipUtility;
import app.actions.AbstractAdapter;
import app.actions.AppConfig;
import app.actions.CollectionUtils;
import app.actions.ConfigHelper;
import app.actions.HttpFormRequest;
import app.actions.ViewUtils;
import app.coin.insert.CoinInsertBase;
import app.coin.insert.PdfDialog;
import app.coin.insert.ScreenUpdater;
import app.coin.insert.SlideShowTask;
import app.coin.insert.SlideShowTimerTask;
import query.CatalogQuery;
import common.PersistenceHelper;
import app.model.Album;
import app.model.Attachment;
import app.model.CoinEntity;
import app.model.Citation;
import app.model.DefaultRow;
import app.model.Folder;
import app.model.ImageEntity;
import app.model.Row;
import app.model.Volume;
import app.ui.table.ListTableStrategy;
import app.ui.table.SortableTableAdapter2;
import app.ui.table.SummaryTableAdapter;
import app.ui.table.ThumbnailTableStrategy;
import app.ui.grid.BaseTableAdapter;
import app.ui.grid.TableModel;
import app.search.SearchCriteria;
import app.catalog.CatalogCoin;
import app.catalog.CatalogEntry;
import app.catalog.CatalogRepository;
import app.database.AppDatabase;
import app.image.BitmapCodec;
import images.ImageLoader;
import storage.CellUpdater;
import app.coin.store.CoinLoader;
import app.coin.store.CollectionUpdater;
import input.IdParser;

/**
 * A single Runnable type that stands in for many small tasks, chosen by kind instead of by
 * subclass.
 */
public final class DeferredAction implements Runnable {
	/**
	 * The object the selected branch casts and works on; its real type must match the one the
	 * branch expects for kind.
	 */
	public final Object target;
	/**
	 * Selects the switch branch in run(); only the constructors set it, one fixed value per
	 * overload.
	 */
	public final int kind;
	/**
	 * Dispatches on kind; each branch casts target to the type its constructor took, so a
	 * mismatched pair would fail with a ClassCastException at the cast.
	 */
	@Override
	public final void run() {
		switch (this.kind) {
			case 0: {
				// Forwards the two stored session values to the session's own handler in one call.
				SessionData session = (SessionData) this.target;
				session.handler.handle(session.first, session.second);
				break;
			}

			case 1: {
				AbstractAdapter adapter;
				adapter = (AbstractAdapter) this.target;
				try {
					// Errors from clearViewModelTask are logged and not rethrown.
					adapter.context.clearViewModelTask();
				} catch (Exception e) {
					ViewUtils.logError("AbstractAdapter.runOnUiThread - Error", e);
				}
				break;
			}

			case 2: {
				Activity activity;
				activity = (Activity) this.target;
				// Shows the coins-file write error for 5000 ms; the text is resolved through the
				// application context, not the activity.
				ToolTipUtility.showToolTip(activity, ViewUtils.getString(AppGlobals.application.getApplicationContext(), R.string.errorWritingCoinsFile), 5000L);
				break;
			}

			case 3: {
				MascheraSynch synch;
				synch = (MascheraSynch) this.target;
				// Reopens the database file named after the current collection, e.g. a collection
				// named "euro" opens "euro.db"; the REPORT_PATH setting written next therefore
				// lands in the reloaded database.
				AppGlobals.appDatabase.reload(AppGlobals.application, AppGlobals.currentCollection.name + ".db");
				// Copies REPORT_PATH from the in-memory config into the settings table before
				// loadConfig re-reads configuration from the context.
				AppDatabase.instance.settingsDao().insert(new CoinEntity("REPORT_PATH", AppConfig.getConfig("REPORT_PATH")));
				AppGlobals.application.loadConfig(synch.getBaseContext());
				AppGlobals.uiHandler.handler.post(new ViewUpdate(synch));
				break;
			}

			case 4: {
				EcoGallery gallery;
				gallery = (EcoGallery) this.target;
				gallery.refresh();
				break;
			}

			case 5: {
				PdfDialog dialog = (PdfDialog) this.target;
				// The PDF error tooltip stays for 10000 ms, twice as long as the other tooltips
				// here.
				ToolTipUtility.showToolTip(dialog, dialog.getText(R.string.error_opening_pdf), 10000L);
				break;
			}

			case 6: {
				CoinInsertBase insert = (CoinInsertBase) this.target;
				// Copies every form control into insert.coin; numeric fields that fail to parse
				// fall back to zero instead of aborting the save.
				insert.coin.parseNumber(ViewUtils.textOf(insert.yearField));

				try {
					// Double.parseDouble rejects text such as "12,5" or an empty field, and the
					// catch then stores 0.0.
					insert.coin.offset = Double.parseDouble(ViewUtils.textOf(insert.mintageField));
				} catch (Exception e) {
					insert.coin.offset = 0.0D;
				}

				try {
					insert.coin.weight = Double.parseDouble(ViewUtils.textOf(insert.catalogField));
				} catch (Exception e) {
					insert.coin.weight = 0.0D;
				}

				insert.coin.flagged = insert.anomalyCheck.checked;
				insert.coin.marked = insert.fcCheck.checked;
				insert.coin.enabled = insert.authenticCheck.checked;
				insert.coin.code = ViewUtils.textOf(insert.notesField);
				insert.coin.description = (String) insert.yearSpinner.getSelectedItem();
				insert.coin.slot = ((Citation) insert.periodSpinner.getSelectedItem()).rank;
				insert.coin.attempts = insert.gradeSpinner.getSelectedItemPosition();
				insert.coin.repeats = insert.raritySpinner.getSelectedItemPosition();
				insert.coin.priority = insert.typeSpinner.getSelectedItemPosition();
				insert.coin.alias = ViewUtils.textOf(insert.placeField);
				insert.coin.prefix = ViewUtils.textOf(insert.obverseField);
				insert.coin.subtitle = ViewUtils.textOf(insert.mintButton);
				insert.coin.distanceText = ViewUtils.textOf(insert.periodField);
				for (int i = 0; i < ConfigHelper.customFieldCount; ++i) {
					insert.coin.values.get(i).value = ViewUtils.textOf(insert.optionFields[i]);
				}

				insert.coin.summary = ViewUtils.getValue(insert.remarksField);

				try {
					insert.coin.bonus = Double.parseDouble(ViewUtils.textOf(insert.numismaticField));
				} catch (Exception e) {
					insert.coin.bonus = 0.0D;
				}

				try {
					insert.coin.count = Integer.parseInt(ViewUtils.textOf(insert.numberField));
				} catch (Exception e) {
					insert.coin.count = 0;
				}

				try {
					// The price text is passed through IdParser.digitsOnly before Long.parseLong;
					// if parsing still fails, duration becomes 0.
					insert.coin.duration = Long.parseLong(IdParser.digitsOnly(ViewUtils.textOf(insert.priceField)));
				} catch (Exception e) {
					insert.coin.duration = 0L;
				}

				try {
					// A null date is turned into an exception so it shares the fallback to the
					// current date.
					Date date = insert.dateField.getDate();
					if (date == null) {
						throw new Exception();
					}
					insert.coin.createdDate = ViewUtils.dateFormat.format(date);
				} catch (Exception e) {
					insert.coin.createdDate = ViewUtils.dateFormat.format(new Date());
				}

				insert.coin.extra = insert.originalCountryCode;
				insert.refreshLayout();
				// A coin counts as new when its id is still 0.
				boolean isNew = insert.coin.id == 0L;
				// a timestamp of Long.MAX_VALUE - 1 (a downloaded coin) takes its image from AppGlobals.application.coinBitmap
				boolean fromCapture = insert.coin.timestamp == Long.MAX_VALUE - 1L;
				// New and downloaded coins get id and timestamp reset to 0 and go through
				// CellUpdater.update(coin, false), and are appended to the country's items.
				if (isNew || fromCapture) {
					insert.coin.id = insert.coin.timestamp = 0L;
					CellUpdater.update(insert.coin, false);
					insert.country.items.add(insert.coin);
					if (AppGlobals.application.countries != null) {
						for (Album album : AppGlobals.application.countries) {
							// Albums holding the placeholder id 0 have it replaced by whatever id
							// the coin carries after that update call.
							if (album.coinIds.contains(0L)) {
								album.coinIds.remove(0L);
								album.coinIds.add(insert.coin.id);
							}
						}
					}
				}

				// The static Row.sortIndex is set to -1 immediately before the sort, so the
				// country items are sorted with that setting.
				Row.sortIndex = -1;
				Collections.sort(insert.country.items);
				// A wanted coin being replaced is queued in selectedIds and dropped from every
				// album's pendingIds.
				if (insert.wantedCoinId != -1L) {
					AppGlobals.application.selectedIds.add(insert.wantedCoinId);
					if (AppGlobals.application.countries != null) {
						for (Album album : AppGlobals.application.countries) {
							album.pendingIds.remove(insert.wantedCoinId);
						}
					}
				}

				// Runs the second CellUpdater pass with true for every coin, new or existing.
				CellUpdater.update(insert.coin, true);
				// Image source priority: a captured bitmap, then raw photoData, then a stored
				// image loaded by pendingCoinId. If none is set, no image is written.
				if (fromCapture) {
					BitmapCodec.saveImage(insert.coin, BitmapCodec.toBytes(AppGlobals.application.coinBitmap), false);
					AppGlobals.application.coinBitmap = null;
				} else if (insert.photoData != null) {
					BitmapCodec.saveImage(insert.coin, insert.photoData, false);
				} else if (insert.pendingCoinId != null) {
					BitmapCodec.saveImage(insert.coin, BitmapCodec.loadImage(insert.pendingCoinId, false), false);
				}

				if (insert.wantedCoinId != -1L) {
					Row coin = insert.coin;
					ImageEntity image = AppDatabase.instance.imageDao().findById(insert.wantedCoinId);
					// When the replaced coin had an image, its path is linked to the new coin with
					// a fresh timestamp. coin.endId is also passed to ImageLoader.load
					// elsewhere.
					if (image != null) {
						coin.endId = System.currentTimeMillis();
						Attachment attachment = new Attachment();
						attachment.path = image.path;
						attachment.coinId = coin.id;
						attachment.timestamp = Calendar.getInstance().getTimeInMillis();
						long attachmentId = AppDatabase.instance.imageLinkDao().insert(attachment);
						AppDatabase.instance.imageLinkDao().update(coin.id, attachmentId, coin.endId);
					}
				}

				// Resets the wanted marker so a later save of the same form does not repeat the
				// replacement.
				insert.wantedCoinId = -1L;
				if (AppGlobals.application.selectedIds != null && AppGlobals.application.wantedItems != null) {
					// Each queued id removes at most one matching wanted item, which is also
					// deleted through CollectionUpdater.
					for (Long removedId : AppGlobals.application.selectedIds) {
						long id = removedId;
						for (DefaultRow item : AppGlobals.application.wantedItems) {
							if (item.id == id) {
								// The break right after removing stops the for-each over
								// wantedItems, so iteration does not continue over the list just
								// changed.
								AppGlobals.application.wantedItems.remove(item);
								CollectionUpdater.delete(item);
								break;
							}
						}
					}

					// selectedIds is only emptied when wantedItems is non-null too; otherwise the ids
					// stay queued for a later save.
					AppGlobals.application.selectedIds.clear();
				}

				boolean added = isNew || fromCapture;
				// Posts the follow-up with mode 2 for an added coin and mode 1 for an edit.
				AppGlobals.uiHandler.handler.post(new ActionTask(insert, added ? 2 : 1));
				break;
			}

			case 7: {
				MascheraAddMultiNazione addNations = (MascheraAddMultiNazione) this.target;
				// Collects the codes of countries actually created here; they are handed to
				// ResultTask at the end.
				ArrayList codes = new ArrayList();

				for (CatalogEntry entry : addNations.countryList.rows) {
					// Only selected rows whose code has no folder yet are processed, so countries
					// already in the collection are skipped.
					if (entry.selected && CollectionUtils.findFolder(entry.code, AppGlobals.application.items) == null) {
						codes.add(entry.code);
						Folder folder = new Folder();
						AppGlobals.application.items.add(folder);
						folder.name = entry.name;
						folder.imagePath = entry.code;
						folder.slots = new ArrayList();
						CatalogEntry catalogEntry = CatalogRepository.instance.entryDao().findByCode(entry.code);
						if (catalogEntry != null) {
							// Ranks follow the order CatalogQuery.getCoins returns, starting at 1;
							// slots are sorted only after all are added.
							int number = 1;

							for (CatalogCoin catalogCoin : CatalogQuery.getCoins(catalogEntry.code)) {
								Citation citation = new Citation();
								folder.slots.add(citation);
								citation.rank = number;
								number++;
								citation.title = catalogCoin.title;
								int year = catalogCoin.year;
								// A non-positive year falls back to startYear. If that is also 0,
								// folder.description takes this coin's currency, and the last such
								// coin wins.
								if (year <= 0) {
									year = catalogCoin.startYear;
								}
								citation.start = year;
								citation.value = catalogCoin.value;
								String currency = citation.summary = catalogCoin.currency;
								if (year == 0) {
									folder.description = currency;
								}
							}

							// Sorts the slots after numbering, so ranks keep the query order even
							// if the sort reorders the slots.
							Collections.sort(folder.slots);
							folder.catalogInfo = CatalogQuery.getInfo(catalogEntry.code);
						}

						// Each new folder is saved as soon as it is built, before the whole item
						// list is sorted and reindexed.
						PersistenceHelper.save(folder, true);
					}
				}

				Collections.sort(AppGlobals.application.items);
				CollectionUtils.reindex(AppGlobals.application.items);
				// The ResultTask gets the list of codes added, which is empty if nothing was new.
				AppGlobals.uiHandler.handler.post(new ResultTask(addNations, codes));
				break;
			}

			case 8: {
				MascheraClonazione cloning = (MascheraClonazione) this.target;
				Intent intent = new Intent();
				intent.putExtra("nazioneDest", ((Folder) cloning.destinationSpinner.getSelectedItem()).name);
				// -1 is Activity.RESULT_OK; the caller receives the chosen destination folder's
				// name under "nazioneDest".
				cloning.setResult(-1, intent);
				cloning.finish();
				break;
			}

			case 9: {
				Activity configPage = (Activity) this.target;
				// Saves configuration before returning RESULT_OK, so the caller sees the stored
				// values.
				AppConfig.save(configPage.getBaseContext());
				configPage.setResult(-1, new Intent());
				configPage.finish();
				break;
			}

			case 10: {
				MascheraDownload download = (MascheraDownload) this.target;
				ToolTipUtility.showToolTip(download, download.getText(R.string.confirm_save_bookmark), 5000L);
				break;
			}

			case 11: {
				((MascheraFotoAggiuntive) this.target).photoAdapter.notifyDataSetChanged();
				break;
			}

			case 12: {
				MascheraGriglia grid = (MascheraGriglia) this.target;
				// Grouped search criteria switch the grid to the photo adapter and its column
				// count; no criteria or ungrouped criteria use the verso adapter.
				if (grid.searchCriteria != null && grid.searchCriteria.grouped) {
					grid.grid.setAdapter(grid.fotoAdapter);
					grid.grid.setNumColumns(grid.fotoLayout.columns);
					grid.applyGridLayout(grid.grid, true);
				} else {
					grid.grid.setAdapter(grid.versoAdapter);
					grid.grid.setNumColumns(grid.versoLayout.columns);
					grid.applyGridLayout(grid.grid, false);
				}

				((TextView) grid.findViewById(R.id.txtContatore)).setText(grid.filterText);
				((TextView) grid.findViewById(R.id.txtContatore)).setGravity(ViewUtils.getTextGravity());
				// Hides the progress bar, shows the table and re-enables the toolbar children only
				// after the adapter is set.
				grid.findViewById(R.id.progressBar).setVisibility(View.GONE);
				grid.findViewById(R.id.scrollTabella).setVisibility(View.VISIBLE);
				ViewUtils.setChildrenEnabled((ViewGroup) grid.findViewById(R.id.toolbar), true);
				break;
			}

			case 13: {
				Activity map;
				map = (Activity) this.target;
				ToolTipUtility.showViewToolTip(map, map.findViewById(R.id.btnConfigMap), map.getString(R.string.download_first_maps));
				break;
			}

			case 14: {
				((MascheraNazione) this.target).loadFlags();
				break;
			}

			case 15: {
				MascheraPagina page = (MascheraPagina) this.target;
				ViewUtils.selectedVolumeId = page.selectedCoin.zoneCode;
				ViewUtils.selectedPosition = page.selectedCoin.position;
				// Stores the selected coin's volume and position in ViewUtils statics, then
				// searches the volume list from the end.
				int index = page.cboVolume.getCount();

				// With 3 volumes the loop checks indices 2, 1, 0 and selects the first match; if
				// none matches, the selection is left as it was.
				while (--index >= 0) {
					if (((Volume) page.cboVolume.getItemAtPosition(index)).id == ViewUtils.selectedVolumeId) {
						page.cboVolume.setSelection(index);
						break;
					}
				}

				page.showGrid(false);
				break;
			}

			case 16: {
				MascheraSchede sheets = (MascheraSchede) this.target;
				// Deletes the bookmark row for the selected sheet before comparing it against the
				// country's default.
				AppDatabase.instance.bookmarkDao().deleteById(sheets.selectedFile.id);
				// defaultSheetId is a boxed value checked for null first, and the == then unboxes
				// it for a numeric compare. The folder cleared and saved is the one found in
				// AppGlobals.application.items by code.
				if (sheets.country.defaultSheetId != null && sheets.country.defaultSheetId == sheets.selectedFile.id) {
					Folder folder = CollectionUtils.findFolder(sheets.country.imagePath, AppGlobals.application.items);
					folder.defaultSheetId = null;
					PersistenceHelper.save(folder, false);
				}

				// Clears the selection and reloads the sheet list for the country, then posts
				// ScreenUpdater mode 2.
				sheets.selectedFile = null;
				sheets.fileEntries = CoinLoader.loadSheets(sheets.country.imagePath);
				AppGlobals.uiHandler.handler.post(new ScreenUpdater(sheets, 2));
				break;
			}

			case 17: {
				MascheraSlideShow slideShow = (MascheraSlideShow) this.target;
				slideShow.findViewById(R.id.cboSlideMode).post(new SlideShowTask(slideShow, 2));
				break;
			}

			case 18: {
				SlideShowTimerTask timerTask = (SlideShowTimerTask) this.target;
				// The pre-increment advances currentSlide before it is shown, so a current slide 4
				// displays slide 5.
				timerTask.slideShow.showSlide(++timerTask.slideShow.currentSlide);
				break;
			}

			case 19: {
				MascheraTabelle tables = (MascheraTabelle) this.target;

				TableModel model;
				try {
					// Builds a table model from the selected table type; any exception while
					// building it is logged and no ViewUpdate is posted.
					boolean subcollection = tables.subCollCheck.checked;
					int position = tables.tableTypeSpinner.getSelectedItemPosition();
					// Positions 0 to 2 are list strategies with modes 1 to 3, and only position 0
					// passes relatedCode.
					switch (position) {
						case 0:
							model = new ListTableStrategy(tables, subcollection, tables.sortOrder, 1, tables.relatedCode, AppGlobals.application.items);
							break;
						case 1:
							model = new ListTableStrategy(tables, subcollection, tables.sortOrder, 2, null, AppGlobals.application.items);
							break;
						case 2:
							model = new ListTableStrategy(tables, subcollection, tables.sortOrder, 3, null, AppGlobals.application.items);
							break;
						case 3:
							model = new SummaryTableAdapter(tables, subcollection, tables.sortOrder);
							break;
						case 4:
						case 5: {
							if (subcollection) {
								if (tables.searchCriteria == null) {
									tables.searchCriteria = SearchCriteria.create(null, false, null, 1);
								} else {
									tables.searchCriteria.subMode = 1;
									tables.searchCriteria.grouped = false;
								}
							}

							// Position 4 passes the non-identified spinner position and position 5
							// passes -1; with subcollection checked, the search criteria are first
							// created or switched to sub mode 1, ungrouped.
							model = AppGlobals.application.createScreen(tables, tables.sortOrder, tables.searchCriteria, position == 4 ? tables.nonIdentSpinner.getSelectedItemPosition() : -1, null);
						}
						break;
						case 6:
						case 7:
							model = new ThumbnailTableStrategy(tables, subcollection, tables.sortOrder, position == 6 ? 1 : 2);
							break;
						default:
							// Any other position filters the items by the spinner's selected text,
							// restricted to the SUBCOLLECTION config value or "*" for all.
							model = new SortableTableAdapter2(tables, tables.sortOrder, CollectionUtils.filter((String) tables.tableTypeSpinner.getSelectedItem(), subcollection ? AppConfig.getConfig("SUBCOLLECTION") : "*", AppGlobals.application.items, tables.searchCriteria));
					}

					// The model is kept in a static field and the current selections are saved in
					// ViewUtils statics.
					MascheraTabelle.currentSession = model;
					ViewUtils.subCollection = tables.subCollCheck.checked;
					ViewUtils.tableType = tables.tableTypeSpinner.getSelectedItemPosition();
					ViewUtils.nonIdentType = tables.nonIdentSpinner.getSelectedItemPosition();
					// A descending order reverses the model and notifies only once; the flag is
					// cleared first.
					if (tables.sortDescending) {
						tables.sortDescending = false;
						MascheraTabelle.currentSession.reverse();
						((BaseTableAdapter) MascheraTabelle.currentSession).observable.notifyChanged();
					}

					// Posted only after the model and its optional reversal are complete.
					AppGlobals.uiHandler.handler.post(new ViewUpdate(tables));
				} catch (Exception e) {
					ViewUtils.logError("Error in BasicMascheraCatalogo.loadPDF", e);
				}

				break;
			}

			case 20: {
				SplashScreen splash = (SplashScreen) this.target;
				try {
					// Loads configuration from the splash context; on failure the error is logged
					// and System.exit(0) is called.
					AppGlobals.application.loadConfigContext(splash.getBaseContext());
					AppGlobals.uiHandler.handler.post(new ViewUpdate(splash));
				} catch (Exception e) {
					ViewUtils.logError("Error in SplashScreen", e);
					System.exit(0);
					splash.finish();
				}
				break;
			}

			case 21: {
				MascheraGiocoCompare game;
				game = (MascheraGiocoCompare) this.target;
				((TextView) game.findViewById(R.id.txtDomandaCompare)).setText(AppGlobals.application.getWantedNames(game.getBaseContext())[game.questionIndex]);
				// Both images are loaded from the coins only when both coins exist; otherwise both
				// show the placeholder.
				if (game.firstCoin != null && game.secondCoin != null) {
					ImageLoader.load(game, false, game.firstCoin.startId, game.firstCoin.endId, ViewUtils.placeholderImage).apply(new RequestOptions().override(-1, 250)).into(game.imgFirst);
					ImageLoader.load(game, false, game.secondCoin.startId, game.secondCoin.endId, ViewUtils.placeholderImage).apply(new RequestOptions().override(-1, 250)).into(game.imgSecond);
				} else {
					Glide.with(game).asBitmap().load(ViewUtils.placeholderImage).apply(new RequestOptions().override(-1, 250)).into(game.imgFirst);
					Glide.with(game).asBitmap().load(ViewUtils.placeholderImage).apply(new RequestOptions().override(-1, 250)).into(game.imgSecond);
				}

				// Each image is clickable only when its coin exists, and reload is enabled only
				// while there is no first coin.
				game.imgFirst.setEnabled(game.firstCoin != null);
				game.imgSecond.setEnabled(game.secondCoin != null);
				game.findViewById(R.id.btnRicarica).setEnabled(game.firstCoin == null);
				break;
			}

			case 22: {
				MascheraGiocoIdentify identify;
				identify = (MascheraGiocoIdentify) this.target;
				// Resets the answer spinner to its first entry before moving to the next question.
				identify.spnAnswers.setSelection(0);
				identify.nextQuestion();
				break;
			}

			case 23: {
				MascheraGiocoMine mine;
				mine = (MascheraGiocoMine) this.target;
				// Builds a fresh MineAdapter bound to this activity, then posts ViewUpdate to show
				// it.
				mine.cellAdapter = mine.new MineAdapter(mine);
				AppGlobals.uiHandler.handler.post(new ViewUpdate(mine));
				break;
			}

			case 24: {
				MascheraCodici codes;
				codes = (MascheraCodici) this.target;
				// Shows the shared static cache adapter and its row count, then swaps the progress
				// bar for the table.
				codes.table.setAdapter(MascheraCodici.cache);
				((TextView) codes.findViewById(R.id.txtTotTabella)).setText(String.valueOf(MascheraCodici.cache.getCount()));
				codes.findViewById(R.id.progressBar).setVisibility(View.GONE);
				codes.findViewById(R.id.tabella).setVisibility(View.VISIBLE);
				break;
			}

			case 25: {
				MascheraFeedback feedback = (MascheraFeedback) this.target;
				try {
					HttpFormRequest request = new HttpFormRequest("https://feedback.example/tipService.php");
					HashMap params = new HashMap();
					// accountInfo joins account id, app version name, locale country, device info
					// and system info with "|" separators.
					params.put("accountInfo", AppGlobals.accountId + "|" + feedback.getPackageManager().getPackageInfo(feedback.getPackageName(), 0).versionName + "|" + Locale.getDefault().getCountry() + "|" +
							ViewUtils.getDeviceInfo(false) + "|" + ViewUtils.getSystemInfo());
					// commento is the email text and the feedback text joined by "#".
					params.put("commento", ViewUtils.textOf(feedback.txtEmail) + "#" + ViewUtils.textOf(feedback.txtFeedback));
					(request.connection = (HttpURLConnection) request.url.openConnection()).setRequestMethod("POST");
					request.connection.setDoOutput(true);
					request.connection.setDoInput(true);
					request.output = request.connection.getOutputStream();
					request.writeParams(params);
					String response = request.readResponse();
					// The server response text is handed to ResultTask unchanged.
					AppGlobals.uiHandler.handler.post(new ResultTask(feedback, response));
				} catch (Exception e) {
					ViewUtils.logError("Error in MascheraFeedback.sendMessage", e);
					// When AbstractAdapter.failure returns -1 the no_network string is shown;
					// otherwise the exception message, where String.valueOf turns a null message
					// into "null".
					AppGlobals.uiHandler.handler.post(new ResultTask(feedback,
							AbstractAdapter.failure(e) == -1 ? feedback.getString(R.string.no_network) : String.valueOf(e.getMessage())));
				}
				break;
			}

			case 26: {
				MascheraMetalDetector detector = (MascheraMetalDetector) this.target;
				// Stores both switches as one value, e.g. sound on and vibrate off gives "1#0".
				AppConfig.putConfig("METAL_DETECTOR", (detector.soundCheck.checked ? "1" : "0") + "#" + (detector.vibrateCheck.checked ? "1" : "0"));
				break;
			}

			// Kind 27, set only by the MascheraMisurazioni constructor, reaches this branch;
			// postInvalidate schedules a redraw of the ruler view.
			default:
				((MascheraMisurazioni) this.target).rulerView.postInvalidate();
		}
	}

	/**
	 * Java picks the most specific overload by static type, so this kind 2 constructor is used
	 * only when the argument is typed as a plain Activity.
	 */
	public DeferredAction(Activity target) {
		this.kind = 2;
		this.target = target;
	}
	public DeferredAction(MascheraSynch target) {
		this.kind = 3;
		this.target = target;
	}
	public DeferredAction(EcoGallery target) {
		this.kind = 4;
		this.target = target;
	}
	public DeferredAction(MascheraAddMultiNazione target) {
		this.kind = 7;
		this.target = target;
	}
	public DeferredAction(MascheraClonazione target) {
		this.kind = 8;
		this.target = target;
	}
	/**
	 * Kind 9 has its own overload, but its branch casts target only to Activity.
	 */
	public DeferredAction(MascheraDialogConfigPage target) {
		this.kind = 9;
		this.target = target;
	}
	public DeferredAction(MascheraDownload target) {
		this.kind = 10;
		this.target = target;
	}
	public DeferredAction(MascheraFotoAggiuntive target) {
		this.kind = 11;
		this.target = target;
	}
	public DeferredAction(MascheraGriglia target) {
		this.kind = 12;
		this.target = target;
	}
	/**
	 * Kind 13's branch also casts to Activity and uses only findViewById and getString.
	 */
	public DeferredAction(MascheraMappa target) {
		this.kind = 13;
		this.target = target;
	}
	public DeferredAction(MascheraNazione target) {
		this.kind = 14;
		this.target = target;
	}
	public DeferredAction(MascheraPagina target) {
		this.kind = 15;
		this.target = target;
	}
	public DeferredAction(MascheraSchede target) {
		this.kind = 16;
		this.target = target;
	}
	public DeferredAction(MascheraSlideShow target) {
		this.kind = 17;
		this.target = target;
	}
	public DeferredAction(MascheraTabelle target) {
		this.kind = 19;
		this.target = target;
	}
	public DeferredAction(SplashScreen target) {
		this.kind = 20;
		this.target = target;
	}
	public DeferredAction(MascheraGiocoCompare target) {
		this.kind = 21;
		this.target = target;
	}
	public DeferredAction(MascheraGiocoIdentify target) {
		this.kind = 22;
		this.target = target;
	}
	public DeferredAction(MascheraGiocoMine target) {
		this.kind = 23;
		this.target = target;
	}
	public DeferredAction(MascheraCodici target) {
		this.kind = 24;
		this.target = target;
	}
	public DeferredAction(MascheraFeedback target) {
		this.kind = 25;
		this.target = target;
	}
	public DeferredAction(MascheraMetalDetector target) {
		this.kind = 26;
		this.target = target;
	}
	/**
	 * The only constructor that sets kind 27, the value that run() reaches through its default
	 * branch.
	 */
	public DeferredAction(MascheraMisurazioni target) {
		this.kind = 27;
		this.target = target;
	}
	public DeferredAction(AbstractAdapter target) {
		this.kind = 1;
		this.target = target;
	}
	public DeferredAction(PdfDialog target) {
		this.kind = 5;
		this.target = target;
	}
	public DeferredAction(CoinInsertBase target) {
		this.kind = 6;
		this.target = target;
	}
	/**
	 * Kind 18 advances the slide show of the timer task's slideShow field.
	 */
	public DeferredAction(SlideShowTimerTask target) {
		this.kind = 18;
		this.target = target;
	}
}
