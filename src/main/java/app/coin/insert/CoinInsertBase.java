/*
 * Drives the shared part of a coin insert screen: a country gallery, a coin gallery and the edit
 * fields for the selected coin, all over the list AppGlobals.application.items. selectCountry
 * sorts the chosen folder's coins, rebuilds the coin and period adapters and then calls
 * selectCoin, which fills the fields through fillCoinFields. onStart picks the first country and
 * coin from intent extras, from the DEFAULT_COUNTRY setting or from the country name and coin
 * remembered in ViewUtils. The enabled state of the save button is the unsaved-changes flag: text,
 * date, check and spinner listeners turn it on unless readOnly, and each selection turns it off.
 * Spinner listeners act only after a matching touch flag set in onTouch, so selections made by
 * code leave the flag alone.
 */
package app.coin.insert;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MyCheckButton;
import it.dv.pocket.engine.gui.MyDateEditText;
import it.dv.pocket.engine.gui.MyEditText;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.MyTextButton;
import it.dv.pocket.engine.gui.MyYearEditText;
import it.dv.pocket.engine.gui.ecogallery.EcoGallery;
import it.dv.pocket.engine.gui.ecogallery.EcoGallery2;
import it.dv.pocket.engine.gui.maschere.MascheraAcquisizioneFoto;
import it.dv.pocket.engine.gui.maschere.MascheraCopyFrom;
import it.dv.pocket.engine.gui.maschere.MascheraDialogPosizione;
import it.dv.pocket.engine.gui.maschere.MascheraDialogSet;
import it.dv.pocket.engine.gui.maschere.MascheraDownload;
import it.dv.pocket.engine.gui.maschere.MascheraNazione;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraCodici;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraNumerazioni;

import app.actions.AppConfig;
import app.actions.ConfigHelper;
import app.actions.CollectionUtils;
import app.actions.CountryAdapter;
import app.actions.CountryGalleryAdapter;
import app.actions.ImageAdapter;
import app.actions.LabelledImageAdapter;
import app.actions.TintedArrayAdapter;
import app.actions.UnsavedChangesPrompt;
import app.actions.ViewUtils;
import app.dispatch.ActionRunnable;
import app.dispatch.ActivityLauncher;
import app.dispatch.DeferredAction;
import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import app.host.ToolTipUtility;
import app.host.UiTask;
import app.model.Album;
import app.model.Citation;
import app.model.DefaultRow;
import app.model.Folder;
import app.model.Row;

import text.Html2;
import app.search.SearchCriteria;
import androidx.activity.result.ActivityResultLauncher;
import input.IdParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import receiver.DataReceiver;

/**
 * Maschera di inserimento monete.
 *
 * Contiene la parte di codice comune alle maschere di inserimento.
 */
public abstract class CoinInsertBase extends BasicMenuActivity implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemSelectedListener, View.OnTouchListener, TextWatcher, MyDateEditText.DateListener, EcoGallery2.ItemClickListener, EcoGallery2.GalleryListener {

    // Parametri
    public static final int DEFAULT_FLAG = 0;
    /**
     * Adapter of the coin gallery; selectCountry replaces it on every country change, and
     * selectCoin keeps its selected index in step.
     */
    public ImageAdapter<Row> coinAdapter;
    /**
     * Launcher handed to the download, copy, filter, photo, position, set and code screens opened
     * from onClick.
     */
    public ActivityResultLauncher<Intent> resultLauncher;
    public ActivityResultLauncher<Intent> secondaryLauncher;

    // Ricevitore di broadcast
    public DataReceiver receiver;

    // Views
    public ImageButton saveButton;
    public ImageButton countryMenuButton;
    public EcoGallery countryGallery;
    public EcoGallery coinGallery;
    public TextView emptyText;
    public ScrollView scrollView;
    public MyButton setButton;
    public MyButton groupButton;
    public ImageButton leftButton;
    public AutoCompleteTextView placeField;

    // Campi moneta
    public MyEditText nameField;
    public MyYearEditText yearField;
    public MyEditText periodField;
    public MyEditText codeField;
    public MyTextButton mintButton;
    public MySpinner periodSpinner;
    public MySpinner yearSpinner;
    public MyEditText catalogField;
    public MyEditText numismaticField;
    public MyEditText mintageField;
    public MyEditText numberField;
    public MyEditText priceField;
    public MyEditText obverseField;
    public MyDateEditText dateField;
    public MyEditText notesField;
    public MyCheckButton anomalyCheck;
    public MyCheckButton fcCheck;
    public MyCheckButton authenticCheck;
    public MySpinner gradeSpinner;
    public MySpinner raritySpinner;
    public MySpinner typeSpinner;
    public MyEditText remarksField;
    /**
     * Indexed from 0 to ConfigHelper.customFieldCount - 1 by fillCoinFields, which reads the
     * coin's values list at the same index, so both must hold at least that many entries.
     */
    public MyEditText[] optionFields; // Campi opzionali
    public MyTextButton countryLabelButton;
    /**
     * Passed as it is to the photo capture screen by the btnFoto click.
     */
    public byte[] photoData;

    // Campi spostamento monete
    public AlertDialog choiceDialog;
    public Dialog moveDialog;
    public MySpinner moveCountrySpinner;
    public MySpinner movePeriodSpinner;
    public MySpinner moveYearSpinner;

