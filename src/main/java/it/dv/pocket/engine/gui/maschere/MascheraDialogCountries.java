/*
 * Shows a checkable list of country folders and returns the chosen ones to the caller. The
 * incoming "listaNazioni" extra holds the image paths of already selected folders. When
 * "forWanted" is set, the list is narrowed to folders that own at least one wanted row; otherwise
 * it is every catalog folder. Use replaces the list with the image paths of the checked entries,
 * preloads their bitmaps and returns the list with RESULT_OK. Cancel returns RESULT_CANCELED, and
 * Reset only unchecks everything.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import it.dv.pocket.engine.R;

import app.actions.CheckableCountryAdapter;
import app.actions.ViewUtils;
import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import app.model.Folder;
import app.model.Row;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MascheraDialogCountries extends BasicMenuActivity implements View.OnClickListener {
    public List<Folder> countries;
    public CheckableCountryAdapter countryAdapter;
    public ArrayList<String> selectedCountries;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initActivity(savedInstanceState, R.string.help_dialog_countries, R.layout.maschera_dialog_select_countries, false);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            // Codici piastrella delle nazioni selezionate
            selectedCountries = extras.getStringArrayList("listaNazioni");

            if (extras.getBoolean("forWanted", false)) {

                // Aggiunge solo le nazioni relative alla wantedlist
                countries = new ArrayList<>();

                // The outer loop over folders keeps catalog order, and break stops at the first
                // wanted row of a folder, so each folder is added at most once.
                for (Folder countryTile : AppGlobals.application.items) {
                    for (Row wantedRow : AppGlobals.application.wantedItems) {
                        if (wantedRow.folder.imagePath.equals(countryTile.imagePath)) {
                            countries.add(countryTile);
                            break;
                        }
                    }
                }

            } else {
                // Aggiunge tutte le nazioni del catalogo
                countries = AppGlobals.application.items;
            }

            // Load countries adapter
            countryAdapter = new CheckableCountryAdapter(MascheraDialogCountries.this, countries);

            // checkedStates is indexed like countries, so any folder whose imagePath is in the
            // incoming list starts checked.
            for (int i = countries.size() - 1; i >= 0; i--) {
                if (selectedCountries.contains(countries.get(i).imagePath)) {
                    countryAdapter.checkedStates[i] = true;
                }
            }

            ((ListView) findViewById(R.id.lista)).setAdapter(countryAdapter);
        }

        findViewById(R.id.btnUse).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnReset).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btnReset) {
            // Reset only changes what is on screen; nothing is returned until Use.
            Arrays.fill(countryAdapter.checkedStates, false);
            countryAdapter.notifyDataSetChanged();

        } else if (v.getId() == R.id.btnCancel) {
            setResult(Activity.RESULT_CANCELED, new Intent());
            finish();

        } else if (v.getId() == R.id.btnUse) {

            // The incoming list object is reused: it is cleared, refilled in list order and sent
            // back under the same key.
            selectedCountries.clear();

            for (int i = 0; i < countryAdapter.checkedStates.length; i++) {
                if (countryAdapter.checkedStates[i]) {
                    Folder country = countries.get(i);
                    selectedCountries.add(country.imagePath);
                    ViewUtils.loadBitmap(country.imagePath);
                }
            }

            Intent intent = new Intent();
            intent.putExtra("listaNazioni", selectedCountries);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
