package app.coin.insert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import app.actions.AppConfig;
import app.actions.CollectionUtils;
import app.actions.DialogClickListener;
import app.actions.DialogClickListener2;
import app.actions.TintedArrayAdapter;
import app.dispatch.ActivityLauncher;
import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import app.model.Citation;
import app.model.Row;
import app.model.Volume;
import data.OutlineRow;
import app.search.SearchCriteria;

import it.dv.collezione.engine.gui.MascheraDialogFiltro;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MyEditText;
import it.dv.pocket.engine.gui.MyFlagButton;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.maschere.MascheraDialogCountries;
import it.dv.pocket.engine.gui.maschere.MascheraDialogSet;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Filter screen shared part: the saved searches, the countries, the year, price, period, volume
 * and page choices, the text fields and the five three-state buttons, and the buttons that
 * confirm, cancel, clear, save and delete a search. The subclass finds the views and adds its own
 * controls through buildFilter, applyFilter, resetFilters and isFilterEmpty.
 *
 * The screen starts with the caller's criteria under "criterioRicerca" and gives the new criteria
 * back under the same key, for request code 121.
 */
public abstract class FilterLauncher extends BasicMenuActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, View.OnTouchListener {

    /** Request code the callers' result handlers look for. */
    public static final int REQUEST_FILTER = 121;

    public ActivityResultLauncher<Intent> resultLauncher;
    public boolean forWanted;
    public MySpinner searchSpinner, gradeSpinner, typeSpinner, raritySpinner;
    public MySpinner priceOperatorSpinner, yearOperatorSpinner, yearSpinner, priceSpinner;
    public MySpinner periodSpinner, volumeSpinner, pageSpinner;
    public MyFlagButton countryButton;
    public TextView lastCoinsButton;
    public CompoundButton historicalNationsCheck;
    public MyButton deleteButton;
    public MyButton niButton, scButton, odButton, anomalyButton, authenticButton;
    public EditText valueText, currencyText, kmText, mintText, notesText;
    public final InputFilter[] noteFilters = {new InputFilter.LengthFilter(200)};
    public AlertDialog saveDialog;

    /** Codes of the chosen countries. */
    public ArrayList<String> selectedNations = new ArrayList<>();
    /** Names chosen in the set dialog (request 111) and in the group dialog (request 137). */
    public ArrayList<String> periodChanged, rarityChanged;
    /** States of the five three-state buttons, in the order NI, SC, OD, anomaly, authentic. */
    public int mintageFrom, mintageTo, issueYear, mintageMin, priceRange;
    /** Set by a touch on the volume spinner, so that only a user choice reloads the pages. */
    public boolean volumeTouched;

    /** Starts the filter screen for a result; the caller's menuMode becomes 121. */
    public static void launch(BasicMenuActivity caller, ActivityResultLauncher<Intent> launcher,
                              boolean forWanted, SearchCriteria criteria) {
        Bundle extras = new Bundle();
        extras.putBoolean("forWanted", forWanted);
        extras.putParcelable("criterioRicerca", criteria);
        ActivityLauncher.launch(MascheraDialogFiltro.class, extras, caller, launcher, REQUEST_FILTER);
    }

    public static void start(BasicMenuActivity caller, ActivityResultLauncher<Intent> launcher,
                             boolean forWanted, SearchCriteria criteria) {
        launch(caller, launcher, forWanted, criteria);
    }

    public static void open(BasicMenuActivity caller, ActivityResultLauncher<Intent> launcher,
                            boolean forWanted, SearchCriteria criteria) {
        launch(caller, launcher, forWanted, criteria);
    }

    public static void openFilter(BasicMenuActivity caller, ActivityResultLauncher<Intent> launcher,
                                  boolean forWanted, SearchCriteria criteria) {
        launch(caller, launcher, forWanted, criteria);
    }

    public abstract void customOnClick(View v);

    public abstract SearchCriteria buildFilter();

    public abstract void applyFilter(SearchCriteria criteria);

    public abstract void onOperatorSelected(AdapterView<?> view);

    public abstract void onSpinnerTouch(View view);

    public abstract void resetFilters();

    public abstract boolean isFilterEmpty();

    /** Sets the layout and the help page of the screen. */
    public void setupDialog(Bundle savedInstanceState, int helpResId, int layoutResId, boolean hasSideMenu) {
        initActivity(savedInstanceState, helpResId, layoutResId, hasSideMenu);
    }