    // Attributi
    public boolean readOnly;
    public boolean isCallingForResult;
    /**
     * Folder being shown; selectCountry sets it, to a new empty Folder when position -1 is chosen,
     * so after the first selection it is not null.
     */
    public Folder country = null;
    /**
     * Coin in the fields: either an element of country.items or, with no selection, a new Row
     * bound to the current country.
     */
    public Row coin = null;
    public LinearLayout.LayoutParams normalParams;
    public LinearLayout.LayoutParams wideParams;
    /**
     * Gallery positions of the current country and coin, -1 when nothing is selected.
     */
    public int countryIndex = -1;
    public int coinIndex = -1;
    /**
     * Cycled by btnDown in the order 0, 1, -1, 0; at 1 the coin gallery uses wideParams, otherwise
     * normalParams, and at -1 the country layout is hidden with zero height.
     */
    public int detailsState = 0; // di default dettaglio corto -1=senza dettaglio, 1=lungo
    /**
     * Id of the coin passed as "wantedCoin" in the intent, or -1 when none was passed; reset on
     * each full setup in onStart.
     */
    public long wantedCoinId;
    /**
     * Touch flags: onTouch sets each one for its spinner, and onItemSelected clears it and acts
     * only when it was set, so a selection made by code or by rebinding an adapter is ignored.
     */
    public boolean valueChanged;
    public boolean gradeChanged;
    public boolean periodChanged;
    public boolean rarityChanged;
    public boolean typeChanged;
    /**
     * Same touch gating for the country and period spinners of the move dialog.
     */
    public boolean moveCountryTouched;
    public boolean moveYearTouched;
    /**
     * Once true, later onStart calls skip the screen setup; it also becomes true when the receiver
     * is not ready, so later starts skip setup as well.
     */
    public boolean started = false;
    public boolean tooltipsEnabled;
    /**
     * True while position -1 is selected, that is while a new country is being entered; it hides
     * the country label and clears the remembered country name.
     */
    public boolean creatingCountry = false;

    /**
     * Pixel text size of the country label as first read; -1 until selectCountry reads it, so each
     * shrink starts from the same base and shrinks never add up.
     */
    public float baseTextSize = -1;
    /**
     * extra value of the coin last shown by fillCoinFields.
     */
    public String originalCountryCode = null;
    /**
     * Cleared at the start of every coin selection.
     */
    public Long pendingCoinId = null;

    /**
     * Seleziona la moneta indicata.
     */
    public void selectCoin(int position, boolean updateView) {
        // Any coin id still pending from an earlier request is dropped, since a selection is being
        // made now.
        pendingCoinId = null;

        // select coin
        if (country != null) {
            coinIndex = position;
            // timestamp serves as the coin id; -1 stands for the empty new coin and is compared
            // with the album member ids below.
            long coinId = position > -1 ? country.items.get(position).timestamp : -1;

            boolean inList = false;
            boolean inSet = false;

            if (position > -1) {
                if (updateView) coinGallery.setSelection(position);

                coin = country.items.get(position);

                // Scans every album for the coin id: a match in an album of groupType 1 lights the
                // set button, and a match in any other album lights the group button; both can be
                // on. For position -1 no scan runs, so both stay off.
                if (AppGlobals.application.countries != null) {
                    for (Album set : AppGlobals.application.countries) {
                        for (Long id : set.coinIds) {
                            // id is unboxed from Long before the comparison, so values are
                            // compared, not references.
                            if (id == coinId) {
                                if (set.groupType == 1) inList = true;
                                else inSet = true;
                            }
                        }
                    }
                }
            } else {
                // No selection: a fresh Row for the current country is edited, and the subclass
                // clears the fields that are not filled below.
                coinGallery.setSelected(false);
                coin = new Row(country);
                clearCoinFields();
            }

            // aggiorna pulsanti
            setButton.setImageResource(inList ? R.drawable.ics_tool_set_on : R.drawable.ics_tool_set);
            groupButton.setImageResource(inSet ? R.drawable.ics_tool_group_on : R.drawable.ics_tool_group);
            fillCoinFields(coin);
            // Filling the fields by code fires the text listeners; the save button is turned off
            // afterwards, so a new selection starts with no unsaved changes.
            ViewUtils.setImageButtonEnabled(saveButton, false);

            // Seleziona la moneta corrente
            coinAdapter.selected = position;
            coinAdapter.notifyDataSetChanged();
        } else {
            ViewUtils.setImageButtonEnabled(saveButton, false);
        }
    }

    /**
     * Inserisce un oggetto monetaSelezionata in tutti i campi di inserimento.
     *
     * @param newCoin la moneta da visualizzare
     */
    public void fillCoinFields(Row newCoin) {
        // inserisce i campi nei controlli
        nameField.setText(newCoin.label);
        yearField.setText(newCoin.numberText());
        // Selects the first period found from the end whose rank equals the coin's slot; if none
        // matches, the spinner keeps its current selection.
        for (int i = periodSpinner.getCount() - 1; i >= 0; i--) {
            Citation citation = (Citation) periodSpinner.getItemAtPosition(i);
            if (citation.rank == newCoin.slot) {
                periodSpinner.setSelection(i);
                break;
            }
        }
        codeField.setText(newCoin.codeString());
        periodField.setText(newCoin.distanceText);
        catalogField.setText(String.valueOf(newCoin.weight));
        numismaticField.setText(String.valueOf(newCoin.bonus));

        // There is no break here, so if a text appeared more than once the lowest index would win;
        // the list comes from distinctPeriodNames, so at most one entry matches.
        for (int i = yearSpinner.getCount() - 1; i >= 0; i--) {
            if (yearSpinner.getItemAtPosition(i).equals(newCoin.description)) {
                yearSpinner.setSelection(i);
            }
        }

        anomalyCheck.setChecked(newCoin.flagged);
        fcCheck.setChecked(newCoin.marked);
        authenticCheck.setChecked(newCoin.enabled);

        placeField.setText(newCoin.alias);
        mintButton.setText(newCoin.subtitle);
        mintageField.setText(String.valueOf(newCoin.offset));
        obverseField.setText(newCoin.prefix);
        remarksField.setText(newCoin.summary);

        for (int i = 0; i < ConfigHelper.customFieldCount; i++) {
            optionFields[i].setText(newCoin.values.get(i).value);
        }

        // A zero count and a zero duration are shown as empty fields rather than as 0.
        numberField.setText(newCoin.count == 0 ? "" : String.valueOf(newCoin.count));
        priceField.setText(newCoin.duration != 0 ? IdParser.format(String.valueOf(newCoin.duration)) : "");

        dateField.setText(ViewUtils.formatDate(newCoin.createdDate));
        notesField.setText(newCoin.code);

        // Spinner positions are taken straight from these coin fields, so each must be a valid
        // index for its spinner's adapter.
        gradeSpinner.setSelection(newCoin.attempts);
        raritySpinner.setSelection(newCoin.repeats);
        typeSpinner.setSelection(newCoin.priority);

        // Holds the coin's extra value as it was when the coin was shown.
        originalCountryCode = newCoin.extra;

        // dettagli aggiuntivi
        updateCoinDetails();

        // completa il caricamento della moneta in background
        AppGlobals.executorHolder.executor.execute(new UiTask(this, newCoin));

        // focus sul campo valore
        nameField.requestFocus();

        // memorizza la moneta corrente
        ViewUtils.currentCoin = newCoin;

        // Copying from another coin is enabled only while the shown coin's timestamp is below 1.
        ViewUtils.setImageButtonEnabled((ImageButton) findViewById(R.id.btnCopyMoneta), newCoin.timestamp < 1);
    }

