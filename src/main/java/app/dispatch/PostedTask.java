/*
 * Bundles many small deferred jobs into one Runnable. A constructor pairs a numeric taskId with
 * the object the job acts on; run() switches on taskId, casts payload back to that type and
 * performs the step. The jobs span SQL execution, config writes, screen refreshes, tooltips, game
 * setup and vibration. Several jobs do their data work inside run() and then post a follow-up to
 * AppGlobals.handlerHolder.handler (UiTask, ActivityRefresh, DeferredAction, MapLoadTask or
 * CreateCollectionTask), so that follow-up is queued only after the data is ready.
 */
package app.dispatch;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.adapter.db.collection.PocketCollectionDatabase;
import it.dv.pocket.engine.adapter.synch.MascheraSynch;
import it.dv.pocket.engine.gui.maschere.MascheraAddMultiNazione;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;
import it.dv.pocket.engine.gui.maschere.MascheraDialogConfigGraph;
import it.dv.pocket.engine.gui.maschere.MascheraDialogConfigTable;
import it.dv.pocket.engine.gui.maschere.MascheraDialogPropertyChooser;
import it.dv.pocket.engine.gui.maschere.MascheraFoto;
import it.dv.pocket.engine.gui.maschere.MascheraFotoAggiuntive;
import it.dv.pocket.engine.gui.maschere.MascheraFotoByWebview;
import it.dv.pocket.engine.gui.maschere.MascheraGriglia;
import it.dv.pocket.engine.gui.maschere.MascheraMappa;
import it.dv.pocket.engine.gui.maschere.MascheraNazione;
import it.dv.pocket.engine.gui.maschere.MascheraPagina;
import it.dv.pocket.engine.gui.maschere.MascheraSlideShow;
import it.dv.pocket.engine.gui.maschere.MascheraWantedList;
import it.dv.pocket.engine.gui.maschere.MascheraWantedListSlideShow;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGioco15;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoIdentify;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoMemory;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraCodici;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraIdentificazione;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraMisurazioni;
import it.dv.pocket.engine.gui.wheel.Wheel;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import app.actions.AppConfig;
import app.actions.TableConfig;
import app.actions.ViewUtils;
import model.Subcountry;
import app.catalog.CatalogCoin;
import tasks.CreateCollectionTask;
import storage.CellUpdater;
import app.config.CollectionTable;
import app.database.AppDatabase;
import app.image.BitmapCodec;
import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import app.host.ToolTipUtility;
import app.host.UiTask;
import com.bumptech.glide.Glide;
import app.coin.insert.CoinInsertBase;
import app.coin.insert.WantedListSlideShowTimerTask;
import app.model.DefaultRow;
import photo.PhotoStore;
import query.CatalogQuery;
import synch.SynchTask;
import table.CodeTableModel;
import app.ui.table.WantedListAdapter;
import app.model.CoinUpdater;

