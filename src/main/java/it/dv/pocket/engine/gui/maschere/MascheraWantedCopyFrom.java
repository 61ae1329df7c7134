/*
 * Lets the user pick one coin from the collection, browsed by nation, and returns it to the
 * caller. onStart builds the nation spinner from the distinct folders of the filtered items and
 * preselects the one named by the "nazione" extra. refreshCurrencies then fills the coin spinner
 * for the selected nation and shows the coin's detail. OK returns the chosen Row under "moneta"
 * with RESULT_OK, cancel returns RESULT_CANCELED, and config opens a property chooser while
 * keeping this screen open.
 */
package it.dv.pocket.engine.gui.maschere;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SpinnerAdapter;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MySpinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.host.AppGlobals;
import app.host.BasicMenuActivity;

import app.actions.AppConfig;
import app.actions.CountryAdapter;
import app.actions.TintedArrayAdapter;
import app.actions.ViewUtils;

import app.model.Folder;
import app.model.Row;

/**
 * Activity delle monete da desiderare.
 */
public class MascheraWantedCopyFrom extends BasicMenuActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    public MySpinner currencySpinner;
    public View contextLayout;
    public MyButton copyOkButton;

    /**
     * Avvia l'activity
     *
     * @param savedInstanceState instanza
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        initActivity(savedInstanceState, R.string.help_copy_from, R.layout.maschera_wanted_copy_from, false);

        // register
        this.copyOkButton = findViewById(R.id.btnCopyOk);
        this.copyOkButton.setOnClickListener(this);
        findViewById(R.id.btnCopyAnnulla).setOnClickListener(this);
        findViewById(R.id.btnConfig).setOnClickListener(this);
        this.currencySpinner = findViewById(R.id.cboCopyMonete);
        this.currencySpinner.setOnItemSelectedListener(this);
        this.contextLayout = findViewById(R.id.layContextCopyFrom);
    }

    /**
     * A seconda del bottone premuto
     *
     * @param clickedView bottone premuto
     */
    @Override
    public void onClick(View clickedView) {
        // Any button other than OK or config finishes the screen with RESULT_CANCELED and an empty
        // intent.
        int resultCode = RESULT_CANCELED;
        Intent resultIntent = new Intent();
        if (clickedView.getId() == R.id.btnCopyOk) {
            Bundle bundle = new Bundle();
            Row coin = (Row) this.currencySpinner.getSelectedItem();
            bundle.putSerializable("moneta", coin);
            resultIntent.putExtras(bundle);
            resultCode = RESULT_OK;
        } else if (clickedView.getId() == R.id.btnConfig) {
            // Returns early so the screen is neither given a result nor finished.
            MascheraDialogPropertyChooser.launch(this, R.string.help_dialog_config_copy_from, R.string.config_copy_from_title, AppConfig.copyFromWanted);
            return;
        }
        setResult(resultCode, resultIntent);
        finish();
    }

    /**
     * Carica le monete della nazione selezionata.
     */
    public final void refreshCurrencies() {
        MySpinner countrySpinner = findViewById(R.id.cboCopyNazioni);
        Folder country = (Folder) countrySpinner.getSelectedItem();

        List<Row> coins = new ArrayList<>();
        // Keeps only the coins whose folder has the same image path as the selected nation.
        for (Row coin : app.actions.CollectionUtils.filterCoins(AppGlobals.application.items, null, null)) {
            if (coin.folder.imagePath.equals(country.imagePath)) {
                coins.add(coin);
            }
        }
        this.currencySpinner.setAdapter(new TintedArrayAdapter(this, R.layout.spinner_big_layout, coins));

        // If the nation has coins, the first one is selected and its detail is rendered. If the
        // list is empty, OK is disabled and the detail area is hidden, so OK cannot return a null
        // coin.
        if (coins.size() > 0) {
            this.currencySpinner.setSelection(0);
            AppGlobals.detailRenderer.fillWantedCoin((Row) this.currencySpinner.getSelectedItem(), this, true);
            ViewUtils.setButtonEnabled(this.copyOkButton, true);
            this.contextLayout.setVisibility(View.VISIBLE);
        } else {
            ViewUtils.setButtonEnabled(this.copyOkButton, false);
            this.contextLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Carica le nazioni della collezione e seleziona quella richiesta.
     */
    @Override
    public void onStart() {
        super.onStart();

        MySpinner countrySpinner = findViewById(R.id.cboCopyNazioni);

        // Keyed by image path, so each nation appears once; when several folder objects share a
        // key, the last one found wins.
        Map<String, Folder> countries = new HashMap<>();
        for (Row coin : app.actions.CollectionUtils.filterCoins(AppGlobals.application.items, null, null)) {
            countries.put(coin.folder.imagePath, coin.folder);
        }

        List<Folder> folders = new ArrayList<>(countries.values());
        Collections.sort(folders);

        // binding della combo delle nazioni
        SpinnerAdapter arrayAdapter = new CountryAdapter(this, folders, false, null);
        countrySpinner.setAdapter(arrayAdapter);
        countrySpinner.setSelection(0);

        String country = getIntent().getStringExtra("nazione");
        // Scans from the end and stops at the first match. If the extra matches no nation, the
        // selection stays at position 0.
        for (int i = countrySpinner.getCount() - 1; i >= 0; i--) {
            Folder folder = (Folder) countrySpinner.getItemAtPosition(i);
            if (folder.imagePath.equals(country)) {
                countrySpinner.setSelection(i);
                break;
            }
        }
        // The listener is attached only after the initial selection, and the coin list is filled
        // directly instead of waiting for a selection callback.
        countrySpinner.setOnItemSelectedListener(this);
        refreshCurrencies();
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
        // A nation change rebuilds the whole coin list, while a coin change only re-renders that
        // coin's detail.
        if (arg0.getId() == R.id.cboCopyNazioni) {
            refreshCurrencies();
            return;
        }
        AppGlobals.detailRenderer.fillWantedCoin((Row) this.currencySpinner.getSelectedItem(), this, true);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
        // Handles an empty selection the same way as onItemSelected.
        if (arg0.getId() == R.id.cboCopyNazioni) {
            refreshCurrencies();
            return;
        }
        AppGlobals.detailRenderer.fillWantedCoin((Row) this.currencySpinner.getSelectedItem(), this, true);
    }

}