    /**
     * Called by selectCoin(-1) before the fields are filled from the new empty Row.
     */
    public abstract void clearCoinFields();

    /**
     * Called by fillCoinFields after the main fields are filled and before the background load
     * starts.
     */
    public abstract void updateCoinDetails();

    /**
     * Seleziona la nazione indicata.
     */
    public void selectCountry(int position, boolean updateView) {
        // Position -1 starts a new country: an empty Folder is shown and the label gives way to
        // the country menu button.
        countryIndex = position;

        if (position > -1) {
            country = AppGlobals.application.items.get(position);
            if (updateView) {
                countryGallery.setSelection(position);
            }
            creatingCountry = false;
        } else {
            country = new Folder();
            countryGallery.setSelected(false);
            creatingCountry = true;
        }

        // testi da visualizzare se ci sono o no nazioni
        if (AppGlobals.application.items.size() == 0) {
            // With no countries at all, the menus and the label are hidden and only the empty-list
            // text shows.
            findViewById(R.id.btnMenuNazione).setVisibility(View.GONE);
            countryLabelButton.setVisibility(View.GONE);
            emptyText.setText(getString(R.string.no_countries));
            countryMenuButton.setVisibility(View.GONE);
        } else {
            if (creatingCountry) {
                findViewById(R.id.btnMenuNazione).setVisibility(View.VISIBLE);
                countryLabelButton.setVisibility(View.GONE);
            } else {
                countryLabelButton.setVisibility(View.VISIBLE);
                // The label reads as the country name with its coin count, formatted by the
                // param_param_parentesi string.
                countryLabelButton.setText(getString(R.string.param_param_parentesi, country.name, Html2.builder("").append(country.items.size()).toString()));
                // riduce il testo se quello attuale non ci sta
                if (this.baseTextSize < 0) {
                    baseTextSize = countryLabelButton.getTextSize();
                }
                // The size is reset to the base first and then cut by 6 pixels if the last line of
                // the label's layout is ellipsized; a base of 42 px becomes 36 px.
                countryLabelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
                Layout layout = countryLabelButton.getLayout();

                if (layout != null) {
                    int lines = layout.getLineCount();

                    if (lines > 0) {
                        int ellipsisCount = layout.getEllipsisCount(lines - 1);
                        if (ellipsisCount > 0) {
                            countryLabelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize - 6);
                        }
                    }
                }
            }
            emptyText.setText("");
            countryMenuButton.setVisibility(View.VISIBLE);
        }

        // inserisce i dati nella galleria delle monete
        Row.sortIndex = -1;
        // Coins are sorted in place, so the positions used by the gallery and by selectCoin refer
        // to this sorted order.
        Collections.sort(country.items);

        // adapter delle monete
        coinAdapter = new ImageAdapter<>(CoinInsertBase.this, country.items, detailsState != 1 ? normalParams : wideParams, false);
        coinGallery.setAdapter(coinAdapter);

        // periodo vuoto come prima voce
        List<Citation> periods = new ArrayList<>();
        // An empty Citation goes first so the period spinner can show no period; the year spinner
        // gets the distinct summary texts of the same list, the empty entry's included.
        periods.add(new Citation());
        periods.addAll(country.slots);

        periodSpinner.setAdapter(new TintedArrayAdapter<>(this, R.layout.spinner_big_layout, periods));
        yearSpinner.setAdapter(new TintedArrayAdapter<>(this, R.layout.spinner_big_layout, distinctPeriodNames(periods)));
        placeField.setAdapter(ViewUtils.mintAdapter(this, country, false));

        // visualizza layout per la posizione
        findViewById(R.id.layMoneta).setVisibility(position > -1 ? View.VISIBLE : View.INVISIBLE);

        // seleziona la prima moneta (se esiste)
        selectCoin(country.items.size() > 0 ? 0 : -1, true);

        // memorizza il nome della nazione corrente
        ViewUtils.currentCountryName = creatingCountry ? null : country.name;

