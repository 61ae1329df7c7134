/*
 * Routes Android activity results, quick-action menu picks and tab-label requests to one wrapped
 * screen or helper object. Each constructor overload stores the target and an integer kind, and
 * onActivityResult switches on that kind to choose a branch. Most result branches read the
 * returned Intent's extras only when the result code is -1 (Activity.RESULT_OK), and many also
 * read the target's menuMode to tell which request the result answers. They then write fields of
 * the target directly, refresh its views or hand work to AppGlobals.executorHolder.executor. The
 * wanted-list branch edits the shared AppGlobals.application.wantedItems and
 * MascheraWantedList.wantedList together.
 */
package app.callback;

import images.ImageLoader;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import model.Grade;
import model.MaterialListHolder;
import app.search.SearchCriteria;
import app.coin.insert.FilterLauncher;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import it.dv.collezione.engine.gui.MascheraInserimento;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.Maschera3D;
import it.dv.pocket.engine.gui.maschere.MascheraDialogMateriali;
import it.dv.pocket.engine.gui.maschere.MascheraGrafici;
import it.dv.pocket.engine.gui.maschere.MascheraSchede;
import it.dv.pocket.engine.gui.maschere.MascheraSet;
import it.dv.pocket.engine.gui.maschere.MascheraSlideShow;
import it.dv.pocket.engine.gui.maschere.MascheraTabelle;
import it.dv.pocket.engine.gui.maschere.MascheraWantedList;
import it.dv.pocket.engine.gui.maschere.MascheraWantedListSlideShow;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraDialogHelp;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.actions.AppConfig;
import app.actions.ImageAdapter;
import app.actions.PocketTask;
import app.actions.ViewUtils;

import app.coin.insert.CoinInsertBase;
import app.coin.insert.PdfDialog;

import app.dispatch.ActivityLauncher;
import app.dispatch.Coin3DLoadTask;
import app.dispatch.WantedSaveTask;

import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import app.host.UiTask;

import app.model.Album;
import app.model.BookmarkEntry;
import app.model.Row;
import app.model.DefaultRow;

import app.pages.PageGridBinder;
import app.pages.PageStateAdapter;

import app.stock.GiacenzaNazione;

import app.ui.table.DownloadTableAdapter;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Adapts several callback interfaces for one wrapped target, picked by the constructor.
 * onActivityResult handles returned results, onItemClick menu picks for a BasicMenuActivity, and
 * onConfigureTab tab labels for a PageGridBinder. Each method casts target without checking kind.
 */
public final class CallbackDispatcher implements ActivityResultCallback, me.piruin.quickaction.QuickAction.OnActionItemClickListener, TabLayoutMediator.TabConfigurationStrategy {

    /**
     * Set once by the constructor: 0 insert mask, 1 menu activity, 2 tab binder, 3 PDF dialog, 4
     * coin insert activity, 5 to 11 the Maschera screens, 12 download adapter.
     */
    public final int kind; // selects the callback branch used for the wrapped target
    /**
     * The runtime class of target must match kind, because every callback casts it without an
     * instanceof check.
     */
    public final Object target;

    /**
     * This instance is for onConfigureTab, which reads the binder's catalog.
     */
    public CallbackDispatcher(PageGridBinder binder) {
        this.target = binder;
        kind = 2;
    }

    public CallbackDispatcher(MascheraInserimento maschera) {
        this.target = maschera;
        kind = 0;
    }

    public CallbackDispatcher(Maschera3D maschera) {
        this.target = maschera;
        kind = 5;
    }

    public CallbackDispatcher(MascheraDialogMateriali maschera) {
        this.target = maschera;
        kind = 6;
    }

    public CallbackDispatcher(MascheraGrafici maschera) {
        this.target = maschera;
        kind = 7;
    }

    public CallbackDispatcher(MascheraSchede maschera) {
        this.target = maschera;
        kind = 8;
    }

    public CallbackDispatcher(MascheraSet maschera) {
        this.target = maschera;
        kind = 9;
    }

