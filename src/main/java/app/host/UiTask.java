/*
 * Bundles two dozen unrelated jobs into a single Runnable: each constructor stores a target object
 * and an argument and fixes a kind from 0 to 23, and run() switches on that kind and casts both
 * fields back to the types that constructor took. Many jobs do blocking work first (database
 * writes, picture reads and writes, file deletion, update checks) and then post a follow-up
 * runnable to AppGlobals.mainHandler.handler, which carries the screen refresh. Other jobs change
 * views directly (kinds 2, 9, 12, 16, 18 and 19), so Android requires those to run on the main
 * thread. Several jobs share state through AppGlobals, AppConfig and static fields of screen
 * classes.
 */
package app.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import synch.SynchResult;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.adapter.synch.MascheraSynch;
import it.dv.pocket.engine.gui.maschere.MascheraClonazione;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;
import it.dv.pocket.engine.gui.maschere.MascheraDialogConfigGraph;
import it.dv.pocket.engine.gui.maschere.MascheraFoto;
import it.dv.pocket.engine.gui.maschere.MascheraMappa;
import it.dv.pocket.engine.gui.maschere.MascheraPagina;
import it.dv.pocket.engine.gui.maschere.MascheraSchede;
import it.dv.pocket.engine.gui.maschere.MascheraSet;
import it.dv.pocket.engine.gui.maschere.MascheraWantedList;
import it.dv.pocket.engine.gui.maschere.MascheraWantedListSlideShow;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGioco15;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoFlags;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraExchange;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraIdentificazione;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraMisurazioni;

import synch.SynchAdapter;
import maps.MapLoader;
import com.bumptech.glide.Glide;
import app.database.AlbumHelper;
import app.catalog.CatalogRepository;
import app.database.AppDatabase;
import app.image.BitmapCodec;
import model.Collection;
import model.ColorItem;

import app.actions.AppConfig;
import app.actions.CoinDetailRenderer;
import app.actions.ExportState;
import app.actions.PrintJobFactory;
import app.actions.TableConfig;
import app.actions.ViewUtils;

import app.coin.insert.BaseWantedListScreen;
import app.coin.insert.CoinInsertBase;

import app.config.CollectionTable;
import app.config.RefreshRunnable;

import app.coins.CoinFieldFormatter;

import app.dispatch.ActionRunnable;
import app.dispatch.ActivityRefresh;
import app.dispatch.DeferredAction;
import app.dispatch.ListUpdater;
import app.dispatch.PostedTask;

import app.model.Album;
import app.model.BookmarkEntry;
import app.model.DefaultRow;
import app.model.Folder;
import app.model.Row;

import app.ui.table.TableRefresh;
import app.ui.table.WantedListAdapter;

import storage.CellUpdater;

