/*
 * Shows totals for one folder, passed in as a serializable "nazione" extra through launch. onStart
 * reads that folder, merges its items into one OutlineRow per description and sorts them. It then
 * feeds the rows to the table along with the name and image path header and the flag image. The
 * periods button opens MascheraNazione for the same folder, and the other button closes the
 * screen.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import data.OutlineRow;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.host.BasicMenuActivity;

import app.actions.CollectionUtils;
import app.actions.ViewUtils;

import app.dispatch.ActivityLauncher;

import app.model.Folder;
import app.model.Row;

import app.ui.table.CountryTotalAdapter;

/**
 * Activity con i totali di una nazione
 */
public class MascheraTotNazione extends BasicMenuActivity implements View.OnClickListener {

    /**
     * Set in onStart from the extras and later read by onClick.
     */
    public Folder country;

    /**
     * Apre la maschera dei totali della nazione
     *
     * @param parent activity chiamante
     * @param group  nazione
     */
    public static void launch(Activity parent, Folder group) {
        Bundle parameters = new Bundle();
        parameters.putSerializable("nazione", group);
        ActivityLauncher.start(MascheraTotNazione.class, parameters, parent);
    }

    /**
     * Setta i bottoni sulla view
     *
     * @param savedInstanceState instanza
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        initActivity(savedInstanceState, R.string.help_country_total, R.layout.maschera_tot_nazione, true);
        findViewById(R.id.btnPeriods).setOnClickListener(this);
        findViewById(R.id.btnClose).setOnClickListener(this);
    }

    /**
     * Gestisce i bottoni sulla view
     *
     * @param use tasto premuto
     */
    @Override
    public void onClick(View use) {
        if (use.getId() == R.id.btnPeriods) {
            MascheraNazione.launch(this, this.country.imagePath, false);
        } else {
            finish();
        }
    }

    /**
     * Modifica i valori della view coi dati della nazione
     */
    @Override
    public void onStart() {
        super.onStart();

        if (getIntent().getExtras() != null) {
            this.country = (Folder) getIntent().getExtras().getSerializable("nazione");

            List<OutlineRow> countryStats = new ArrayList<>();
            // Rows are matched by description with a linear search, so items with the same
            // description merge. For example, three "A" items of weight 2, 3 and 5 become one row
            // with count 3 and total 10.
            for (Row coin : this.country.items) {
                // recupera la riga della country se esiste
                OutlineRow countryStat = CollectionUtils.findByName(countryStats, coin.description);
                if (countryStat == null) {
                    //crea una nuova linea per country
                    countryStats.add(new OutlineRow(coin.description, 1, coin.weight, 0, 0, 1, this.country.factor, this.country.fullName));
                } else {
                    //aggiunge i dati
                    countryStat.count++;
                    // Chained assignment: total is increased first, then ratio receives the same
                    // new total.
                    countryStat.ratio = countryStat.total += coin.weight;
                }
            }
            // The order comes from OutlineRow's natural ordering.
            Collections.sort(countryStats);

            ((TableFixHeaders) findViewById(R.id.stTabellaTotNazione)).setAdapter(new CountryTotalAdapter(this, R.string.currency, countryStats, false, false, R.string.nominal));
            ((TextView) findViewById(R.id.txtNazione)).setText(ViewUtils.fromHtml(new StringBuilder("<span style='text-align:")
            .append(ViewUtils.isRtl() ? "ltr" : "rtl").append("'><small>")
            .append(this.country.name).append("<br>")
            .append(this.country.imagePath).append("</small></span>").toString()));
            // If the flag cannot be loaded, any Throwable is caught and the image is cleared, so
            // the screen still opens.
            try {
                ((ImageView) findViewById(R.id.imgFlag1)).setImageBitmap(ViewUtils.loadFlag(this.country.imagePath));
            } catch (Throwable ex) {
                ((ImageView) findViewById(R.id.imgFlag1)).setImageBitmap(null);
            }
        }
    }

}