        // poi seleziona nella lista orizzontale delle nazioni la nazione scelta
        CountryGalleryAdapter adapter = (CountryGalleryAdapter) countryGallery.getAdapter();
        // The gallery adapter must be the CountryGalleryAdapter set in onStart, or this cast
        // fails.
        adapter.selectedPosition = position;
        adapter.notifyDataSetChanged();

    }

    /**
     * Keeps the first occurrence of each summary in list order, and equal texts, null included,
     * are added once: summaries A, B, A give A, B.
     */
    public static List<String> distinctPeriodNames(List<Citation> params) {
        ArrayList<String> names = new ArrayList<>();
        for (Citation stub : params) {
            if (!names.contains(stub.summary)) names.add(stub.summary);
        }
        return names;
    }

    /**
     * Seleziona la moneta con il codice specificato.
     *
     * @param coinId codice di una moneta
     */
    public void selectCoinById(final long coinId) {
        // Does nothing when no country is loaded or when the id is not in its list.
        if (country == null) return;
        if (country.items == null) return;
        // Scans from the end, so with duplicate ids the last match is selected.
        for (int i = country.items.size() - 1; i >= 0; i--) {
            if (country.items.get(i).timestamp == coinId) {
                selectCoin(i, true);
                return;
            }
        }
    }

    // Seleziona la nazione il cui nome è quello indicato
    public void selectCountryByCode(String code) {
        // Matches on name and stops at the first match from the end; with no match nothing changes
        // and country keeps its previous value, which is null before the first selection.
        for (int i = AppGlobals.application.items.size() - 1; i >= 0; i--) {
            if (AppGlobals.application.items.get(i).name.equals(code)) {
                selectCountry(i, true);
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the btnDlgAnno branch fills this bundle.
        Bundle bundle = new Bundle();

        // Branches that must not drop edits build a prompt whose discardChanges holds the action
        // itself; the prompt is asked to close at the end of the method.
        UnsavedChangesPrompt prompt = null;

        if (view.getId() == R.id.btnOpenNaz) {
            // apre la maschera delle nazioni
            if (country == null)
                return;
            prompt = new UnsavedChangesPrompt(this) {
                @Override
                public void discardChanges() {
                    MascheraNazione.launch(CoinInsertBase.this, country.imagePath, tooltipsEnabled);
                }
            };

        } else if (view.getId() == R.id.btnNewNazione) {
            // apre la maschera delle nazioni, senza specificare una nazione (quindi il sistema ne aggiunge una nuova)
            prompt = new UnsavedChangesPrompt(this) {
                @Override
                public void discardChanges() {
                    MascheraNazione.launch(CoinInsertBase.this, null, tooltipsEnabled);
                }
            };

        } else if (view.getId() == R.id.btnCountryList) {
            // apre la lista delle nazioni

            prompt = new CountryPopup() {
                @Override
                public void discardChanges() {
                    // Country list dialog; the click listener gets this prompt, whose outer field
                    // leads back to the screen.
                    ListView listView = new ListView(CoinInsertBase.this);
                    String code = country != null ? country.imagePath : "";
                    boolean alphabetical = true;
                    listView.setAdapter(CountryAdapter.build(CoinInsertBase.this, false, alphabetical, code));
                    listView.setOnItemClickListener(new PopupItemClickListener(this));
                    CoinInsertBase.this.choiceDialog = new AlertDialog.Builder(CoinInsertBase.this).setTitle(R.string.countries).setView(listView).create();
                    choiceDialog.show();
                }
            };

        } else if (view.getId() == R.id.btnNewMoneta) {
            // deseleziona la moneta corrente per aggiungerne una nuova
            prompt = new UnsavedChangesPrompt(this) {
                @Override
                public void discardChanges() {
                    // Position -1 clears the selection and opens an empty coin for a new entry.
                    selectCoin(-1, true);
                }
            };

        } else if (view.getId() == R.id.btnNewByWeb) {
            // scarica moneta da internet
            prompt = new UnsavedChangesPrompt(this) {
                @Override
                public void discardChanges() {
                    // The download screen receives the current country.
                    MascheraDownload.launchDownloadScreen(CoinInsertBase.this, resultLauncher, R.string.help_ext_list, CoinInsertBase.this.country);
                }
            };

        } else if (view.getId() == R.id.btnSaveMoneta) {
            // Nothing is saved when no country is loaded.
            if (country != null) {
                // SALVA MONETA

                // legge il codice posizione
                String[] caratteri = ViewUtils.textOf(codeField).split(" ");

                // The position code is read from codeField as up to four space-separated integers,
                // and a missing or non-numeric part becomes 0: for "3 12 x" the values are 3, 12,
                // 0 and 0.
                int zone, mintPosition, block, sub;

                // estrae i valori separati da spazio (0 se non numerici)
                try {
                    zone = Integer.parseInt(caratteri[0]);
                } catch (Exception e) {
                    zone = 0;
                }

                try {
                    mintPosition = Integer.parseInt(caratteri[1]);
                } catch (Exception e) {
                    mintPosition = 0;
                }

                try {
                    block = Integer.parseInt(caratteri[2]);
                } catch (Exception e) {
                    block = 0;
                }

                try {
                    sub = Integer.parseInt(caratteri[3]);
                } catch (Exception e) {
                    sub = 0;
                }

                String valore = ViewUtils.textOf(nameField);
                boolean continue0 = true;

                // Returns null when the value and position are accepted, otherwise the message
                // shown next to the failing field.
                String error = CollectionUtils.checkPosition(this, coin.timestamp, zone, mintPosition, block, sub, valore, country.name);

                // The coin is changed only when the check passes; on an error the coin stays as it
                // was.
                if (error == null) {
                    // I dati sono validi
                    coin.label = valore;
                    coin.zoneCode = zone;
                    coin.blockCode = mintPosition;
                    coin.lotCode = block;
                    coin.spaceCode = sub;
                } else {
                    // I dati non sono validi
                    continue0 = false;
                    // An empty value puts the tooltip on the value field; any other error goes on
                    // the position button.
                    int campoFocus;
                    if (valore.trim().length() == 0)
                        campoFocus = R.id.txtValore;
                    else {
                        campoFocus = R.id.btnPosizione;
                    }
                    ToolTipUtility.showViewToolTip(this, findViewById(campoFocus), error);
                }

                // salva in background
                if (continue0) {
                    // The save runs on the shared executor, after the coin already holds the new
                    // label and codes.
                    AppGlobals.executorHolder.executor.execute(new DeferredAction(this));
                }
            }
        } else if (view.getId() == R.id.btnMenuCoin) {
            // The menu is offered only for a coin with a positive timestamp.
            if (country != null && coin != null && coin.timestamp > 0) {
                ViewUtils.showCoinMenu(this, coin, view, true, -1, null);
            }
        } else if (view.getId() == R.id.btnMenuNazione) {
            // Requires a country whose imagePath is not blank, so a new country gets no menu.
            if (country != null && country.imagePath.trim().length() != 0) {
                ViewUtils.showCountryMenu(this, country, tooltipsEnabled, countryGallery);
            }
        } else if (view.getId() == R.id.btnCopyMoneta) {
            // copia i dati da un'altra moneta
            if (country != null) {
                MascheraCopyFrom.launch(this, resultLauncher, country.imagePath, false);
            }
        } else if (view.getId() == R.id.btnFilterMoneta) {
            // Avvia la filtroMonete
            String code = country != null ? country.imagePath : null;
            // The filter screen starts from the current country's imagePath, or from null when
            // none is loaded.
            FilterLauncher.launch(this, resultLauncher, true, SearchCriteria.create(code, false, null, 0));
        } else if (view.getId() == R.id.btnDown) {
            // scende di una visualizzazione
            if (coinGallery.getAdapter() != null) {
                // In this branch the step is always +1, and 2 wraps to -1, giving 0, 1, -1, 0; the
                // -2 check matters only for a step of -1.
                detailsState += (view.getId() == R.id.btnDown ? 1 : -1);
                if (detailsState == -2) {
                    detailsState = 1;
                }
                if (detailsState == 2) {
                    detailsState = -1;
                }

                // visualizza o nasconde il layout
                findViewById(R.id.layNazione).setVisibility(detailsState > -1 ? View.VISIBLE : View.INVISIBLE);
                // The hidden state also sets the height to 0, so the country layout gives its
                // space to the rest.
                findViewById(R.id.layNazione).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, detailsState > -1 ? LinearLayout.LayoutParams.WRAP_CONTENT : 0, 0));
                coinAdapter.layoutParams = detailsState < 1 ? normalParams : wideParams;
                ((BaseAdapter) coinGallery.getAdapter()).notifyDataSetChanged();
            }
        } else if (view.getId() == R.id.btnSearchMoneta) {
            prompt = new CoinPopup() {
                @Override
                public void discardChanges() {
                    ListView listView = new ListView(CoinInsertBase.this);
                    // Falls back to an empty list and id -1 when there is no country or no coin
                    // with a timestamp, so the adapter always gets a list.
                    List<Row> list = country != null && country.items != null ? country.items : new ArrayList<>();
                    long coinId = coin != null && coin.timestamp != 0 ? coin.timestamp : -1;
                    listView.setAdapter(new LabelledImageAdapter(CoinInsertBase.this, list, coinId));
                    listView.setOnItemClickListener(new ListItemClickListener(this));
                    CoinInsertBase.this.choiceDialog = new AlertDialog.Builder(CoinInsertBase.this).setTitle(R.string.items).setView(listView).create();
                    choiceDialog.show();
                }
            };
        } else if (view.getId() == R.id.btnToolTip) {
            // Abilita/disabilita le info
            setTooltipVisible(!tooltipsEnabled);

            // non visualizza nulla
            if (!tooltipsEnabled) {
                // With tooltips now off, nothing more is shown.
                return;
            }

            // si posiziona sulla nazione
            ToolTipUtility.showViewToolTip(this, countryGallery, getString(R.string.tutorial_ins_country_details));
        } else if (view.getId() == R.id.btnFoto) {
            // Aggiunge altre immagini alla moneta
            if (country == null) {
                return;
            }

            // apre la maschera degli acquisiFoto
            MascheraAcquisizioneFoto.start(this, resultLauncher, country.imagePath, photoData, null, null);
        } else if (view.getId() == R.id.txtPosizione) {
            ToolTipUtility.showViewToolTip(this, findViewById(R.id.btnPosizione), getString(R.string.tutorial_ins_coin_position));

        } else if (view.getId() == R.id.txtDataIns) {
            ToolTipUtility.showViewToolTip(this, view, getString(R.string.tutorial_ins_coin_data_insert));

            // apre la maschera delle posizioni
        } else if (view.getId() == R.id.btnPosizione) {
            if (country == null) {
                return;
            }
            // The position dialog starts from the current text of codeField.
            MascheraDialogPosizione.launch(this, resultLauncher, ViewUtils.textOf(codeField), country.imagePath, tooltipsEnabled, false, null, 102);

            // apre la maschera delle numerazioni
        } else if (view.getId() == R.id.btnDlgAnno) {
            if (country != null)
                bundle.putString("sigla", country.imagePath);

            // The numbering screen gets the country's imagePath under the key "sigla" only when a
            // country is loaded.
            ActivityLauncher.start(MascheraNumerazioni.class, bundle, this);
        } else if (view.getId() == R.id.btnZecca) { // Apre la lista delle zecche
            // Mint list built from the current country; ItemSelectListener receives the list view
            // and handles the chosen item.
            ListView listView = new ListView(this);
            listView.setAdapter(ViewUtils.mintAdapter(this, country, true));
            listView.setOnItemClickListener(new ItemSelectListener(this, listView));
            this.choiceDialog = new AlertDialog.Builder(this).setTitle(R.string.mint).setView(listView).create();
            choiceDialog.show();

        } else if (view.getId() == R.id.btnNote) {
            ViewGroup.LayoutParams params = notesField.getLayoutParams();
            int h = getResources().getDimensionPixelSize(R.dimen.txtview_height);
            // Toggles the notes field between one and five times the standard height; any other
            // height is set back to the standard one.
            params.height = params.height == h ? h * 5 : h;
            notesField.setLayoutParams(params);
        } else if (view.getId() == R.id.btnAnnullaMove) {
            moveDialog.cancel();
        } else if (view.getId() == R.id.btnOKMove) {
            Folder s = (Folder) moveCountrySpinner.getSelectedItem();
            // Position 0 of the move spinner, or a country with the same imagePath as the current
            // one, is refused with a tooltip.
            if (moveCountrySpinner.getSelectedItemPosition() == 0 || (country != null && s.imagePath.equals(country.imagePath))) {
                String message = ViewUtils.message;
                ToolTipUtility.showToolTip(this, this.getText(R.string.select_different_country), 5000L);
                return;
            }
            // Period and year come from the move dialog's spinners; the coin is then added to the
            // target folder, which is re-sorted, and removed from the current one before the
            // background task runs with the target folder.
            coin.slot = ((Citation) movePeriodSpinner.getSelectedItem()).rank;
            coin.description = (String) moveYearSpinner.getSelectedItem();
            coin.folder = s;
            coin.reference = s.imagePath;
            s.items.add(coin);
            Row.sortIndex = -1;
            Collections.sort(s.items);
            country.items.remove(coin);
            AppGlobals.executorHolder.executor.execute(new UiTask(this, s));
        } else if (view.getId() == R.id.btnSet || view.getId() == R.id.btnGroup) {
            if (coin == null) {
                return;
            }
            // btnSet passes type 1 and btnGroup passes type 2.
            int type = view.getId() == R.id.btnSet ? 1 : 2;
            MascheraDialogSet.launch(this, resultLauncher, null, null, coin, type, 111);
        } else if (view.getId() == R.id.txtMapCode) {
            if (country != null) {
                MascheraCodici.start(this, resultLauncher, true, false, country.imagePath);
            }
        } else if (view.getId() == R.id.chkAnomala || view.getId() == R.id.chkFC || view.getId() == R.id.chkAutentica) {
            // il salvataggio non è abilitato in sola lettura
            ViewUtils.setImageButtonEnabled(saveButton, !readOnly);
        }

        // The save button state is passed as the unsaved-changes flag when the prompt is asked to
        // close.
        if (prompt != null) prompt.requestClose(saveButton.isEnabled());
    }

    @Override
    public void onStart() {
        super.onStart();

        // Setup runs only on the first start after the receiver is ready; every other start only
        // sets started.
        if (!receiver.ready || started) {
            started = true;
        } else {
            // legge l'argomento e cerca il nome della nazione
            Bundle bundle = getIntent().getExtras();

            // The country adapter is set before any selection, because selectCountry casts and
            // updates it.
            countryGallery.setAdapter(new CountryGalleryAdapter(this));
            countryGallery.invalidate();

            // di default dettaglio corto -1=senza dettaglio, 1=lungo
            detailsState = 0;

            // gestisce i parametri passati come argomento
            DefaultRow wantedCoin = null;
            // Reset so that a start without a wanted coin keeps no id from an earlier start.
            wantedCoinId = -1;
            if (bundle != null) {
                wantedCoin = (DefaultRow) bundle.getSerializable("wantedCoin");

                // Wanted coin: its country is opened by name, falling back to the first country or
                // to a new one, and its values are then shown in the fields of an empty new coin.
                if (wantedCoin != null) {
                    // moneta cercata: seleziona la sua nazione
                    selectCountryByCode(wantedCoin.folder.name);
                    if (country == null)
                        selectCountry(AppGlobals.application.items.size() > 0 ? 0 : -1, true);

                    // si deseleziona la moneta per l'aggiunta
                    selectCoin(-1, true);

                    // visualizza nella maschera i dati della moneta cercata
                    nameField.setText(wantedCoin.label);
                    yearField.setText(wantedCoin.numberText());
                    periodField.setText(wantedCoin.distanceText);
                    // completa il caricamento in background
                    AppGlobals.executorHolder.executor.execute(new ActionRunnable(this, wantedCoin));

                    codeField.setText(wantedCoin.codeString());
                    placeField.setText(wantedCoin.alias);
                    priceField.setText(IdParser.format(String.valueOf(wantedCoin.duration)));
                    notesField.setText(String.valueOf(wantedCoin.code));

                    for (int i = periodSpinner.getCount() - 1; i >= 0; i--) {
                        Citation citation = (Citation) periodSpinner.getItemAtPosition(i);
                        if (citation.rank == wantedCoin.slot) {
                            periodSpinner.setSelection(i);
                            break;
                        }
                    }

                    wantedCoinId = wantedCoin.timestamp;
                } else {
                    // nazione e moneta passate come argomento
                    if (bundle.getString("nome_nazione") != null)
                        ViewUtils.currentCountryName = bundle.getString("nome_nazione");
                    // Without a wanted coin, the extras only preset the remembered country name
                    // and coin used below.
                    if (bundle.getSerializable("moneta") != null)
                        ViewUtils.currentCoin = (Row) bundle.getSerializable("moneta");
                }
            }

            // Order of choice: the country named in ViewUtils; else the DEFAULT_COUNTRY setting
            // matched by imagePath; else the first country; else a new country when the list is
            // empty.
            if (wantedCoin == null) {
                // apre la nazione di default memorizzata nella configurazione o se non c'è seleziona la prima nazione
                if (ViewUtils.currentCountryName == null) {
                    String defaultCode = AppConfig.getConfig("DEFAULT_COUNTRY");
                    if ("".equals(defaultCode)) {
                        selectCountry(AppGlobals.application.items.size() > 0 ? 0 : -1, true);
                    } else {
                        boolean found = false;
                        for (int i = AppGlobals.application.items.size() - 1; i >= 0; i--) {
                            if (AppGlobals.application.items.get(i).imagePath.equals(defaultCode)) {
                                selectCountry(i, true);
                                found = true;
                                break;
                            }
                        }
                        if (!found)
                            selectCountry(AppGlobals.application.items.size() > 0 ? 0 : -1, true);
                    }
                } else {
                    // fillCoinFields overwrites ViewUtils.currentCoin during selectCountry, so the
                    // remembered coin is kept first, put back and then looked up by id.
                    Row k = ViewUtils.currentCoin;
                    selectCountryByCode(ViewUtils.currentCountryName);
                    if (country == null)
                        selectCountry(AppGlobals.application.items.size() > 0 ? 0 : -1, true);
                    ViewUtils.currentCoin = k;
                    if (k != null)
                        selectCoinById(k.timestamp);
                }
            }

            // modalità di sola lettura
            readOnly = AppConfig.isReadOnly();
            // Read-only mode disables the whole insert layout, then enables the Km button and the
            // country label again so they stay usable.
            ViewUtils.setEnableRecursive((ViewGroup) findViewById(R.id.layMainInserimento), !readOnly);
            findViewById(R.id.btnDlgAnno).setEnabled(!readOnly);
            findViewById(R.id.btnZecca).setEnabled(!readOnly);
            setButton.setEnabled(!readOnly);
            groupButton.setEnabled(!readOnly);
            ViewUtils.setImageButtonEnabled((ImageButton) findViewById(R.id.btnKm), true);
            countryLabelButton.setEnabled(true);

            // Called after selection and read-only setup, with a null coin when no wanted coin was
            // passed.
            restoreState(bundle, wantedCoin);

            ConfigHelper.hideFields(this);

            if (tooltipsEnabled && AppGlobals.application.items.size() > 0) {
                ToolTipUtility.showViewToolTip(this, nameField, nameField.getContentDescription());
            }

            if (readOnly) {
                ToolTipUtility.showToolTip(this, getText(R.string.alert_readonly_mode_explain), 10000L);
            }

            // reset save enabled
            ViewUtils.setImageButtonEnabled(saveButton, wantedCoin != null && !readOnly);

            // copy coin
            ViewUtils.setImageButtonEnabled((ImageButton) findViewById(R.id.btnCopyMoneta), coin.timestamp < 1);
        }
    }

    /**
     * Azione da eseguire se l'utente tiene premuta una voce nella galleria delle monete o delle nazioni.
     */
    @Override
    public boolean onGalleryItemLongClick(final EcoGallery2<?> gallery, final View v, final int position) {
        // A long press first settles unsaved changes, then selects the item without moving the
        // gallery and opens its menu; the gallery is moved explicitly right after.
        UnsavedChangesPrompt prompt = new UnsavedChangesPrompt(this) {
            @Override
            public void discardChanges() {
                if (gallery.getId() == R.id.galleryNazioni) {
                    selectCountry(position, false);
                    countryGallery.setSelection(position);
                    ViewUtils.showCountryMenu(CoinInsertBase.this, country, tooltipsEnabled, countryGallery);
                } else {
                    selectCoin(position, false);
                    coinGallery.setSelection(position);
                    ViewUtils.showCoinMenu(CoinInsertBase.this, country.items.get(position), v, true, -1, null);
                }
            }
        };

        prompt.requestClose(saveButton.isEnabled());

        // Returns true so the long press is consumed.
        return true;
    }

    @Override
    public boolean hasUnsavedChanges() {
        // The save button's enabled state is the only unsaved-changes flag; the listeners below
        // turn it on through setImageButtonEnabled.
        return saveButton.isEnabled();
    }

    // Abilita o disabilita i flag di "da salvare"
    @Override
    public void setSaveEnabled(boolean enabled) {
        // In read-only mode the button stays off whatever is asked.
        ViewUtils.setImageButtonEnabled(saveButton, enabled && !readOnly);
    }

    public abstract void onCoinSelected(Row coin);

    /**
     * Called once by onStart at the end of setup.
     */
    public abstract void restoreState(Bundle bundle, Row coin);

    public abstract void refreshLayout();

    /**
     * Called by the btnToolTip click with the negation of tooltipsEnabled; that branch then reads
     * tooltipsEnabled again.
     */
    public abstract void setTooltipVisible(boolean visible);

    @Override
    public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws for a receiver that is not registered, so the error is logged
        // and super.onDestroy still runs.
        try {
            unregisterReceiver(receiver);
        } catch (Throwable e) {
            ViewUtils.logError("Error in BasicMaskInser.onDestroy", e);
        }
        super.onDestroy();
    }

    /**
     * Azione da eseguire se l'utente mette il cursore su un campo di editing.
     */
    @Override
    public void onFocusChange(final View v, boolean hasFocus) {
        // Shows the tooltip only while the view still has focus, outside read-only mode and with
        // at least one country.
        if (v.hasFocus() && !readOnly && AppGlobals.application.items.size() > 0) {
            ToolTipUtility.showViewToolTip(this, v, v.getContentDescription());
        }
    }

    /**
     * Scatena l'azione associata all'pressione dei vari spinner.
     */
    @Override
    public void onItemSelected(AdapterView<?> spinner, View v, int i, long l) {
        // Each spinner acts only when its touch flag is set, and clears it; afterwards the save
        // button is enabled, except for the move period spinner, which returns early, and for
        // spinners whose flag was not set. Unmatched spinner ids fall through and enable save.
        if (spinner.getId() == R.id.cboPeriodo) {
            // accertamento del tocco
            if (!this.periodChanged) return;
            this.periodChanged = false;

            // Picks the year entry whose text equals the chosen period's summary.
            Citation stub = (Citation) this.periodSpinner.getSelectedItem();
            for (int j = yearSpinner.getCount() - 1; j >= 0; j--) {
                if (yearSpinner.getItemAtPosition(j).equals(stub.summary)) {
                    yearSpinner.setSelection(j);
                }
            }
        } else if (spinner.getId() == R.id.cboNazioniMove) {
            // accertamento del tocco
            if (!this.moveCountryTouched) return;
            // A country change in the move dialog rebuilds its period list, empty entry first, and
            // the year list from the same periods.
            this.moveCountryTouched = false;

            Folder s = (Folder) moveCountrySpinner.getSelectedItem();
            // periodo vuoto come prima voce
            List<Citation> periods = new ArrayList<>();
            periods.add(new Citation());
            periods.addAll(s.slots);

            movePeriodSpinner.setAdapter(new TintedArrayAdapter<>(this, R.layout.spinner_big_layout, periods));
            moveYearSpinner.setAdapter(new TintedArrayAdapter<>(this, R.layout.spinner_big_layout, distinctPeriodNames(periods)));
        } else if (spinner.getId() == R.id.cboPeriodoMove) {
            // accertamento del tocco
            if (!this.moveYearTouched) return;
            this.moveYearTouched = false;

            Citation stub = (Citation) movePeriodSpinner.getSelectedItem();
            for (int j = moveYearSpinner.getCount() - 1; j >= 0; j--) {
                if (moveYearSpinner.getItemAtPosition(j).equals(stub.summary)) {
                    moveYearSpinner.setSelection(j);
                }
            }
            return;
        } else if (spinner.getId() == R.id.cboValuta) {
            if (valueChanged) valueChanged = false;
            else return;
        } else if (spinner.getId() == R.id.cboGrado) {
            if (gradeChanged) gradeChanged = false;
            else return;
        } else if (spinner.getId() == R.id.cboRarita) {
            if (rarityChanged) rarityChanged = false;
            else return;
        } else if (spinner.getId() == R.id.cboType) {
            if (typeChanged) typeChanged = false;
            else return;
        }

        // non abilita il salvataggio in sola lettura
        ViewUtils.setImageButtonEnabled(saveButton, !readOnly);
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
        // Clearing the period resets the year spinner to its first entry.
        if (parent.getId() == R.id.cboPeriodo) {
            yearSpinner.setSelection(0);
        }
        // non abilita il salvataggio in sola lettura
        ViewUtils.setImageButtonEnabled(saveButton, !readOnly);
    }

    /**
     * L'utente ha modificato la casella di testo di un campo.
     */
    @Override
    public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
        // non abilita il salvataggio in sola lettura
        ViewUtils.setImageButtonEnabled(saveButton, !readOnly);
    }

    /**
     * Registra il tocco sui vari spinner.
     */
    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // A touch marks the spinner as changed by the user, so the next onItemSelected acts on it.
        if (v.getId() == R.id.cboNazioniMove) {
            this.moveCountryTouched = true;
        } else if (v.getId() == R.id.cboPeriodoMove) {
            this.moveYearTouched = true;
        } else if (v.getId() == R.id.cboPeriodo && this.periodSpinner.getAdapter() != null) {
            this.periodChanged = true;
            // A count of 1 means only the empty period entry exists; the tooltip is shown and
            // returning true consumes the touch, so the spinner does not open.
            if (this.periodSpinner.getAdapter().getCount() == 1) {
                ToolTipUtility.showViewToolTip(this, this.findViewById(R.id.cboPeriodo), this.getString(R.string.tutorial_ins_coin_no_periods));
                return true;
            }
        } else if (v.getId() == R.id.cboValuta) {
            valueChanged = true;
        } else if (v.getId() == R.id.cboGrado) {
            gradeChanged = true;
        } else if (v.getId() == R.id.cboRarita) {
            rarityChanged = true;
        } else if (v.getId() == R.id.cboType) {
            typeChanged = true;
        }

        // Returning false lets the spinner handle the touch as usual.
        return false;
    }

    @Override
    public void onGalleryItemClick(EcoGallery2<?> parent, final int position) {
        UnsavedChangesPrompt prompt;

        // Gallery clicks go through the prompt and select without moving the gallery; clicks from
        // any other gallery are ignored.
        if (parent.getId() == R.id.galleryNazioni) {
            prompt = new UnsavedChangesPrompt(this) {
                @Override
                public void discardChanges() {
                    selectCountry(position, false);
                }
            };
        } else if (parent.getId() == R.id.galleryMonete) {
            prompt = new UnsavedChangesPrompt(this) {
                @Override
                public void discardChanges() {
                    selectCoin(position, false);
                }
            };
        } else {
            return;
        }

        prompt.requestClose(saveButton.isEnabled());
    }

    @Override
    public void onDateChanged() {
        // non abilita il salvataggio in sola lettura
        ViewUtils.setImageButtonEnabled(saveButton, !readOnly);
    }

    /** Prompt that opens the country list; the list's clicks reach this screen through outer. */
    public abstract class CountryPopup extends UnsavedChangesPrompt {
        /**
         * Reaches the list click listener through the prompt, so it can act on the screen.
         */
        public final CoinInsertBase outer = CoinInsertBase.this;

        public CountryPopup() {
            super(CoinInsertBase.this);
        }
    }

    /** Prompt that opens the coin list; the list's clicks reach this screen through outer. */
    public abstract class CoinPopup extends UnsavedChangesPrompt {
        public final CoinInsertBase outer = CoinInsertBase.this;

        public CoinPopup() {
            super(CoinInsertBase.this);
        }
    }
}
