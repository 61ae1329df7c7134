/*
 * Sends activity results and quick-action menu clicks back to the screen that created the handler.
 * Each constructor fixes a kind number and stores its screen as the target. onActivityResult
 * switches on that kind, casts the target back to its screen type, and in most branches acts only
 * on RESULT_OK with non-null data. It then copies returned extras into the screen's fields and
 * views, or hands the work to the shared executor pool. Many branches also switch on the screen's
 * menuMode, which the screen must set before it launches the activity, because the result carries
 * no request code. onItemClick maps a quick-action id to a title string and asks the menu screen
 * to launch it.
 */
package app.dispatch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import it.dv.collezione.engine.gui.MascheraUpdateMassivi;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.adapter.synch.MascheraSynch;
import it.dv.pocket.engine.gui.MyLabel;
import it.dv.pocket.engine.gui.MyTextButton;
import it.dv.pocket.engine.gui.maschere.MascheraAcquisizioneFoto;
import it.dv.pocket.engine.gui.maschere.MascheraCompareFoto;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;
import it.dv.pocket.engine.gui.maschere.MascheraFoto;
import it.dv.pocket.engine.gui.maschere.MascheraFotoAggiuntive;
import it.dv.pocket.engine.gui.maschere.MascheraMappa;
import it.dv.pocket.engine.gui.maschere.MascheraPagina;
import it.dv.pocket.engine.gui.maschere.MascheraStatistiche;