import app.coin.store.CoinLoader;
import app.model.CoinUpdater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public final class UiTask implements Runnable {

   /**
    * Second object the job works on, such as a row, bitmap, folder or view. It is typed Object, so
    * run() casts it by kind.
    */
   public final Object argument;

   /**
    * Chooses the switch branch in run(). Each constructor sets a fixed value, and no two
    * constructors share one.
    */
   public final int kind;

   /**
    * Object the job acts on, usually the screen or adapter that created it. It is cast back in
    * run() according to kind.
    */
   public final Object target;

   /**
    * Kind 23 has no case label, so run() reaches it through the default branch. No other
    * constructor sets a kind without a case, so default is reached by this job only.
    */
   public UiTask(WantedListAdapter adapter, View argument) {
      this.kind = 23;
      this.target = adapter;
      this.argument = argument;
   }

   public UiTask(CollectionTable table, Collection collection) {
      this.kind = 17;
      this.target = table;
      this.argument = collection;
   }

   public UiTask(BaseWantedListScreen screen, Row row) {
      this.kind = 7;
      this.target = screen;
      this.argument = row;
   }

   public UiTask(BaseWantedListScreen screen, Bundle args) {
      this.kind = 6;
      this.target = screen;
      this.argument = args;
   }

   public UiTask(CoinInsertBase insert, Row row) {
      this.kind = 5;
      this.target = insert;
      this.argument = row;
   }

   public UiTask(CoinInsertBase insert, Folder dir) {
      this.kind = 4;
      this.target = insert;
      this.argument = dir;
   }

   public UiTask(BaseApplication app, Context context) {
      this.kind = 0;
      this.target = app;
      this.argument = context;
   }

   public UiTask(MapLoader loader, MascheraMappa activity) {
      this.kind = 3;
      this.target = loader;
      this.argument = activity;
   }

   public UiTask(MascheraMisurazioni activity, View view) {
      this.kind = 22;
      this.target = activity;
      this.argument = view;
   }

   public UiTask(MascheraIdentificazione activity, String value) {
      this.kind = 21;
      this.target = activity;
      this.argument = value;
   }

   public UiTask(MascheraExchange activity, String value) {
      this.kind = 20;
      this.target = activity;
      this.argument = value;
   }

   public UiTask(MascheraGiocoFlags activity, Drawable image) {
      this.kind = 19;
      this.target = activity;
      this.argument = image;
   }

   public UiTask(MascheraGioco15 activity, Bitmap image) {
      this.kind = 18;
      this.target = activity;
      this.argument = image;
   }

   public UiTask(MascheraWantedListSlideShow activity, DefaultRow row) {
      this.kind = 16;
      this.target = activity;
      this.argument = row;
   }

   public UiTask(MascheraWantedList activity, DialogInterface dialog) {
      this.kind = 15;
      this.target = activity;
      this.argument = dialog;
   }

   public UiTask(MascheraSet activity, Album album) {
      this.kind = 14;
      this.target = activity;
      this.argument = album;
   }

   public UiTask(MascheraSchede activity, BookmarkEntry entry) {
      this.kind = 13;
      this.target = activity;
      this.argument = entry;
   }

   public UiTask(MascheraPagina activity, Row row) {
      this.kind = 12;
      this.target = activity;
      this.argument = row;
   }

   public UiTask(MascheraFoto activity, Bitmap bitmap) {
      this.kind = 11;
      this.target = activity;
      this.argument = bitmap;
   }

   public UiTask(MascheraDialogConfigGraph activity, View button) {
      this.kind = 10;
      this.target = activity;
      this.argument = button;
   }

   public UiTask(MascheraConfig config, boolean[] flags) {
      this.kind = 9;
      this.target = config;
      this.argument = flags;
   }

   public UiTask(MascheraClonazione clone, Folder directory) {
      this.kind = 8;
      this.target = clone;
      this.argument = directory;
   }

   public UiTask(MascheraSynch synch, SynchResult result) {
      this.kind = 2;
      this.target = synch;
      this.argument = result;
   }

   public UiTask(Activity activity, ExportState state) {
      this.kind = 1;
      this.target = activity;
      this.argument = state;
   }

   @Override
   public final void run() {
      // Each case's casts assume the pair that the matching constructor stored. Because the fields
      // are final and public, a task built with one constructor always runs that constructor's
      // branch.
      switch (this.kind) {
         // Kind 0 clears Glide's in-memory cache and then asks ViewUtils.checkUpdates for flags
         // keyed by the app name in lowercase. The result goes to ActionRunnable on the main
         // handler, and any Throwable is logged under the checkVersion tag with nothing posted.
         case 0: {
            BaseApplication app = (BaseApplication) this.target;
            Context context = (Context) this.argument;

            // This check runs outside the try, so a null application throws NullPointerException
            // instead of being logged.
            Objects.requireNonNull(app);
            try {
               Glide.get(context).clearMemory();

               boolean[] flags = ViewUtils.checkUpdates(context, AppGlobals.appName.toLowerCase(Locale.getDefault()));
               AppGlobals.mainHandler.handler.post(new ActionRunnable(app, flags));
            } catch (Throwable exception) {
               ViewUtils.logError("IPocketApplication.checkVersion", exception);
            }
            break;
         }
         // Kind 1 first cancels the shared progress dialog if one is open, then hands the export
         // state to ActionRunnable on the activity's UI thread.
         case 1: {
            Activity activity = (Activity) this.target;
            ExportState state = (ExportState) this.argument;
            Dialog dialog = PrintJobFactory.progressDialog;
            if (dialog != null) {
               dialog.cancel();
            }
            activity.runOnUiThread(new ActionRunnable(state, activity));
            break;
         }
         // Kind 2 closes the sync progress dialog and fills the list with an adapter over the
         // result items. Both steps touch views directly.
         case 2: {
            MascheraSynch synch = (MascheraSynch) this.target;
            SynchResult result = (SynchResult) this.argument;
            synch.progressDialog.dismiss();
            synch.listView.setAdapter(new SynchAdapter(synch, (List) result.items));
            break;
         }
         // Kind 3 dismisses the dialog before loading, so the dialog is gone even when loadMap
         // throws. Only Exception is caught and logged; an Error still propagates.
         case 3: {
            MapLoader loader = (MapLoader) this.target;
            MascheraMappa activity = (MascheraMappa) this.argument;
            loader.progressDialog.dismiss();
            try {
               activity.loadMap();
            } catch (Exception exception2) {
               ViewUtils.logError("Error in MapLoader.run", exception2);
            }
            break;
         }
         // Kind 4 saves the coin being inserted with flag false. Only after that does it post the
         // follow-up for the target folder, so that step sees the saved row.
         case 4: {
            CoinInsertBase base = (CoinInsertBase) this.target;
            Folder folder = (Folder) this.argument;
            CellUpdater.saveRow(base.coin, false);
            AppGlobals.mainHandler.handler.post(new ActionRunnable(base, folder));
            break;
         }
         // Kind 5 reads the picture for the row's startId with flag false into photoData. Nothing
         // is posted, so any caller that needs the data must wait for this job to finish.
         case 5: {
            CoinInsertBase mascheraInsert = (CoinInsertBase) this.target;
            Row row = (Row) this.argument;
            Objects.requireNonNull(mascheraInsert);
            mascheraInsert.photoData = BitmapCodec.readPicture(row.startId, false);
            break;
         }
         // Kind 6 adds the stored picture, when present, to the caller's bundle and then posts
         // ListUpdater with that same bundle.
         case 6: {
            BaseWantedListScreen screen = (BaseWantedListScreen) this.target;
            Bundle bundle = (Bundle) this.argument;
            byte[] pictureBytes = screen.photo;
            // Without a picture the key is left out of the bundle rather than stored as null. The
            // picture comes from kind 7, which fills photo.
            if (pictureBytes != null) {
               bundle.putByteArray("WANTED_PICTURE", pictureBytes);
            }
            AppGlobals.mainHandler.handler.post(new ListUpdater(screen, bundle));
            break;
         }
         // Kind 7 loads the row's picture with flag true into the screen's photo field, which kind
         // 6 later reads.
         case 7: {
            BaseWantedListScreen listScreen = (BaseWantedListScreen) this.target;
            Row row2 = (Row) this.argument;
            Objects.requireNonNull(listScreen);
            listScreen.photo = BitmapCodec.readPicture(row2.startId, true);
            break;
         }
         // Kind 8 creates one new row in the target folder for each ColorItem in the clone
         // screen's adapter. Location and numbering come from the item, selected columns come from
         // the source row clone.coin, and each copy is saved at once.
         case 8: {
            MascheraClonazione clone = (MascheraClonazione) this.target;
            Folder folder2 = (Folder) this.argument;
            Iterator<ColorItem> iterator = clone.rowAdapter.items.iterator();
            while (iterator.hasNext()) {
               ColorItem colorItem = iterator.next();
               CoinDetailRenderer coinFormatter = AppGlobals.detailRenderer;
               Row row3 = clone.coin;
               Objects.requireNonNull(colorItem);

               // The folder is passed to the constructor and also assigned again on the next line.
               Row row4 = new Row(folder2);
               row4.folder = folder2;
               row4.zoneCode = colorItem.volume;
               row4.blockCode = colorItem.page;
               row4.lotCode = colorItem.row;
               row4.spaceCode = colorItem.column;
               row4.major = colorItem.major;
               row4.minor = colorItem.minor;
               row4.micro = colorItem.micro;
               row4.alias = colorItem.alias;
               row4.prefix = colorItem.prefix;
               row4.createdDate = colorItem.date;

               // This only checks that the global renderer is not null. Nothing else uses it in
               // this loop.
               Objects.requireNonNull((CoinFieldFormatter) coinFormatter);
               // Only the columns enabled in the copy configuration are taken from the source row.
               TableConfig config = AppConfig.copyFrom;
               // Indexes 1, 16 and 20 are never checked here, and index 10 governs the picture (startId) rather
               // than a column field.
               if (config.sizes[0] > 0) {
                  row4.label = row3.label;
               }
               if (config.sizes[2] > 0) {
                  row4.distanceText = row3.distanceText;
               }
               if (config.sizes[14] > 0) {
                  row4.offset = row3.offset;
               }
               if (config.sizes[3] > 0) {
                  row4.level = row3.level;
               }
               if (config.sizes[4] > 0) {
                  row4.column = row3.column;
               }
               if (config.sizes[5] > 0) {
                  row4.slot = row3.slot;
               }
               if (config.sizes[6] > 0) {
                  row4.weight = row3.weight;
               }
               if (config.sizes[7] > 0) {
                  row4.description = row3.description;
               }
               if (config.sizes[8] > 0) {
                  row4.duration = row3.duration;
               }
               if (config.sizes[9] > 0) {
                  // The copy gets its own ArrayList, so adding or removing components on one row
                  // leaves the other row's list untouched. The element objects are still shared.
                  ArrayList list = new ArrayList(row3.components);
                  row4.components = list;
               }
               if (config.sizes[10] > 0) {
                  row4.startId = row3.startId;
               }
               if (config.sizes[11] > 0) {
                  row4.count = row3.count;
               }
               if (config.sizes[12] > 0) {
                  row4.repeats = row3.repeats;
               }
               if (config.sizes[13] > 0) {
                  row4.attempts = row3.attempts;
               }
               if (config.sizes[15] > 0) {
                  row4.bonus = row3.bonus;
               }
               if (config.sizes[17] > 0) {
                  row4.priority = row3.priority;
               }
               if (config.sizes[18] > 0) {
                  row4.summary = row3.summary;
               }
               if (config.sizes[19] > 0) {
                  row4.code = row3.code;
               }
               // Index 21 copies album membership instead of a field: every album whose rowIds
               // holds the source id also receives the new row's id. That id is read here, before
               // saveRow runs below.
               if (config.sizes[21] > 0) {
                  for (Album album : AppGlobals.application.countries) {
                     if (album.rowIds.contains(row3.id)) {
                        album.rowIds.add(row4.id);
                     }
                  }
               }
               if (config.sizes[22] > 0) {
                  row4.position = row3.position;
               }
               if (config.sizes[23] > 0) {
                  row4.caption = row3.caption;
               }
               if (config.sizes[24] > 0) {
                  row4.depth = row3.depth;
               }
               if (config.sizes[25] > 0) {
                  row4.height = row3.height;
               }
               if (config.sizes[26] > 0) {
                  row4.width = row3.width;
               }
               if (config.sizes[27] > 0) {
                  row4.index = row3.index;
               }
               // The copy is added to the in-memory folder before it is persisted with flag true.
               folder2.rows.add(row4);
               CellUpdater.saveRow(row4, true);
               // The picture is duplicated only when the new row has a startId. This loop sets it
               // from the source row when sizes[10] is above zero. The source bytes are read with
               // flag false and stored for the new row.
               Long photoId = row4.startId;
               if (photoId != null) {
                  BitmapCodec.storePicture(row4, BitmapCodec.readPicture(photoId, false), false);
               }
            }
            // Copies are appended at the end, so the folder is sorted by Row's natural ordering
            // once every copy is added, with Row.sortIndex set to -1 first.
            Row.sortIndex = -1;
            Collections.sort(folder2.rows);
            // The screen refresh is posted once, after every copy is saved and the list is sorted.
            AppGlobals.mainHandler.handler.post(new DeferredAction(clone));
            break;
         }
         // Kind 9 copies the first four update flags into the application and shows or hides the
         // matching labels. The array needs at least four entries, otherwise
         // ArrayIndexOutOfBoundsException is thrown.
         case 9: {
            MascheraConfig mascheraConfig = (MascheraConfig) this.target;
            boolean[] updateFlags = (boolean[]) this.argument;
            Objects.requireNonNull(mascheraConfig);

            BaseApplication app = AppGlobals.application;
            app.firstFlag = updateFlags[0];
            app.secondFlag = updateFlags[1];
            app.thirdFlag = updateFlags[2];
            app.fourthFlag = updateFlags[3];
            // 0 and 8 are View.VISIBLE and View.GONE. For example, flags {true, false, false,
            // true} show only lblUpdApp and lblUpdIds, and the hidden labels take no layout space.
            mascheraConfig.findViewById(R.id.lblUpdApp).setVisibility(updateFlags[0] ? 0 : 8);
            mascheraConfig.findViewById(R.id.lblUpdCodes).setVisibility(updateFlags[1] ? 0 : 8);
            mascheraConfig.findViewById(R.id.lblUpdMaps).setVisibility(updateFlags[2] ? 0 : 8);
            mascheraConfig.findViewById(R.id.lblUpdIds).setVisibility(updateFlags[3] ? 0 : 8);
            break;
         }
         // Kind 10 saves the chart settings. The default button stores
         // AppConfig.defaultChartConfig; any other button builds the value from the dialog's
         // controls.
         case 10: {
            MascheraDialogConfigGraph dialog2 = (MascheraDialogConfigGraph) this.target;
            View buttonView = (View) this.argument;
            Objects.requireNonNull(dialog2);

            // The built value has nine fields joined by '#': the font seek bar progress passed
            // through padLeft with width 2, six colour values in the order cr, ni, od, pr, av, bk,
            // then "1" or "0" for the flags checkbox and "1" or "0" for the animation checkbox.
            AppConfig.putConfig("CHART_CONFIG", buttonView.getId() == R.id.btnDefault ? AppConfig.defaultChartConfig : (new StringBuilder()).append(ViewUtils.padLeft("" + dialog2.fontSeekBar.getProgress(), 2)).append("#").append(dialog2.crColor).append("#").append(dialog2.niColor).append("#").append(dialog2.odColor).append("#").append(dialog2.prColor).append("#").append(dialog2.avColor).append("#").append(dialog2.bkColor).append("#").append(dialog2.showFlagsCheckBox.isChecked() ? "1" : "0").append("#").append(dialog2.showAnimationCheckBox.isChecked() ? "1" : "0").toString());

            // The follow-up is posted only after the value is stored.
            AppGlobals.mainHandler.handler.post(new PostedTask(dialog2));
            break;
         }
         // Kind 11 stores the chosen bitmap as bytes. Without a parentId it is attached to the row
         // itself; otherwise it is stored under the parent id together with the row id. Both paths
         // pass pictureFlag.
         case 11: {
            MascheraFoto photoScreen = (MascheraFoto) this.target;
            Bitmap selectedBitmap = (Bitmap) this.argument;
            Long entityId = photoScreen.parentId;
            if (entityId == null) {
               BitmapCodec.storePicture(photoScreen.row, BitmapCodec.toBytes(selectedBitmap), photoScreen.pictureFlag);
            } else {
               BitmapCodec.storePictureById(entityId, photoScreen.row.id, BitmapCodec.toBytes(selectedBitmap), photoScreen.pictureFlag);
            }
            // Clearing Glide's memory cache after the write stops images decoded earlier from
            // being served from memory.
            Glide.get(AppGlobals.application).clearMemory();
            break;
         }
         // Kind 12 sets the static page coordinates from the row's zone and block codes, and only
         // then tells the pager adapter and the buttons to refresh.
         case 12: {
            MascheraPagina mascheraPagina = (MascheraPagina) this.target;
            Row row5 = (Row) this.argument;
            Objects.requireNonNull(mascheraPagina);

            ViewUtils.pageX = row5.zoneCode;
            ViewUtils.pageY = row5.blockCode;
            mascheraPagina.pagerAdapter.notifyDataSetChanged();
            mascheraPagina.updateButtonState();
            break;
         }
         // Kind 13 inserts the bookmark and writes the returned id back into the entry. It then
         // reloads the sheet list for the country's image path before posting the follow-up with
         // that entry.
         case 13: {
            MascheraSchede navigationActivity = (MascheraSchede) this.target;
            BookmarkEntry orderEntry = (BookmarkEntry) this.argument;
            Objects.requireNonNull(navigationActivity);

            // The null check is on AppGlobals.appDatabase, but the insert goes through
            // AppDatabase.instance.
            Objects.requireNonNull(AppGlobals.appDatabase);
            orderEntry.id = AppDatabase.instance.bookmarkDao().insert(orderEntry);
            navigationActivity.fileEntries = CoinLoader.loadSheets(navigationActivity.country.imagePath);
            AppGlobals.mainHandler.handler.post(new ActionRunnable(navigationActivity, orderEntry));
            break;
         }
         // Kind 14 saves the album and then posts a refresh of the set screen.
         case 14: {
            MascheraSet mascheraSet = (MascheraSet) this.target;
            Album album2 = (Album) this.argument;
            Objects.requireNonNull(mascheraSet);

            AlbumHelper.saveAlbum(album2);
            AppGlobals.mainHandler.handler.post(new ActivityRefresh(mascheraSet));
            break;
         }
         // Kind 15 empties the in-memory wanted list and then deletes every wanted row in the
         // database. The dialog is only passed on to the posted follow-up.
         case 15: {
            MascheraWantedList wantedList = (MascheraWantedList) this.target;
            DialogInterface ignoredDialog = (DialogInterface) this.argument;
            Objects.requireNonNull(wantedList);

            AppGlobals.application.wantedItems.clear();
            Objects.requireNonNull(AppGlobals.appDatabase);

            AppDatabase.instance.wantedDao().deleteAll();
            AppGlobals.mainHandler.handler.post(new ActionRunnable(wantedList, ignoredDialog));
            break;
         }
         // Kind 16 notifies the slideshow adapter first, so the list is current when showItem
         // moves to the row's order position.
         case 16: {
            MascheraWantedListSlideShow slideshow = (MascheraWantedListSlideShow) this.target;
            Row slideShowRow = (DefaultRow) this.argument;
            slideshow.adapter.notifyDataSetChanged();
            slideshow.showItem(slideShowRow.order);
            break;
         }
         // Kind 17 deletes the collection's database file, named dbName plus ".db". The catalog
         // record is removed only if that deletion returns true. The collection list is reloaded
         // and the table refreshed with argument 1 in both cases.
         case 17: {
            CollectionTable collectionTable = (CollectionTable) this.target;
            Collection collection = (Collection) this.argument;
            Objects.requireNonNull(collectionTable);

            if (AppGlobals.application.getDatabasePath(collection.dbName + ".db").delete()) {
               Objects.requireNonNull(AppGlobals.catalogRepository);
               CatalogRepository.instance.collectionDao().delete(collection.id);
            }
            Objects.requireNonNull(AppGlobals.catalogRepository);
            AppGlobals.collectionList = CatalogRepository.instance.collectionDao().getAll();

            AppGlobals.mainHandler.handler.post(new RefreshRunnable(collectionTable, 1));
            break;
         }
         // Kind 18 restarts the puzzle with a new image: it clears solved and the score, resets
         // the score text and rebuilds the tile array and adapter.
         case 18: {
            MascheraGioco15 mascheraGioco15 = (MascheraGioco15) this.target;
            Bitmap scaledBitmap = (Bitmap) this.argument;
            mascheraGioco15.solved = false;
            mascheraGioco15.score = 0;
            ((TextView) mascheraGioco15.findViewById(R.id.txtPunteggioMemory)).setText("  0");

            // The local named tileSize holds gridSize. The array has gridSize squared slots, for
            // example 16 when gridSize is 4.
            int tileSize = mascheraGioco15.gridSize;
            mascheraGioco15.tiles = new MascheraGioco15.Tile[tileSize * tileSize];
            MascheraGioco15.TileAdapter tileAdapter = mascheraGioco15.new TileAdapter(mascheraGioco15, scaledBitmap);
            mascheraGioco15.tileAdapter = tileAdapter;

            mascheraGioco15.gridView.setAdapter(tileAdapter);
            mascheraGioco15.gridView.setNumColumns(mascheraGioco15.gridSize);
            // The grid is sized to gridSize times tileSize on each side. For example, 4 tiles of
            // 150 pixels give a 600 by 600 grid.
            mascheraGioco15.gridView.getLayoutParams().width = mascheraGioco15.gridSize * mascheraGioco15.tileSize;
            mascheraGioco15.gridView.getLayoutParams().height = mascheraGioco15.gridSize * mascheraGioco15.tileSize;
            break;
         }
         // Kind 19 shows the new flag scaled to fit inside the image view and then starts the next
         // round.
         case 19: {
            MascheraGiocoFlags mascheraGiocoFlags = (MascheraGiocoFlags) this.target;
            Drawable flagDrawable = (Drawable) this.argument;
            mascheraGiocoFlags.flagImage.setImageDrawable(flagDrawable);
            mascheraGiocoFlags.flagImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mascheraGiocoFlags.nextRound();
            break;
         }
         // Kind 20 trims the entered rate. A value that is not blank is stored trimmed, so " 1.08
         // " becomes "1.08". A blank or whitespace-only value removes the key from the in-memory
         // config and from the database. A null string throws NullPointerException at trim().
         case 20: {
            MascheraExchange mascheraExchange = (MascheraExchange) this.target;
            String exchangeRate = (String) this.argument;
            Objects.requireNonNull(mascheraExchange);

            if (exchangeRate.trim().length() != 0) {
               AppConfig.putConfig("EXCHANGE_CONFIG", exchangeRate.trim());
            } else {
               AppConfig.config.remove("EXCHANGE_CONFIG");
               Objects.requireNonNull(AppGlobals.appDatabase);

               AppDatabase.instance.configDao().delete("EXCHANGE_CONFIG");
            }
            AppGlobals.mainHandler.handler.post(new ActivityRefresh(mascheraExchange));
            break;
         }
         // Kind 21 acts only when the identification result is null. It then posts a PostedTask on
         // the update button's message queue. A non-null result does nothing here.
         case 21: {
            MascheraIdentificazione navigationActivity2 = (MascheraIdentificazione) this.target;
            String identificationResult = (String) this.argument;

            Objects.requireNonNull(navigationActivity2);
            if (identificationResult == null) {
               navigationActivity2.findViewById(R.id.btnUpdateIdentif).post(new PostedTask(navigationActivity2));
            }
            break;
         }
         // Kind 22 stores the ruler's scaleSetting as CALIBRAZIONE when the button is btnRegistra,
         // and "0" for any other button. It then posts the follow-up with the same button.
         case 22: {
            MascheraMisurazioni mascheraMisurazioni = (MascheraMisurazioni) this.target;
            View measureButton = (View) this.argument;

            Objects.requireNonNull(mascheraMisurazioni);
            AppConfig.putConfig("CALIBRAZIONE", measureButton.getId() == R.id.btnRegistra ? String.valueOf(mascheraMisurazioni.ruler.scaleSetting) : "0");

            AppGlobals.mainHandler.handler.post(new ActionRunnable(mascheraMisurazioni, measureButton));
            break;
         }
         // Kind 23 copies the checkbox state to the wanted row whose id matches the Row in the
         // view's tag. The view must be a CheckBox tagged with a Row, or the casts throw.
         default: {
            WantedListAdapter adapter = (WantedListAdapter) this.target;
            View checkboxView = (View) this.argument;

            Objects.requireNonNull(adapter);
            // Only the first matching item in the application list is updated and persisted with
            // flag false.
            for (DefaultRow row6 : AppGlobals.application.wantedItems) {
               if (row6.id == ((Row) checkboxView.getTag()).id) {
                  row6.selected = ((CheckBox) checkboxView).isChecked();
                  CoinUpdater.update(row6, false);
                  break;
               }
            }

            // The static list on the wanted-list screen gets the same selected state in memory but
            // is not persisted. The table refresh is posted even when neither list holds a match.
            for (DefaultRow row7 : MascheraWantedList.wantedList) {
               if (row7.id == ((Row) checkboxView.getTag()).id) {
                  row7.selected = ((CheckBox) checkboxView).isChecked();
                  break;
               }
            }

            AppGlobals.mainHandler.handler.post(new TableRefresh(adapter));
            break;
         }
      }
   }
}
