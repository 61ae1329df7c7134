/*
 * Drives the coin-collection filter dialog. It wires up the controls declared in FilterLauncher
 * and adds its own: shape and border spinners, weight and diameter fields each paired with an
 * operator spinner, and four buttons that cycle through filter states. buildFilter reads every
 * control into a SearchCriteria. applyFilter and resetFilters write back or clear only the
 * controls this class adds, and isFilterEmpty checks both sets. onCreate assigns every control
 * field, so it must run before any other method. A touch on an operator spinner sets a pending
 * flag, and the next selection on that spinner uses the flag to move focus to its text field.
 */
package it.dv.collezione.engine.gui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import data.OutlineRow;
import app.search.SearchCriteria;

import it.dv.collezione.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MySpinner;

import java.util.ArrayList;
import java.util.List;

import app.host.ToolTipUtility;

import app.actions.ViewUtils;
import app.actions.SymbolSpinnerAdapter;
import app.actions.CoinDetailRenderer;
import app.actions.SymbolSpinnerAdapter2;
import app.actions.GradingAdapter2;
import app.actions.TintedArrayAdapter;
import app.actions.ConfigHelper;

import app.model.Citation;
import app.model.Volume;

import app.coin.insert.FilterLauncher;
import app.dispatch.ResultHandler;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

/**
 * Fills in the FilterLauncher hooks. The search, nation, grade, price, year, volume and page
 * controls, plus mintage, period and price-range values, are fields of the superclass. The weight,
 * diameter, shape, border and state-button controls belong to this class.
 */
public class MascheraDialogFiltro extends FilterLauncher {
    // Icone stati
    public static final int[] alignmentIcons = new int[] { R.drawable.ics_tool_align_x, R.drawable.ics_tool_align_on, R.drawable.ics_tool_align_off };
    /**
     * Icons for orientState, one per state (0, 1, 2); index 0 is the icon shown when the filter is
     * inactive.
     */
    public static final int[] orientIcons    = new int[] {R.drawable.ics_tool_orientamento_x, R.drawable.ics_tool_orientamento_v, R.drawable.ics_tool_orientamento_o};
    /**
     * Four icons, matching the four-step sealedState cycle in customOnClick, where the state wraps
     * at 4 instead of 3.
     */
    public static final int[] sealedIcons    = new int[] {R.drawable.ics_tool_sealed_x, R.drawable.ics_tool_sealed_c, R.drawable.ics_tool_sealed_y, R.drawable.ics_tool_sealed_n};
    /**
     * Icons for magneticState, indexed 0 to 2 like the other three-state buttons.
     */
    public static final int[] magneticIcons   = new int[] {R.drawable.ics_tool_magnetic_x, R.drawable.ics_tool_magnetic_on, R.drawable.ics_tool_magnetic_off};

    // Spinner: Forma e Bordo
    public MySpinner shapeSpinner, borderSpinner;
    /**
     * Both use the filter_operators string array, and buildFilter stores the selected position
     * directly as the operator code.
     */
    public MySpinner weightOperatorSpinner, diameterOperatorSpinner;
    /**
     * Read through parseNumber in buildFilter. applyFilter writes an empty string when the stored
     * value is 0, so a zero criterion reads as "no value" in isFilterEmpty.
     */
    public EditText  weightText, diameterText;

    // Pulsanti stati: allineamento, orientamento, sigillata, magnetismo
    public MyButton alignmentButton, orientButton, sealedButton, magneticButton;
    /**
     * Current step of each cycling button. 0 always means "do not filter", which matches index 0
     * of the help and icon arrays. Alignment, orient and magnetic range over 0..2 and sealed over
     * 0..3; any other value would overflow the icon arrays in applyFilter.
     */
    public int alignmentState, orientState, sealedState, magneticState;

    // Gestione focus spinner
    public boolean weightFocusPending    = false;
    /**
     * Set only by onSpinnerTouch and cleared by onOperatorSelected, so focus moves only after the
     * user has touched the spinner. A selection made in code with the flag still false, as in
     * resetFilters or applyFilter, leaves focus where it is.
     */
    public boolean diameterFocusPending = false;

