/*
 * Routes callbacks from child activities, a color picker and a quick action menu back to the
 * screen that created the dispatcher. Each constructor stores that screen in target and fixes
 * kind, and onActivityResult switches on kind to cast target and apply the ActivityResult. Within
 * most cases the screen's menuMode, read when the result arrives, picks which extras are read and
 * which fields, lists or tasks they update. Some branches hand work to the shared executor in
 * AppGlobals instead of doing it on the callback thread. onColorChanged treats target as
 * MascheraAppuntiGrafici and onItemClick treats it as BasicMenuActivity.
 */
package app.dispatch;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import it.dv.collezione.engine.gui.MascheraCatalogo;
import it.dv.collezione.engine.gui.MascheraWantedListDett;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyTextButton;
import it.dv.pocket.engine.gui.maschere.MascheraAcquisizioneFoto;
import it.dv.pocket.engine.gui.maschere.MascheraAppuntiGrafici;
import it.dv.pocket.engine.gui.maschere.MascheraClonazione;
import it.dv.pocket.engine.gui.maschere.MascheraDesktop;
import it.dv.pocket.engine.gui.maschere.MascheraDialogSet;
import it.dv.pocket.engine.gui.maschere.MascheraDownload;
import it.dv.pocket.engine.gui.maschere.MascheraFileChooser;
import it.dv.pocket.engine.gui.maschere.MascheraGriglia;
import it.dv.pocket.engine.gui.maschere.MascheraNazione;
import it.dv.pocket.engine.gui.maschere.MascheraTabelle;
import it.dv.pocket.engine.gui.maschere.MascheraWantedList;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraValute;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import app.actions.AppConfig;
import app.actions.ColnectMapCodec;
import app.actions.CollectionUtils;
import app.actions.TableConfig;
import app.actions.ViewUtils;
import app.host.AppGlobals;
import app.host.BaseApplication;
import app.host.BasicMenuActivity;
import app.host.ToolTipUtility;
import app.host.UiTask;
import images.ImageLoader;
import app.importer.ProgressTicker;
import app.coin.insert.AbstractSearchActivity;
import app.coin.insert.FilterLauncher;
import app.model.Album;
import app.model.Citation;
import app.model.Folder;
import app.model.Row;
import app.model.Volume;
import model.ColorItem;
import model.Grade;
import model.MaterialListHolder;
import app.search.SearchCriteria;
import app.ui.table.ColorChoiceDialog;
import app.ui.table.DownloadTableAdapter;
import table.TableAdapter;
import tasks.CreateCollectionTask;
import app.executor.ExecutorHolder;
import app.colorpicker.ColorPickerDialog;
import input.IdParser;

/**
 * Forwards activity results, color picks and quick action selections
 * to the screen this dispatcher was created for.
 */
