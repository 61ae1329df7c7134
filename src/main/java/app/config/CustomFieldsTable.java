package app.config;

import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyCheckBox;
import it.dv.pocket.engine.gui.MyLabel;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;

import text.Formatter;

import app.actions.ViewUtils;

/**
 * Builds and reads the custom fields table; row 0 is skipped when collecting, so it must be the
 * header.
 */
public class CustomFieldsTable {

    /**
     * Maschera configurazione.
     */
    public final MascheraConfig config;
    /**
     * Tabella dei custom fields.
     */
    public TableLayout layout;

    public CustomFieldsTable(final MascheraConfig aConfig) {
        config = aConfig;
    }

    /**
     * Aggiunge una riga nella tabella custom prop.
     *
     * @param valore    Nome proprietà.
     * @param checkFlag Dato sulla checkbox.
     * @param standard  Flag proprietà standard.
     * @param enabled   Flag attiva check enabled.
     * @param id        Id proprietà per proprietà standard.
     */
    public void addCustomRow(final String valore, final boolean checkFlag,
                             final boolean standard, final boolean enabled, final String id) {
        final TableRow row = config.createRow();
        final TextView nome = config.createTextView(valore, Gravity.START, !standard);
        // The tag marks a standard property: collectValues treats an untagged name as custom, so
        // standard rows need a non-null id.
        if (id != null) {
            nome.setTag(id);
        }
        row.addView(nome);
        // Column layouts differ. Custom rows are name, checkbox, delete. Standard rows are name,
        // placeholder label, usage checkbox. collectValues reads index 1 or 2 to match.
        if (!standard) {
            final CheckBox limiti = new MyCheckBox(config);
            limiti.setOnClickListener(config);
            limiti.setTag("SETTA_DIRTY_SOLO");
            limiti.setChecked(checkFlag);
            limiti.setContentDescription(config.getString(R.string.graph_view_title));
            row.addView(limiti);
            ((LinearLayout.LayoutParams) limiti.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;

            row.addView(ViewUtils.createToolButton(R.drawable.ics_tool_delete, config,
                    "DELETE_BUTTON", R.string.remove));
        } else {
            // Aggiungo in "limiti" una check con il flag di utilizzo.
            row.addView(new MyLabel(config));
            final CheckBox usato = new MyCheckBox(config);
            usato.setOnClickListener(config);
            usato.setTag("SETTA_DIRTY_SOLO");
            usato.setChecked(enabled);
            usato.setContentDescription(config.getString(R.string.use));
            row.addView(usato);
            ((LinearLayout.LayoutParams) usato.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
        }
        layout.addView(row);
        // Richiedo lo scroll()
        config.scrollTargetId = R.id.layConfCustomVert;
        // scrollTargetId is set first so it is already in place when config runs 100 ms later.
        layout.postDelayed(config, 100);
    }

    /**
     * Gestione salvataggio campi custom del form.
     *
     * @return Id delle proprietà standard disattivate ("Id1#Id2#...") e campi custom
     *         serializzati come "Nome1:1#Nome2:2#...".
     * @throws Exception Eccezione di errore.
     */
    public String[] collectValues() throws Exception {
        final StringBuilder disabled = new StringBuilder();
        final StringBuilder custom = new StringBuilder();
        for (int riga = 1; riga < layout.getChildCount(); riga++) {
            final TableRow row = (TableRow) layout.getChildAt(riga);

            final TextView tvId = (TextView) row.getChildAt(0);
            final Object id = tvId.getTag();
            if (id == null) {
                // Proprietà custom
                final String nome = ViewUtils.readText(tvId);
                // A blank name aborts the whole save; the message carries the row index, counted
                // from 1 after the header.
                if (nome.trim().length() == 0) {
                    throw new Exception(
                            String.format(config.getString(R.string.verify_custom_field),
                                    Formatter.format("", riga)));
                }

                custom.append(nome);
                custom.append(':');
                // Checked is saved as 2, unchecked as 1; e.g. field Peso checked gives "Peso:2#".
                custom.append(((CheckBox) row.getChildAt(1)).isChecked() ? 2 : 1);
                custom.append('#');
            } else if (!((CheckBox) row.getChildAt(2)).isChecked()) {
                // Proprietà standard, preparo disattivazione
                disabled.append(tvId.getTag());
                disabled.append('#');
            }
        }
        // Drops the trailing '#'; an empty table yields empty strings, never null.
        if (custom.length() > 0) {
            custom.deleteCharAt(custom.length() - 1);
        }
        if (disabled.length() > 0) {
            disabled.deleteCharAt(disabled.length() - 1);
        }
        return new String[]{disabled.toString(), custom.toString()};
    }
}
