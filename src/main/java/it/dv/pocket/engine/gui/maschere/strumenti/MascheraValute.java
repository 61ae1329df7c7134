/*
 * Shows catalogue entries in a spinner, together with the collection folders that carry the chosen
 * code. onCreate reads the extras and saved state, then loads every entry off the main thread and
 * posts a DeferredAction with them and the tutorial flag. Each selection runs updateView. The OK
 * button returns the selected entry as an activity result, and the download button opens
 * MascheraCodici through a launcher whose result goes to an ActionDispatcher. onSaveInstanceState
 * stores the code to select again.
 */
package it.dv.pocket.engine.gui.maschere.strumenti;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MySpinner;


import app.actions.DeferredAction;
import app.catalog.CatalogEntry;
import app.catalog.CatalogRepository;
import app.dispatch.ActionDispatcher;
import app.dispatch.ActivityLauncher;
import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import app.model.Folder;

/**
 * The currencies and countries of the catalogue (code and name), with the collection's countries
 * that use the chosen code. Opened from the country screen ("returnInsert"), OK answers the
 * chosen entry as "codice2" and "nome"; the codes screen can be searched for one too.
 */
public class MascheraValute extends BasicMenuActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    public MySpinner currencySpinner;
    /** The code to select once the list is loaded: the "nazione" extra, then the last choice. */
    public String selectedCode;
    /** Opened to pick an entry, so the OK button and its tutorial are shown. */
    public boolean showOkTutorial;
    /**
     * Registered in onCreate because the Activity Result API requires registration before the
     * activity starts.
     */
    public ActivityResultLauncher<Intent> codesLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initActivity(savedInstanceState, -1, R.layout.maschera_valute, true);
        currencySpinner = findViewById(R.id.cboValute);
        currencySpinner.setOnItemSelectedListener(this);
        findViewById(R.id.btnOkCurrencies).setOnClickListener(this);
        findViewById(R.id.btnDownloadCurrencies).setOnClickListener(this);
        codesLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActionDispatcher(this));
        Bundle extras = getIntent().getExtras();
        showOkTutorial = extras != null && extras.getBoolean("returnInsert");
        // Saved state wins over the extra, so a restored screen keeps the last choice instead of
        // the code it was opened with.
        selectedCode = savedInstanceState != null ? savedInstanceState.getString("codice")
                : extras != null ? extras.getString("nazione") : null;
        // OK is shown only when the screen was opened to pick an entry.
        findViewById(R.id.btnOkCurrencies).setVisibility(showOkTutorial ? View.VISIBLE : View.GONE);
        final boolean tutorial = extras != null && extras.getBoolean("tutorial");
        // The catalogue query runs on the executor, and its result is posted back to the main
        // handler for the UI.
        AppGlobals.executorHolder.executor.execute(() ->
                AppGlobals.mainHandler.handler.post(new DeferredAction(this, CatalogRepository.instance.entryDao().all(), tutorial)));
    }

    /** Shows the chosen entry and the collection's countries with its code. */
    public void updateView() {
        CatalogEntry entry = (CatalogEntry) currencySpinner.getSelectedItem();
        StringBuilder sb = new StringBuilder();
        if (entry != null) {
            sb.append(entry.code).append(" - ").append(entry.name == null ? "" : entry.name);
            for (Folder folder : AppGlobals.application.items) {
                // A folder matches when its imagePath equals the entry code, ignoring case: code
                // "EUR" matches imagePath "eur". Each match adds a line with the folder name and
                // its item count, with 0 for a null list.
                if (entry.code != null && entry.code.equalsIgnoreCase(folder.imagePath))
                    sb.append("\n").append(folder.name).append(" (").append(folder.items == null ? 0 : folder.items.size()).append(")");
            }
        }
        ((TextView) findViewById(R.id.txtDettaglio)).setText(sb);
        // OK is disabled when nothing is selected, in line with the null check in onClick.
        findViewById(R.id.btnOkCurrencies).setEnabled(entry != null);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        updateView();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnOkCurrencies) {
            CatalogEntry entry = (CatalogEntry) currencySpinner.getSelectedItem();
            if (entry == null) return;
            Intent result = new Intent();
            result.putExtra("codice2", entry.code);
            result.putExtra("nome", entry.name);
            setResult(Activity.RESULT_OK, result);
            finish();
        } else if (v.getId() == R.id.btnDownloadCurrencies) {
            Bundle args = new Bundle();
            // Tells the codes screen whether this screen was opened to pick an entry.
            args.putBoolean("forInsert", showOkTutorial);
            ActivityLauncher.launchForResult(MascheraCodici.class, args, this, codesLauncher, 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        CatalogEntry entry = (CatalogEntry) currencySpinner.getSelectedItem();
        // Falls back to selectedCode when nothing is selected, for example before the list
        // arrives, so the code survives a restart.
        outState.putString("codice", entry != null ? entry.code : selectedCode);
    }
}
