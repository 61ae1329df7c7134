/*
 * Builds and reads the maps table of the configuration mask. addMapRow adds one row: a spinner of
 * local map files (child 0), an autocomplete map string (child 1), a delete button (child 2) and
 * border, fill, hidden and enabled checkboxes (children 3 to 6). collectMaps reads the rows back
 * into the "spinner:url:b:f:h:e|..." string that DownloadEndRunnable parses. Callers must set
 * layout, spinnerAdapter and autoCompleteAdapter before calling addMapRow. onTouch sets
 * userTouched and onItemSelected consumes it, so only a selection the user made can autofill the
 * row's map string.
 */
package app.config;

import android.content.res.Resources;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyAutoCompleteView;
import it.dv.pocket.engine.gui.MyCheckBox;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;

import app.actions.TintedArrayAdapter;
import app.actions.ViewUtils;

/**
 * Acts as both the selection and the touch listener for every row spinner, so userTouched is
 * shared by all rows.
 */
public class MapsTable implements AdapterView.OnItemSelectedListener, View.OnTouchListener {

    /**
     * Maschera configurazione.
     */
    public final MascheraConfig config;
    /**
     * Adapter per autocomplete.
     */
    public TintedArrayAdapter<String> autoCompleteAdapter;
    /**
     * Adapter per lo spinner.
     */
    public TintedArrayAdapter<String> spinnerAdapter;
    /**
     * Tabella delle mappe.
     */
    public TableLayout layout;
    /**
     * Flag input utente (spinner).
     */
    public boolean userTouched;

    public MapsTable(final MascheraConfig aConfig) {
        config = aConfig;
    }

