/*
 * Edits how Pocket attribute values map to Colnect names for two attribute kinds, shape (type 6)
 * and border (type 1), as a table whose rows each hold a Pocket spinner, a Colnect spinner and a
 * delete button. onCreate fills attributeOptions and colnectOptions per kind, in attribute spinner
 * order. rebuildAttributeRows then draws the table from the static index map in
 * CoinCatalogProvider for the selected kind. Save gathers the rows into a name-to-position map,
 * replaces that index's contents, writes the codec prefixes and hands a ColnectDialogTask to the
 * shared executor. The Save button's enabled state is the dirty flag, and the touch flags let only
 * user selections, not selections made from code, set it.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.SpinnerAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MySpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.host.AppGlobals;
import app.host.BasicMenuActivity;

import app.actions.AbstractAdapter;
import app.actions.AppConfig;
import app.actions.BigSpinnerAdapter;
import app.actions.ColnectMapCodec;
import app.actions.DialogClickListener;
import app.actions.TintedArrayAdapter;
import app.actions.UiUtils;
import app.actions.UnsavedChangesPrompt;

import app.coin.insert.CancelDeleteListener;
import app.coin.insert.ColnectDialogTask;

import app.coins.CoinCatalogProvider;

import app.model.Label;

public class MascheraDialogConfigColnect extends BasicMenuActivity implements OnClickListener, TextWatcher, MySpinner.TouchDownListener, SeekBar.OnSeekBarChangeListener, OnItemSelectedListener, OnTouchListener {

    public MyButton saveButton;
    public EditText colnectAccountField;
    public TableLayout attributesTable;
    public MySpinner attributeSpinner;
    /**
     * One list of Pocket labels per attribute kind, in attribute spinner order (0 shape, 1
     * border); selectedType indexes it.
     */
    public final List<List<Label>> attributeOptions = new ArrayList<>();
    /**
     * Colnect names per kind, in the same order; a kind's list is added only when its cached
     * source list is not null.
     */
    public final List<List<String>> colnectOptions = new ArrayList<>();
    /**
     * Each flag is set in onTouchDown and cleared by the matching selection callback, so a
     * selection counts as an edit only right after a touch; setSelection calls made from code find
     * the flag false and are ignored. The two row flags are shared by every row of their column.
     */
    public boolean attributeSpinnerTouched, pocketSpinnerTouched, colnectSpinnerTouched;
    /**
     * Row whose delete button was pressed, held while the confirmation dialog is open; both dialog
     * listeners receive this activity.
     */
    public TableRow pendingDeleteRow = null;
    /**
     * Attribute spinner position the table was last built for; onKeepEditing puts the spinner back
     * to it.
     */
    public int selectedType = 0;

    /**
     * Serves as the initial attribute selection, the index passed for the header row, and the type
     * typeForPosition returns when no kind matches.
     */
    public static final int defaultIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initActivity(savedInstanceState, R.string.help_config_colnect, R.layout.maschera_dialog_config_colnect, false);

        saveButton = (MyButton) findViewById(R.id.btnSave);
        saveButton.setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);

        MyButton addButton = (MyButton) findViewById(R.id.btnAdd);
        addButton.setOnClickListener(this);

        MyButton addAllButton = (MyButton) findViewById(R.id.btnAddAll);
        addAllButton.setOnClickListener(this);

        // textbox per l'account colnect
        colnectAccountField = (EditText) findViewById(R.id.txtColnectAccount);
        // The text is set before the watcher is attached, so prefilling does not reach
        // onTextChanged and enable Save.
        colnectAccountField.setText(ColnectMapCodec.keyPrefix);
        colnectAccountField.addTextChangedListener(this);

        // la tabella per mappare le forme dei tipi alle forme di colnect
        attributesTable = (TableLayout) findViewById(R.id.tableAttributi);

        // lo spinner per scegliere quale attributo mappare
        attributeSpinner = (MySpinner) findViewById(R.id.cboAttributi);
        attributeSpinner.setOnItemSelectedListener(this);
        attributeSpinner.setOnTouchListener(this);
        attributeSpinner.setOnTouchDownListener(this);

        final List<String> attributeValue = new ArrayList<>();
        // Without loaded data no kind is added, and the buttons, spinner and table are hidden
        // below.
        if (AppGlobals.loaded) {
            attributeValue.add(getResources().getString(R.string.shape));
            // Kinds must be added in the order typeForPosition maps them: position 0 is type 6,
            // position 1 is type 1.
            attributeOptions.add(AppGlobals.colnectMapCodec.getItems(6));  // shape

            List<String> list = AbstractAdapter.cachedValues;
            if (list != null) {
                colnectOptions.add(list);
            }


            attributeValue.add(getResources().getString(R.string.border));
            attributeOptions.add(AppGlobals.colnectMapCodec.getItems(1));    // border

            list = AbstractAdapter.cachedNames;
            if (list != null) {
                colnectOptions.add(list);
            }
        }
        // riempimento dello spinner
        attributeSpinner.setAdapter(new TintedArrayAdapter(this, R.layout.spinner_big_layout, attributeValue));
        // Selected from code, so attributeSpinnerTouched is still false and onItemSelected returns
        // without prompting.
        attributeSpinner.setSelection(defaultIndex);

        addButton.setVisibility((attributeValue.size() == 0) ? View.GONE : View.VISIBLE);
        addAllButton.setVisibility((attributeValue.size() == 0) ? View.GONE : View.VISIBLE);
        attributeSpinner.setVisibility((attributeValue.size() == 0) ? View.GONE : View.VISIBLE);
        attributesTable.setVisibility((attributeValue.size() == 0) ? View.GONE : View.VISIBLE);

        // creo l'intestazione della tabella
        rebuildAttributeRows();
    }

    /**
     * Clears the table and puts the header back as child 0; the save and add-all loops skip it by
     * starting at 1. It then reads the current attribute position into selectedType and adds one
     * row per entry of that kind's index map. With no map, for an unknown type or before the first
     * save, only the header remains. Save ends disabled because the table now matches the stored
     * mapping.
     */
    public final void rebuildAttributeRows() {
        attributesTable.removeAllViews();

        final String[] columnNames = {"Pocket", "Colnect", getString(R.string.delete)};
        attributesTable.addView(createHeaderRow(columnNames, defaultIndex, this), UiUtils.rowLayoutParams);

        // aggiungo le righe se ce ne sono nel database
        selectedType = attributeSpinner.getSelectedItemPosition();
        // prendo la mappa dei valori già mappati
        final int type = typeForPosition(selectedType);
        final Map<String, Integer> map;
        if (type == 1) {
            map = CoinCatalogProvider.typeOneIndex;
        } else if (type == 6) {
            map = CoinCatalogProvider.typeSixIndex;
        } else {
            map = null;
        }
        if (map != null) {
            // Rows follow the map's key iteration order; each key is a Colnect name and its value
            // a Pocket label position.
            for (String key : map.keySet()) {
                Integer pocketValue = map.get(key);
                // Entries with a null value get no row.
                if(pocketValue != null) {
                    addAttributeRow(pocketValue, key);
                }
            }
        }

        UiUtils.setButtonEnabled(saveButton, false);
    }

    /**
     * Aggiunge alla tabella una nuova riga
     */
    public final TableRow addAttributeRow(final int typeName, String value) {
        // Builds one row for the current kind and appends it after the existing rows, or returns
        // null and adds nothing when no Colnect list was loaded. typeName is matched against
        // Label.position and value against the Colnect names by equals. A typeName of 0 or a null
        // value selects the first item; no match leaves the adapter's default selection.
        if (colnectOptions.size() == 0) {
            return null;
        }
        TableRow tableRow = createRow();

        // cella con il tipo di pocket
        List<Label> labels = attributeOptions.get(selectedType);
        MySpinner spinner = new MySpinner(this);
        SpinnerAdapter adapter;
        if (AppGlobals.loaded) {
            adapter = new BigSpinnerAdapter(this, labels);
        } else {
            adapter = new TintedArrayAdapter(this, R.layout.spinner_big_layout, labels);
        }
        spinner.setAdapter(adapter);

        // seleziono il posto
        forcesel:
        if (typeName != 0) {
            // The labelled block lets break leave the whole if on the first match. Scanning from
            // the end, typeName 3 with label positions [0, 2, 3] selects index 2, and among
            // duplicates the last one wins.
            for (int i = labels.size() - 1; i >= 0; i--) {
                if (labels.get(i).position == typeName) {
                    spinner.setSelection(i);
                    break forcesel;
                }
            }
        } else {
            spinner.setSelection(0);
        }
        tableRow.addView(spinner);
        // tag usato per riconoscere lo spinner al tocco
        spinner.setTag("SPINNER_POCKET");
        spinner.setOnTouchListener(this);
        spinner.setOnTouchDownListener(this);
        spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // This also fires for the initial setSelection; the shared flag filters that out,
                // so only a touched change enables Save.
                if (!pocketSpinnerTouched) {
                    return;
                }
                pocketSpinnerTouched = false;
                UiUtils.setButtonEnabled(saveButton, true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                if (!pocketSpinnerTouched) {
                    return;
                }
                pocketSpinnerTouched = false;
                UiUtils.setButtonEnabled(saveButton, true);
            }
        });
        spinner.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        // Names for the same kind; Save and Add all read this spinner back as child 1 of the row.
        List<String> names = colnectOptions.get(selectedType);
        // cella con il valore di colnect
        spinner = new MySpinner(this);
        spinner.setAdapter(new TintedArrayAdapter(this, R.layout.spinner_big_layout, names));
        // imposto il valore se ce n'è stato passato uno
        forseled:
        if (value != null) {
            // Same reverse scan: the last name equal to value is selected.
            for (int i = names.size() - 1; i >= 0; --i) {
                if (names.get(i).equals(value)) {
                    spinner.setSelection(i);
                    break forseled;
                }
            }
        } else {
            spinner.setSelection(0);
        }
        tableRow.addView(spinner);
        // tag usato per riconoscere lo spinner al tocco
        spinner.setTag("SPINNER_COLNECT");
        spinner.setOnTouchListener(this);
        spinner.setOnTouchDownListener(this);
        spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (!colnectSpinnerTouched) {
                    return;
                }
                colnectSpinnerTouched = false;
                UiUtils.setButtonEnabled(saveButton, true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                if (!colnectSpinnerTouched) {
                    return;
                }
                colnectSpinnerTouched = false;
                UiUtils.setButtonEnabled(saveButton, true);
            }
        });
        spinner.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        // The delete button is recognised in onClick by its "DEL_BUTTON" tag, not by id.
        tableRow.addView(UiUtils.createIconButton(R.drawable.ics_tool_delete, this, "DEL_BUTTON", R.string.remove));

        attributesTable.addView(tableRow, UiUtils.rowLayoutParams);

        return tableRow;
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    public void onClick(View v) {
        // Fixed buttons are matched by id; any other view is checked for the delete tag last.
        if (v.getId() == R.id.btnSave) {
            // Maps each Colnect name to a Pocket label position; if two rows pick the same name
            // the later row wins, so rows ("Round", 3) then ("Round", 5) store {"Round": 5}.
            Map<String, Integer> map = new HashMap<>();
            // Starts at 1 to skip the header; child 0 is the Pocket spinner and child 1 the
            // Colnect spinner, in the order addAttributeRow adds them.
            for (int n = 1; n < attributesTable.getChildCount(); ++n) {
                TableRow tableRow = (TableRow) attributesTable.getChildAt(n);
                // recupero il nome per colnect
                MySpinner nameCell = (MySpinner) tableRow.getChildAt(1);
                // recupero il id del tipo
                MySpinner idCell = (MySpinner) tableRow.getChildAt(0);
                String name = (String) nameCell.getSelectedItem();
                int id = ((Label) idCell.getSelectedItem()).position;
                map.put(name, id);
            }
            // When data was not loaded typeForPosition gives 0, includes stays null and nothing is
            // stored, yet the task below is still submitted.
            int type = typeForPosition(selectedType);
            String account = UiUtils.getText(colnectAccountField);
            // valuePrefix is read and written back unchanged; only keyPrefix takes the typed
            // account.
            String valuePrefix = ColnectMapCodec.valuePrefix;
            Map<String, Integer> includes = null;
            if (type == 1) {
                if (CoinCatalogProvider.typeOneIndex == null) {
                    CoinCatalogProvider.typeOneIndex = new HashMap<>();
                }
                includes = CoinCatalogProvider.typeOneIndex;
            } else if (type == 6) {
                if (CoinCatalogProvider.typeSixIndex == null) {
                    CoinCatalogProvider.typeSixIndex = new HashMap<>();
                }
                includes = CoinCatalogProvider.typeSixIndex;
            }
            if (includes != null) {
                // Clearing and refilling the existing map changes it in place, so any other
                // reference to the same map sees the new mapping.
                includes.clear();
                includes.putAll(map);
                ColnectMapCodec.keyPrefix = account;
                ColnectMapCodec.valuePrefix = valuePrefix;
            }
            // The task gets this activity and 0 and is handed to the shared executor rather than
            // run in this handler.
            AppGlobals.executorHolder.executor.execute(new ColnectDialogTask(this, 0));
        } else if (v.getId() == R.id.btnAdd) {
            // Save is enabled only when a row was actually added.
            if (addAttributeRow(0, null) != null) {
                UiUtils.setButtonEnabled(saveButton, true);
            }
        } else if (v.getId() == R.id.btnAddAll) {
            // Adds a row for each Colnect name of the current kind not yet chosen in any row. Rows
            // added earlier in this loop are scanned too, so a name listed twice gets one row;
            // with names [A, B, C] and one row already on B, rows for A and C are added.
            if (colnectOptions.size() > 0) {
                for (String item : colnectOptions.get(selectedType)) {
                    // se è già stato inserito non aggiungiamo un'altra riga
                    boolean skip = false;
                    for (int child = 1; child < attributesTable.getChildCount(); child++) {
                        TableRow row = (TableRow) attributesTable.getChildAt(child);
                        MySpinner cell = (MySpinner) row.getChildAt(1);
                        if (cell.getSelectedItem().equals(item)) {
                            skip = true;
                            break;
                        }
                    }
                    if (!skip) {
                        addAttributeRow(0, item);
                        UiUtils.setButtonEnabled(saveButton, true);
                    }
                }
            }
        } else if (v.getId() == R.id.btnCancel) {
            // chiedo conferma di uscire se ci sono stati dei cambiamenti
            new UnsavedChangesPrompt(this) {
                @Override
                public void discardChanges() {
                    // requestClose receives Save's enabled state as the dirty flag; discarding
                    // closes the activity.
                    MascheraDialogConfigColnect.this.finish();
                }
            }.requestClose(saveButton.isEnabled());
        } else if ("DEL_BUTTON".equals(v.getTag().toString())) {
            // Stored before the dialog is shown, since its yes and no listeners run later and
            // receive only this activity.
            pendingDeleteRow = (TableRow) v.getParent();
            AlertDialog deleteDialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.confirm_delete_item)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.yes), new DialogClickListener(this))
                    .setNegativeButton(getString(R.string.no), new CancelDeleteListener(this))
                    .create();
            deleteDialog.show();
        }

    }

    /**
     * Save's enabled state stands for unsaved edits.
     */
    @Override
    public boolean hasUnsavedChanges() {
        return saveButton.isEnabled();
    }

    /**
     * Read-only mode keeps Save disabled whatever is asked.
     */
    @Override
    public void setSaveEnabled(boolean saveEnabled) {
        UiUtils.setButtonEnabled(saveButton, saveEnabled && !AppConfig.isReadOnly());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any change to the account text enables Save unless read-only.
        UiUtils.setButtonEnabled(saveButton, !AppConfig.isReadOnly());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        UiUtils.setButtonEnabled(saveButton, !AppConfig.isReadOnly());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onTouchDown(View v) {
        // The attribute spinner is recognised by id and row spinners by the tags set in
        // addAttributeRow; each flag is consumed by the next selection callback of its spinner.
        if (v.getId() == R.id.cboAttributi) {
            attributeSpinnerTouched = true;
        } else if ("SPINNER_POCKET".equals(v.getTag())) {
            pocketSpinnerTouched = true;
        } else if ("SPINNER_COLNECT".equals(v.getTag())) {
            colnectSpinnerTouched = true;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Only the attribute spinner is handled here; row spinners have their own listeners.
        if (arg0.getId() == R.id.cboAttributi) {
            if (!attributeSpinnerTouched) {
                return;
            }
            attributeSpinnerTouched = false;
            // Changing kind discards the table. Keep editing puts the spinner back to
            // selectedType, and that selection from code finds the flag already cleared;
            // discarding rebuilds the rows for the new kind.
            new UnsavedChangesPrompt(this) {
                @Override
                public void onKeepEditing() {
                    attributeSpinner.setSelection(selectedType);
                }

                @Override
                public void discardChanges() {
                    rebuildAttributeRows();
                }
            }.requestClose(saveButton.isEnabled());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    /**
     * On finger up performClick is called; returning false leaves the event to the spinner's own
     * handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            v.performClick();
        }
        return false;
    }

    /**
     * Maps attribute spinner position to attribute type: 0 gives 6 and 1 gives 1. Any other
     * position, or data not loaded, gives defaultIndex, 0.
     */
    public final int typeForPosition(int position) {
        if (AppGlobals.loaded) {
            switch (position) {
                case 0:
                    return 6; // Forma
                case 1:
                    return 1; // Bordo
            }
        }
        return defaultIndex;
    }
}