    /**
     * String resources for the tooltip after each click, indexed by the new state value. Entry 0
     * of each array describes the state that turns the filter off.
     */
    public static final int[] alignmentHelp = new int[] { R.string.donot_filter_by_alignment, R.string.filter_only_coin_alignment,R.string.filter_only_medal_alignment};
    public static final int[] bimetallicHelp = new int[] { R.string.donot_filter_by_bimetallic,R.string.filter_only_bimetallic_items,R.string.filter_only_monometallic_items};
    public static final int[] sealedHelp = new int[] { R.string.donot_filter_by_sealed_items,R.string.filter_only_encapsuled_items,R.string.filter_only_sealed_items,R.string.filter_only_not_sealed_items};
    public static final int[] magneticHelp = new int[] {R.string.donot_filter_by_magnetic,R.string.filter_only_magnetic,R.string.filter_only_not_magnetic};

    /**
     * Handles clicks on the four state buttons. Each click advances the button's state, wraps it
     * to 0 past the last index, swaps the icon and shows the matching help text as a tooltip.
     * Example: alignmentState 2 becomes 3, wraps to 0, the button shows alignmentIcons[0] and the
     * tooltip reads donot_filter_by_alignment. Any other view id returns before the tooltip.
     */
    @Override
    public void customOnClick(View v) {

        // Holds a string resource id taken from a help array, not a position in that array.
        int index;

        if (v.getId() == R.id.btnAlignment) {
            // Pre-increment before the comparison means the stored value never reaches 3 after
            // this line.
            if (++alignmentState == 3) alignmentState = 0;
            alignmentButton.setImageDrawable(ViewUtils.loadDrawable(alignmentIcons[alignmentState]));
            index = alignmentHelp[alignmentState];
        } else if (v.getId() == R.id.btnOrient) {
            if (++orientState == 3) orientState = 0;
            orientButton.setImageDrawable(ViewUtils.loadDrawable(orientIcons[orientState]));
            index = bimetallicHelp[orientState];
        } else if (v.getId() == R.id.btnSigillata) {
            // The sealed button has four states, so it wraps at 4.
            if (++sealedState == 4) sealedState = 0;
            sealedButton.setImageDrawable(ViewUtils.loadDrawable(sealedIcons[sealedState]));
            index = sealedHelp[sealedState];
        } else if (v.getId() == R.id.btnMagnetica) {
            if (++magneticState == 3) magneticState = 0;
            magneticButton.setImageDrawable(ViewUtils.loadDrawable(magneticIcons[magneticState]));
            index = magneticHelp[magneticState];
        } else return;

        // The tooltip stays for 1500 ms. It is shown once for whichever of the four branches ran,
        // after the state and icon are updated.
        ToolTipUtility.showToolTip(this, ViewUtils.formatMessage(this,getString(index)), 1500);

    }

