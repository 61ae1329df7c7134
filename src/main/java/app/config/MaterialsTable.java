package app.config;

import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;

import app.filters.CharFilter;

import app.actions.ViewUtils;
import app.dispatch.BuilderUtils;
import app.host.AppGlobals;

/**
 * Aggiunge la tabella dei materiali.
 */
public class MaterialsTable {

    /**
     * Filtro input per la sigla del materiale.
     */
    public final static InputFilter[] nameFilters = new InputFilter[]{
            new CharFilter(" _.;#[]?()!=@{}+", ":-|"), new InputFilter.LengthFilter(2)};
    /**
     * Filtro input per il nome del materiale.
     */
    public final static InputFilter[] valueFilters = new InputFilter[]{
            new CharFilter(" _.;#[]?()!=@{}+", ":-|")};
    /**
     * Maschera configurazione.
     */
    public final MascheraConfig config;
    /**
     * Tabella dei materiali.
     */
    public TableLayout layout;

    public MaterialsTable(final MascheraConfig aConfig) {
        config = aConfig;
    }

    /**
     * Aggiunge una riga nella tabella dei materiali.
     *
     * @param nome     Nome.
     * @param materiale Materiale (valore).
     * @param prezzo   Prezzo (valore).
     */
    public void addMaterialRow(final String nome, final String materiale, final String prezzo) {
        final TableRow row = config.createRow();

        // Nome e Materiale
        TextView tvTesto = config.createTextView(nome, ViewUtils.defaultGravity(), true);
        row.addView(tvTesto);
        // nameFilters limits the code to two characters, matching the exact-length check in
        // collectMaterials.
        tvTesto.setFilters(nameFilters);

        tvTesto = config.createTextView(materiale, ViewUtils.defaultGravity(), true);
        row.addView(tvTesto);
        tvTesto.setFilters(valueFilters);

        // The price column exists only when AppGlobals.loaded is set. collectMaterials checks the
        // same flag to know whether index 2 is the price or the delete button.
        if (AppGlobals.loaded) {
            // Prezzo
            tvTesto = config.createTextView(prezzo, Gravity.END, true);
            row.addView(tvTesto);
            tvTesto.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }

        // Remove button
        row.addView(ViewUtils.createToolButton(R.drawable.ics_tool_delete, config,
                "DELETE_BUTTON", R.string.remove));

        layout.addView(row, ViewUtils.rowLayoutParams);
        // Richiedo lo scroll()
        config.scrollTargetId = R.id.layConfMaterialiVert;
        layout.postDelayed(config, 100);
    }

    /**
     * Gestione salvataggio materiali del form.
     *
     * @return Tabella materiali. Serializzata come "Nome1:Materiale1-Prezzo1|Nome2:..."
     * @throws Exception Eccezione di errore.
     */
    public String collectMaterials() throws Exception {
        // Flag disattivo, ritorna vuoto.
        if (!AppGlobals.tableFlag) {
            // When tableFlag is off, returns an empty string, never null, without reading the
            // rows.
            return "";
        }

        final StringBuilder materials = new StringBuilder();
        for (int riga = 1; riga < layout.getChildCount(); riga++) {
            final TableRow row = (TableRow) layout.getChildAt(riga);

            // nome e materiale
            final String nome = ViewUtils.readText((EditText) row.getChildAt(0));
            final String material = ViewUtils.readText((EditText) row.getChildAt(1));

            // prezzo
            String prezzo = "0.0";
            if (AppGlobals.loaded) {
                prezzo = ViewUtils.readText((EditText) row.getChildAt(2));
            }

            // Example: code AU, material Gold, price 12.5 gives "AU:Gold-12.5|".
            BuilderUtils.appendAll(materials, nome, ":", material, "-");
            materials.append(prezzo);
            materials.append("|");

            // Controllo che sia tutto inserito
            if ((nome.length() != 2) || (material.length() == 0)
                    || (AppGlobals.loaded && (prezzo.length() == 0))) {
                throw new Exception(config.getString(R.string.verify_materials));
            }
        }
        // Drops the trailing '|'; with no rows the result is an empty string.
        if (materials.length() > 0) {
            materials.deleteCharAt(materials.length() - 1);
        }
        return materials.toString();
    }
}