    public CallbackDispatcher(MascheraSlideShow maschera) {
        this.target = maschera;
        kind = 10;
    }

    public CallbackDispatcher(MascheraWantedListSlideShow maschera) {
        this.target = maschera;
        kind = 11;
    }

    /**
     * This instance is for onItemClick, which casts target to BasicMenuActivity.
     */
    public CallbackDispatcher(BasicMenuActivity activity) {
        this.target = activity;
        kind = 1;
    }

    /**
     * r must be an ActivityResult, since every branch casts it; -1 is Activity.RESULT_OK
     * throughout.
     */
    @Override
    public void onActivityResult(Object r) {
        switch (kind) {
            case 0: {
                ActivityResult result = (ActivityResult) r;
                MascheraInserimento maschera = (MascheraInserimento) target;
                myOnActivityResult(maschera, result);
                break;
            }
            case 3: {
                ActivityResult result = (ActivityResult) r;
                PdfDialog dialog = (PdfDialog) target;
                myOnActivityResult(dialog, result);
                break;
            }
            case 4: {
                ActivityResult result = (ActivityResult) r;
                CoinInsertBase activity = (CoinInsertBase) target;
                // The flag is set for every kind 4 result, whatever its code, before the shared
                // handler runs.
                activity.isCallingForResult = true;
                myOnActivityResult(activity, result);
                break;
            }
            case 5: {
                ActivityResult result = (ActivityResult) r;
                Maschera3D maschera3d = (Maschera3D) target;

                Row otherCoin = null;
                // Only an OK result that carries a serialized "moneta" yields a second coin. A
                // cancelled pick leaves otherCoin null, so both placeholders show and the load
                // task receives null.
                if (result.getResultCode() == -1 && result.getData() != null && result.getData().getExtras() != null) {
                    otherCoin = (Row) result.getData().getExtras().getSerializable("moneta");
                }
                maschera3d.placeholderText.setVisibility(otherCoin == null ? View.VISIBLE : View.GONE);
                maschera3d.placeholderImage.setVisibility(otherCoin == null ? View.VISIBLE : View.GONE);
                // The 3D load is submitted to the shared executor rather than run inline.
                AppGlobals.executorHolder.executor.execute(new Coin3DLoadTask(maschera3d, otherCoin));
                break;
            }
            case 6: {
                ActivityResult result = (ActivityResult) r;
                MascheraDialogMateriali maschera_dm = (MascheraDialogMateriali) target;

                // && binds tighter than ||, so request 123 refreshes the tables for any result
                // code, and request 114 only for -1.
                if (maschera_dm.pendingRequestCode == 123 || result.getResultCode() == -1 && maschera_dm.pendingRequestCode == 114) {
                    maschera_dm.updateTables();
                }
                break;
            }
            case 7: {
                ActivityResult result = (ActivityResult) r;
                MascheraGrafici maschera_g = (MascheraGrafici) target;

                if (result.getResultCode() == -1) {
                    switch (maschera_g.menuMode) {
                        case FilterLauncher.REQUEST_FILTER:
                            // Without extras the previous criteria stay, and only the toggle and
                            // the chart are recomputed.
                            if (result.getData() != null && result.getData().getExtras() != null)
                                maschera_g.criteria = (SearchCriteria) result.getData().getExtras().getParcelable("criterioRicerca");

                            // A null parcelable clears the criteria and so turns the toggle off;
                            // subMode 2, for example, also leaves it off.
                            maschera_g.filterToggle.setChecked(maschera_g.criteria != null
                                    && (!maschera_g.criteria.excludeSubs && maschera_g.criteria.subMode == 1));
                            // the chart is refreshed for new criteria as well
                        case 135:
                            // Other menuMode values leave the chart untouched.
                            maschera_g.refreshChart();
                            break;
                    }
                }
                break;
            }
            case 8: {
                ActivityResult result = (ActivityResult) r;
                MascheraSchede mascheraschede = (MascheraSchede) target;

                if (result.getResultCode() == -1) {
                    Uri uri = null;
                    if (result.getData() != null)
                        uri = result.getData().getData();

                    if (uri != null) {
                        // Any exception while opening or reading the stream, or while handing off
                        // the task, shows an error page in htmlView and hides the PDF container.
                        try {
                            InputStream iStream = mascheraschede.getContentResolver().openInputStream(uri);

                            if (iStream != null) {
                                BookmarkEntry bookmark = new BookmarkEntry();
                                String tempUri = uri.toString();
                                // The file name is the text after the last "%2F", an encoded
                                // slash: ".../doc/a%2Fb.jpg" gives "b.jpg". Without "%2F",
                                // the name is the text after the last plain "/" of the
                                // whole URI.
                                int encodedSlash = tempUri.lastIndexOf("%2F");
                                String initialFilename = encodedSlash >= 0
                                        ? tempUri.substring(encodedSlash + 3, tempUri.length())
                                        : tempUri.substring(tempUri.lastIndexOf('/') + 1, tempUri.length());

                                // The whole file is read into memory before the bookmark is built.
                                bookmark.content = ViewUtils.readBytes(iStream);
                                bookmark.fileName = initialFilename;
                                // The bookmark is tied to the card currently shown, taken from
                                // country.id.
                                bookmark.cardId = mascheraschede.country.id;

                                // UiTask receives the bookmark on the shared executor; this branch
                                // does not display it itself.
                                AppGlobals.executorHolder.executor.execute(new UiTask(mascheraschede, bookmark));
                            }
                        } catch (Exception e) {
                            // With this base URL, relative image references in the help style
                            // resolve to drawable resources.
                            mascheraschede.htmlView.loadDataWithBaseURL("file:///android_res/drawable/",
                                    MascheraDialogHelp.getStyleHtml() + mascheraschede.getString(R.string.errorReadingFile),
                                    "text/html", "utf-8", null);
                            mascheraschede.htmlView.setVisibility(View.VISIBLE);
                            mascheraschede.pdfContainer.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            }
            case 9: {
                ActivityResult result = (ActivityResult) r;
                MascheraSet maschera_s = (MascheraSet) target;

                if (result.getResultCode() == -1 && result.getData() != null && result.getData().getExtras() != null) {
                    // After any OK result with extras, the OK button is shown again unless the app
                    // is read-only, before the request-specific handling.
                    ViewUtils.showView(maschera_s.okButton, !AppConfig.isReadOnly());

                    switch (maschera_s.menuMode) {
                        // Request 113 replaces the country list outright, so a missing
                        // "listaNazioni" leaves it empty rather than unchanged.
                        case 113: {
                            ArrayList<String> list = result.getData().getExtras().getStringArrayList("listaNazioni");
                            maschera_s.countries = new ArrayList<GiacenzaNazione>();
                            if (list != null) {
                                for (String nation : list)
                                    maschera_s.countries.add(new GiacenzaNazione(nation));
                            }
                            maschera_s.refreshFlags();
                            break;
                        }
                        case 101: {
                            // Request 101 passes the returned image bytes straight to ImageLoader
                            // for the photo view.
                            byte[] image = result.getData().getExtras().getByteArray("CONTENT_IMG_FOR_SET");
                            ImageLoader.showImage(maschera_s.photoView, maschera_s, image);
                            break;
                        }
                    }
                }
                break;
            }
            case 10: {
                ActivityResult result = (ActivityResult) r;
                MascheraSlideShow maschera_ss = (MascheraSlideShow) target;

                if (result.getResultCode() == -1) {
                    if (result.getData() != null && result.getData().getExtras() != null) {
                        // SearchCriteria is passed as a Parcelable
                        if (maschera_ss.menuMode == FilterLauncher.REQUEST_FILTER) {
                            // The filter request replaces the criteria outright, possibly with null. Any
                            // other code edits the search terms of the existing criteria, or of
                            // new default ones.
                            maschera_ss.criteria = (SearchCriteria) result.getData().getExtras().getParcelable("criterioRicerca");
                        } else {
                            if (maschera_ss.criteria == null)
                                maschera_ss.criteria = SearchCriteria.create(null, false, null, 0);

                            // mergeValues gets mode 1 for request 111 and mode 2 for any other
                            // code, for example 137.
                            maschera_ss.criteria.filterValues = Album.mergeValues(maschera_ss.criteria.filterValues,
                                    (maschera_ss.menuMode == 111) ? 1 : 2,
                                    result.getData().getExtras().getStringArrayList("listaRicerca"));
                            // noValues is true when the merged list is null or empty, so the
                            // criteria then carry no search values.
                            maschera_ss.criteria.noValues = (maschera_ss.criteria.filterValues == null
                                    || maschera_ss.criteria.filterValues.isEmpty());
                        }

                        // The slideshow reloads only when extras came back; an OK result without
                        // extras changes nothing.
                        maschera_ss.reload();
                    }
                }
                break;
            }
            // Kind 11 and every kind without its own case reach this branch, which treats target
            // as a MascheraWantedListSlideShow.
            default: {
                ActivityResult result = (ActivityResult) r;
                MascheraWantedListSlideShow maschera_wl = (MascheraWantedListSlideShow) target;

                if (result.getResultCode() == -1) {
                    Bundle extras = result.getData() == null ? null : result.getData().getExtras();

                    if (extras != null) {
                        switch (maschera_wl.menuMode) {
                            case FilterLauncher.REQUEST_FILTER: {
                                maschera_wl.searchCriteria = (SearchCriteria) extras.getParcelable("criterioRicerca");
                                // New filter criteria restart the gallery from its first item.
                                maschera_wl.position = 0;
                                break;
                            }
                            case 111:
                            case 137: {
                                // Search edits also restart from the first item, and they create
                                // default criteria first when none exist.
                                maschera_wl.position = 0;
                                if (maschera_wl.searchCriteria == null) {
                                    maschera_wl.searchCriteria = SearchCriteria.create(null, false, null, 0);
                                }

                                maschera_wl.searchCriteria.filterValues = Album.mergeValues(maschera_wl.searchCriteria.filterValues,
                                        (maschera_wl.menuMode == 111) ? 1 : 2,
                                        extras.getStringArrayList("listaRicerca"));
                                maschera_wl.searchCriteria.noValues = (maschera_wl.searchCriteria.filterValues == null
                                        || maschera_wl.searchCriteria.filterValues.isEmpty());

                                break;
                            }
                            default: {
                                // Any other request code is read as a return from the wanted-item
                                // detail screen, which carries the edited row.
                                DefaultRow w = (DefaultRow) extras.getSerializable("WANTED_FOR_DETAIL");

                                if (w != null) {
                                    // replace the stored entry with the edited one, keeping its position
                                    int index = 0;
                                    // The match is by id. index counts the items before the match,
                                    // so the edited row returns to the same slot: a match on the
                                    // third item gives index 2.
                                    Iterator<app.model.DefaultRow> iterator = AppGlobals.application.wantedItems.iterator();
                                    while (iterator.hasNext()) {
                                        // This local target shadows the field, so inside the loop
                                        // target is the list element, not the wrapped screen.
                                        app.model.DefaultRow target = iterator.next();
                                        if (target.id == w.id) {
                                            // The list is edited during iteration; the return
                                            // below stops the loop before another next(), which on
                                            // a fail-fast list such as ArrayList would throw
                                            // ConcurrentModificationException.
                                            AppGlobals.application.wantedItems.remove(target);
                                            AppGlobals.application.wantedItems.add(index, w);

                                            // The display list at w.order receives a copy made
                                            // from w, while wantedItems holds w itself.
                                            MascheraWantedList.wantedList.remove(w.order);
                                            DefaultRow old = Row.copyOf(w, DefaultRow.class);
                                            MascheraWantedList.wantedList.add(w.order, old);

                                            // PocketTask receives the edited row, the extras and
                                            // the copy placed in the display list.
                                            AppGlobals.executorHolder.executor
                                                    .execute(new PocketTask(maschera_wl, w, extras, old));
                                            // Returning here skips loadGallery, so an edited item
                                            // does not reload the gallery in this method.
                                            return;
                                        }
                                        index++;
                                    }
                                }

                                // When no row came back or no id matched, the method also returns
                                // without reloading.
                                return;
                            }
                        }

                        // Only the filter and search cases reach this reload.
                        maschera_wl.loadGallery();
                    }
                }
                break;
            }
        }
    }

    /**
     * Maps quick-action ids 1 to 8 to the string resource id of the matching menu entry and passes
     * it to launchMenuItem; any other id does nothing. Example: action 6 launches the entry keyed
     * by R.string.ruler_title. target must be the BasicMenuActivity given to the kind 1
     * constructor.
     */
    @Override
    public void onItemClick(me.piruin.quickaction.ActionItem i) {

        BasicMenuActivity activity = (BasicMenuActivity) target;

        int actionID;
        switch (i.actionId) {
            case 1 : {
                actionID = R.string.number_subtitle;
                break;
            }
            case 2 : {
                actionID = R.string.identification_title;
                break;
            }
            case 3 : {
                actionID = R.string.mnu_values;
                break;
            }
            case 4 : {
                actionID = R.string.exchange_title;
                break;
            }
            case 5 : {
                actionID = R.string.metal_detector_title;
                break;
            }
            case 6 : {
                actionID = R.string.ruler_title;
                break;
            }
            case 7 : {
                actionID = R.string.magnifying_glass_title;
                break;
            }
            case 8 : {
                actionID = R.string.mnu_forum;
                break;
            }
            default : {
                return ;
            }
        }

        activity.launchMenuItem(actionID);
    }

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {

        // The binder's catalog and pages are read again each time a tab is labelled, so the labels
        // follow the current page list.
        PageGridBinder parent = (PageGridBinder) target;

        String label;

        // Positions the helper marks as title show the catalog title. Right to left, where the
        // pager shows the pages in order, the label is "position/count name" using page
        // position-1: position 3 of 10 gives "3/10 " plus pages[2].name. Left to right the pager
        // counts from the end: position 2 of 10 gives pages[7].name plus " 10/8". trim() drops
        // the separator space when a name is empty.
        if (PageStateAdapter.isTitlePosition(position, parent.catalog))
            label = parent.catalog.name;
        else if (ViewUtils.isRightToLeft())
            label = (String.valueOf(position) + "/" + String.valueOf(parent.catalog.pages.size()) + " "
                    + parent.catalog.pages.get(position - 1).name).trim();
        else
            label = (parent.catalog.pages.get(parent.catalog.pages.size() - position - 1).name + " "
                    + String.valueOf(parent.catalog.pages.size()) + "/"
                    + String.valueOf(parent.catalog.pages.size() - position)).trim();

        tab.setText(label);


    }

    /**
     * Because the handler casts this activity to MascheraInserimento for the insert bar, the
     * object passed here must be a MascheraInserimento at runtime.
     */
    public CallbackDispatcher(CoinInsertBase activity) {
        this.target = activity;
        kind = 4;
    }

    public CallbackDispatcher(PdfDialog dialog) {
        this.target = dialog;
        kind = 3;
    }

    public CallbackDispatcher(DownloadTableAdapter adapter) {
        this.target = adapter;
        kind = 12;
    }

    /**
     * The returned "quantita" counts from 1 and the pager from 0, so quantity 3 selects page 2. A
     * missing extra defaults to 1, which selects page 0.
     */
    private void myOnActivityResult(PdfDialog dialog, ActivityResult result) {
        if (result.getResultCode() == -1 && result.getData() != null) {
            dialog.quantityPager.setCurrentItem(result.getData().getIntExtra("quantita", 1) - 1);
        }
    }

    /**
     * Runs request-specific handling for OK results with data, then sets the insert bar for every
     * request except 109, which returns early. Any other result only matters for result code 1 on
     * request 106.
     */
    private void myOnActivityResult(CoinInsertBase activity, ActivityResult result) {
        int resultCode = result.getResultCode();

        if (resultCode == -1 && result.getData() != null) {
            Bundle b = result.getData().getExtras();

            // menuMode tells which request this result answers, and each case reads the extras
            // that request returns.
            switch (activity.menuMode) {
                case 100: {
                    if (b != null) {
                        String nuova = b.getString("nazioneDest");
                        // A country change is detected by comparing imagePath with the returned
                        // code. On a change the new country is selected and the coin selection is
                        // cleared before the returned coin is applied.
                        if (!activity.country.imagePath.equals(nuova)) {
                            activity.selectCountryByCode(nuova);
                            activity.selectCoin(-1, true);
                        }
                        // onCoinSelected runs whether or not the country changed, and it receives
                        // null when "moneta" is absent.
                        activity.onCoinSelected((Row) b.getSerializable("moneta"));
                    }
                    break;
                }
                case 101: {
                    if (b != null) {
                        // A missing "foto" key replaces photoData with null.
                        activity.photoData = b.getByteArray("foto");
                    }
                    break;
                }
                case 102: {
                    if (b != null) {
                        activity.codeField.setText(b.getString("nuovaPosizione"));
                    }
                    break;
                }
                case 106: {
                    // Request 106 fills the form with the coin taken from the download screen (its
                    // detail, currentCollection) and clears the list selection.
                    // The insert bar hidden here is shown again by the final showView call unless
                    // viewOnly.
                    activity.coinIndex = -1;
                    activity.coin = AppGlobals.application.currentCollection;
                    activity.setButton.setImageResource(R.drawable.ics_tool_set);
                    activity.groupButton.setImageResource(R.drawable.ics_tool_group);
                    activity.fillCoinFields(activity.coin);
                    ViewUtils.showView(((MascheraInserimento) activity).insertActionBar, false);
                    ImageAdapter<?> adapter = activity.coinAdapter;
                    // selected -1 clears the highlighted cell, and notifyDataSetChanged redraws
                    // the gallery without it.
                    adapter.selected = -1;
                    adapter.notifyDataSetChanged();
                    break;
                }
                case 107: {
                    if (b != null) {
                        activity.mintButton.setText(b.getString("codice"));
                    }
                    break;
                }
                case 109: {
                    if (b != null) {
                        String nuova = b.getString("nazioneDest");
                        // If the country changed, selecting it is the whole handling: the method
                        // returns before the adapter rebuild and the final insert-bar update.
                        if (!activity.country.imagePath.equals(nuova)) {
                            activity.selectCountryByCode(nuova);
                            return;
                        }
                        // The adapter uses gridStyle only for displayMode 1 and listStyle
                        // otherwise; it is also stored in activity.coinAdapter.
                        activity.coinGallery.setAdapter(activity.coinAdapter = new ImageAdapter<>(activity,
                                activity.country.items,
                                activity.detailsState != 1 ? activity.normalParams : activity.wideParams, false));
                        // The current coin is selected again by id in the rebuilt adapter.
                        activity.selectCoinById(activity.coin.id);
                    }
                    // Request 109 always returns here, so the insert bar is left as it is.
                    return;
                }
                case 110: {
                    if (b != null) {
                        activity.yearField.setText(b.getString("nuovaData"));
                    }
                    break;
                }
                case 111: {
                    // highlight the set and group buttons when the coin belongs to an album of that kind
                    boolean inSet = false;
                    boolean inGroup = false;
                    // Every album in countries is scanned. groupType 1 counts as a set and any
                    // other value as a group, so a coin listed in albums of both kinds lights both
                    // buttons.
                    for (Album album : AppGlobals.application.countries) {
                        for (Long coinId : album.coinIds) {
                            if (coinId.longValue() == activity.coin.id) {
                                if (album.groupType == 1) {
                                    inSet = true;
                                } else {
                                    inGroup = true;
                                }
                            }
                        }
                    }
                    activity.setButton.setImageResource(inSet ? R.drawable.ics_tool_set_on : R.drawable.ics_tool_set);
                    activity.groupButton.setImageResource(inGroup ? R.drawable.ics_tool_group_on : R.drawable.ics_tool_group);
                    break;
                }
                // Request 115 adds the returned wanted item to the shared list, saves it through
                // WantedSaveTask and hides the insert bar. The final showView also passes false
                // for 115, so the bar stays hidden.
                case 115: {
                    if (b != null) {
                        DefaultRow wanted = (DefaultRow) b.getSerializable("WANTED_FOR_DETAIL");
                        if (wanted != null) {
                            AppGlobals.application.wantedItems.add(wanted);
                            AppGlobals.executorHolder.executor.execute(new WantedSaveTask(wanted, b));
                            ViewUtils.showView(((MascheraInserimento) activity).insertActionBar, false);
                        }
                    }
                    break;
                }
                case 121: {
                    // The returned extras are forwarded unchanged to a new MascheraTabelle screen,
                    // and b may be null here.
                    ActivityLauncher.launch(MascheraTabelle.class, b, activity);
                    break;
                }
                default:
                    break;
            }

            // For every request except 109, the bar is shown unless readOnly or request 115. For
            // 106 this shows again the bar hidden above.
            ViewUtils.showView(((MascheraInserimento) activity).insertActionBar, !activity.readOnly && activity.menuMode != 115);
            return;
        }

        // Result code 1 (Activity.RESULT_FIRST_USER) for request 106 only redraws the gallery; any
        // other result that is not OK does nothing.
        if (resultCode == 1 && activity.menuMode == 106) {
            ((BaseAdapter) activity.coinGallery.getAdapter()).notifyDataSetChanged();
        }
    }

    private void myOnActivityResult(MascheraInserimento maschera, ActivityResult result) {
        // These are the only request codes this handler acts on; any other menuMode changes
        // nothing but the insert bar.
        final int CARATTERISTICHE_ESTESO = 103;
        final int CARATTERISTICHE_ESATTO = 108;

        if (result.getResultCode() == -1 && result.getData() != null) {
            Bundle b = result.getData().getExtras();
            // The grade list is parsed before the switch, whatever the request code, and b may be
            // null.
            List<Grade> grades = MaterialListHolder.fromBundle(b);


            switch (maschera.menuMode) {
                case CARATTERISTICHE_ESTESO: {

                    if (b != null) {
                        // Each field is overwritten only by a non-empty value, so blank or missing
                        // extras keep what the form already holds.
                        String tempString = b.getString("km");
                        if (tempString != null && tempString.length() > 0)
                            maschera.periodField.setText(tempString);
                        tempString = b.getString("peso");
                        if (tempString != null && tempString.length() > 0)
                            maschera.txtPeso.setText(tempString);
                        tempString = b.getString("diametro");
                        if (tempString != null && tempString.length() > 0)
                            maschera.txtDiametro.setText(tempString);
                        tempString = b.getString("anno_da");
                        if (tempString != null && tempString.length() > 0)
                            maschera.txtAnnoDa.setText(tempString);
                        tempString = b.getString("anno_a");
                        if (tempString != null && tempString.length() > 0)
                            maschera.txtAnnoA.setText(tempString);
                    }

                    // originalCountryCode is replaced on every 103 result, and it becomes null
                    // when there are no extras.
                    maschera.originalCountryCode = b != null ? b.getString("bookmarkForCoin") : null;
                }
                // the extended characteristics also carry the grade list
                case CARATTERISTICHE_ESATTO: {
                    // An empty or missing grade list keeps the current materials. Otherwise
                    // materiali is replaced in place and its text field is rebuilt from it.
                    if (grades != null && grades.size() > 0) {
                        maschera.materiali.clear();
                        maschera.materiali.addAll(grades);
                        maschera.txtMateriale.setText(AppConfig.formatMaterials(maschera.materiali));
                    }
                    break;
                }
            }

            // Every OK result with data ends here, and the bar is shown unless the mask is
            // read-only.
            ViewUtils.showView(maschera.insertActionBar, !maschera.readOnly);
        }
    }

}