public final class ActionDispatcher implements
        ActivityResultCallback,
        ColorPickerDialog.ColorPickListener,
        me.piruin.quickaction.QuickAction.OnActionItemClickListener {

    /**
     * Set once by the constructor to a value from 1 to 16; onActivityResult uses it to pick the
     * case and the type that target is cast to.
     */
    public final int kind;
    /**
     * The screen passed to the constructor; each case casts it to the type matching kind, so a
     * mismatched pair would fail with a ClassCastException.
     */
    public final Object target;

    /**
     * In every case the received object is cast to ActivityResult. Most cases act only on
     * RESULT_OK, while case 10 also reacts to RESULT_CANCELED. Any kind without its own case falls
     * to the default branch, which treats target as MascheraValute.
     */
    @Override
    public void onActivityResult(Object received) {
        switch(kind) {
            case 1: {
                MascheraCatalogo cat = (MascheraCatalogo) target;
                ActivityResult answer2 = (ActivityResult) received;

                if (answer2.getResultCode() == Activity.RESULT_OK) { // check result first
                    Intent answ = answer2.getData();

                    if (answ != null) { // Intent is not null
                        // The grades are replaced only when the returned list is non-empty, so a
                        // missing or empty list leaves both the previous grades and the material
                        // text field unchanged.
                        List<Grade> lst = MaterialListHolder.fromBundle(answ.getExtras());

                        if (lst != null && lst.size() > 0) {
                            cat.grades.clear();
                            cat.grades.addAll(lst);

                            ((EditText) cat.findViewById(it.dv.collezione.engine.R.id.txtPdfMateriale)).setText(AppConfig.formatMaterials(cat.grades));
                        }
                    }
                }

                break;
            }

            case 2: {
                MascheraWantedListDett wlst = (MascheraWantedListDett) target;
                ActivityResult result2 = (ActivityResult) received;
                String fileName;
                byte[] data;
                Bundle bundle2;

                if (result2.getResultCode() == Activity.RESULT_OK) { // check result first
                    Intent answ = result2.getData();
                    bundle2 = answ == null ? null : answ.getExtras();

                    if (bundle2 != null) {
                        // Each position of copyFields.sizes gates one field, and a value above
                        // zero copies it: 0 label, 1 year, 2 image, 3 distance, 4 period, 5 mint,
                        // 6 mintage, 7 position, 8 to 10 prices, 11 notes.
                        TableConfig copyFields = AppConfig.copyFromWanted;

                        if (wlst.menuMode == 100) {
                            Row moneta = (Row) bundle2.getSerializable("moneta");
                            Folder paeseCorrente = (Folder) wlst.countrySpinner.getSelectedItem();

                            if (copyFields.sizes[0] > 0) {
                                wlst.valueEdit.setText(moneta.label);
                            }

                            if (copyFields.sizes[1] > 0) {
                                wlst.yearEdit.setText(moneta.numberText());
                            }

                            // The image copy does two things: it queues a UiTask for this coin on
                            // the shared executor and loads the image by the coin's start and end
                            // ids into the photo view.
                            if (copyFields.sizes[2] > 0) {
                                AppGlobals.executorHolder.executor.execute(new UiTask(wlst, moneta));
                                ImageLoader.load((ImageView) wlst.findViewById(it.dv.pocket.engine.R.id.imgFotoWL), wlst, true, moneta.startId, moneta.endId);
                            }

                            if (copyFields.sizes[3] > 0) {
                                wlst.kmEdit.setText(moneta.distanceText);
                            }

                            if (copyFields.sizes[4] > 0) {
                                // If the coin's folder has a different image path from the country
                                // selected in the spinner, the period is found by matching summary
                                // against the coin's description. The search runs from the last
                                // item down, so the highest matching index wins, and no match
                                // keeps the current selection. For the same country the coin's
                                // slot is used directly as the spinner index.
                                if (!moneta.folder.imagePath.equals(paeseCorrente.imagePath)) {
                                    for (int i = wlst.periodSpinner.getCount() - 1; i >= 0; i--) {
                                        if (((Citation) wlst.periodSpinner.getItemAtPosition(i)).summary.equals(moneta.description)) {
                                            wlst.periodSpinner.setSelection(i);
                                            break;
                                        }
                                    }
                                }
                                else {
                                    wlst.periodSpinner.setSelection(moneta.slot);
                                }
                            }

                            if (copyFields.sizes[5] > 0) {
                                wlst.mintEdit.setText(moneta.alias);
                            }

                            if (copyFields.sizes[6] > 0) {
                                wlst.mintageEdit.setText(IdParser.format(String.valueOf(moneta.duration)));
                            }

                            if (copyFields.sizes[7] > 0) {
                                // The position is overwritten only when the current text contains
                                // a '0' character anywhere. For example "1 0 3" is replaced by the
                                // coin's zone with zero page, row and column, while "1 2 3" is
                                // kept.
                                if (ViewUtils.textOf(wlst.positionEdit).indexOf('0') != -1) {
                                    wlst.positionEdit.setText(Volume.format(moneta.zoneCode, 0, 0, 0));
                                }
                            }

                            if (copyFields.sizes[8] > 0) {
                                wlst.price1Edit.setText(String.valueOf(moneta.weight));
                            }

                            if (copyFields.sizes[9] > 0) {
                                wlst.price2Edit.setText(String.valueOf(moneta.score));
                            }

                            if (copyFields.sizes[10] > 0) {
                                wlst.price3Edit.setText(String.valueOf(moneta.total));
                            }

                            if (copyFields.sizes[11] > 0) {
                                wlst.notesEdit.setText(moneta.code);
                            }

                            // The whole sizes array is passed so the year fields can apply the
                            // same per-field choices.
                            wlst.refreshYearFields(moneta, copyFields.sizes);

                            // Abilitare il tasto di conferma
                            ViewUtils.setViewEnabled(wlst.okButton, true);
                        } else if (wlst.menuMode == 101) {
                            // In menuMode 101 the raw photo bytes are stored on the screen first
                            // and then shown through Glide. If that call throws, the stored bytes
                            // are cleared and the placeholder drawable is shown instead.
                            data = bundle2.getByteArray("foto");

                            try {
                                wlst.photo = data;
                                com.bumptech.glide.Glide.with(wlst).asBitmap().load(data).into(
                                        (ImageView) wlst.findViewById(it.dv.pocket.engine.R.id.imgFotoWL));
                            } catch (Exception e) {
                                wlst.photo = null;
                                ((ImageView) wlst.findViewById(it.dv.pocket.engine.R.id.imgFotoWL)).setImageDrawable(ViewUtils.placeholderDrawable);
                            }
                        }
                        else if (wlst.menuMode == 102) {
                            wlst.positionEdit.setText(bundle2.getString("nuovaPosizione"));
                        }
                        else if (wlst.menuMode == 110) {
                            wlst.yearEdit.setText(bundle2.getString("nuovaData"));
                        }
                        else {
                            // Any mode other than 100, 101, 102 and 110 reads three optional
                            // strings, reusing one variable for all of them. Each string is
                            // applied only when it is non-null and non-empty, so an empty value
                            // leaves its field as it was.
                            fileName = bundle2.getString("km");

                            if (fileName != null && fileName.length() > 0) wlst.kmEdit.setText(fileName);

                            fileName = bundle2.getString("anno_da");

                            if (fileName != null && fileName.length() > 0)
                                wlst.annoDaField.setText(fileName);

                            fileName = bundle2.getString("anno_a");

                            if (fileName != null && fileName.length() > 0)
                                wlst.annoAField.setText(fileName);
                        }

                        // Abilitare il tasto di conferma
                        ViewUtils.setViewEnabled(wlst.okButton, true);
                    }
                }

                break;
            }

            case 4: {
                // Results for search screens are applied according to menuMode. The save button is
                // re-enabled whenever an Intent came back, even when it had no extras.
                AbstractSearchActivity event = (AbstractSearchActivity) target;
                ActivityResult answer4 = (ActivityResult) received;

                if (answer4.getResultCode() == Activity.RESULT_OK) { // check result first
                    Intent answ = answer4.getData();

                    if (answ != null) {
                        Bundle extras = answ.getExtras();

                        if (event.menuMode == FilterLauncher.REQUEST_FILTER) {
                            if (extras != null) {
                                // A new filter replaces the old one and triggers a background
                                // refresh. A missing extras bundle skips both.
                                event.filter = (SearchCriteria) extras.getParcelable("criterioRicerca");
                                event.runBackgroundUpdate();
                            }
                        }
                        else if (event.menuMode == 107) {
                            if (extras != null) {
                                event.btnMapCode.setText(extras.getString("codice"));
                            }
                        }
                        else if (event.menuMode == 110) {
                            if (extras != null) {
                                event.yearEdit.setText(extras.getString("nuovaData"));
                            }
                        }
                        else if (event.menuMode == 111) {
                            if (extras != null) {
                                // The selected codes list is replaced, not merged.
                                // getStringArrayList returns null when the key is absent.
                                event.selectedCodes = extras.getStringArrayList("listaRicerca");
                            }
                        }

                        // Abilitare il tasto di conferma
                        ViewUtils.setViewEnabled(event.btnSave, true);
                    }
                }

                break;
            }

            case 5: {
                MascheraAcquisizioneFoto acquisizioneFoto = (MascheraAcquisizioneFoto) target;
                ActivityResult answer5 = (ActivityResult) received;

                if (answer5.getResultCode() == Activity.RESULT_OK) {
                    // The file and stream are declared outside the try block so the finally block
                    // can close and delete them whatever happens.
                    File file = null;
                    FileInputStream in = null;
                    try {
                        // The crop screen's output is read from tempDir with ".jpg" appended.
                        file = new File(ViewUtils.tempDir + ".jpg");
                        Resources res = acquisizioneFoto.getResources();
                        in = new FileInputStream(file);
                        BitmapDrawable drawable = new BitmapDrawable(res, in);
                        Bitmap bitmap = drawable.getBitmap();

                        if (!acquisizioneFoto.extraMode) {
                            BaseApplication application = AppGlobals.application;
                        }

                        // cropMode 701 sends the bitmap to the front preview with true. Every
                        // other value sends it to the back preview with false.
                        if (acquisizioneFoto.cropMode == 701) {
                            acquisizioneFoto.setPreviewImage(acquisizioneFoto.frontImage, bitmap, true);
                        }
                        else {
                            acquisizioneFoto.setPreviewImage(acquisizioneFoto.backImage, bitmap, false);
                        }
                    }
                    catch (Throwable th) {
                        ViewUtils.logError("Error during retrieve picture by CropView", th);

                        ToolTipUtility.showToolTip(acquisizioneFoto, acquisizioneFoto.getString(R.string.camera_problem, th.getMessage()), 5000L);
                    }
                    finally {
                        // Closing and deleting sit in separate try blocks, so a failure to close
                        // does not skip deleting the temporary file.
                        try {
                            if (in != null) in.close();
                        }
                        catch (Exception closeError) {
                            ViewUtils.logError("Cannot close the picture stream in MascheraAcquisizioneFoto.oActivityResult", closeError);
                        }

                        try {
                            // A false return from delete is turned into an exception so it is
                            // logged through the same path as other failures.
                            if (file != null && !file.delete()) throw new Exception();
                        }
                        catch (Exception ioError) {
                            ViewUtils.logError("Cannot delete the file in MascheraAcquisizioneFoto.oActivityResult", ioError);
                        }
                    }
                }

                break;
            }

            case 7: {
                MascheraClonazione disp = (MascheraClonazione) target;
                ActivityResult risposta = (ActivityResult) received;

                if (risposta.getResultCode() == Activity.RESULT_OK) { // check result first
                    Intent answ = risposta.getData();

                    if (answ != null) { // Intent is not null
                        Bundle bundle2 = answ.getExtras();

                        if (disp.menuMode == 102)
                        {
                            if (bundle2 != null) {
                                // The edited row is found through the id of the ColorItem stored
                                // as a tag on the position field under the btnSu key. Only the
                                // first row with that id is updated.
                                disp.rowAdapter.positionField.setText(bundle2.getString("nuovaPosizione"));
                                long id = ((ColorItem) disp.rowAdapter.positionField.getTag(it.dv.pocket.engine.R.id.btnSu)).id;

                                for (ColorItem wrt : disp.rowAdapter.rows) {
                                    if (wrt.id == id) {
                                        String toParse = bundle2.getString("nuovaPosizione");

                                        if (toParse != null) {
                                            // The position text is split on single spaces into up
                                            // to four integers. A missing or non-numeric part
                                            // becomes 0, so "3 12 5" gives volume=3, page=12,
                                            // row=5 and column=0.
                                            String[] stringArray = toParse.split(" ");

                                            // Each part is parsed in its own try block. If the
                                            // text has fewer than four parts, the missing index
                                            // throws and is caught, so "7" gives volume 7 and zero
                                            // for page, row and column. A null text zeroes all
                                            // four fields.
                                            try {
                                                wrt.volume = Integer.parseInt(stringArray[0]);
                                            } catch (Exception ignored) {
                                                wrt.volume = 0;
                                            }

                                            try {
                                                wrt.page = Integer.parseInt(stringArray[1]);
                                            } catch (Exception ignored) {
                                                wrt.page = 0;
                                            }

                                            try {
                                                wrt.row = Integer.parseInt(stringArray[2]);
                                            } catch (Exception ignored) {
                                                wrt.row = 0;
                                            }

                                            try {
                                                wrt.column = Integer.parseInt(stringArray[3]);
                                            } catch (Exception ignored) {
                                                wrt.column = 0;
                                            }
                                        }
                                        else {
                                            wrt.volume = 0;
                                            wrt.page = 0;
                                            wrt.row = 0;
                                            wrt.column = 0;
                                        }

                                        break;
                                    }
                                }

                                // The table is redrawn after the search, even when no row matched
                                // the id.
                                disp.rowAdapter.adapter.notifyChanged();
                            }

                        } else if (disp.menuMode == 110)
                        {
                            if (bundle2 != null) {
                                disp.rowAdapter.dateField.setText(bundle2.getString("nuovaData"));
                                long id = ((ColorItem) disp.rowAdapter.dateField.getTag(it.dv.pocket.engine.R.id.btnSu)).id;

                                for (ColorItem resetta : disp.rowAdapter.rows) {
                                    if (resetta.id == id) {
                                        String stringa = bundle2.getString("nuovaData");

                                        // A null date leaves the row's date untouched. Unlike the
                                        // position branch, no table refresh follows here.
                                        if (stringa != null) resetta.setDate(stringa);
                                        break;
                                    }
                                }
                            }

                        } else if (disp.menuMode == 114) {
                            // Column sizes and order are copied into static fields of
                            // ColorChoiceDialog, so the change applies wherever those fields are
                            // read, not only to this screen.
                            ColorChoiceDialog.columnSizes = AppConfig.tableClone.sizes;
                            ColorChoiceDialog.columnOrder = AppConfig.tableClone.order;
                            disp.rowAdapter.adapter.notifyChanged();
                        }
                    }
                }

                break;
            }

            case 8: {
                MascheraDesktop desk = (MascheraDesktop) target;
                ActivityResult response = (ActivityResult) received;

                // Work starts only if OK came back with an Intent. The whole ActivityResult is
                // handed to the background task, which reports its progress through the ticker.
                if (response.getResultCode() == Activity.RESULT_OK && response.getData() != null) {
                    ProgressTicker ticker = new ProgressTicker(desk, R.string.migration);

                    AppGlobals.executorHolder.executor.execute(new CreateCollectionTask(desk, ticker, response));
                }

                break;
            }

            case 9: {
                MascheraDialogSet set = (MascheraDialogSet) target;
                ActivityResult response = (ActivityResult) received;

                if (response.getResultCode() == Activity.RESULT_OK) { // check result first
                    // The lists are rebuilt on every OK result, not appended to. Only albums with
                    // the same type that match the filter are enabled, and only the enabled
                    // list reaches the table.
                    set.enabledItems = new ArrayList<>(AppGlobals.application.countries.size());
                    set.disabledItems = new ArrayList<>();
                    List<String> subset;

                    for (Album coll : AppGlobals.application.countries) {
                        subset = coll.groupType == set.dateValue
                                && coll.matches(set.filterValue) ?
                                set.enabledItems : set.disabledItems;

                        subset.add(coll.name);
                    }

                    TableFixHeaders tab = set.table;
                    // A new adapter replaces the previous one, so the table shows the freshly
                    // built enabled list rather than an updated copy.
                    TableAdapter adap = new TableAdapter(set, set.selection, set.layout,
                            set.enabledItems, tab, set.dateValue);

                    tab.setAdapter(adap);
                }

                break;
            }

            case 10: {
                MascheraDownload down = (MascheraDownload) target;
                ActivityResult answer3 = (ActivityResult) received;
                // The adapter is read before the result code is checked, because both the OK and
                // CANCELED paths use its items and sort column.
                DownloadTableAdapter resetta = (DownloadTableAdapter) down.tableHeaders.getAdapter();

                switch (answer3.getResultCode()) {
                    case Activity.RESULT_OK:
                        if (down.menuMode == 117)
                        {
                            if (answer3.getData() != null && answer3.getData().getExtras() != null) {
                                // In menuMode 117 the new position is written to child 1 only when
                                // it equals the text of child 2. For example, if child 2 shows "4"
                                // and "4" comes back, child 1 becomes "4". Any other value
                                // schedules a refresh of the screen after 250 ms instead.
                                MyTextButton exclude = (MyTextButton) down.positionRow.getChildAt(2);
                                String value = answer3.getData().getExtras().getString("nuovaPosizione");
                                MyTextButton toWrite = (MyTextButton) down.positionRow.getChildAt(1);

                                if (CollectionUtils.isSame(value, ViewUtils.buttonText(exclude))) {
                                    toWrite.setText(answer3.getData().getExtras().getString("nuovaPosizione"));
                                }
                                else {
                                    ViewUtils.scheduleRefresh(down, 250);
                                }
                            }
                        } else if (down.menuMode == 118) {
                            if (answer3.getData() != null && answer3.getData().getExtras() != null) {
                                // This is the mirror of menuMode 117: the value goes to child 2
                                // only when it equals the text of child 1, otherwise a refresh is
                                // scheduled.
                                MyTextButton toWrite = (MyTextButton) down.positionRow.getChildAt(2);
                                String value = answer3.getData().getExtras().getString("nuovaPosizione");
                                MyTextButton exclude = (MyTextButton) down.positionRow.getChildAt(1);

                                if (CollectionUtils.isSame(ViewUtils.buttonText(exclude), value)) {
                                    toWrite.setText(value);
                                }
                                else {
                                    ViewUtils.scheduleRefresh(down, 250);
                                }
                            }
                        } else if (down.menuMode == 126) {
                            // The account button is enabled only when keyPrefix is non-empty. When
                            // it ends up disabled, the login state is reset to 0.
                            down.loginButton.setEnabled(ColnectMapCodec.keyPrefix.length() > 0);

                            if (!down.loginButton.isEnabled()) down.setLoginState(0);
                        } else if (down.menuMode == 114) {
                            // The table is rebuilt from the current items with the same sort
                            // column, so only the presentation changes.
                            down.updateTable(resetta.items, null, resetta.sortColumn);
                        } else if (down.menuMode == 109)
                        {
                            if (answer3.getData() != null && answer3.getData().getExtras() != null) {
                                // The row whose order equals the returned index gets count set to
                                // its number of groups, or 0 when groups is null, and is marked
                                // only when that count is positive. A row with 3 groups ends with
                                // count 3 and marked true.
                                int index = answer3.getData().getExtras().getInt("POS_MONETA_FOR_CLONE");

                                for (Row r : resetta.items) {
                                    if (r.order == index) {
                                        r.count = r.groups == null ? 0 : r.groups.size();
                                        r.marked = r.count > 0;
                                        break;
                                    }
                                }

                                down.updateTable(resetta.items, null, resetta.sortColumn);
                            }
                        } else if (down.menuMode == 122)
                        {
                            // When the download button is hidden, the screen itself finishes with
                            // RESULT_OK and an empty Intent, and no row is updated.
                            if (down.downloadButton.getVisibility() != View.VISIBLE) {
                                Intent data = new Intent();
                                down.setResult(Activity.RESULT_OK, data);
                                down.finish();
                                return;
                            }

                            if (answer3.getData() != null && answer3.getData().getExtras() != null) {
                                // The row is looked up by list position, not by its order field.
                                // getInt returns 0 when "posizione" is absent, which selects the
                                // first row.
                                Row r = resetta.items.get(answer3.getData().getExtras().getInt("posizione"));
                                r.marked = true;
                                down.updateTable(resetta.items, null, resetta.sortColumn);
                            }
                        }

                        // Both the OK and CANCELED branches return here, so the break after this
                        // switch is reached only for other result codes.
                        return;

                    case Activity.RESULT_CANCELED:
                        // A cancel in menuMode 122, with the download button visible, undoes the
                        // row's selection: it clears marked, count and groups, then redraws the
                        // table.
                        if (down.menuMode == 122 && down.downloadButton.getVisibility() == View.VISIBLE) {
                            if (answer3.getData() != null && answer3.getData().getExtras() != null) {
                                int index = answer3.getData().getExtras().getInt("posizione");
                                Row r = resetta.items.get(index);
                                r.marked = false;
                                r.count = 0;
                                r.groups = null;
                                down.updateTable(resetta.items, null, resetta.sortColumn);
                            }
                        }

                        return;
                }

                break;
            }

            case 11: {
                MascheraFileChooser act = (MascheraFileChooser) target;
                ActivityResult answer11 = (ActivityResult) received;

                // The result must carry an Intent with a data URI before anything is done.
                if (answer11.getResultCode() == Activity.RESULT_OK && answer11.getData() != null && answer11.getData().getData() != null) {
                    Uri treeUri = answer11.getData().getData();
                    // A persistable read grant keeps access to the chosen tree URI after the app
                    // restarts, not just for this session.
                    act.getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    act.selectPath(answer11.getData().getData().toString(), -1);
                }

                break;
            }

            case 12: {
                MascheraGriglia grid = (MascheraGriglia) target;
                ActivityResult response = (ActivityResult) received;

                if (response.getResultCode() == Activity.RESULT_OK) {
                    // In menuMode 114 the photo adapter is dropped so the reload below rebuilds
                    // it, and no extras are needed.
                    if (grid.menuMode == 114) {
                        grid.fotoAdapter = null;
                    }
                    else {
                        Intent answ = response.getData();
                        Bundle bundle = answ == null ? null : answ.getExtras();

                        if (bundle != null) { // Intent is not null
                            // Paging state is reset before the criteria change, so the reloaded
                            // grid starts from the first page with no back history.
                            grid.backPointers.clear();
                            grid.startPointer = 0;
                            grid.startNextPage = -1;

                            if (grid.menuMode == FilterLauncher.REQUEST_FILTER) {
                                grid.searchCriteria = (SearchCriteria) response.getData().getExtras().getParcelable("criterioRicerca");
                            }
                            else if (grid.menuMode == 111 || grid.menuMode == 137) {
                                // Modes 111 and 137 merge the returned list into the existing
                                // criteria, creating empty criteria first if none exist. Mode 111
                                // passes 1 and mode 137 passes 2 to the merge. noValues becomes
                                // true when the merge yields null or an empty collection.
                                if (grid.searchCriteria == null) grid.searchCriteria = SearchCriteria.create(null, false, null, 0);

                                grid.searchCriteria.filterValues = Album.mergeValues(
                                        grid.searchCriteria.filterValues,
                                        grid.menuMode == 111 ? 1 : 2,
                                        response.getData().getExtras().getStringArrayList("listaRicerca"));

                                grid.searchCriteria.noValues = grid.searchCriteria.filterValues == null || grid.searchCriteria.filterValues.isEmpty();
                            }
                            else return;
                        }
                        else return;
                    }

                    grid.reloadGrid();
                }

                break;
            }

            case 13: {
                MascheraNazione sessione = (MascheraNazione) target;
                ActivityResult answer2 = (ActivityResult) received;

                if (answer2.getResultCode() == Activity.RESULT_OK) { // check result first
                    Intent answ = answer2.getData();
                    Bundle bundle = answ == null ? null : answ.getExtras();
                    Runnable task;

                    // In menuMode 131 the name and code come from the "nome" and "codice2" keys,
                    // the same keys the default branch of this method puts into its result, and a
                    // PostedTask is queued.
                    if (sessione.menuMode == 131 && bundle != null) {
                        sessione.nameField.setText(bundle.getString("nome"));
                        sessione.codeField.setText(bundle.getString("codice2"));

                        task = new PostedTask(sessione);
                    }
                    else {
                        // menuMode 127 closes the screen on any OK result, before the Intent is
                        // checked.
                        if (sessione.menuMode == 127) {
                            sessione.finish();
                            return;
                        }

                        if (answ == null || answ.getData() == null) return;

                        // Only modes 204, 205 and 206 go on to take a persistable read grant on
                        // the returned URI and queue an ActionRunnable with the Intent. Every
                        // other mode stops here.
                        if (sessione.menuMode != 204 && sessione.menuMode != 205 && sessione.menuMode != 206) return;

                        sessione.getContentResolver().takePersistableUriPermission(answ.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        task = new ActionRunnable(sessione, answ);
                    }

                    AppGlobals.executorHolder.executor.execute(task);
                }

                break;
            }

            case 14: {
                MascheraTabelle prefetch = (MascheraTabelle) target;
                ActivityResult response = (ActivityResult) received;

                if (response.getResultCode() == Activity.RESULT_OK) {
                    if (prefetch.menuMode == FilterLauncher.REQUEST_FILTER) {
                        if (response.getData() != null && response.getData().getExtras() != null) {
                            prefetch.searchCriteria = (SearchCriteria) response.getData().getExtras().getParcelable("criterioRicerca");
                            // The sub-collection box is checked only when the new criteria exist,
                            // do not exclude sub-collections and have subMode 1. Otherwise it is
                            // cleared, including when the criteria are null.
                            prefetch.subCollCheck.setChecked(prefetch.searchCriteria != null && !prefetch.searchCriteria.excludeSubs && prefetch.searchCriteria.subMode == 1);
                        }
                    }
                    else if (prefetch.menuMode == 111 || prefetch.menuMode == 137) {
                        if (response.getData() != null && response.getData().getExtras() != null) {
                            if (prefetch.searchCriteria == null) prefetch.searchCriteria = SearchCriteria.create(null, false, null, 0);

                            // This is the same merge as in the grid screen: 1 for mode 111, 2 for
                            // mode 137, with noValues derived from the result.
                            prefetch.searchCriteria.filterValues = Album.mergeValues(
                                    prefetch.searchCriteria.filterValues,
                                    prefetch.menuMode == 111 ? 1 : 2,
                                    response.getData().getExtras().getStringArrayList("listaRicerca"));

                            prefetch.searchCriteria.noValues = prefetch.searchCriteria.filterValues == null || prefetch.searchCriteria.filterValues.isEmpty();
                        }
                    }

                    // The table is reloaded on every OK result, even when no extras came back and
                    // the criteria were left unchanged.
                    prefetch.loadTable();
                }

                break;
            }

            case 15: {
                MascheraWantedList disp = (MascheraWantedList) target;
                ActivityResult response2 = (ActivityResult) received;

                if (response2.getResultCode() == Activity.RESULT_OK) { // check result first
                    Intent answ = response2.getData();
                    Bundle bundle2 = answ == null ? null : answ.getExtras();

                    if (disp.menuMode == FilterLauncher.REQUEST_FILTER) {
                        if (bundle2 == null) return;

                        // The filter goes into a static field, so it is shared by every
                        // MascheraWantedList instance, not just this one.
                        MascheraWantedList.searchCriteria = (SearchCriteria) bundle2.getParcelable("criterioRicerca");

                        disp.refresh(true);
                    }
                    else if (disp.menuMode == 106)
                    {
                        disp.refresh(true);
                    }
                    else if (disp.menuMode == 115) {
                        if (bundle2 == null) return;

                        ExecutorHolder executorHolder = AppGlobals.executorHolder;

                        // The list update runs on the shared executor with the returned bundle,
                        // not on the callback thread.
                        executorHolder.executor.execute(new ListUpdater(disp, bundle2));
                    }
                    else if (disp.menuMode == 301) {
                        if (bundle2 != null) {
                            // getBoolean returns false when "dialogForCloud" is absent, so a
                            // missing flag takes the local file path. A null local name imports
                            // nothing.
                            if (bundle2.getBoolean("dialogForCloud")) {
                                disp.importFile(null, bundle2.getString("nomeFileRemoto"));
                            }
                            else {
                                String nomeFile = bundle2.getString("nomeFileLocale");

                                if (nomeFile != null) {
                                    disp.importFile(Uri.parse(nomeFile), null);
                                }
                            }
                        }
                    }
                    else if (disp.menuMode == 114) {
                        // menuMode 114 refreshes with false, while the filter and 106 modes
                        // refresh with true.
                        disp.refresh(false);
                    }
                }

                break;
            }

            default: {
                MascheraValute act = (MascheraValute) target;
                ActivityResult answer16 = (ActivityResult) received;

                if (answer16.getResultCode() == Activity.RESULT_OK) { // check result first
                    Intent answ = answer16.getData();

                    if (answ != null && answ.getExtras() != null) { // Intent is not null
                        Bundle bundle = new Bundle();
                        // The chosen code is passed on under "codice2" and the name under "nome",
                        // and this screen then finishes with RESULT_OK.
                        bundle.putString("codice2", answer16.getData().getExtras().getString("codice"));
                        bundle.putString("nome", answer16.getData().getExtras().getString("nome"));

                        Intent result = new Intent();
                        result.putExtras(bundle);
                        act.setResult(Activity.RESULT_OK, result);

                        act.finish();
                    }
                }

                break;
            }
        }
    }

    /**
     * A color of 0, which is fully transparent in ARGB, is replaced by opaque black before it
     * reaches the drawing view.
     */
    @Override
    public void onColorChanged(int color) {
        ((MascheraAppuntiGrafici) target).fingerView.setCurrColor(color == 0 ? Color.BLACK : color);
    }

    /**
     * Action ids 1 to 7 each map to one menu string resource, which is passed to launchMenuItem.
     * Any other id is ignored and nothing is launched.
     */
    @Override
    public void onItemClick(me.piruin.quickaction.ActionItem actionItem) {
        int titolo;

        switch(actionItem.actionId) {
            case 1:
                titolo = R.string.add;
                break;
            case 2:
                titolo = R.string.mnu_page;
                break;
            case 3:
                titolo = R.string.mnu_grid;
                break;
            case 4:
                titolo = R.string.mnu_table;
                break;
            case 5:
                titolo = R.string.slideshow;
                break;
            case 6:
                titolo = R.string.stats_view_title;
                break;
            case 7:
                titolo = R.string.wantedlist_view_title;
                break;

            default:
                return;
        }

        ((BasicMenuActivity) target).launchMenuItem(titolo);
    }

    /**
     * Each constructor pairs one screen type with a fixed kind value. That pair decides which
     * branch of the callbacks runs, so target must match the type each branch casts to.
     */
    public ActionDispatcher(MascheraCatalogo cat) {
        kind = 1;
        target = cat;
    }

    public ActionDispatcher(MascheraWantedListDett wlst) {
        kind = 2;
        target = wlst;
    }

    /**
     * Kind 3 is the target for quick action clicks, which cast target to BasicMenuActivity.
     */
    public ActionDispatcher(BasicMenuActivity activity) {
        kind = 3;
        target = activity;
    }

    public ActionDispatcher(AbstractSearchActivity act) {
        kind = 4;
        target = act;
    }

    public ActionDispatcher(MascheraAcquisizioneFoto acquisizione) {
        kind = 5;
        target = acquisizione;
    }

    /**
     * Kind 6 is the target for color picks, which cast target to MascheraAppuntiGrafici.
     */
    public ActionDispatcher(MascheraAppuntiGrafici appunti) {
        kind = 6;
        target = appunti;
    }

    public ActionDispatcher(MascheraClonazione disp) {
        kind = 7;
        target = disp;
    }

    public ActionDispatcher(MascheraDesktop event) {
        kind = 8;
        target = event;
    }

    public ActionDispatcher(MascheraDialogSet set) {
        kind = 9;
        target = set;
    }

    public ActionDispatcher(MascheraDownload down) {
        kind = 10;
        target = down;
    }

    public ActionDispatcher(MascheraFileChooser action) {
        kind = 11;
        target = action;
    }

    public ActionDispatcher(MascheraGriglia foto) {
        kind = 12;
        target = foto;
    }

    public ActionDispatcher(MascheraNazione sessione) {
        kind = 13;
        target = sessione;
    }

    public ActionDispatcher(MascheraTabelle prefetch) {
        kind = 14;
        target = prefetch;
    }

    public ActionDispatcher(MascheraWantedList disp) {
        kind = 15;
        target = disp;
    }

    /**
     * Kind 16 has no case of its own and is handled by the default branch of onActivityResult.
     */
    public ActionDispatcher(MascheraValute valute) {
        kind = 16;
        target = valute;
    }
}