    /** Fills the choices once the subclass has found its views, then shows the given criteria. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        fillSearches();
        yearSpinner.setAdapter(new TintedArrayAdapter(this, R.layout.spinner_big_layout, choices(true)));
        priceSpinner.setAdapter(new TintedArrayAdapter(this, R.layout.spinner_big_layout, choices(false)));
        List<Object> volumes = new ArrayList<>();
        volumes.add("");
        if (AppConfig.subcollections != null)
            volumes.addAll(AppConfig.subcollections);
        volumeSpinner.setAdapter(new TintedArrayAdapter(this, R.layout.spinner_big_layout, volumes));
        fillPages();
        UiStates.apply(this);
        Bundle extras = getIntent().getExtras();
        SearchCriteria criteria = extras == null ? null : (SearchCriteria) extras.getParcelable("criterioRicerca");
        if (criteria != null)
            loadFilter(criteria);
    }

    /** An empty first entry, then the years (or prices) of the coins, in the form buildFilter reads. */
    public static List<OutlineRow> choices(boolean years) {
        TreeSet<Double> values = new TreeSet<>();
        for (Row coin : CollectionUtils.filterCoins(AppGlobals.application.items, null, null))
            if ((years ? coin.major : coin.weight) != 0)
                values.add(years ? coin.major : coin.weight);
        List<OutlineRow> rows = new ArrayList<>();
        rows.add(new OutlineRow("", 0, 0.0, 0, 0, 0, 0.0, ""));
        for (double value : values)
            rows.add(new OutlineRow(years ? String.valueOf((int) value) : String.valueOf(value), 0, 0.0, 0, 0, 0, 0.0, ""));
        return rows;
    }

    /** Selects the entry shown as name, or the empty first one when there is none. */
    public static void select(MySpinner spinner, String name) {
        int i = spinner.getCount() - 1;
        while (i > 0 && !String.valueOf(spinner.getItemAtPosition(i)).equals(name))
            i--;
        spinner.setSelection(i);
    }

    /** Lists the saved searches after an empty first entry. */
    public void fillSearches() {
        List<String> names = new ArrayList<>();
        names.add("");
        for (SearchCriteria saved : AppConfig.searchCriteria)
            names.add(saved.name);
        searchSpinner.setAdapter(new TintedArrayAdapter(this, R.layout.spinner_big_layout, names));
        deleteButton.setEnabled(false);
    }

    /** Lists the pages of the chosen volume after an empty first entry. */
    public void fillPages() {
        List<String> pages = new ArrayList<>();
        pages.add("");
        Object volume = volumeSpinner.getSelectedItem();
        if (volume instanceof Volume && ((Volume) volume).pages != null)
            for (int i = 1; i <= ((Volume) volume).pages.size(); i++)
                pages.add(String.valueOf(i));
        pageSpinner.setAdapter(new TintedArrayAdapter(this, R.layout.spinner_big_layout, pages));
    }

    /** Shows the criteria in every control, or clears them all when criteria is null. */
    public void loadFilter(SearchCriteria criteria) {
        if (criteria == null) {
            clearFilter();
            return;
        }
        selectedNations = criteria.nations == null ? new ArrayList<String>() : new ArrayList<>(criteria.nations);
        yearOperatorSpinner.setSelection(criteria.yearOperator);
        priceOperatorSpinner.setSelection(criteria.priceOperator);
        select(yearSpinner, String.valueOf(criteria.year));
        select(priceSpinner, String.valueOf(criteria.price));
        lastCoinsButton.setText(criteria.lastCoins == null ? "" : criteria.lastCoins);
        gradeSpinner.setSelection(criteria.grading);
        raritySpinner.setSelection(criteria.rarity);
        typeSpinner.setSelection(criteria.type);
        kmText.setText(criteria.km == null ? "" : criteria.km);
        valueText.setText(criteria.value == null ? "" : criteria.value);
        mintText.setText(criteria.mint == null ? "" : criteria.mint);
        currencyText.setText(criteria.currency == null ? "" : criteria.currency);
        notesText.setText(criteria.notes == null ? "" : criteria.notes);
        historicalNationsCheck.setChecked(criteria.historicalNations);
        mintageFrom = criteria.mintageFrom;
        mintageTo = criteria.mintageTo;
        issueYear = criteria.issueYear;
        mintageMin = criteria.mintageMin;
        priceRange = criteria.priceRange;
        UiStates.apply(this);
        applyFilter(criteria);
    }

    public void applySearchCriteria(SearchCriteria criteria) {
        fillSearches();
        loadFilter(criteria);
    }

    public SearchCriteria newSearchCriteria() {
        return buildFilter();
    }