    /**
     * Crea il dialog e inizializza i controlli.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Imposta il layout e il dialog
        setupDialog(savedInstanceState, it.dv.pocket.engine.R.string.help_dialog_filter, R.layout.maschera_dialog_filtro, false);

        // Verifica se wanted oppure no
        forWanted = getIntent().getExtras() != null && getIntent().getExtras().getBoolean("forWanted");

        // Cerco gli spinner
        searchSpinner = findViewById(it.dv.pocket.engine.R.id.cboRicerche);
        // The activity itself is the selection and touch listener, so spinner events reach the
        // FilterLauncher callbacks, including onOperatorSelected and onSpinnerTouch below.
        searchSpinner.setOnItemSelectedListener(this);
        searchSpinner.setOnTouchListener(this);
        countryButton = findViewById(it.dv.pocket.engine.R.id.cboNazione);
        countryButton.setOnClickListener(this);
        gradeSpinner  = findViewById(it.dv.pocket.engine.R.id.cboGrado);
        // Grade, type and rarity all use GradingAdapter2 over CoinDetailRenderer.ids. They differ
        // only in the integer argument: 0 for grade, 2 for type, 1 for rarity.
        gradeSpinner.setAdapter(new GradingAdapter2(this,0,CoinDetailRenderer.ids,false));
        typeSpinner   = findViewById(it.dv.pocket.engine.R.id.cboType);
        typeSpinner.setAdapter(new GradingAdapter2(this,2,CoinDetailRenderer.ids,false));
        raritySpinner = findViewById(it.dv.pocket.engine.R.id.cboRarita);
        raritySpinner.setAdapter(new GradingAdapter2(this,1,CoinDetailRenderer.ids,false));
        priceOperatorSpinner = findViewById(it.dv.pocket.engine.R.id.cboOpPrezzo);
        priceOperatorSpinner.setOnItemSelectedListener(this);
        // The position of the chosen operator is what buildFilter passes as priceOperator, so the
        // order of filter_operators defines the operator codes.
        priceOperatorSpinner.setAdapter(new TintedArrayAdapter(this, it.dv.pocket.engine.R.layout.spinner_big_layout, getResources().getStringArray(it.dv.pocket.engine.R.array.filter_operators)));
        priceOperatorSpinner.setOnTouchListener(this);
        yearOperatorSpinner  = findViewById(it.dv.pocket.engine.R.id.cboOpAnno);
        yearOperatorSpinner.setOnItemSelectedListener(this);
        yearOperatorSpinner.setAdapter(new TintedArrayAdapter(this, it.dv.pocket.engine.R.layout.spinner_big_layout, getResources().getStringArray(it.dv.pocket.engine.R.array.filter_operators)));
        yearOperatorSpinner.setOnTouchListener(this);
        lastCoinsButton     = findViewById(it.dv.pocket.engine.R.id.txtLastCoins);
        lastCoinsButton.setOnClickListener(this);
        historicalNationsCheck = findViewById(it.dv.pocket.engine.R.id.chkNazioniStoriche);

        // Cerco i pulsanti
        findViewById(it.dv.pocket.engine.R.id.btnSet).setOnClickListener(this);
        findViewById(it.dv.pocket.engine.R.id.btnGroup).setOnClickListener(this);
        findViewById(it.dv.pocket.engine.R.id.btnAnnulla).setOnClickListener(this);
        findViewById(it.dv.pocket.engine.R.id.btnOK).setOnClickListener(this);
        findViewById(it.dv.pocket.engine.R.id.btnClear).setOnClickListener(this);
        findViewById(it.dv.pocket.engine.R.id.btnSalva).setOnClickListener(this);
        deleteButton = findViewById(it.dv.pocket.engine.R.id.btnElimina);
        deleteButton.setOnClickListener(this);

        // Cerco le aree di testo
        valueText          = findViewById(it.dv.pocket.engine.R.id.txtValore);
        currencyText       = findViewById(it.dv.pocket.engine.R.id.txtValuta); 
        yearSpinner        = findViewById(it.dv.pocket.engine.R.id.cboAnno);
        priceSpinner       = findViewById(it.dv.pocket.engine.R.id.cboPrezzo);

        // Spinner periodo/reggenza
        List<Citation> items;
        // Starts the period spinner with a single default Citation, so position 0 exists.
        // buildFilter can then cast getSelectedItem and read its rank, and isFilterEmpty treats
        // position 0 as no period chosen.
        items = new ArrayList<>();
        items.add(new Citation());
        periodSpinner = findViewById(it.dv.pocket.engine.R.id.cboPeriodo);
        periodSpinner.setAdapter(new TintedArrayAdapter(this,it.dv.pocket.engine.R.layout.spinner_big_layout,items));
        kmText             = findViewById(it.dv.pocket.engine.R.id.txtKm);
        mintText           = findViewById(it.dv.pocket.engine.R.id.txtZecca);
        notesText          = findViewById(it.dv.pocket.engine.R.id.txtNote);
        // Limits note input with the noteFilters declared in the superclass.
        notesText.setFilters(noteFilters);
        niButton           = findViewById(it.dv.pocket.engine.R.id.btnNI);
        niButton.setOnClickListener(this);
        scButton           = findViewById(it.dv.pocket.engine.R.id.btnSC);
        scButton.setOnClickListener(this);
        odButton           = findViewById(it.dv.pocket.engine.R.id.btnOD);
        odButton.setOnClickListener(this);
        anomalyButton       = findViewById(it.dv.pocket.engine.R.id.btnAnomala);
        anomalyButton.setOnClickListener(this);
        authenticButton     = findViewById(it.dv.pocket.engine.R.id.btnAutentica);
        authenticButton.setOnClickListener(this);
        volumeSpinner        = findViewById(it.dv.pocket.engine.R.id.cboVolume);
        volumeSpinner.setOnItemSelectedListener(this);
        volumeSpinner.setOnTouchListener(this);
        pageSpinner          = findViewById(it.dv.pocket.engine.R.id.cboPagina);
        pageSpinner.setOnItemSelectedListener(this);

        // The AndroidX result API requires activity launchers to be registered before the activity
        // starts, so this happens here in onCreate rather than when a launch is needed. Results go
        // to a ResultHandler bound to this dialog.
        resultLauncher = registerForActivityResult(new StartActivityForResult(), new ResultHandler(this));

        // From here on, ids and layouts come from this module's R, while the shared controls above
        // use it.dv.pocket.engine.R.
        shapeSpinner            = findViewById(R.id.cboForma);
        borderSpinner           = findViewById(R.id.cboBordo);
        weightOperatorSpinner   = findViewById(R.id.cboOpPeso);
        weightOperatorSpinner.setOnItemSelectedListener(this);
        // The same filter_operators list as the price and year operators, so weight and diameter
        // operator positions share those codes.
        weightOperatorSpinner.setAdapter(new TintedArrayAdapter(this, R.layout.spinner_big_layout, getResources().getStringArray(R.array.filter_operators)));
        diameterOperatorSpinner = findViewById(R.id.cboOpDiametro);
        diameterOperatorSpinner.setOnItemSelectedListener(this);
        diameterOperatorSpinner.setAdapter(new TintedArrayAdapter(this, R.layout.spinner_big_layout, getResources().getStringArray(R.array.filter_operators)));
        // Without these touch listeners onSpinnerTouch would never set the pending flags, and
        // choosing an operator would not move focus to the weight or diameter field.
        weightOperatorSpinner.setOnTouchListener(this);
        diameterOperatorSpinner.setOnTouchListener(this);

        shapeSpinner.setAdapter(new SymbolSpinnerAdapter(this, ViewUtils.shapeSymbols));
        // The border adapter receives its symbols together with the border_list labels, while the
        // shape adapter gets symbols only.
        borderSpinner.setAdapter(new SymbolSpinnerAdapter2(this, ViewUtils.borderSymbols,getResources().getStringArray(R.array.border_list)));

        weightText    = findViewById(R.id.txtPeso);
        diameterText    = findViewById(R.id.txtDiametro);

        alignmentButton = findViewById(R.id.btnAlignment);
        alignmentButton.setOnClickListener(this);
        orientButton = findViewById(R.id.btnOrient);
        orientButton.setOnClickListener(this);
        sealedButton = findViewById(R.id.btnSigillata);
        sealedButton.setOnClickListener(this);
        magneticButton = findViewById(R.id.btnMagnetica);
        // Routes the four state buttons to customOnClick through the shared click listener.
        magneticButton.setOnClickListener(this) ;

        // Nascondo i campi non usati per le ricerche Wanted
        if (forWanted) {
            // These rows are hidden for wanted searches only.
            findViewById(R.id.rowNazioniStoriche).setVisibility(View.GONE);
            findViewById(R.id.rowPrezzo).setVisibility(View.GONE);
            findViewById(R.id.PERD).setVisibility(View.GONE);
            findViewById(R.id.MINT).setVisibility(View.GONE);
            findViewById(R.id.POSN).setVisibility(View.GONE);
            findViewById(R.id.POSN_1).setVisibility(View.GONE);
            findViewById(R.id.GRAD).setVisibility(View.GONE);
            findViewById(R.id.TYPI).setVisibility(View.GONE);
            findViewById(R.id.RARY).setVisibility(View.GONE);
            findViewById(R.id.DIMN).setVisibility(View.GONE);
            findViewById(R.id.DIMN_1).setVisibility(View.GONE);
            findViewById(R.id.rowCheckboxes).setVisibility(View.GONE);
        }

        // Runs in both modes, after the wanted-specific hiding, so ConfigHelper can hide further
        // fields in either case.
        ConfigHelper.hideFields(this);

    }

    @Override
    public SearchCriteria buildFilter() {
        // Costruisce l'oggetto SearchCriteria utilizzato per filtrare i risultati della collezione.
        SearchCriteria result;

        // Sends spinner position 0 as -100000 for year, price, volume and page. Otherwise year and
        // price are parsed from the selected OutlineRow name (for example "1990" gives 1990),
        // volume uses the Volume id, and page uses position + 1 (position 3 gives page 4). Empty
        // text fields become null, except notes, which is passed as read. Diameter is stored
        // through toStorageValue, and applyFilter reverses this with fromStorageValue.
        result = new SearchCriteria(
                // NAZIONI & EPOCA
                selectedNations,                                                                                // nations
                yearOperatorSpinner.getSelectedItemPosition(),                                                  // yearOperator
                yearSpinner.getSelectedItemPosition() == 0 ? -100000 : Integer.parseInt(((OutlineRow)yearSpinner.getSelectedItem()).name),   // year
                ViewUtils.textOf(lastCoinsButton).length() == 0 ? null : ViewUtils.textOf(lastCoinsButton),                  // lastCoins
                // PREZZO
                priceOperatorSpinner.getSelectedItemPosition(),                                                 // priceOperator
                priceSpinner.getSelectedItemPosition() == 0 ? -100000 : Double.parseDouble(((OutlineRow)priceSpinner.getSelectedItem()).name),// price
                weightOperatorSpinner.getSelectedItemPosition(),                                                // weightOperator
                (parseNumber(weightText).doubleValue()),                                                           // weight
                diameterOperatorSpinner.getSelectedItemPosition(),                                              // diameterOperator
                ViewUtils.toStorageValue((parseNumber(diameterText).doubleValue())),                                            // diameter
                shapeSpinner.getSelectedItemPosition(),                                                         // shape
                borderSpinner.getSelectedItemPosition(),                                                        // border
                mintageFrom,                                                                                    // mintageFrom
                mintageTo,                                                                                      // mintageTo
                gradeSpinner.getSelectedItemPosition(),                                                         // grading
                ViewUtils.textOf(kmText).length() == 0 ? null : ViewUtils.textOf(kmText),                                    // km
                ViewUtils.textOf(valueText).length() == 0 ? null : ViewUtils.textOf(valueText),                              // value
                ViewUtils.textOf(mintText).length() == 0 ? null : ViewUtils.textOf(mintText),                                // mint
                alignmentState,                                                                                 // alignment
                issueYear,                                                                                      // issueYear
                mintageMin,                                                                                     // mintageMin
                orientState,                                                                                    // orient
                magneticState,                                                                                  // magnetic
                collectPeriods(),                                                                                  // periods
                ViewUtils.textOf(notesText),                                                                            // notes
                null,
                ((Citation)periodSpinner.getSelectedItem()).rank, // period
                historicalNationsCheck.isChecked(),                                                             // historicalNations
                priceRange,                                                                                     // priceRange
                sealedState,
                volumeSpinner.getSelectedItemPosition() == 0 ?   -100000 : ((Volume)volumeSpinner.getSelectedItem()).id,
                pageSpinner.getSelectedItemPosition() == 0 ? -100000 : pageSpinner.getSelectedItemPosition() + 1,
                ViewUtils.textOf(currencyText).length() == 0 ? null : ViewUtils.textOf(currencyText),                        // currency
                raritySpinner.getSelectedItemPosition(),                                                        // rarity
                typeSpinner.getSelectedItemPosition());                                                         // type

        return result;
    }

    /**
     * Restores only the controls this class declares. Each state field is assigned before its icon
     * is set, so the next click continues the cycle from the restored value. The criteria's
     * alignment, orient, sealed and magnetic values index the icon arrays directly and must lie
     * within their ranges.
     */
    @Override
    public void applyFilter(SearchCriteria criteria)  {
        // Applica ai controlli i valori del criterio di ricerca
        weightText.setText(criteria.weight == 0 ? "" : Double.toString(criteria.weight));
        // Converts the stored diameter back to the value the user typed, undoing the
        // toStorageValue conversion in buildFilter.
        diameterText.setText(criteria.diameter == 0 ? "" : Double.toString(ViewUtils.fromStorageValue(criteria.diameter)));
        shapeSpinner.setSelection(criteria.shape);
        borderSpinner.setSelection(criteria.border);
        diameterOperatorSpinner.setSelection(criteria.diameterOperator);
        weightOperatorSpinner.setSelection(criteria.weightOperator);
        alignmentState = criteria.alignment;
        alignmentButton.setImageDrawable(ViewUtils.loadDrawable(alignmentIcons[criteria.alignment]));
        orientState = criteria.orient;
        orientButton.setImageDrawable(ViewUtils.loadDrawable(orientIcons[criteria.orient]));
        sealedState = criteria.sealed;
        sealedButton.setImageDrawable(ViewUtils.loadDrawable(sealedIcons[criteria.sealed]));
        magneticState = criteria.magnetic;
        magneticButton.setImageDrawable(ViewUtils.loadDrawable(magneticIcons[criteria.magnetic]));
    }

