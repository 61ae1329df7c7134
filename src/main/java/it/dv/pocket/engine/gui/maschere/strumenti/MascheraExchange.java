/*
 * Exchange-rate screen for a reference currency, a quantity and a date. fetchRates checks that a
 * currency is entered, turns the date into year-month-day form, or "latest" when it is empty or
 * today, and assigns a new EmptyTileProvider built with those parameters to viewModel.adapter.
 * When the base class calls clearViewModelTask, the static AbstractAdapter.exchangeRates and
 * rateDate fill the rates table. They also refresh the date and the currency suggestions. A config
 * button edits the stored EXCHANGE_CONFIG value through a dialog.
 */
package it.dv.pocket.engine.gui.maschere.strumenti;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyAutoCompleteView;
import it.dv.pocket.engine.gui.MyDateEditText;
import it.dv.pocket.engine.gui.MyEditText;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import app.filters.CharFilter;

import app.host.BasicMenuActivity;
import app.host.ToolTipUtility;

import app.actions.AbstractAdapter;
import app.actions.AppConfig;
import app.actions.EmptyTileProvider;
import app.actions.StringUtils;
import app.actions.TintedArrayAdapter;
import app.actions.ViewUtils;

import app.coin.insert.EditPaletteListener;

import app.ui.table.RatesAdapter;

import model.Currency;

/**
 * Maschera per la gestione dei cambi monetari
 *
 */
