/*
 * Runs one deferred action chosen by a numeric kind, acting on a target object with a payload
 * argument. Each overloaded constructor fixes the kind from the static types of its two arguments,
 * and run() switches on that kind and casts target and payload back to those types. Many branches
 * do database, image or configuration work directly in run() and then post a follow-up task
 * (PostedTask, ListUpdater, DeferredAction, CreateCollectionTask and others) to the handler in
 * AppGlobals.mainHandler. Several branches read or replace shared static state in AppGlobals,
 * AppConfig and AppDatabase.instance, so the order of their steps matters to other screens that
 * read those lists. Kind 28 has no case of its own and is handled by the default branch.
 */
package app.dispatch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.adapter.synch.MascheraSynch;
import it.dv.pocket.engine.gui.MyEditText;
import it.dv.pocket.engine.gui.TouchSurfaceView;
import it.dv.pocket.engine.gui.actionbar.ActionBar;
import it.dv.pocket.engine.gui.customview.GalleryForContent;
import it.dv.pocket.engine.gui.maschere.Maschera3D;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;
import it.dv.pocket.engine.gui.maschere.MascheraDesktop;
import it.dv.pocket.engine.gui.maschere.MascheraDialogConfigPage;
import it.dv.pocket.engine.gui.maschere.MascheraFotoAggiuntive;
import it.dv.pocket.engine.gui.maschere.MascheraFotoByWebview;
import it.dv.pocket.engine.gui.maschere.MascheraNazione;
import it.dv.pocket.engine.gui.maschere.MascheraPagina3D;
import it.dv.pocket.engine.gui.maschere.MascheraSchede;
import it.dv.pocket.engine.gui.maschere.MascheraSet;
import it.dv.pocket.engine.gui.maschere.MascheraWantedList;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoFlags;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraCodici;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraFeedback;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraIdentificazione;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraMisurazioni;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.storage.ArrayHelper;
import app.storage.BookListUtils;
import query.CatalogQuery;
import common.PersistenceHelper;

import app.actions.AppConfig;
import app.actions.CoinImporter;
import app.actions.CollectionUtils;
import app.actions.CsvExporter;
import app.actions.ExportState;
import app.actions.TintedArrayAdapter;
import app.actions.ViewUtils;
import app.host.AppGlobals;
import app.host.BaseApplication;
import app.host.BasicMenuActivity;
import app.host.ToolTipUtility;
import app.model.Album;
import app.model.BookmarkEntry;
import app.model.CollectionEntity;
import app.model.DefaultRow;
import app.model.Folder;
import app.model.ImageEntity;
import app.model.MultiRow;
import app.model.PageEntry;
import app.model.Row;
import app.model.Volume;
import app.coin.insert.CoinInsertBase;
import app.config.CollectionTable;
import app.config.DownloadEndRunnable;
import app.config.MapsTable;
import app.config.ShowNameExistsRunnable;
import app.importer.ImportState;
import app.ui.table.TableRefresh;
import app.ui.table.TableScreen;

import app.model.CoinUpdater;
import model.Collection;
import app.records.PageCoverAdapter;

import app.image.BitmapCodec;
import app.image.options.ImageOptions;
import app.database.AppDatabase;
import app.catalog.CatalogRepository;
import app.database.AlbumHelper;
import app.parsing.RangeParser;
import app.sync.SyncEvent;
import fields.Counter;
import images.ImageLoader;
import tasks.CreateCollectionTask;
import storage.CellUpdater;
import app.entries.CountryEntry;
import app.entries.MapFile;

/**
 * Runs one of several deferred actions, selected by kind, on a target with a payload.
 */
public final class ActionRunnable implements Runnable {

    /**
     * The three fields are set once by a constructor and only read in run(). Each constructor
     * pairs a kind with matching target and payload types, and this pairing is what keeps the
     * casts in run() from throwing ClassCastException.
     */
    public final int kind; public final Object target; public final Object payload;

    /**
     * Kind 1 copies the first four booleans into the application's four flags, so the array needs
     * at least four elements or run() throws ArrayIndexOutOfBoundsException.
     */
    public ActionRunnable(BaseApplication inst, boolean[] args) {
        this.kind = 1; this.target = inst; this.payload = args;
    }

    /**
     * Kind 2 reports a finished export. The ExportState may be null; run() then skips the message
     * but still shows the dialog container again.
     */
    public ActionRunnable(ExportState inst, Activity host) {
        this.kind = 2; this.target = inst; this.payload = host;
    }

    /**
     * Kind 3 swaps the two halves of the row's stored image and saves the result.
     */
    public ActionRunnable(Row inst, BasicMenuActivity act) {
        this.kind = 3; this.target = inst; this.payload = act;
    }

    public ActionRunnable(ImageView inst, Drawable draw) {
        this.kind = 4; this.target = inst; this.payload = draw;
    }

    /**
     * Kind 5 applies one synchronisation event to the in-memory lists and the local database.
     */
    public ActionRunnable(MascheraSynch inst, SyncEvent evt) {
        this.kind = 5; this.target = inst; this.payload = evt;
    }

    /**
     * The three CoinInsertBase overloads are told apart by the payload's static type. DefaultRow
     * is assignable to Row, so an argument declared as DefaultRow selects kind 6, while the same
     * object passed through a Row-typed variable selects kind 8, which deletes the row.
     */
    public ActionRunnable(CoinInsertBase inst, DefaultRow row) {
        this.kind = 6; this.target = inst; this.payload = row;
    }