public final class PostedTask implements Runnable {
    /**
     * Chooses the branch in run(). Values 0 to 26 have their own case, and every other value,
     * including 27 from the Wheel constructor, falls to the vibration branch.
     */
    public final int taskId;
    /**
     * The object the job acts on. Its runtime type must match what the branch for taskId casts it
     * to.
     */
    public final Object payload;

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0:
                SettingsDialog dialog = (SettingsDialog) this.payload;
                // The holder is reset while the dialog's monitor is still held. The locks are
                // therefore taken dialog first, then holder, and visible, flags and dirty all
                // change under the dialog lock.
                synchronized (dialog) {
                    dialog.visible = false;
                    SettingsDialog.SettingsState stato = dialog.holder;
                    synchronized (stato) {
                        // Every flag is cleared and dirty is set; for example, flags {true, false,
                        // true} become all false with dirty true.
                        Arrays.fill(stato.flags, false);
                        stato.dirty = true;
                    }
                }
                return;
            case 1:
                ((DatabaseTransaction) this.payload).connection.execute("BEGIN DEFERRED TRANSACTION", Collections.emptyList());
                return;
            case 2:
                PendingTask task = (PendingTask) this.payload;
                // Runs the task's own SQL text with its own argument list on the task's
                // connection.
                task.connection.execute(task.sql, task.args);
                return;
            case 3:
                AppConfig.putConfig("EXTRA", (String) this.payload);
                return;
            case 4:
                BasicMenuActivity menu = (BasicMenuActivity) this.payload;
                String str = ViewUtils.LOG_TAG;
                // The refresh depends on the concrete screen. A page view records its current
                // index in ViewUtils.savedPage before switching display, and a grid reloads.
                // Anything else must be a MascheraSlideShow, since the final cast throws
                // ClassCastException for other BasicMenuActivity types.
                if (menu instanceof MascheraPagina) {
                    MascheraPagina pagina = (MascheraPagina) menu;
                    ViewUtils.savedPage = pagina.currentPageIndex();
                    pagina.showGrid(false);
                    return;
                } else if (menu instanceof MascheraGriglia) {
                    ((MascheraGriglia) menu).reloadGrid();
                    return;
                } else {
                    MascheraSlideShow slideShow = (MascheraSlideShow) menu;
                    slideShow.showItem(slideShow.position);
                    return;
                }
            case 5:
                final MascheraSynch synch = (MascheraSynch) this.payload;
                // The opened database is stored on the MascheraSynch and also handed to the
                // SynchTask, so both hold the same instance.
                PocketCollectionDatabase database = synch.database = AppDatabase.open(synch, "temp.db");
                final SynchTask task2 = new SynchTask(synch, database);
                AppGlobals.handlerHolder.handler.post(new UiTask(synch, task2));
                return;
            case 6:
                final CoinInsertBase insertBase = (CoinInsertBase) this.payload;
                // With tooltips disabled nothing is shown.
                if (insertBase.tooltipsEnabled) {
                    ToolTipUtility.showViewToolTip(insertBase, insertBase.leftButton, ViewUtils.formatText(insertBase, insertBase.getString(R.string.tutorial_first_insert)));
                    return;
                }
                return;
            case 7:
                MascheraAddMultiNazione add = (MascheraAddMultiNazione) this.payload;
                add.countryTable.setAdapter(add.countryList);
                ((TextView) add.findViewById(R.id.txtTotTabella)).setText(String.valueOf(add.countryList.rows.size()));
                return;
            case 8:
                MascheraDialogConfigGraph configGraph = (MascheraDialogConfigGraph) this.payload;
                // -1 is Activity.RESULT_OK, so the caller receives success with an empty Intent.
                configGraph.setResult(-1, new Intent());
                configGraph.finish();
                return;
            case 9:
                MascheraDialogConfigTable configTable = (MascheraDialogConfigTable) this.payload;
                // Tables are reinitialised before the result is set and the screen finishes.
                AppConfig.initTables(configTable.getBaseContext());
                configTable.setResult(-1, new Intent());
                configTable.finish();
                return;
            case 10:
                final MascheraDialogPropertyChooser activity2 = (MascheraDialogPropertyChooser) this.payload;
                TableConfig config = activity2.configAdapter;
                // The adapter's config is serialized under its own source key. Tables are then
                // reinitialised so the new setting is in place before the refresh is posted.
                AppConfig.putConfig(config.source, config.serialize());
                AppConfig.initTables(activity2.getBaseContext());
                AppGlobals.handlerHolder.handler.post(new ActivityRefresh(activity2));
                return;
            case 11:
                PhotoStore.release(((MascheraFoto) this.payload).photo);
                Glide.get(AppGlobals.application).clearMemory();
                return;
            case 12:
                final MascheraFotoAggiuntive aggiuntive = (MascheraFotoAggiuntive) this.payload;
                // The id is read before the entry is removed, and the database row is deleted
                // before the list changes. selectedIndex must point inside photos, or get throws
                // IndexOutOfBoundsException.
                long photoId = aggiuntive.photoAdapter.photos.get(aggiuntive.selectedIndex).id;
                Objects.requireNonNull(AppGlobals.appDatabase);
                AppDatabase.instance.dao().delete(photoId);
                aggiuntive.photoAdapter.photos.remove(aggiuntive.selectedIndex);
                AppGlobals.handlerHolder.handler.post(new ActivityRefresh(aggiuntive));
                return;
            case 13:
                MascheraFotoByWebview webview = (MascheraFotoByWebview) this.payload;
                ToolTipUtility.showToolTip(webview, webview.getText(R.string.confirm_save_bookmark), 5000L);
                return;
            case 14:
                MascheraMappa mappa = (MascheraMappa) this.payload;
                AppGlobals.handlerHolder.handler.post(new MapLoadTask(mappa, ViewUtils.currentLanguage(true)));
                return;
            case 15:
                final MascheraNazione nazione = (MascheraNazione) this.payload;
                // Both queries use the same text from codeField, and their results are handed to
                // CreateCollectionTask.
                List<CatalogCoin> monete = CatalogQuery.findCoins(nazione.codeField.getText().toString());
                List<Subcountry> sottoPaesi = CatalogQuery.findSubcountries(nazione.codeField.getText().toString());
                AppGlobals.handlerHolder.handler.post(new CreateCollectionTask(nazione, monete, sottoPaesi));
                return;
            case 16:
                final MascheraPagina pagina2 = (MascheraPagina) this.payload;
                // lastPage == -1 selects CoinUpdater, which requires selectedCoin to be a
                // DefaultRow; any other value uses CellUpdater.
                if (pagina2.lastPage == -1) {
                    CoinUpdater.update((DefaultRow) pagina2.selectedCoin, false);
                } else {
                    CellUpdater.update(pagina2.selectedCoin, false);
                }
                AppGlobals.handlerHolder.handler.post(new DeferredAction(pagina2));
                return;
            case 17:
                MascheraWantedListSlideShow slideShow2 = (MascheraWantedListSlideShow) this.payload;
                Objects.requireNonNull(slideShow2);
                try {
                    int selectedItemPosition = slideShow2.sortSpinner.getSelectedItemPosition();
                    // The sort column is looked up in two steps: the spinner position indexes
                    // columnTypeIndexes, and that value indexes selectedColumns. For example,
                    // position 1 with columnTypeIndexes[1] = 3 uses selectedColumns[3]. With no
                    // selectedColumns the order is 0.
                    MascheraWantedList.sortOrder = WantedListAdapter.selectedColumns != null ? WantedListAdapter.selectedColumns[WantedListAdapter.columnTypeIndexes[selectedItemPosition]] : 0;
                    MascheraWantedList.filterWantedList(slideShow2.searchCriteria);
                    // A checked direction button reverses the freshly filtered shared list in
                    // place.
                    if (slideShow2.sortDirectionButton.checked) {
                        Collections.reverse(MascheraWantedList.wantedList);
                    }
                    AppGlobals.handlerHolder.handler.post(new ActivityRefresh(slideShow2));
                    return;
                } catch (Exception e) {
                    ViewUtils.logError("Error in MascheraWantedListSlideShow.updateList", e);
                    return;
                }
            case 18:
                WantedListSlideShowTimerTask wantedListSlideShowTimerTask = (WantedListSlideShowTimerTask) this.payload;
                // Advances one item and wraps at the end. With 3 items, position 2 becomes 3 and
                // then 0; with an empty list the position also resets to 0.
                int i = wantedListSlideShowTimerTask.slideShow.position + 1;
                wantedListSlideShowTimerTask.slideShow.position = i;
                if (i >= MascheraWantedList.wantedList.size()) {
                    wantedListSlideShowTimerTask.slideShow.position = 0;
                }
                WantedListSlideShowTimerTask wantedListSlideShowTimerTask2 = (WantedListSlideShowTimerTask) this.payload;
                wantedListSlideShowTimerTask2.slideShow.showItem(wantedListSlideShowTimerTask2.slideShow.position);
                return;
            case 19:
                ((MascheraConfig) this.payload).finish();
                return;
            case 20:
                ViewUtils.showMessage(((CollectionTable) this.payload).config, R.string.set_name_exists);
                return;
            case 21:
                MascheraGioco15 gioco15 = (MascheraGioco15) this.payload;
                Objects.requireNonNull(gioco15);
                // Integer division sizes each tile. For example, width 1080, margin 40 and 4 tiles
                // give 260, which is halved to 130 when not in portrait.
                gioco15.tileSize = (ViewUtils.getScreenSize(gioco15).x - gioco15.margin()) / gioco15.tileCount;
                if (!ViewUtils.isPortrait(gioco15)) {
                    gioco15.tileSize /= 2;
                }
                // displayMode 2 enables the half-crop below.
                boolean cropHalf = AppGlobals.displayMode == 2;
                int tiles = gioco15.tileCount;
                int tileSize = gioco15.tileSize;
                Objects.requireNonNull(AppGlobals.appDatabase);
                byte[] bitmapBytes = AppDatabase.instance.dao().readImage();
                // The stored bytes must decode to an image, since decodeByteArray returns null
                // when they do not.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
                // Scaled without filtering to a square of tiles * tileSize pixels, for example 4 *
                // 260 = 1040.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, tiles * tileSize, tiles * tileSize, false);
                if (cropHalf) {
                    // keep the left half, stretched back to the full square
                    int width = scaledBitmap.getWidth() / 2;
                    int height = scaledBitmap.getHeight();
                    Matrix matrix = BitmapCodec.matrix;
                    // The matrix comes from a shared BitmapCodec field, so it is reset before this
                    // use.
                    matrix.reset();
                    float f = (float) tiles * tileSize;
                    // With a 1040 square the half is 520 wide, giving scales of 1040 / 520 = 2
                    // horizontally and 1040 / 1040 = 1 vertically.
                    matrix.postScale(f / width, f / height);
                    scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, width, height, matrix, true);
                }
                AppGlobals.handlerHolder.handler.post(new UiTask(gioco15, scaledBitmap));
                return;
            case 22:
                final MascheraGiocoIdentify identify = (MascheraGiocoIdentify) this.payload;
                if (identify.currentCoin == null) {
                    // A placeholder coin from CellUpdater.create(-1, null) is used when none is
                    // selected yet.
                    identify.currentCoin = CellUpdater.create(-1, null);
                }
                try {
                    identify.coinLoader.load(identify.currentCoin, false, AppGlobals.zoomLevel, false);
                } catch (Exception e2) {
                    ViewUtils.logError("Error in MascheraGiocoIdentify.selezionaMonetaDaIdentificare", e2);
                }
                AppGlobals.handlerHolder.handler.post(new DeferredAction(identify));
                return;
            case 23:
                MascheraGiocoMemory giocoMemory = (MascheraGiocoMemory) this.payload;
                // A fresh adapter replaces the old one and is also kept in grigliaAdapter. The
                // column count is taken from righeOrig.
                giocoMemory.griglia.setAdapter(giocoMemory.grigliaAdapter = giocoMemory.new MemoryAdapter(giocoMemory));
                giocoMemory.griglia.setNumColumns(giocoMemory.righeOrig);
                // Score, tile count and turn fields are reset together with the score label, so
                // the display starts from the same state.
                giocoMemory.punteggio = 0;
                giocoMemory.tessere = 0;
                giocoMemory.primoTurno = true;
                giocoMemory.turnedIndex = -1;
                giocoMemory.turnsTaken = -1;
                ((TextView) giocoMemory.findViewById(R.id.txtPunteggioMemory)).setText("  0");
                return;
            case 24:
                final MascheraCodici codici = (MascheraCodici) this.payload;
                Objects.requireNonNull(codici);
                try {
                    String codeFilter = ViewUtils.readText(codici.txtCodice);
                    String titleFilter = ViewUtils.readText(codici.txtNome);
                    String group = (String) codici.cboGruppo.getSelectedItem();
                    // The new model replaces the shared MascheraCodici.cache only after all
                    // filters are read, and the refresh is posted after that.
                    MascheraCodici.cache = new CodeTableModel(codici, codeFilter, titleFilter, group,
                            codici.forInsert ? 1 : codici.forMapCode ? 2 : 0);
                    AppGlobals.handlerHolder.handler.post(new ActivityRefresh(codici));
                    return;
                } catch (Exception e3) {
                    ViewUtils.logError("Error in MascheraCodici.load", e3);
                    return;
                }
            case 25:
                MascheraIdentificazione activity = (MascheraIdentificazione) this.payload;
                ToolTipUtility.showViewToolTip(activity, activity.findViewById(R.id.btnUpdateIdentif), activity.getString(R.string.download_first_identifiers));
                return;
            case 26:
                MascheraMisurazioni measurements = (MascheraMisurazioni) this.payload;
                ToolTipUtility.showViewToolTip(measurements, measurements.findViewById(R.id.btnRegistra), measurements.getString(R.string.alert_do_calibration));
                return;
            default:
                // Reached for taskId 27 and for any id without its own case.
                Wheel wheel = (Wheel) this.payload;
                Objects.requireNonNull(wheel);
                try {
                    wheel.vibrator.vibrate(10L);
                    return;
                } catch (SecurityException e4) {
                    ViewUtils.logError("VibrationHandler.handleMessage - Error", e4);
                    return;
                }
        }
    }

    /**
     * Each constructor fixes taskId to the branch that casts payload back to the parameter's type,
     * so the id and payload type must stay paired.
     */
    public PostedTask(String extra) {
        this.taskId = 3;
        this.payload = extra;
    }

    public PostedTask(BasicMenuActivity activity) {
        this.taskId = 4;
        this.payload = activity;
    }

    public PostedTask(MascheraSynch runnable) {
        this.taskId = 5;
        this.payload = runnable;
    }

    public PostedTask(CoinInsertBase runnable) {
        this.taskId = 6;
        this.payload = runnable;
    }

    public PostedTask(MascheraAddMultiNazione updateCountry) {
        this.taskId = 7;
        this.payload = updateCountry;
    }

    public PostedTask(MascheraDialogConfigGraph configGraph) {
        this.taskId = 8;
        this.payload = configGraph;
    }

    public PostedTask(MascheraDialogConfigTable configTable) {
        this.taskId = 9;
        this.payload = configTable;
    }

    public PostedTask(MascheraDialogPropertyChooser activity) {
        this.taskId = 10;
        this.payload = activity;
    }

    public PostedTask(MascheraFoto foto) {
        this.taskId = 11;
        this.payload = foto;
    }

    public PostedTask(MascheraFotoAggiuntive runnable) {
        this.taskId = 12;
        this.payload = runnable;
    }

    public PostedTask(MascheraFotoByWebview finishCallback) {
        this.taskId = 13;
        this.payload = finishCallback;
    }

    public PostedTask(MascheraMappa mascheraMappa) {
        this.taskId = 14;
        this.payload = mascheraMappa;
    }

    public PostedTask(MascheraNazione mascheraNazione) {
        this.taskId = 15;
        this.payload = mascheraNazione;
    }

    public PostedTask(MascheraPagina runnable) {
        this.taskId = 16;
        this.payload = runnable;
    }

    public PostedTask(MascheraWantedListSlideShow runnable) {
        this.taskId = 17;
        this.payload = runnable;
    }

    public PostedTask(WantedListSlideShowTimerTask runnable) {
        this.taskId = 18;
        this.payload = runnable;
    }

    public PostedTask(MascheraConfig configMaschera) {
        this.taskId = 19;
        this.payload = configMaschera;
    }

    public PostedTask(CollectionTable runnable) {
        this.taskId = 20;
        this.payload = runnable;
    }

    public PostedTask(MascheraGioco15 runnable) {
        this.taskId = 21;
        this.payload = runnable;
    }

    public PostedTask(MascheraGiocoIdentify runnable) {
        this.taskId = 22;
        this.payload = runnable;
    }

    public PostedTask(MascheraGiocoMemory runnable) {
        this.taskId = 23;
        this.payload = runnable;
    }

    public PostedTask(MascheraCodici runnable) {
        this.taskId = 24;
        this.payload = runnable;
    }

    public PostedTask(MascheraIdentificazione identificazione) {
        this.taskId = 25;
        this.payload = identificazione;
    }

    public PostedTask(MascheraMisurazioni misurazioni) {
        this.taskId = 26;
        this.payload = misurazioni;
    }

    public PostedTask(Wheel handleMessage) {
        this.taskId = 27;
        this.payload = handleMessage;
    }
}