public class MascheraExchange extends BasicMenuActivity implements View.OnClickListener, MyDateEditText.DateListener,
        View.OnFocusChangeListener, AdapterView.OnItemClickListener {

    /**
     * Shared filter array applied to the text field of the configuration dialog in onClick.
     */
    public static final InputFilter[] valueFilters = {new CharFilter(" _.;-[]?()!=@{}+", ":#|\u00a7")};


    public EditText quantityInput;
    public MyDateEditText dateInput;
    public MyAutoCompleteView refValueInput;
    public TableFixHeaders ratesTable;

    /**
     * The force flag only controls the tooltip shown when no currency is entered. Button presses
     * warn the user, while date changes pass false and fail silently.
     */
    public final void fetchRates(boolean force) {
        if (ViewUtils.getAutoCompleteText(refValueInput).length() == 0) {
            if (force) {
                ToolTipUtility.showToolTip(this, getText(R.string.verify_ref_value),
                        5000L);
            }
            return;
        }
        String date = ViewUtils.getText(dateInput);
        // The field holds dd/MM/yyyy. Today's date, formatted with the Italian locale, and an
        // empty field both become "latest".
        if (date.length() > 0 && !date.equals(new SimpleDateFormat("dd/MM/yyyy", Locale.ITALY)
                .format(Calendar.getInstance().getTime()))) {
            StringBuilder buf = new StringBuilder();
            // Rebuilds the date as year-month-day: characters from index 6, then positions 3 to 5
            // through StringUtils.appendSubstring, then the first two characters. So dd/MM/yyyy
            // becomes yyyy-MM-dd.
            buf.append(date.substring(6));
            buf.append("-");
            StringUtils.appendSubstring(date, 3, 5, buf, "-");
            buf.append(date.substring(0, 2));
            date = buf.toString();
        } else {
            date = "latest";
        }

        // The parameters are ordered as reference currency first and date second.
        ArrayList<String> params = new ArrayList<>();
        params.add(ViewUtils.getAutoCompleteText(refValueInput));
        params.add(date);
        viewModel.adapter = new EmptyTileProvider(this, 18, false, params);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The false flag sets this screen apart from the others, which pass true to initActivity.
        initActivity(savedInstanceState, R.string.help_exchange_rates, R.layout.maschera_exchange, false);
        findViewById(R.id.btnOk).setOnClickListener(this);
        findViewById(R.id.btnOk2).setOnClickListener(this);
        findViewById(R.id.btnClose).setOnClickListener(this);
        findViewById(R.id.btnConfig).setOnClickListener(this);
        ratesTable = (TableFixHeaders) findViewById(R.id.tabella);
        refValueInput = (MyAutoCompleteView) findViewById(R.id.txtRefValue);
        // The reference currency starts from the VALUTA_RIFERIMENTO configuration value, and the
        // quantity starts at 1.
        refValueInput.setText(AppConfig.getConfig("VALUTA_RIFERIMENTO"));
        quantityInput = (EditText) findViewById(R.id.txtQuantita);
        quantityInput.setText("1");

        dateInput = (MyDateEditText) findViewById(R.id.txtData);
        dateInput.setDateListener(this);
        findViewById(R.id.btnClearDate).setOnClickListener(this);
        // data odierna
        dateInput.setDate(Calendar.getInstance());
        // The date is set to today first, so this first fetch asks for "latest".
        fetchRates(true);
        // Keeps the virtual keyboard hidden
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void clearViewModelTask() {
        super.clearViewModelTask();
        // When there are no rates, the table is hidden and the inputs are left as they are.
        if (AbstractAdapter.exchangeRates != null) {
            ratesTable.setVisibility(View.VISIBLE);
            int quantity = 1;
            try {
                // Text that does not parse, including an empty field, leaves the quantity at 1.
                // Writing the parsed value back normalises the field, so "007" becomes "7".
                quantity = Integer.parseInt(ViewUtils.getText(quantityInput),
                        10);
            } catch (Exception ex) {
                quantityInput.setText("1");
            }
            quantityInput.setText(String.valueOf(quantity));
            RatesAdapter adapter = new RatesAdapter(this, AbstractAdapter.exchangeRates, quantity);
            ratesTable.setAdapter(adapter);
            // The date field takes the date that came with the rates.
            dateInput.setText(AbstractAdapter.rateDate);
            // Suggestions are the current reference currency plus each rate code, sorted
            // alphabetically. Focus and pick listeners are only attached once rates exist.
            ArrayList<String> currencies = new ArrayList<>();
            currencies.add(ViewUtils.getAutoCompleteText(refValueInput));
            for (Currency rate : AbstractAdapter.exchangeRates) {
                currencies.add(rate.code);
            }
            Collections.sort(currencies);
            refValueInput.setAdapter(new TintedArrayAdapter<>(this,
                    R.layout.spinner_big_layout, currencies));
            refValueInput.setOnFocusChangeListener(this);
            refValueInput.setOnItemClickListener(this);
        } else {
            ratesTable.setVisibility(View.GONE);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(final View v) {
        // Both OK buttons force a fetch, so an empty currency shows the tooltip.
        if (v.getId() == R.id.btnOk || v.getId() == R.id.btnOk2) {
            fetchRates(true);
        } else if (v.getId() == R.id.btnClose) {
            finish();
        } else if (v.getId() == R.id.btnConfig) {
            // The dialog is prefilled with the stored EXCHANGE_CONFIG value, or empty when none is
            // stored. Saving goes through EditPaletteListener, which gets the text field.
            final MyEditText txtKey = new MyEditText(this);
            txtKey.setFilters(valueFilters);
            String key = AppConfig.config.get("EXCHANGE_CONFIG");
            txtKey.setText(key != null ? key : "");
            new AlertDialog.Builder(this).setTitle(R.string.exchange_enter_fixer_code)
                    .setMessage(R.string.exchange_key).setView(txtKey)
                    .setPositiveButton(R.string.ok, new EditPaletteListener(this,
                            txtKey))
                    .setNegativeButton(R.string.cancel, null).show();
        } else if (v.getId() == R.id.btnClearDate) {
            // Resetting to today makes the next fetch ask for "latest".
            dateInput.setDate(Calendar.getInstance());
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnFocusChangeListener#onFocusChange(android.view.View,
     * boolean)
     */
    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        // Opens the suggestion list as soon as the currency field gains focus.
        if (hasFocus) {
            try {
                refValueInput.showDropDown();
            } catch (Throwable th) {
                ViewUtils.logError("MascheraExchange.onFocusChange - Error", th);
            }
        }
    }

    /* (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // calcola il cambio
        fetchRates(true);
    }

    @Override
    public void onDateChanged() {
        // Date changes fetch without forcing, so an empty currency shows no tooltip.
        fetchRates(false);
    }
}