    /**
     * Kind 7 moves the insert screen to the folder's country and then closes its move dialog.
     */
    public ActionRunnable(CoinInsertBase inst, Folder sel) {
        this.kind = 7; this.target = inst; this.payload = sel;
    }

    public ActionRunnable(CoinInsertBase inst, Row coin) {
        this.kind = 8; this.target = inst; this.payload = coin;
    }

    /**
     * Kind 9 sets or clears the coin shown for comparison on the 3D surface; the payload may be
     * null.
     */
    public ActionRunnable(Maschera3D inst, Row coin) {
        this.kind = 9; this.target = inst; this.payload = coin;
    }

    /**
     * Kind 10 receives the reply text of a feedback send.
     */
    public ActionRunnable(MascheraConfig inst, String res) {
        this.kind = 10; this.target = inst; this.payload = res;
    }

    /**
     * Kind 11 ends an import and lists any errors it collected.
     */
    public ActionRunnable(MascheraDesktop inst, ImportState res) {
        this.kind = 11; this.target = inst; this.payload = res;
    }

    /**
     * Kind 12 saves or resets the page display settings; the payload is the button that was
     * pressed.
     */
    public ActionRunnable(MascheraDialogConfigPage inst, View res) {
        this.kind = 12; this.target = inst; this.payload = res;
    }

    public ActionRunnable(MascheraFotoAggiuntive inst, GalleryForContent gallery) {
        this.kind = 13; this.target = inst; this.payload = gallery;
    }

    public ActionRunnable(MascheraFotoByWebview inst, Folder name) {
        this.kind = 14; this.target = inst; this.payload = name;
    }

    /**
     * MascheraNazione has two overloads: a String payload gives kind 15 (save the country) and an
     * Intent payload gives kind 16 (replace a flag image from picked content).
     */
    public ActionRunnable(MascheraNazione inst, String code) {
        this.kind = 15; this.target = inst; this.payload = code;
    }

    public ActionRunnable(MascheraNazione inst, Intent intent) {
        this.kind = 16; this.target = inst; this.payload = intent;
    }

    /**
     * Kind 17 opens the 3D page screen for the volume.
     */
    public ActionRunnable(Volume inst, Activity from) {
        this.kind = 17; this.target = inst; this.payload = from;
    }

    /**
     * Kind 18 selects a bookmark entry in the screen's file spinner.
     */
    public ActionRunnable(MascheraSchede inst, BookmarkEntry book) {
        this.kind = 18; this.target = inst; this.payload = book;
    }

    public ActionRunnable(MascheraSet inst, byte[] data) {
        this.kind = 19; this.target = inst; this.payload = data;
    }

    public ActionRunnable(MascheraWantedList inst, DialogInterface d) {
        this.kind = 20; this.target = inst; this.payload = d;
    }

    /**
     * Kind 21 registers a collection name unless it already exists.
     */
    public ActionRunnable(CollectionTable inst, String name) {
        this.kind = 21; this.target = inst; this.payload = name;
    }

    /**
     * Kind 22 finishes a map download using the raw list of downloaded maps.
     */
    public ActionRunnable(MapsTable inst, ArrayList entries) {
        this.kind = 22; this.target = inst; this.payload = entries;
    }

    public ActionRunnable(MascheraGiocoFlags inst, Bundle name) {
        this.kind = 23; this.target = inst; this.payload = name;
    }

    public ActionRunnable(MascheraCodici inst, Bundle name) {
        this.kind = 24; this.target = inst; this.payload = name;
    }

    public ActionRunnable(MascheraFeedback inst, ActionBar actionbar) {
        this.kind = 25; this.target = inst; this.payload = actionbar;
    }

    /**
     * Kind 26 loads all countries for the identification page picker.
     */
    public ActionRunnable(MascheraIdentificazione.PageAdapter inst, MascheraIdentificazione.PageViewHolder holder) {
        this.kind = 26; this.target = inst; this.payload = holder;
    }

    public ActionRunnable(MascheraMisurazioni inst, View v) {
        this.kind = 27; this.target = inst; this.payload = v;
    }