import app.actions.AbstractAdapter;
import app.actions.AppConfig;
import app.actions.CollectionUtils;
import app.actions.ConfigTasks;
import app.actions.TintedArrayAdapter;
import app.actions.ViewUtils;
import app.config.BookConfigPanel;
import app.config.PageListHolder;
import app.coin.insert.FilterLauncher;
import app.coin.insert.FotoBitmapCallback;
import app.executor.ExecutorHolder;
import app.host.ActionTask;
import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import app.host.ToolTipUtility;
import app.image.BitmapCodec;
import com.bumptech.glide.Glide;
import app.importer.ProgressTicker;
import app.model.Citation;
import app.model.Row;
import model.BookPage;
import model.Grade;
import model.MaterialListHolder;
import app.search.SearchCriteria;
import tasks.CreateCollectionTask;
import me.piruin.quickaction.ActionItem;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared callback for activity results and quick action clicks; {@link #kind} selects
 * which screen {@link #target} is and how the result is handled.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class ResultHandler implements ActivityResultCallback, me.piruin.quickaction.QuickAction.OnActionItemClickListener {

    // Set once by the constructor. It chooses which case of onActivityResult runs and which type
    // the target is cast back to. Kind 3 is set only for quick-action use, and every constructor
    // pairs one kind with exactly one screen type.
    public final int kind;
    // The screen given to the constructor, held as Object. It is cast back to its concrete type
    // inside each case, so it stays valid only because the constructors keep kind and target
    // matched.
    public final Object target;

    // The raw ActivityResultCallback form, so each case casts the argument to ActivityResult
    // itself. Every case ends in a return, so control never falls from one case into the next.
    @Override
    public void onActivityResult(Object result) {
        switch (this.kind) {
            case 2: {
                MascheraUpdateMassivi host = (MascheraUpdateMassivi) this.target;
                ActivityResult activityResult = (ActivityResult) result;

                if (activityResult.getResultCode() == Activity.RESULT_OK) {
                    Intent data = activityResult.getData();
                    if (data != null) {
                        // A null or empty list leaves the current materials and views untouched,
                        // so an empty pick cannot wipe the screen's selection.
                        final List<Grade> grades = MaterialListHolder.fromBundle(data.getExtras());
                        if (grades != null && grades.size() > 0) {
                            // The list is cleared and refilled in place instead of being
                            // reassigned, so the field keeps pointing to the same list object.
                            host.materials.clear();
                            host.materials.addAll(grades);
                            // The text field is rebuilt from the new list so that the displayed
                            // text and the stored grades stay in step.
                            host.materialEdit.setText(AppConfig.formatMaterials(host.materials));
                            ViewUtils.setVisible(host.scrollView, true);
                        }
                    }
                }
                return;
            }
            case 4: {
                FilterLauncher host = (FilterLauncher) this.target;
                ActivityResult activityResult = (ActivityResult) result;

                if (activityResult.getResultCode() == Activity.RESULT_OK) {
                    Intent data = activityResult.getData();
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        // The mode is read from the launcher, not from the result. It decides
                        // which extra is read: 110, 111, 137 and 113 each read their own key, and
                        // any other mode ignores the result.
                        int mode = host.menuMode;
                        if (mode == 110) {
                            if (extras != null) {
                                host.lastCoinsButton.setText(extras.getString("nuovaData"));
                            }
                        } else if (mode == 111) {
                            if (extras != null) {
                                // Modes 111 and 137 only store the returned list. No view is
                                // refreshed here.
                                host.periodChanged = extras.getStringArrayList("listaRicerca");
                            }
                        } else if (mode == 137) {
                            if (extras != null) {
                                host.rarityChanged = extras.getStringArrayList("listaRicerca");
                            }
                        } else if (mode == 113 && extras != null) {
                            // Mode 113 rebuilds both the period spinner and the country button
                            // from the chosen nation codes.
                            host.selectedNations = extras.getStringArrayList("listaNazioni");
                            // The list starts with one blank Citation, followed by the slots of
                            // each nation in the order chosen. For example, two nations with 3 and
                            // 4 slots give a spinner of 8 entries. The flags list gets one bitmap
                            // per code, in the same order.
                            ArrayList citations = new ArrayList<>();
                            citations.add(new Citation());
                            ArrayList<Bitmap> flags = new ArrayList<>();
                            for (String code : host.selectedNations) {
                                // Each nation's collection is loaded for the application's current
                                // collection type, so a change of type changes which slots are
                                // listed.
                                citations.addAll(CollectionUtils.loadCollection(code, AppGlobals.application.collectionType).slots);
                                flags.add(ViewUtils.loadFlag(code));
                            }
                            // A new adapter replaces the old one outright, so the spinner's
                            // earlier entries are not kept.
                            host.periodSpinner.setAdapter(new TintedArrayAdapter(host, R.layout.spinner_big_layout, citations));
                            host.countryButton.setFlags(flags);
                        }
                    }
                }
                return;
            }
            case 5: {
                MascheraAcquisizioneFoto host = (MascheraAcquisizioneFoto) this.target;
                ActivityResult activityResult = (ActivityResult) result;

                // The result code is read once and checked against OK, then CANCELED, then any
                // other value.
                int resultCode = activityResult.getResultCode();
                // The message is set only on error paths. Every success path returns before the
                // tooltip at the end of this case.
                String message;
                if (resultCode == Activity.RESULT_OK) {
                    Intent data = activityResult.getData();
                    Bundle bundle = data == null ? null : data.getExtras();
                    int mode = host.menuMode;
                    // Mode 106 ignores the returned extras and uses the static
                    // AbstractAdapter.lastBitmap. That bitmap must already be filled before this
                    // result arrives.
                    if (mode == 106) {
                        // a two-sided picture is split in half: left is the front, right the back
                        if (host.dualSided) {
                            // The split uses integer division. For example, a 1001 px wide image
                            // gives a 500 px front starting at x 0 and a 500 px back starting at x
                            // 500, so the last pixel column is dropped. The true and false flags
                            // mark front and back.
                            host.setPreviewImage(host.frontImage, Bitmap.createBitmap(AbstractAdapter.lastBitmap, 0, 0, AbstractAdapter.lastBitmap.getWidth() / 2, AbstractAdapter.lastBitmap.getHeight()), true);
                            host.setPreviewImage(host.backImage, Bitmap.createBitmap(AbstractAdapter.lastBitmap, AbstractAdapter.lastBitmap.getWidth() / 2, 0, AbstractAdapter.lastBitmap.getWidth() / 2, AbstractAdapter.lastBitmap.getHeight()), false);
                            return;
                        }
                        host.setPreviewImage(host.frontImage, AbstractAdapter.lastBitmap, true);
                        return;
                    }
                    // Modes 307, 601 and 602 are handled inside this branch, and mode 305 is
                    // handled in the else branch. Any other mode returns with no feedback.
                    if (mode != 305) {
                        if (mode == 307) {
                            if (bundle != null) {
                                String url = bundle.getString("urlImmagine");
                                if (url != null) {
                                    // Glide loads the URL asynchronously, so this method returns
                                    // before the image arrives. FotoBitmapCallback receives the
                                    // bitmap later.
                                    Glide.with(host).asBitmap().load(url).into(new FotoBitmapCallback(host));
                                }
                            }
                            return;
                        }
                        if (mode != 601 && mode != 602) {
                            return;
                        }
                        try {
                            // The camera writes its picture to cameraTempPath plus ".jpg". The
                            // crop mode is the menu mode plus 100, so 601 becomes 701 and 602
                            // becomes 702.
                            host.cropImage(ViewUtils.readBytes(new FileInputStream(ViewUtils.cameraTempPath + ".jpg")), host.menuMode + 100, R.string.camera_problem);
                            return;
                        } catch (Exception e) {
                            ViewUtils.logError("Error during retrieve picture by Camera", e);
                            message = host.getString(R.string.camera_problem, e.getMessage());
                        }
                    } else {
                        // Mode 305 takes the picked content Uri from the intent's data rather than
                        // from its extras. A missing Uri returns silently.
                        Intent imageData = activityResult.getData();
                        Uri uri = imageData == null ? null : imageData.getData();
                        if (uri == null) {
                            return;
                        }
                        try {
                            final String uriText = uri.toString();
                            byte[] bytes = ViewUtils.readBytes(AppGlobals.application.getContentResolver().openInputStream(Uri.parse(uriText)));
                            // Source 3 decodes the bytes directly, skipping the crop step. Every
                            // other source is cropped with mode source plus 700, so source 1 gives
                            // 701.
                            int source = host.sourceIndex;
                            if (source == 3) {
                                Bitmap bitmap = BitmapCodec.decode(bytes);
                                if (host.dualSided) {
                                    // The same half-split as the camera path: the left half is the
                                    // front, the right half the back, each half's width rounded
                                    // down.
                                    host.setPreviewImage(host.frontImage, Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() / 2, bitmap.getHeight()), true);
                                    host.setPreviewImage(host.backImage, Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2, 0, bitmap.getWidth() / 2, bitmap.getHeight()), false);
                                    return;
                                }
                                host.setPreviewImage(host.frontImage, bitmap, true);
                                return;
                            }
                            host.cropImage(bytes, source + 700, R.string.error_jpg_file);
                            return;
                        } catch (Exception e) {
                            // A read or decode failure is shown with error_jpg_file and the
                            // exception text.
                            ViewUtils.logError("Error in ACT_POPUP_PER_IMAGE", e);
                            message = host.getString(R.string.error_jpg_file, e.toString());
                        }
                    }
                } else {
                    // On cancel, only the camera modes act: they remove the temp file the camera
                    // may have left. A failed delete is only logged.
                    if (resultCode == Activity.RESULT_CANCELED) {
                        int mode = host.menuMode;
                        if (mode != 601 && mode != 602) {
                            return;
                        }
                        StringBuilder path = new StringBuilder();
                        path.append(ViewUtils.cameraTempPath);
                        path.append(".jpg");
                        File tempFile = new File(path.toString());
                        if (tempFile.exists() && !tempFile.delete()) {
                            ViewUtils.logWarning("Temporary file cannot e deleted");
                        }
                        return;
                    }
                    // Any result code other than OK or CANCELED is logged with its value and
                    // reported as a camera problem, using the cancel text.
                    StringBuilder error = new StringBuilder();
                    error.append("Error: ");
                    error.append(activityResult.getResultCode());
                    ViewUtils.logWarning(error.toString());
                    message = host.getString(R.string.camera_problem, host.getString(R.string.cancel));
                }
                // The tooltip stays up for 5000 ms and is reached only from the error paths above.
                ToolTipUtility.showToolTip(host, message, 5000L);
                return;
            }
            case 6: {
                MascheraConfig host = (MascheraConfig) this.target;
                ActivityResult activityResult = (ActivityResult) result;

                // With no data intent, nothing happens in any mode, including modes such as 132
                // and 993 that never read the data.
                Intent data = activityResult.getData();
                if (data != null) {
                    Bundle extras = data.getExtras();
                    // Extras can be null here. Some modes check for it and return, while others do
                    // not read extras at all.
                    if (activityResult.getResultCode() == Activity.RESULT_OK) {
                        int mode = host.menuMode;
                        // Mode 116 looks for the volume table row whose first column holds the
                        // returned volume id. The search starts at row 1, so row 0 is never
                        // matched. Integer.parseInt throws if that column's text is not a number.
                        if (mode == 116) {
                            BookConfigPanel panel = host.bookPanel;
                            if (extras != null) {
                                int volumeId = extras.getInt("idVolume");
                                int index = 1;
                                while (index < panel.volumeTable.getChildCount()) {
                                    TableRow row = (TableRow) panel.volumeTable.getChildAt(index);
                                    if (Integer.parseInt(ViewUtils.readText((EditText) row.getChildAt(0))) != volumeId) {
                                        index++;
                                        continue;
                                    }
                                    ((Button) row.getChildAt(4)).setText(String.valueOf(extras.getInt("numPagine")));
                                    // The button in column 4 shows the new page count. Its tag
                                    // holds the pages wrapped in a PageListHolder, and the row's
                                    // own tag is replaced by the returned tagRiga.
                                    List<BookPage> pages = PageListHolder.pagesFromBundle(extras);
                                    row.getChildAt(4).setTag(R.id.layConfMappe, new PageListHolder(pages));
                                    row.setTag(extras.getSerializable("tagRiga"));
                                    // Only the first matching row is updated.
                                    break;
                                }
                                // Saving is enabled even when no row matched the volume id.
                                panel.config.setSaveEnabled(true);
                                return;
                            }
                        } else {
                            // Mode 202 goes to the else branch below. Every mode in this block
                            // that does not return early, which means 134 and 203, ends up at
                            // setSaveEnabled(true) after the branch.
                            if (mode != 202) {
                                if (mode == 117) {
                                    if (extras == null) {
                                        return;
                                    }
                                    // The new position is written into column 1 only when it
                                    // passes isSameValue against column 2. Otherwise the row is
                                    // left unchanged and the screen is refreshed after 250 ms.
                                    if (CollectionUtils.isSameValue(extras.getString("nuovaPosizione"), ViewUtils.readButtonText((MyTextButton) host.rowToEdit.getChildAt(2)))) {
                                        ((MyTextButton) host.rowToEdit.getChildAt(1)).setText(extras.getString("nuovaPosizione"));
                                        return;
                                    }
                                    // ViewUtils.scheduleRefresh is handed the screen and a delay
                                    // of 250.
                                    ViewUtils.scheduleRefresh(host, 250);
                                    return;
                                }
                                if (mode == 118) {
                                    if (extras == null) {
                                        return;
                                    }
                                    String position = extras.getString("nuovaPosizione");
                                    // This mirrors mode 117. Column 2 is updated only when column
                                    // 1 passes isSameValue against the new position. Otherwise
                                    // the screen is refreshed after 250 ms.
                                    if (CollectionUtils.isSameValue(ViewUtils.readButtonText((MyTextButton) host.rowToEdit.getChildAt(1)), position)) {
                                        ((MyTextButton) host.rowToEdit.getChildAt(2)).setText(position);
                                        return;
                                    }
                                    ViewUtils.scheduleRefresh(host, 250);
                                    return;
                                }
                                if (mode == 134) {
                                    if (extras == null) {
                                        return;
                                    }
                                    // When soloPalette is false or missing, all twelve colours
                                    // (six back, six front) are copied into the fields and shown
                                    // on their swatch buttons.
                                    if (!extras.getBoolean("soloPalette", false)) {
                                        host.colorBackCC = extras.getInt("coloreBackCC");
                                        host.colorBtnBackCC.setBackgroundColor(host.colorBackCC);
                                        host.colorBackAB = extras.getInt("coloreBackAB");
                                        host.colorBtnBackAB.setBackgroundColor(host.colorBackAB);
                                        host.colorBackTB = extras.getInt("coloreBackTB");
                                        host.colorBtnBackTB.setBackgroundColor(host.colorBackTB);
                                        host.colorBackR1 = extras.getInt("coloreBackR1");
                                        host.colorBtnBackR1.setBackgroundColor(host.colorBackR1);
                                        host.colorBackR2 = extras.getInt("coloreBackR2");
                                        host.colorBtnBackR2.setBackgroundColor(host.colorBackR2);
                                        host.colorBackPP = extras.getInt("coloreBackPP");
                                        host.colorBtnBackPP.setBackgroundColor(host.colorBackPP);
                                        host.colorFrontCC = extras.getInt("coloreFrontCC");
                                        host.colorBtnFrontCC.setBackgroundColor(host.colorFrontCC);
                                        host.colorFrontAB = extras.getInt("coloreFrontAB");
                                        host.colorBtnFrontAB.setBackgroundColor(host.colorFrontAB);
                                        host.colorFrontTB = extras.getInt("coloreFrontTB");
                                        host.colorBtnFrontTB.setBackgroundColor(host.colorFrontTB);
                                        host.colorFrontR1 = extras.getInt("coloreFrontR1");
                                        host.colorBtnFrontR1.setBackgroundColor(host.colorFrontR1);
                                        host.colorFrontR2 = extras.getInt("coloreFrontR2");
                                        host.colorBtnFrontR2.setBackgroundColor(host.colorFrontR2);
                                        host.colorFrontPP = extras.getInt("coloreFrontPP");
                                        host.colorBtnFrontPP.setBackgroundColor(host.colorFrontPP);
                                    }
                                    // The palettes string is stored whether or not the colours
                                    // were copied, and the code then falls through to enable
                                    // saving.
                                    host.customPalettes = extras.getString("palettes");
                                } else {
                                    if (mode == 132) {
                                        // Mode 132 only repopulates the views and does not enable
                                        // saving.
                                        host.populateViews();
                                        return;
                                    }
                                    if (mode == 301) {
                                        if (extras != null) {
                                            // A cloud import passes only the remote file name. A
                                            // local import passes only the parsed Uri. If neither
                                            // is present, nothing happens.
                                            if (extras.getBoolean("dialogForCloud")) {
                                                host.confirmImport(null, extras.getString("nomeFileRemoto"));
                                                return;
                                            }
                                            String localFile = extras.getString("nomeFileLocale");
                                            if (localFile != null) {
                                                host.confirmImport(Uri.parse(localFile), null);
                                                return;
                                            }
                                        }
                                        return;
                                    }
                                    if (mode == 303) {
                                        if (extras != null) {
                                            if (extras.getBoolean("dialogForCloud")) {
                                                // This follows the same cloud or local rule as mode
                                                // 301, but restores the configuration instead of
                                                // confirming an import.
                                                ConfigTasks.restoreConfig(host, null, extras.getString("nomeFileRemoto"));
                                                return;
                                            }
                                            String localFile = extras.getString("nomeFileLocale");
                                            if (localFile != null) {
                                                ConfigTasks.restoreConfig(host, Uri.parse(localFile), null);
                                                return;
                                            }
                                        }
                                        return;
                                    }
                                    if (mode == 201) {
                                        // Mode 201 runs CreateCollectionTask on the shared pool,
                                        // passing the whole result and a progress ticker titled
                                        // with the migration string.
                                        ProgressTicker ticker = new ProgressTicker(host, R.string.migration);
                                        ExecutorHolder executor = AppGlobals.executorHolder;
                                        Runnable task = new CreateCollectionTask(host, ticker, activityResult);
                                        executor.pool.execute(task);
                                        return;
                                    }
                                    if (mode != 203) {
                                        if (mode == 993) {
                                            // Mode 993 opens the sync screen with no bundle. Any
                                            // other unhandled mode returns without enabling
                                            // saving.
                                            ActivityLauncher.open(MascheraSynch.class, null, host);
                                        }
                                        return;
                                    }
                                    // The data intent was already checked for null above, so only
                                    // the folder Uri itself needs checking.
                                    Uri folder = activityResult.getData().getData();
                                    if (folder == null) {
                                        return;
                                    }
                                    // read and write access to the chosen folder
                                    AppGlobals.application.getContentResolver().takePersistableUriPermission(folder, 3);
                                    // The full folder Uri text is shown, and saving is then
                                    // enabled after the branch.
                                    host.reportPathText.setText(folder.toString());
                                }
                            } else {
                                Uri file = activityResult.getData().getData();
                                if (file != null) {
                                    // The read permission is made persistable so the chosen file
                                    // stays readable beyond this session.
                                    host.getContentResolver().takePersistableUriPermission(file, 1);
                                    MyLabel fileLabel = (MyLabel) host.rowToEdit.getChildAt(2);
                                    final String fileText = file.toString();
                                    // For example, a Uri ending in "primary%3ADocs%2Fbook.csv" is
                                    // labelled "book.csv". A Uri string of length 0 or 1 gives an
                                    // empty label.
                                    try {
                                        // shows only the part after the last encoded '/', else after the last plain '/'
                                        fileLabel.setText(fileText.length() > 1
                                                ? URLDecoder.decode(fileText.lastIndexOf("%2F") >= 0
                                                        ? fileText.substring(fileText.lastIndexOf("%2F") + 3)
                                                        : fileText.substring(fileText.lastIndexOf('/') + 1), "UTF-8")
                                                : "");
                                    } catch (Exception e) {
                                        ViewUtils.logError("MaskConfig - Error in encoding", e);
                                    }
                                    // The tag keeps the full Uri text while the label shows only
                                    // the decoded name. The tag is set even if decoding failed.
                                    fileLabel.setTag(R.id.txtNomeFile, fileText);
                                }
                            }
                            // Reached by modes 134, 203 and 202 after their updates.
                            host.setSaveEnabled(true);
                        }
                    }
                }
                return;
            }
            case 7: {
                MascheraFoto host = (MascheraFoto) this.target;
                ActivityResult activityResult = (ActivityResult) result;

                if (activityResult.getResultCode() == Activity.RESULT_OK) {
                    Intent data = activityResult.getData();
                    if (data != null && data.getExtras() != null) {
                        // The screen's current coin and the returned one are passed as moneta1 and
                        // moneta2 to the compare screen.
                        Row current = host.coin;
                        Row selected = (Row) activityResult.getData().getExtras().getSerializable("moneta");
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("moneta1", current);
                        bundle.putSerializable("moneta2", selected);
                        ActivityLauncher.open(MascheraCompareFoto.class, bundle, host);
                    }
                }
                return;
            }
            case 8: {
                MascheraFotoAggiuntive host = (MascheraFotoAggiuntive) this.target;
                ActivityResult activityResult = (ActivityResult) result;

                if (activityResult.getResultCode() == Activity.RESULT_OK) {
                    Intent data = activityResult.getData();
                    if (data != null && data.getExtras() != null) {
                        ExecutorHolder executor = AppGlobals.executorHolder;
                        // ListUpdater gets the screen and the whole result and runs on the shared
                        // pool, off the callback's thread.
                        Runnable task = new ListUpdater(host, activityResult);
                        executor.pool.execute(task);
                    }
                }
                return;
            }
            case 9: {
                MascheraMappa host = (MascheraMappa) this.target;
                ActivityResult activityResult = (ActivityResult) result;

                if (activityResult.getResultCode() == Activity.RESULT_OK) {
                    Intent data = activityResult.getData();
                    if (data != null && data.getExtras() != null) {
                        // The returned code is passed to the map view's select method together
                        // with true.
                        host.mapView.select(data.getExtras().getString("codice"), true);
                    }
                }
                return;
            }
            case 10: {
                MascheraPagina host = (MascheraPagina) this.target;
                ActivityResult activityResult = (ActivityResult) result;

                if (activityResult.getResultCode() == Activity.RESULT_OK) {
                    Intent data = activityResult.getData();
                    if (data != null) {
                        int mode = host.menuMode;
                        // Mode 114 only invalidates the pager, so it redraws.
                        if (mode == 114) {
                            host.pager.invalidate();
                        } else {
                            // The filter result goes into the static ViewUtils.searchCriteria, and
                            // control then falls through to showGrid(false).
                            if (mode == FilterLauncher.REQUEST_FILTER) {
                                if (data.getExtras() != null) {
                                    ViewUtils.searchCriteria = (SearchCriteria) activityResult.getData().getExtras().getParcelable("criterioRicerca");
                                }
                            } else if (mode != 136) {
                                ExecutorHolder executor;
                                Runnable task;
                                // Mode 101 always returns from inside its own block. Modes 136 and
                                // 102 with no extras fall through to showGrid(false), and any
                                // other mode returns.
                                if (mode != 102) {
                                    if (mode != 101) {
                                        return;
                                    }
                                    Bundle extras = data.getExtras();
                                    int id = 0;
                                    if (extras != null) {
                                        // The long id is narrowed to int, keeping its low 32 bits.
                                        // A missing key, or a value that narrows to 0 or less,
                                        // stops here.
                                        id = (int) extras.getLong("EXTRA_ID");
                                    }
                                    if (id <= 0) {
                                        return;
                                    }
                                    executor = AppGlobals.executorHolder;
                                    // ActionTask gets the id and all the extras and runs on the
                                    // shared pool.
                                    task = new ActionTask(id, extras);
                                    executor.pool.execute(task);
                                    return;
                                }
                                if (data.getExtras() != null) {
                                    // The returned position is parsed into the selected coin
                                    // before PostedTask runs on the pool. The parse must come
                                    // first because the task receives the screen after this
                                    // change.
                                    host.selectedCoin.parseCode(activityResult.getData().getExtras().getString("nuovaPosizione"));
                                    executor = AppGlobals.executorHolder;
                                    task = new PostedTask(host);
                                    executor.pool.execute(task);
                                    return;
                                }
                            }
                            // The grid is shown again after a filter result, after mode 136, or
                            // after mode 102 with no extras.
                            host.showGrid(false);
                        }
                    }
                }
                return;
            }
            // Every kind without its own case lands here, including 11. The target is cast to
            // MascheraStatistiche, so this path only works for that screen. Kind 3 is meant for
            // onItemClick(), not for activity results.
            default: {
                MascheraStatistiche host = (MascheraStatistiche) this.target;
                ActivityResult activityResult = (ActivityResult) result;

                if (activityResult.getResultCode() == Activity.RESULT_OK) {
                    Intent data = activityResult.getData();
                    if (data != null && data.getExtras() != null) {
                        // The criteria can be null. The checkbox is ticked only when criteria
                        // exist, excludeSubs is false and subMode is 1. The statistics are then
                        // recomputed with whatever value was stored.
                        SearchCriteria criteria = (SearchCriteria) activityResult.getData().getExtras().getParcelable("criterioRicerca");
                        host.criterio = criteria;
                        host.chkSubColl.setChecked(criteria != null && !criteria.excludeSubs && criteria.subMode == 1);
                        host.computeStatistics();
                    }
                }
                return;
            }
        }
    }

    // The target must be a BasicMenuActivity. Action ids 1 to 6 each pick a title string resource,
    // and any other id is ignored without a call.
    @Override
    public void onItemClick(ActionItem item) {
        BasicMenuActivity host = (BasicMenuActivity) this.target;
        int titleId;
        switch (item.actionId) {
            case 1:
                titleId = R.string.identify_game_title;
                break;
            case 2:
                titleId = R.string.compare_game_title;
                break;
            case 3:
                titleId = R.string.memory_game_title;
                break;
            case 4:
                titleId = R.string.fifteen_game_title;
                break;
            case 5:
                titleId = R.string.mine_game_title;
                break;
            case 6:
                titleId = R.string.identify_flag_game;
                break;
            default:
                return;
        }
        // Handing over the title resource id is all the screen receives to decide what to launch.
        host.launchMenuItem(titleId);
    }

    // Kind 2: a chosen list of materials replaces the screen's materials.
    public ResultHandler(MascheraUpdateMassivi host) {
        this.kind = 2;
        this.target = host;
    }

    // Kind 5: a picture from the camera, the gallery or a URL goes into the preview or the
    // cropper.
    public ResultHandler(MascheraAcquisizioneFoto host) {
        this.kind = 5;
        this.target = host;
    }

    // Kind 6: the configuration screen's many menu modes, each of which updates its rows, colours,
    // files or folders.
    public ResultHandler(MascheraConfig host) {
        this.kind = 6;
        this.target = host;
    }

    // Kind 7: a returned coin opens the compare screen against the current one.
    public ResultHandler(MascheraFoto host) {
        this.kind = 7;
        this.target = host;
    }

    // Kind 8: the result is handed to ListUpdater on the executor pool.
    public ResultHandler(MascheraFotoAggiuntive host) {
        this.kind = 8;
        this.target = host;
    }

    // Kind 9: a returned code is selected on the map.
    public ResultHandler(MascheraMappa host) {
        this.kind = 9;
        this.target = host;
    }

    // Kind 10: the page screen's menu modes, covering the filter, a new position, actions and the
    // grid.
    public ResultHandler(MascheraPagina host) {
        this.kind = 10;
        this.target = host;
    }

    // Kind 11 has no case of its own, so its results are handled by the default branch.
    public ResultHandler(MascheraStatistiche host) {
        this.kind = 11;
        this.target = host;
    }

    // Kind 3 serves quick-action clicks through onItemClick.
    public ResultHandler(BasicMenuActivity host) {
        this.kind = 3;
        this.target = host;
    }

    // Kind 4: the filter launcher's date, period, rarity and nation picks.
    public ResultHandler(FilterLauncher host) {
        this.kind = 4;
        this.target = host;
    }
}