    /**
     * Consumes the pending flag for the spinner that changed. Focus moves to the weight or
     * diameter field only if the flag was set by a touch. The flag is then cleared even when no
     * focus change happened, so later selections made in code do not steal focus.
     */
    @Override
    public void onOperatorSelected(AdapterView<?> view) {
        // Sposta il focus sul campo collegato all'operatore scelto
        if (view.getId() == R.id.cboOpPeso) {
            // After choosing an operator the user usually types the value next, so the matching
            // text field receives focus.
            if (weightFocusPending) weightText.requestFocus();
            weightFocusPending = false;
        } else if (view.getId() == R.id.cboOpDiametro) {
            if (diameterFocusPending) diameterText.requestFocus();
            diameterFocusPending = false;
        }
    }

    /**
     * Records which operator spinner the user touched. The selection that follows then knows to
     * move focus in onOperatorSelected.
     */
    @Override
    public void onSpinnerTouch(View view) {
        if (view.getId() == R.id.cboOpDiametro) {
            diameterFocusPending = true;
        } else if (view.getId() == R.id.cboOpPeso) {
            weightFocusPending = true;
        }
    }

    /**
     * Puts this class's controls back to their defaults. Empty text, position 0 and state 0 are
     * the same values isFilterEmpty treats as unfiltered. Icons are reloaded so the buttons match
     * the reset states.
     */
    @Override
    public void resetFilters() {
        weightText.setText("");
        diameterText.setText("");
        shapeSpinner.setSelection(0);
        borderSpinner.setSelection(0);
        diameterOperatorSpinner.setSelection(0);
        weightOperatorSpinner.setSelection(0);
        alignmentState = 0;
        alignmentButton.setImageDrawable(ViewUtils.loadDrawable(alignmentIcons[0]));
        orientState = 0;
        orientButton.setImageDrawable(ViewUtils.loadDrawable(orientIcons[0]));
        sealedState = 0;
        sealedButton.setImageDrawable(ViewUtils.loadDrawable(sealedIcons[0]));
        magneticState = 0;
        magneticButton.setImageDrawable(ViewUtils.loadDrawable(magneticIcons[0]));
    }
    /**
     * Reports whether no filter condition is active across both the superclass controls and this
     * class's controls. Any single non-default value makes the whole result false. For example,
     * with only magneticState set to 1, the result is false.
     */
    @Override
    public boolean isFilterEmpty() {
        // Each term compares a control with its default: no selected nations, position 0 on
        // spinners, empty text, and zero for the mintage, issue year, price range and state
        // fields. collectPeriods is rebuilt here, and the result is true only if it returns an
        // empty list.
        return selectedNations.size() == 0
                && yearSpinner.getSelectedItemPosition() == 0
                && ViewUtils.textOf(lastCoinsButton).length() == 0
                && priceSpinner.getSelectedItemPosition() == 0
                && ViewUtils.textOf(weightText).length() == 0
                && ViewUtils.textOf(diameterText).length() == 0
                && shapeSpinner.getSelectedItemPosition() == 0
                && borderSpinner.getSelectedItemPosition() == 0
                && mintageFrom == 0
                && mintageTo == 0
                && gradeSpinner.getSelectedItemPosition() == 0
                && typeSpinner.getSelectedItemPosition() == 0
                && raritySpinner.getSelectedItemPosition() == 0
                && ViewUtils.textOf(kmText).length() == 0
                && ViewUtils.textOf(valueText).length() == 0
                && ViewUtils.textOf(currencyText).length() == 0

                && ViewUtils.textOf(mintText).length() == 0
                && collectPeriods().isEmpty()
                && alignmentState == 0
                && issueYear == 0
                && mintageMin == 0
                && priceRange == 0
                && orientState == 0
                && sealedState == 0
                && magneticState == 0
                && ViewUtils.textOf(notesText).length() == 0
                && periodSpinner.getSelectedItemPosition() == 0
                && volumeSpinner.getSelectedItemPosition() == 0
                && pageSpinner.getSelectedItemPosition() == 0
                ;

    }
}