    /**
     * Aggiunge una riga nella tabella delle mappe.
     *
     * @param spinner  Nome del file mappa selezionato.
     * @param urlMappa Stringa.
     * @param border   Flag: area di confine.
     * @param fill     Flag: riempi con colore.
     * @param hidden   Flag: nasconde i nomi delle aree.
     * @param enabled  Flag: mappa attiva/inattiva.
     */
    public void addMapRow(final String spinner, final String urlMappa, final boolean border,
                          final boolean fill, final boolean hidden, final boolean enabled) {
        // Child order in this row is fixed; collectMaps and onItemSelected read children by index.
        final TableRow row = config.createRow();

        // spinner per le mappe presenti in locale
        final MySpinner toolMappa = new MySpinner(config);
        toolMappa.setAdapter(spinnerAdapter);
        toolMappa.setOnItemSelectedListener(this);
        toolMappa.setOnTouchListener(this);
        // The search runs from last to first and selects the last matching name; when nothing
        // matches, the spinner keeps its default selection.
        for (int k = spinnerAdapter.getCount() - 1; k >= 0; k--) {
            final String obj = spinnerAdapter.getItem(k);
            if ((obj != null) && obj.equals(spinner)) {
                toolMappa.setSelection(k);
                break;
            }
        }
        row.addView(toolMappa);

        final MyAutoCompleteView tvMappa = new MyAutoCompleteView(config);
        tvMappa.addTextChangedListener(config);
        tvMappa.setPadding(ViewUtils.padding, ViewUtils.padding, ViewUtils.padding, ViewUtils.padding);
        tvMappa.setAdapter(autoCompleteAdapter);
        tvMappa.setText(urlMappa);
        // With a threshold of 1, suggestions appear after the first typed character.
        tvMappa.setThreshold(1);

        row.addView(tvMappa);
        // The text field is stored as the spinner's tag so onItemSelected can reach the same row's
        // field through parent.getTag().
        toolMappa.setTag(tvMappa);

        row.addView(ViewUtils.createToolButton(R.drawable.ics_tool_delete, config,
                "DELETE_BUTTON", R.string.remove));

        final Resources r = config.getResources();
        CheckBox checkBox = new MyCheckBox(config);
        checkBox.setOnClickListener(config);
        checkBox.setTag("SETTA_DIRTY_SOLO");
        checkBox.setChecked(border);
        // Accessibility labels come from the column titles at indexes 3 to 6, which match the
        // checkbox positions in the row.
        checkBox.setContentDescription(r.getStringArray(R.array.map_config_column_list)[3]);
        row.addView(checkBox);
        ((LinearLayout.LayoutParams) checkBox.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;

        checkBox = new MyCheckBox(config);
        checkBox.setOnClickListener(config);
        checkBox.setTag("SETTA_DIRTY_SOLO");
        checkBox.setChecked(fill);
        checkBox.setContentDescription(
                config.getResources().getStringArray(R.array.map_config_column_list)[4]);
        row.addView(checkBox);
        ((LinearLayout.LayoutParams) checkBox.getLayoutParams())
                .gravity = Gravity.CENTER_HORIZONTAL;

        checkBox = new MyCheckBox(config);
        checkBox.setOnClickListener(config);
        checkBox.setTag("SETTA_DIRTY_SOLO");
        checkBox.setChecked(hidden);
        checkBox.setContentDescription(
                config.getResources().getStringArray(R.array.map_config_column_list)[5]);
        row.addView(checkBox);
        ((LinearLayout.LayoutParams) checkBox.getLayoutParams())
                .gravity = Gravity.CENTER_HORIZONTAL;

        checkBox = new MyCheckBox(config);
        checkBox.setOnClickListener(config);
        checkBox.setTag("SETTA_DIRTY_SOLO");
        checkBox.setChecked(enabled);
        checkBox.setContentDescription(
                config.getResources().getStringArray(R.array.map_config_column_list)[6]);
        row.addView(checkBox);
        ((LinearLayout.LayoutParams) checkBox.getLayoutParams())
                .gravity = Gravity.CENTER_HORIZONTAL;

        layout.addView(row);
        // Richiedo lo scroll()
        config.scrollTargetId = R.id.layConfMappeVert;
        // The mask is posted as a Runnable after 100 ms; scrollTargetId is set first so it knows
        // which view to scroll to.
        layout.postDelayed(config, 100);
    }

    /**
     * Gestione salvataggio mappe del form.
     *
     * @return Tabella mappe. Serializzata come "Mappa1:url1:0:1:0:1|Mappa2:..."
     * @throws Exception Eccezione di errore.
     */
    public String collectMaps() throws Exception {
        // Clearing the flag here keeps a leftover touch from letting a later programmatic
        // selection autofill a field.
        userTouched = false;
        final StringBuilder maps = new StringBuilder();
        // Row 0 is the header, so reading starts at 1.
        for (int riga = 1; riga < layout.getChildCount(); riga++) {
            final TableRow row = (TableRow) layout.getChildAt(riga);
            // Lettura mappa selezionata.
            final String spinner = (String) ((MySpinner) row.getChildAt(0)).getSelectedItem();
            // Lettura dei flag
            final boolean border = ((CheckBox) row.getChildAt(3)).isChecked();
            final boolean fill = ((CheckBox) row.getChildAt(4)).isChecked();
            final boolean hidden = ((CheckBox) row.getChildAt(5)).isChecked();
            final boolean enabled = ((CheckBox) row.getChildAt(6)).isChecked();

            // Lettura stringa mappa
            final String mappa = ViewUtils.readAutoCompleteText((MyAutoCompleteView) row.getChildAt(1));

            // Each row is appended before it is checked; if a check fails, the exception discards
            // the whole partial result. For example, "it.svg" with map "X" and only border checked
            // gives "it.svg:X:1:0:0:0|".
            maps.append(spinner).append(":").append(mappa).append(":");
            maps.append(border ? "1" : "0").append(":");
            maps.append(fill ? "1" : "0").append(":");
            maps.append(hidden ? "1" : "0").append(":");
            maps.append(enabled ? "1" : "0").append("|");

            // Controllo che sia tutto inserito
            if ((spinner == null) || (spinner.length() == 0) || (mappa.length() == 0)) {
                // One row with no selected file or an empty map string aborts the whole save.
                throw new Exception(config.getString(R.string.verify_maps));
            }
        }
        if (maps.length() > 0) {
            // The trailing "|" is removed; with no data rows the result is "".
            maps.deleteCharAt(maps.length() - 1);
        }
        return maps.toString();
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int position,
                               final long id) {
        // Programmatic changes such as setSelection in addMapRow can fire this callback without a
        // touch and are ignored.
        if (!userTouched) {
            // Ignora le selezioni non fatte dall'utente.
            return;
        }
        userTouched = false;
        // Completa automaticamente la stringa della mappa
        String url = null;
        final MyAutoCompleteView mappaTxt = (MyAutoCompleteView) parent.getTag();
        // Known map files fill in a preset map string.
        if ("romanEmpire.svg".equals(spinnerAdapter.getItem(position))) {
            url = "[RRM]";
        } else if ("usamap.svg".equals(spinnerAdapter.getItem(position))) {
            url = "[US]";
        } else if ("russia10R.svg".equals(spinnerAdapter.getItem(position))) {
            url = "[RU]";
        } else if ("euromap.svg".equals(spinnerAdapter.getItem(position))) {
            url = "EUR";
        } else if ("Germany2Euro.svg".equals(spinnerAdapter.getItem(position))) {
            url = "[DE]";
        } else if (ViewUtils.readAutoCompleteText(mappaTxt).startsWith("[")) {
            // For any other file, a bracketed preset left from an earlier choice is replaced by
            // "*"; other text is left as the user typed it.
            url = "*";
        }
        if (url != null) {
            mappaTxt.setText(url);
        }

        // Richiede un salvataggio.
        config.setSaveEnabled(true);
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
        // Clearing the selection also counts as a change that needs saving.
        config.setSaveEnabled(true);
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // Segna che la prossima selezione dello spinner viene dall'utente.
        userTouched = true;
        // Reports the release as a click for accessibility services.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Reporting the release as a click lets accessibility services see the touch as a
            // click.
            v.performClick();
        }
        // Returning false leaves the event to the spinner, so it still opens normally.
        return false;
    }
}