    /** Clears the shared controls, then the subclass's own. */
    public void clearFilter() {
        selectedNations = new ArrayList<>();
        periodChanged = null;
        rarityChanged = null;
        yearOperatorSpinner.setSelection(0);
        priceOperatorSpinner.setSelection(0);
        yearSpinner.setSelection(0);
        priceSpinner.setSelection(0);
        gradeSpinner.setSelection(0);
        raritySpinner.setSelection(0);
        typeSpinner.setSelection(0);
        periodSpinner.setSelection(0);
        volumeSpinner.setSelection(0);
        pageSpinner.setSelection(0);
        lastCoinsButton.setText("");
        kmText.setText("");
        valueText.setText("");
        mintText.setText("");
        currencyText.setText("");
        notesText.setText("");
        historicalNationsCheck.setChecked(false);
        mintageFrom = mintageTo = issueYear = mintageMin = priceRange = 0;
        UiStates.apply(this);
        resetFilters();
    }

    /** Period ranks, as text, chosen in the period spinner; position 0 chooses none. */
    public List<String> collectPeriods() {
        List<String> periods = new ArrayList<>();
        if (periodSpinner.getSelectedItemPosition() > 0)
            periods.add(String.valueOf(((Citation) periodSpinner.getSelectedItem()).rank));
        return periods;
    }

    /** The number in the field, or 0 when it is empty or not a number. */
    public Number parseNumber(EditText field) {
        try {
            return Double.valueOf(field.getText().toString().trim().replace(',', '.'));
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnOK) {
            Intent data = new Intent();
            data.putExtra("criterioRicerca", (Parcelable) (isFilterEmpty() ? null : buildFilter()));
            setResult(Activity.RESULT_OK, data);
            finish();
        } else if (id == R.id.btnAnnulla) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (id == R.id.btnClear) {
            searchSpinner.setSelection(0);
            clearFilter();
        } else if (id == R.id.btnSalva) {
            MyEditText name = new MyEditText(this);
            saveDialog = new AlertDialog.Builder(this).setTitle(R.string.name).setView(name)
                .setPositiveButton(R.string.ok, null).setNegativeButton(R.string.cancel, null).create();
            saveDialog.show();
            // Set after show, so that a refused name leaves the dialog open.
            saveDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                view -> new DialogClickListener2(this, name).onClick(saveDialog, AlertDialog.BUTTON_POSITIVE));
        } else if (id == R.id.btnElimina) {
            new AlertDialog.Builder(this).setMessage(R.string.confirm_delete_item)
                .setPositiveButton(R.string.yes, new DialogClickListener(this))
                .setNegativeButton(R.string.no, null).show();
        } else if (v == countryButton) {
            Bundle extras = new Bundle();
            extras.putStringArrayList("listaNazioni", selectedNations);
            extras.putBoolean("forWanted", forWanted);
            ActivityLauncher.launchForResult(MascheraDialogCountries.class, extras, this, resultLauncher, 113);
        } else if (id == R.id.btnSet) {
            MascheraDialogSet.start(this, resultLauncher, null, null, null, 1, 111);
        } else if (id == R.id.btnGroup) {
            MascheraDialogSet.start(this, resultLauncher, null, null, null, 2, 137);
        } else if (v == niButton) {
            mintageFrom = UiStates.next(mintageFrom);
            UiStates.apply(this);
        } else if (v == scButton) {
            mintageTo = UiStates.next(mintageTo);
            UiStates.apply(this);
        } else if (v == odButton) {
            issueYear = UiStates.next(issueYear);
            UiStates.apply(this);
        } else if (v == anomalyButton) {
            mintageMin = UiStates.next(mintageMin);
            UiStates.apply(this);
        } else if (v == authenticButton) {
            priceRange = UiStates.next(priceRange);
            UiStates.apply(this);
        } else {
            customOnClick(v);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent == searchSpinner) {
            // Entry 0 is no saved search; any other entry loads the search saved at position - 1.
            deleteButton.setEnabled(position > 0);
            if (position > 0)
                loadFilter(AppConfig.searchCriteria.get(position - 1));
        } else if (parent == volumeSpinner) {
            if (volumeTouched) {
                volumeTouched = false;
                fillPages();
            }
        } else {
            onOperatorSelected(parent);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == volumeSpinner)
            volumeTouched = true;
        else
            onSpinnerTouch(v);
        // The spinner still handles the touch and opens its list.
        return false;
    }

    /** The three-state buttons: 0 does not filter, 1 keeps the items with the property, 2 those without. */
    public static final class UiStates {
        private UiStates() {
        }

        public static int next(int state) {
            return state == 2 ? 0 : state + 1;
        }

        public static void apply(FilterLauncher screen) {
            show(screen.niButton, screen.mintageFrom);
            show(screen.scButton, screen.mintageTo);
            show(screen.odButton, screen.issueYear);
            show(screen.anomalyButton, screen.mintageMin);
            show(screen.authenticButton, screen.priceRange);
        }

        public static void show(View button, int state) {
            button.setSelected(state == 1);
            button.setActivated(state == 2);
            button.setAlpha(state == 0 ? 0.5f : 1f);
        }
    }
}