    /**
     * Kind 28 deletes an album and refreshes the table. No case carries this number, so it reaches
     * the default branch.
     */
    public ActionRunnable(final TableScreen inst, final Album a) {
        this.kind = 28; this.target = inst; this.payload = a;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        // Each case casts target and payload back to the types its constructor accepted.
        switch (kind) {
            case 0: {
                final ListRefresher self = (ListRefresher) target;
                final String name = (String) payload;
                self.loader.load(name, Collections.emptyList());
                break;
            }
            case 1: {
                final BaseApplication self = (BaseApplication) target;
                final boolean[] args = (boolean[]) payload;
                self.firstFlag = args[0];
                self.secondFlag = args[1];
                self.thirdFlag = args[2];
                self.fourthFlag = args[3];
                break;
            }
            case 2: {
                final ExportState self = (ExportState) target;
                final Activity activity = (Activity) payload;
                // The export_completed resource is used as a format string and receives filePath.
                // The result screen opens only when format is not 3 and a uri exists.
                if (self != null) {
                    final String s = activity.getString(R.string.export_completed);
                    final String msg = String.format(s, self.filePath);
                    ToolTipUtility.showToolTip(activity, msg, 5000L);
                    if (self.format != 3 && self.uri != null) {
                        MascheraSchede.start(activity, null, self.uri);
                    }
                }
                // This runs whether or not the ExportState was null, using the static hostView
                // kept by CsvExporter.
                ViewUtils.setContainerVisible((ViewGroup) CsvExporter.hostView.findViewById(R.id.dialogContainer), true);
                break;
            }
            case 3: {
                final Row self = (Row) target;
                final BasicMenuActivity activity = (BasicMenuActivity) payload;
                // A null bitmap skips the case entirely: nothing is saved and nothing is posted.
                final Bitmap b = BitmapCodec.loadImage(false, self.id, 1);
                Bitmap result = null;
                if (b != null) {
                    try {
                        // f is the left half and rf is the right half; each is width/2 pixels
                        // wide. For width 400, rf covers x 200..399 and is drawn at 0, and f is
                        // drawn at 200, so the halves trade places. For an odd width such as 401,
                        // source column 400 is not copied and target column 400 keeps the new
                        // bitmap's initial transparent pixels.
                        final Bitmap f = Bitmap.createBitmap(b, 0, 0, b.getWidth() / 2, b.getHeight());
                        final Bitmap rf = Bitmap.createBitmap(b, b.getWidth() / 2, 0, b.getWidth() / 2, b.getHeight());
                        final Bitmap frb = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
                        final Canvas c = new Canvas(frb);
                        c.drawBitmap(rf, 0, 0, null);
                        c.drawBitmap(f, frb.getWidth() >> 1, 0, null);
                        result = frb;
                    } catch (Throwable t) {
                        ViewUtils.logError("Error in GlideUtils.switchBackFrontImg", t);
                        break;
                    }
                    final Bitmap r = BitmapCodec.copy(result);
                    BitmapCodec.save(self, r, false);
                    // The saved image is mirrored into the cached row with the same id by copying
                    // endId; a missing cached row is skipped.
                    final Row coin = CollectionUtils.findRow(self.id);
                    if (coin != null) {
                        coin.endId = self.endId;
                    }
                    AppGlobals.mainHandler.handler.post(new PostedTask(activity));
                }
                break;
            }
            case 4: {
                final ImageView self = (ImageView) target;
                final Drawable draw = (Drawable) payload;
                self.setImageDrawable(draw);
                break;
            }
            case 5: {
                final MascheraSynch self = (MascheraSynch) target;
                final SyncEvent evt = (SyncEvent) payload;
                // After the inner switch, a ListUpdater carrying this screen and the event is
                // posted for the handled codes and for any code not listed.
                switch (evt.code) {
                    case 10: {
                        final Folder created = evt.newFolder;
                        // The folder is matched by name, not by id. A folder from the event with
                        // no match by name is ignored, and the break below skips persistence.
                        final Folder folder = CollectionUtils.findFolder(created.name, AppGlobals.application.items);
                        if (folder != null) {
                            folder.id = created.id;
                            folder.description = created.description;
                            folder.fullName = created.fullName;
                            folder.notes = created.notes;
                            folder.category = created.category;
                            folder.location = created.location;
                            // revision is cleared rather than copied from the event folder.
                            folder.revision = null;
                            folder.factor = created.factor;
                            folder.tags = Folder.parseTags(created.describeTags());
                            folder.links = RangeParser.parseLinks(RangeParser.readLinkString(evt.newFolder.links));
                            // The counter string is split on commas, and each part sets the
                            // counter at the same index. For "3,0,7", counters[0..2] become
                            // Counter(3), Counter(0) and Counter(7). The counters array needs at
                            // least as many slots as there are parts, and a non-numeric part
                            // throws NumberFormatException.
                            final String s = RangeParser.readCounters(evt.newFolder.counters);
                            final String[] split = s.split(",");
                            for (int i = 0; i < split.length; ++i) {
                                folder.counters[i] = new Counter(Integer.parseInt(split[i]));
                            }
                            folder.options = RangeParser.parseOptions(RangeParser.readRaw(evt.newFolder.options));
                            PersistenceHelper.updateFolder(folder, self.syncDatabase.folders().getById(folder.id), self.syncDatabase.items().getById(folder.id));
                            break;
                        }
                        break;
                    }
                    case 11: {
                        // The folder is found by the old name from the event and then removed from
                        // the list and from storage.
                        final Folder folder2 = CollectionUtils.findFolder(evt.oldFolder.name, AppGlobals.application.items);
                        AppGlobals.application.items.remove(folder2);
                        PersistenceHelper.deleteFolder(folder2);
                        break;
                    }
                    case 12: {
                        // The new folder is appended and the list is re-sorted by its natural
                        // order before it and each of its rows are persisted.
                        AppGlobals.application.items.add(evt.newFolder);
                        Collections.sort(AppGlobals.application.items);
                        PersistenceHelper.updateFolder(evt.newFolder, self.syncDatabase.folders().getById(evt.newFolder.id), self.syncDatabase.items().getById(evt.newFolder.id));
                        if (evt.newFolder.items.size() > 0) {
                            for (Row coins : evt.newFolder.items) {
                                CellUpdater.updateRow(coins, self.syncDatabase.rows().findById(coins.id), self.syncDatabase.columns().findById(coins.id));
                            }
                            break;
                        }
                        break;
                    }
                    case 20:
                    case 21:
                        throw new NullPointerException();
                    case 22:
                        PageCoverAdapter.update(evt.coverData);
                        break;
                    case 30: {
                        // The folder named by the event must already be in the items list, or
                        // folder3.items throws NullPointerException.
                        final Folder folder3 = CollectionUtils.findFolder(evt.newFolder.name, AppGlobals.application.items);
                        final Iterator<Row> iterator2 = folder3.items.iterator();
                        while (true) {
                            if (iterator2.hasNext()) {
                                final Row coins2 = iterator2.next();
                                if (coins2.id == evt.row.id) {
                                    // The break right after the remove ends the loop before the
                                    // iterator advances, so there is no
                                    // ConcurrentModificationException. add() appends, so the
                                    // replaced row moves to the end of the folder's list, and with
                                    // no id match nothing is stored.
                                    folder3.items.remove(coins2);
                                    folder3.items.add(evt.row);
                                    CellUpdater.updateRow(evt.row, self.syncDatabase.rows().findById(evt.row.id), self.syncDatabase.columns().findById(evt.row.id));
                                    break;
                                } else {
                                    continue;
                                }
                            }
                            break;
                        }
                        break;
                    }
                    case 31: {
                        // The removed row is found by id inside the folder named by the old name.
                        // Only the first match is removed from memory and from storage.
                        final Folder folder4 = CollectionUtils.findFolder(evt.oldFolder.name, AppGlobals.application.items);
                        final Iterator<Row> iterator3 = folder4.items.iterator();
                        while (true) {
                            if (iterator3.hasNext()) {
                                final Row coins3 = iterator3.next();
                                if (coins3.id == evt.removedRow.id) {
                                    folder4.items.remove(coins3);
                                    CellUpdater.deleteRow(coins3);
                                    break;
                                } else {
                                    continue;
                                }
                            }
                            break;
                        }
                        break;
                    }
                    case 32: {
                        final Folder folder5 = CollectionUtils.findFolder(evt.newFolder.name, AppGlobals.application.items);
                        // The row is appended without sorting and then persisted.
                        folder5.items.add(evt.row);
                        CellUpdater.updateRow(evt.row, self.syncDatabase.rows().findById(evt.row.id), self.syncDatabase.columns().findById(evt.row.id));
                        break;
                    }
                    case 40: {
                        final Iterator<DefaultRow> iterator4 = AppGlobals.application.wantedItems.iterator();
                        while (true) {
                            if (iterator4.hasNext()) {
                                final DefaultRow coins4 = iterator4.next();
                                // The wanted row with the same id is swapped for the event row and
                                // the list is re-sorted. As with the folder loop, the break after
                                // the remove stops iteration before the list is read again.
                                if (coins4.id == evt.row.id) {
                                    AppGlobals.application.wantedItems.remove(coins4);
                                    AppGlobals.application.wantedItems.add((DefaultRow) evt.row);
                                    Collections.sort(AppGlobals.application.wantedItems);
                                    CoinUpdater.updateCoin((DefaultRow) evt.row, self.syncDatabase.positions().findById(evt.row.id), self.syncDatabase.columns().findByKey(evt.row.id));
                                    break;
                                } else {
                                    continue;
                                }
                            }
                            break;
                        }
                        break;
                    }
                    case 41: {
                        final Iterator<DefaultRow> iterator5 = AppGlobals.application.wantedItems.iterator();
                        while (true) {
                            if (iterator5.hasNext()) {
                                final DefaultRow f = iterator5.next();
                                // Only the first wanted row with the removed id is dropped and
                                // deleted.
                                if (f.id == evt.removedRow.id) {
                                    AppGlobals.application.wantedItems.remove(f);
                                    CoinUpdater.deleteCoin(f);
                                    break;
                                } else {
                                    continue;
                                }
                            }
                            break;
                        }
                        break;
                    }
                    case 42: {
                        // A new wanted row is added, the list is re-sorted, and the row is written
                        // through CoinUpdater using the sync database's position and column
                        // records.
                        AppGlobals.application.wantedItems.add((DefaultRow) evt.row);
                        Collections.sort(AppGlobals.application.wantedItems);
                        CoinUpdater.updateCoin((DefaultRow) evt.row, self.syncDatabase.positions().findById(evt.row.id), self.syncDatabase.columns().findByKey(evt.row.id));
                        break;
                    }
                    case 50:
                        // The local coin table is emptied, then refilled with every record listed
                        // by the sync database. Defaults are set up again only after the copy
                        // finishes.
                        AppDatabase.instance.coins().clear();
                        for (MultiRow records : self.syncDatabase.coins().list()) {
                            AppDatabase.instance.coins().insert(records);
                        }
                        AppConfig.initDefaults(self);
                        break;
                    case 60: {
                        final Iterator<Volume> iterator6 = AppConfig.subcollections.iterator();
                        while (true) {
                            if (iterator6.hasNext()) {
                                final long id = iterator6.next().id;
                                // The volume is removed only if a subcollection with its id
                                // exists. The list is reloaded from storage either way, replacing
                                // the one just iterated.
                                if (id == evt.volume.id) {
                                    ArrayHelper.removeItem(evt.volume);
                                    break;
                                } else {
                                    continue;
                                }
                            }
                            break;
                        }
                        AppConfig.subcollections = ArrayHelper.loadAll();
                        break;
                    }
                    case 61: {
                        for (final Volume subcollection : AppConfig.subcollections) {
                            final long id2 = subcollection.id;
                            // For the matching id, the volume, the sync items whose parent is that
                            // id, and the album record with that id are deleted, in that order.
                            // The subcollections list is reloaded afterwards.
                            if (id2 == evt.deletedVolume.id) {
                                AppDatabase.instance.volumeDao().delete((int) id2);
                                AppDatabase.instance.syncDao().deleteItemsByParent(id2);
                                AppDatabase.instance.albumDao().delete(id2);
                                break;
                            }
                        }
                        AppConfig.subcollections = ArrayHelper.loadAll();
                        break;
                    }
                    case 62:
                        // Unlike code 60, the volume is removed without checking that it is in the
                        // list.
                        ArrayHelper.removeItem(evt.volume);
                        AppConfig.subcollections = ArrayHelper.loadAll();
                        break;
                    case 70: {
                        for (final PageEntry e : AppConfig.pendingEntries) {
                            // The upsert runs only for an id that is already pending. Reassigning
                            // pendingEntries replaces the list being iterated, and the break stops
                            // the loop right away so the old iterator is not used further.
                            if (e.id == evt.entity.id) {
                                AppDatabase.instance.pageDao().upsert(evt.entity);
                                AppConfig.pendingEntries = BookListUtils.loadAll();
                                break;
                            }
                        }
                        break;
                    }
                    case 71: {
                        for (final PageEntry e2 : AppConfig.pendingEntries) {
                            // The pending entry with the removed id is deleted and the pending
                            // list is reloaded.
                            if (e2.id == evt.removedEntity.id) {
                                AppDatabase.instance.pageDao().delete(e2.id);
                                AppConfig.pendingEntries = BookListUtils.loadAll();
                                break;
                            }
                        }
                        break;
                    }
                    case 72:
                        // The entity is upserted without checking that it is pending, and the
                        // pending list is then reloaded.
                        AppDatabase.instance.pageDao().upsert(evt.entity);
                        AppConfig.pendingEntries = BookListUtils.loadAll();
                        break;
                    case 90:
                        for (final Album country : AppGlobals.application.countries) {
                            // The ids are boxed values, so they are compared with longValue() by
                            // number rather than by reference. The album is saved only when its id
                            // is already listed, and the country list is reloaded from the
                            // database either way.
                            if (country.id.longValue() == evt.album.id.longValue()) {
                                AlbumHelper.saveAlbum(evt.album);
                                break;
                            }
                        }
                        AppGlobals.application.countries = CoinImporter.loadCoinTypes(AppDatabase.instance);
                        break;
                    case 91: {
                        final Iterator<Album> iterator7 = AppGlobals.application.countries.iterator();
                        while (true) {
                            if (iterator7.hasNext()) {
                                final Album g = iterator7.next();
                                // The first album with the removed id is dropped from the list and
                                // deleted by id.
                                if (g.id.longValue() == evt.removedAlbum.id.longValue()) {
                                    AppGlobals.application.countries.remove(g);
                                    AppDatabase.instance.albumDao().delete(g.id);
                                    break;
                                } else {
                                    continue;
                                }
                            }
                            break;
                        }
                        break;
                    }
                    case 92:
                        // The new album is added, the list is re-sorted, and the album is saved.
                        AppGlobals.application.countries.add(evt.album);
                        Collections.sort(AppGlobals.application.countries);
                        AlbumHelper.saveAlbum(evt.album);
                        break;
                }
                AppGlobals.mainHandler.handler.post(new ListUpdater(self, evt));
                break;
            }
            case 6: {
                final CoinInsertBase self = (CoinInsertBase) target;
                final Row coin = (DefaultRow) payload;
                // Loads the flag image for the row's startId and keeps it as the screen's photo
                // data.
                self.photoData = BitmapCodec.loadFlag(coin.startId, true);
                break;
            }
            case 7: {
                final CoinInsertBase self = (CoinInsertBase) target;
                final Folder selection = (Folder) payload;
                // The country is selected by the folder's name first, and the current coin is then
                // re-selected by its id before the dialog is cancelled.
                self.selectCountryByCode(selection.name);
                self.selectCoinById(self.coin.id);
                self.moveDialog.cancel();
                break;
            }
            case 8: {
                final CoinInsertBase self = (CoinInsertBase) target;
                final Row coin = (Row) payload;
                // Deletes the row from storage and then posts a refresh of the insert screen.
                CellUpdater.deleteRow(coin);
                AppGlobals.mainHandler.handler.post(new ActivityRefresh(self));
                break;
            }
            case 9: {
                final Maschera3D self = (Maschera3D) target;
                final Row coin = (Row) payload;
                final TouchSurfaceView surface = self.touchSurface;
                final int zoomLevel = AppGlobals.zoomLevel;
                surface.coin = coin;
                final TouchSurfaceView.ZoomState state = surface.state;
                // A non-null coin gets a preview and leaves the zoom values unchanged. A null coin
                // clears the preview and recomputes the zoom.
                state.preview = (coin != null) ? state.buildPreview(coin, zoomLevel, false, true) : null;
                if (coin == null) {
                    state.zoom = state.computeZoom(state.owner.zoomScale, zoomLevel);
                    // A ZOOM_3D value other than "0" overrides the computed zoom. For "1.5" the
                    // zoom becomes 1.5. A null value passes this test but is skipped by the null
                    // check, and an unparsable value is logged and the computed zoom kept.
                    if (!"0".equals(AppConfig.getConfig("ZOOM_3D"))) {
                        try {
                            final String s2 = AppConfig.getConfig("ZOOM_3D");
                            if (s2 != null) {
                                state.zoom = Float.parseFloat(s2);
                            }
                        } catch (Throwable t2) {
                            ViewUtils.logError("TouchSurfaceView.setMonetaForCompare - Error", t2);
                        }
                    }
                    // baseZoom keeps the zoom reached here, whether computed or read from the
                    // configuration.
                    state.baseZoom = state.zoom;
                }
                // The surface's own zoom is copied from its state on both paths.
                surface.zoom = surface.state.zoom;
                break;
            }
            case 10: {
                final MascheraConfig self = (MascheraConfig) target;
                final String res = (String) payload;
                // The progress dialog is dismissed before the reply is examined. A reply starting
                // with "OK" shows the success text and clears the note field; any other reply is
                // passed into the error message.
                self.progressDialog.dismiss();
                if (res.startsWith("OK")) {
                    final int r = R.string.ok_feedback_send;
                    ToolTipUtility.showToolTip(self, self.getText(r), 5000L);
                    ((MyEditText) self.findViewById(R.id.txtNote)).setText("");
                    break;
                }
                final String s3 = self.getString(R.string.error_feedback_send, res);
                ToolTipUtility.showToolTip(self, s3, 5000L);
                break;
            }
            case 11: {
                final MascheraDesktop self = (MascheraDesktop) target;
                final ImportState res = (ImportState) payload;
                // The import notifier's timer is cancelled before any error report.
                res.importNotifier.timer.cancel();
                if (!res.errors.isEmpty()) {
                    // The errors are joined with a newline after each one, and the final newline
                    // is cut off by substring. For ["a","b"] the builder holds "a\nb\n" and the
                    // dialog shows "a\nb". The list is not empty here, so the length is at least
                    // 1.
                    final StringBuilder sb = new StringBuilder();
                    for (String e3 : res.errors) {
                        sb.append(e3).append("\n");
                    }
                    new AlertDialog.Builder(self)
                        .setTitle(R.string.migration_errors)
                        .setMessage(sb.substring(0, sb.length() - 1))
                        .setPositiveButton(R.string.ok, null)
                        .create().show();
                    break;
                }
                break;
            }
            
            case 12: {
                final MascheraDialogConfigPage self = (MascheraDialogConfigPage) target;
                final View res = (View) payload;
                // The default button writes fixed values and resets all four page layouts. Any
                // other button builds the values from the screen's controls.
                if (res.getId() == R.id.btnDefault) {
                    AppConfig.putConfig("THUMBNAILS_PORTRAIT", "200NVYUPa");
                    AppConfig.putConfig("THUMBNAILS_LANDSCAPE", "200NVYUPa");
                    AppConfig.putConfig("CHECKPAGINEMODIFICABILI", "1");
                    AppConfig.putConfig("CHECKFOTOPAGINE", "1");
                    AppConfig.putConfig("MAX_RIGHE_TABELLA", "100");
                    AppConfig.putConfig("CONFIG_BOOKCOVER", "3|5|20|20");
                    AppConfig.pageFront.reset();
                    AppConfig.pageRear.reset();
                    AppConfig.pageWantedFront.reset();
                    AppConfig.pageWantedRear.reset();
                } else {
                    // Each thumbnail setting is built as the font progress padded to two
                    // characters, then the picture spinner position, then one letter for each
                    // checked box in a fixed order, then "a". For progress 9, position 1, and only
                    // the name and years boxes checked, the result is "091NYa".
                    String s4 = ViewUtils.padLeft(self.fontPortraitBar.getProgress() + "", 2);
                    int index = self.pagePicturePortraitSpinner.getSelectedItemPosition();
                    s4 += index;
                    if (self.pageNamePortraitBox.isChecked()) s4 += "N";
                    if (self.pageValuePortraitBox.isChecked()) s4 += "V";
                    if (self.yearsPortraitBox.isChecked()) s4 += "Y";
                    if (self.pageNipPortraitBox.isChecked()) s4 += "U";
                    if (self.odPortraitBox.isChecked()) s4 += "O";
                    if (self.countriesPortraitBox.isChecked()) s4 += "C";
                    if (self.flagsPortraitBox.isChecked()) s4 += "F";
                    s4 += "a";
                    AppConfig.putConfig("THUMBNAILS_PORTRAIT", s4);
                    s4 = ViewUtils.padLeft(self.fontLandscapeBar.getProgress() + "", 2);
                    index = self.pagePictureLandscapeSpinner.getSelectedItemPosition();
                    s4 += index;
                    if (self.pageNameLandscapeBox.isChecked()) s4 += "N";
                    if (self.pageValueLandscapeBox.isChecked()) s4 += "V";
                    if (self.yearsLandscapeBox.isChecked()) s4 += "Y";
                    if (self.pageNipLandscapeBox.isChecked()) s4 += "U";
                    if (self.odLandscapeBox.isChecked()) s4 += "O";
                    if (self.countriesLandscapeBox.isChecked()) s4 += "C";
                    if (self.flagsLandscapeBox.isChecked()) s4 += "F";
                    s4 += "a";
                    AppConfig.putConfig("THUMBNAILS_LANDSCAPE", s4);
                    AppConfig.putConfig("CHECKPAGINEMODIFICABILI", self.editPageViewBox.isChecked() ? "1" : "0");
                    AppConfig.putConfig("CHECKFOTOPAGINE", self.fotoPageViewBox.isChecked() ? "1" : "0");
                    // The maximum row count is stored exactly as typed in the edit field.
                    AppConfig.putConfig("MAX_RIGHE_TABELLA", ViewUtils.getText(self.maxRowsEdit));
                    // The cover setting joins the four progress values with "|", portrait and
                    // landscape columns first and then portrait and landscape fonts.
                    AppConfig.putConfig("CONFIG_BOOKCOVER", self.coverColumnsPortraitBar.getProgress() + "|" + self.coverColumnsLandscapeBar.getProgress() + "|" + self.coverFontPortraitBar.getProgress() + "|" + self.coverFontLandscapeBar.getProgress());
                    // saveSection is called for all four combinations of its two flags before the
                    // page layouts are serialised below.
                    self.saveSection(true, false);
                    self.saveSection(false, false);
                    self.saveSection(true, true);
                    self.saveSection(false, true);
                }
                // Both branches reach this point, so every page layout, whether reset or just
                // saved, is written under its own source key before the follow-up task is posted.
                AppConfig.putConfig(AppConfig.pageFront.source, AppConfig.pageFront.serialize());
                AppConfig.putConfig(AppConfig.pageRear.source, AppConfig.pageRear.serialize());
                AppConfig.putConfig(AppConfig.pageWantedFront.source, AppConfig.pageWantedFront.serialize());
                AppConfig.putConfig(AppConfig.pageWantedRear.source, AppConfig.pageWantedRear.serialize());
                AppGlobals.mainHandler.handler.post(new DeferredAction(self));
                break;
            }

            case 13: {
                final MascheraFotoAggiuntive self = (MascheraFotoAggiuntive) target;
                final GalleryForContent res = (GalleryForContent) payload;
                final long parentId = self.coin.id;
                // The screen coin's id is used as the parent id for loading the extra image
                // records, which are handed to the posted task.
                final List<ImageEntity> entities = AppDatabase.instance.syncDao().getRecordsByParent(parentId);
                AppGlobals.mainHandler.handler.post(new CreateCollectionTask(self, res, entities));
                break;
            }

            case 14: {
                final MascheraFotoByWebview self = (MascheraFotoByWebview) target;
                final Folder res = (Folder) payload;
                // The folder is saved with false, and the screen is then notified through a
                // PostedTask.
                PersistenceHelper.save(res, false);
                AppGlobals.mainHandler.handler.post(new PostedTask(self));
                break;
            }

            case 15: {
                final MascheraNazione self = (MascheraNazione) target;
                final String res = (String) payload;
                // The screen's country is saved with true, and the code from the payload only
                // travels on to the posted ListUpdater.
                PersistenceHelper.save(self.country, true);
                AppGlobals.mainHandler.handler.post(new ListUpdater(self, res));
                break;
            }

            case 16: {
                final MascheraNazione self = (MascheraNazione) target;
                final Intent res = (Intent) payload;
                try {
                    // The flag code is the code field's text in upper case. The image bytes are
                    // read from the content that the intent points to.
                    final String t3 = ViewUtils.getText(self.codeField).toUpperCase();
                    final byte[] d1 = ViewUtils.readAllBytes(self.getContentResolver().openInputStream(res.getData()));
                    CollectionEntity flagEntity = ImageOptions.findFlag(t3);
                    // A flag entity with no stored match is created fresh, then given the code and
                    // the current time in milliseconds.
                    if (flagEntity == null) {
                        flagEntity = new CollectionEntity();
                    }
                    flagEntity.code = t3;
                    flagEntity.updated = Calendar.getInstance().getTimeInMillis();
                    // menuMode picks the slot: 204 stores the bytes as drawableData for image
                    // index 0, 205 as bitmapData for index 1, and any other value as gifData for
                    // index 2.
                    if (self.menuMode == 204) {
                        flagEntity.drawableData = d1;
                        flagEntity.hasFlag1 = true;
                        BaseApplication.loadFlagImage(0, flagEntity);
                    } else if (self.menuMode == 205) {
                        flagEntity.bitmapData = d1;
                        flagEntity.hasFlag2 = true;
                        BaseApplication.loadFlagImage(1, flagEntity);
                    } else {
                        flagEntity.gifData = d1;
                        flagEntity.hasFlag3 = true;
                        BaseApplication.loadFlagImage(2, flagEntity);
                    }
                    ImageOptions.saveFlag(flagEntity);
                    AppGlobals.mainHandler.handler.post(new DeferredAction(self));
                } catch (Exception err2) {
                    ViewUtils.logError("Errore during replacing flag:", err2);
                }
                break;
            }

            case 17: {
                final Volume volume = (Volume) target;
                final Activity activity = (Activity) payload;
                final Bundle bundle = new Bundle();
                // The 3D page screen receives the volume's name under the key bookInfoName.
                bundle.putString("bookInfoName", volume.name);
                ActivityLauncher.launch(MascheraPagina3D.class, bundle, activity);
                break;
            }

            case 18: {
                final MascheraSchede self = (MascheraSchede) target;
                final BookmarkEntry selectedFile = (BookmarkEntry) payload;
                int index = 0;
                int count = 0;
                // The loop finds the position of the entry whose id matches the payload. With no
                // match, index stays 0 and the screen's selectedFile is left unchanged.
                for (BookmarkEntry entry : self.fileEntries) {
                    if (entry.id == selectedFile.id) {
                        self.selectedFile = entry;
                        index = count;
                        break;
                    }
                    count += 1;
                }
                // The adapter is rebuilt before setSelection so the position refers to the current
                // list. selectFile then receives the payload itself, not the matched list entry.
                self.fileSpinner.setAdapter(new TintedArrayAdapter(self, R.layout.spinner_big_layout, self.fileEntries));
                self.fileSpinner.setSelection(index);
                self.selectFile(selectedFile);
                break;
            }

            case 19: {
                final MascheraSet set = (MascheraSet) target;
                final byte[] data = (byte[]) payload;
                ImageLoader.load(set.photoView, set, data);
                break;
            }

            case 20: {
                final MascheraWantedList view = (MascheraWantedList) target;
                final DialogInterface d = (DialogInterface) payload;
                // The list is refreshed with true before the dialog is dismissed.
                view.refresh(true);
                d.cancel();
                break;
            }

            case 21: {
                final CollectionTable collectionTable = (CollectionTable) target;
                final String nameCollection = (String) payload;
                // An existing name only posts a PostedTask. A new name is registered, collectionList is
                // reloaded to include it, and then the name-exists runnable is posted with 1.
                if (CatalogRepository.instance.collections().find(nameCollection) != null) {
                    AppGlobals.mainHandler.handler.post(new PostedTask(collectionTable));
                } else {
                    CatalogRepository.instance.collections().insert(new Collection(nameCollection));
                    AppGlobals.collectionList = CatalogRepository.instance.collections().all();
                    AppGlobals.mainHandler.handler.post(new ShowNameExistsRunnable(collectionTable, 1));
                }
                break;
            }

            case 22: {
                final MapsTable mapsTable = (MapsTable) target;
                final ArrayList downloadedMaps = (ArrayList) payload;
                // Every stored map is read here, and both the stored list and the downloaded list
                // are passed to the posted runnable with 1.
                final List<MapFile> maps = CatalogRepository.instance.maps().all();
                AppGlobals.mainHandler.handler.post(new DownloadEndRunnable(mapsTable, maps, downloadedMaps, 1));
                break;
            }

            case 23: {
                final MascheraGiocoFlags vg = (MascheraGiocoFlags) target;
                final Bundle bundle = (Bundle) payload;
                // The screen's flag items become an array of every country in the catalogue before
                // the list update is posted with the bundle.
                vg.flagItems = CatalogRepository.instance.countries().all().toArray();
                AppGlobals.mainHandler.handler.post(new ListUpdater(vg, bundle));
                break;
            }

            case 24: {
                final MascheraCodici codice = (MascheraCodici) target;
                final Bundle indexCode = (Bundle) payload;
                // The adapter is filled from CatalogQuery.all() in run(), and then the posted task
                // receives it with the bundle.
                final TintedArrayAdapter listAdapter = new TintedArrayAdapter(codice,
                                                    R.layout.spinner_big_layout,
                                                    CatalogQuery.all());
                AppGlobals.mainHandler.handler.post(new CreateCollectionTask(codice, listAdapter, indexCode));
                break;
            }

            case 25: {
                final Activity feedback = (MascheraFeedback) target;
                final ActionBar actionbar = (ActionBar) payload;
                // The tooltip is anchored to the first child of the third child of the action
                // bar's first child. Both of these containers must be LinearLayouts, or the casts
                // throw ClassCastException.
                ToolTipUtility.showViewToolTip(feedback,
                    ((LinearLayout)((LinearLayout) actionbar.getChildAt(0)).getChildAt(2)).getChildAt(0), 
                    feedback.getString(R.string.tutorial_feedback));
                break;
            }

            case 26: {
                final MascheraIdentificazione.PageAdapter subcollectionView = (MascheraIdentificazione.PageAdapter) target;
                final MascheraIdentificazione.PageViewHolder subCollectionPicker = (MascheraIdentificazione.PageViewHolder) payload;
                // All catalogue countries are loaded here and handed, with the adapter and holder,
                // to a posted CreateCollectionTask.
                final List<CountryEntry> countries = CatalogRepository.instance.countries().all();
                AppGlobals.mainHandler.handler.post(new CreateCollectionTask(subcollectionView, subCollectionPicker, countries));
                break;
            }

            case 27: {
                final MascheraMisurazioni parent = (MascheraMisurazioni) target;
                final View buttons = (View) payload;
                // Only the reset button clears the measurement, but any button unlocks the screen.
                if (buttons.getId() == R.id.btnReset) {
                    parent.measureView.reset(0);
                }
                parent.setLocked(false);
                break;
            }

            default: {
                // Every kind outside the listed cases, which for the constructors here means kind
                // 28, arrives here. The album is deleted by id before the table refresh is posted.
                final TableScreen screen = (TableScreen) target;
                final Album countryId = (Album) payload;
                AppDatabase.instance.albumDao().delete(countryId.id);
                AppGlobals.mainHandler.handler.post(new TableRefresh(screen));
                break;
            }
        }
    }
}
