/*
 * Lets the user pick a coin from one country and a destination country, and returns both to the
 * caller. launch packs the default country and the compareFor3D flag. onStart fills both country
 * spinners, selects the country whose imagePath matches the "nazione" extra, and then fills the
 * coin spinner through updateCoinSpinner. Changing the source country refills the coins, and
 * changing the coin redraws its detail. OK returns the coin and the destination's name with
 * RESULT_OK, config opens a property chooser and leaves this screen open, and any other button
 * returns RESULT_CANCELED.
 */
package it.dv.pocket.engine.gui.maschere;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.actions.AppConfig;
import app.actions.CountryAdapter;
import app.actions.TintedArrayAdapter;
import app.actions.ViewUtils;

import app.dispatch.ActivityLauncher;

import app.host.AppGlobals;
import app.host.BasicMenuActivity;

import app.model.Folder;
import app.model.Row;

import androidx.activity.result.ActivityResultLauncher;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MySpinner;

public class MascheraCopyFrom extends BasicMenuActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    public MyButton copyOkButton;
    public MyButton configButton;
    public MySpinner coinSpinner;
    public MySpinner destNationSpinner;
    public View contextLayout;

    public static void launch(BasicMenuActivity source, ActivityResultLauncher<Intent> caller, final String defaultNazione, final boolean compareFor3D) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable("nazione", defaultNazione);
        bundle.putBoolean("compareFor3D", compareFor3D);

        ActivityLauncher.start(
                MascheraCopyFrom.class,
                bundle,
                source, caller, 100);
    }

    /**
     * Rebuilds the coin list from the selected source country's items. When the list is not empty
     * it selects the first coin, draws its detail and enables OK. When it is empty it disables OK
     * and hides the detail layout. It relies on the views found in onCreate.
     */
    public final void updateCoinSpinner() {

        final MySpinner cboNazioniCopyFrom = (MySpinner) findViewById(R.id.cboCopyNazioni);
        final Folder nazione = (Folder) cboNazioniCopyFrom.getSelectedItem();
        coinSpinner.setAdapter(new TintedArrayAdapter(this, R.layout.spinner_big_layout, nazione.items));

        if (nazione.items.size() > 0) {
            coinSpinner.setSelection(0);
            AppGlobals.detailRenderer.fillCoinDetail((Row) coinSpinner.getSelectedItem(), this);
            ViewUtils.setButtonEnabled(copyOkButton, true);

        } else {
            ViewUtils.setButtonEnabled(copyOkButton, false);
        }

        contextLayout.setVisibility(nazione.items.size() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(final View v) {

        final Intent intent = new Intent();
        // The default result is RESULT_CANCELED, so the cancel button, which has no branch of its
        // own, closes the screen as cancelled.
        int result = RESULT_CANCELED;

        if (v.getId() == R.id.btnCopyOk) {
            final Bundle bundle = new Bundle();
            final Row moneta = (Row) coinSpinner.getSelectedItem();
            bundle.putSerializable("moneta", moneta);
            final Folder nazioneDest = (Folder) destNationSpinner.getSelectedItem();
            // The destination is returned by its name, although the countries are matched against
            // the extra by imagePath.
            bundle.putString("nazioneDest", nazioneDest.name);
            intent.putExtras(bundle);
            result = RESULT_OK;
        } else if (v.getId() == R.id.btnConfig) {
            MascheraDialogPropertyChooser.launch(this, R.string.help_dialog_config_copy_from,
                    R.string.config_copy_from_title, AppConfig.copyFrom);
            // Returns without finishing, so this screen is still open after the chooser.
            return;
        }

        setResult(result, intent);
        finish();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        initActivity(savedInstanceState, R.string.help_copy_from, R.layout.maschera_copy_from, false);
        contextLayout = findViewById(R.id.layContextCopyFrom);
        copyOkButton = (MyButton) findViewById(R.id.btnCopyOk);
        copyOkButton.setOnClickListener(this);
        findViewById(R.id.btnCopyAnnulla).setOnClickListener(this);
        configButton = (MyButton) findViewById(R.id.btnConfig);
        configButton.setOnClickListener(this);


        coinSpinner = (MySpinner) findViewById(R.id.cboCopyMonete);
        // Only the coin spinner gets its listener here; the source country spinner gets it in
        // onStart, and the destination spinner has none.
        coinSpinner.setOnItemSelectedListener(this);
        destNationSpinner = (MySpinner) findViewById(R.id.cboCopyNazioniDest);

    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
        // A change of source country rebuilds the coin list; any other spinner reaching here is
        // the coin spinner, and its selected coin's detail is drawn.
        if (parent.getId() == R.id.cboCopyNazioni) {
            updateCoinSpinner();
        } else {
            final Row moneta = (Row) coinSpinner.getSelectedItem();
            AppGlobals.detailRenderer.fillCoinDetail(moneta, this);
        }
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
        if (parent.getId() == R.id.cboCopyNazioni) {
            updateCoinSpinner();
        } else {
            final Row moneta = (Row) coinSpinner.getSelectedItem();
            AppGlobals.detailRenderer.fillCoinDetail(moneta, this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final MySpinner cboNazioniCopyFrom = (MySpinner) findViewById(R.id.cboCopyNazioni);
        // onStart runs each time the screen becomes visible, including after the config chooser,
        // so the adapters are rebuilt and the selections go back to the country from the extra.
        cboNazioniCopyFrom.setAdapter(CountryAdapter.newInstance(this, false));
        cboNazioniCopyFrom.setSelection(0);
        final String nazione = getIntent().getStringExtra("nazione");
        // Scans from the last item down, so with duplicate matches the lowest position wins; with
        // no match the selection stays at 0.
        int pos = cboNazioniCopyFrom.getCount();
        while (pos-- > 0) {
            Folder f = (Folder) cboNazioniCopyFrom.getItemAtPosition(pos);
            if (f.imagePath.equals(nazione)) {
                cboNazioniCopyFrom.setSelection(pos);
                break;
            }
        }
        cboNazioniCopyFrom.setOnItemSelectedListener(this);

        destNationSpinner.setAdapter(CountryAdapter.newInstance(this, false));
        destNationSpinner.setSelection(0);
        pos = destNationSpinner.getCount();
        while (pos-- > 0) {
            Folder f = (Folder) destNationSpinner.getItemAtPosition(pos);
            if (f.imagePath.equals(nazione)) {
                destNationSpinner.setSelection(pos);
                break;
            }
        }

        // Called directly so the coin list is filled for the preselected country.
        updateCoinSpinner();

        // In compare mode the destination spinner and config button are hidden, and the title and
        // help text change.
        if (getIntent().getBooleanExtra("compareFor3D", false)) {
            destNationSpinner.setVisibility(View.GONE);
            configButton.setVisibility(View.GONE);
            setTitle(R.string.compare_with);
            helpResId = R.string.help_compare_3d;
        }
    }
}
