/*
 * Shows a table of collection statistics, with the table kind chosen in a spinner. The chosen
 * kind, the sub-collection flag and the non-identified kind live in static ViewUtils fields, so
 * they carry over between openings, and intent extras read in onStart can override them. onStart
 * copies that state into the controls and calls loadTable. loadTable puts the screen into a
 * loading state and hands the work to a DeferredAction on the shared executor. Spinner changes
 * reload the table only after a real user touch, and the set, group, filter and config buttons
 * open dialogs whose results go through the launcher to ActionDispatcher.
 */
package it.dv.pocket.engine.gui.maschere;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MyCheckButton;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

import java.util.ArrayList;
import java.util.Arrays;

import app.search.SearchCriteria;

import app.host.AppGlobals;
import app.host.BasicMenuActivity;

import app.actions.ConfigHelper;
import app.actions.CsvExporter;
import app.actions.GradingSpinnerAdapter;
import app.actions.TintedArrayAdapter;
import app.actions.ViewUtils;

import app.coin.insert.FilterLauncher;

import app.dispatch.ActionDispatcher;
import app.dispatch.DeferredAction;

import app.model.Album;
import app.model.Folder;
import app.model.Label;

import app.ui.table.SortableTableAdapter;

import app.ui.grid.TableModel;

/**
 * Activity con le statistiche della collezione
 */
public class MascheraTabelle extends BasicMenuActivity implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener, MySpinner.TouchDownListener {

    /**
     * Static, so it is shared by every instance; CSV export casts it to SortableTableAdapter and
     * reads its items.
     */
    public static TableModel currentSession;
    public TableFixHeaders tableView;
    public MyCheckButton subCollCheck;
    /**
     * Sort column index, kept non-negative; a negative "ordinamento" extra is split into this
     * value plus sortDescending, so -3 becomes column 3 in descending order. It is saved under the
     * same key in onSaveInstanceState.
     */
    public int sortOrder;
    public boolean sortDescending = false;
    /**
     * When non-null, onStart forces table type 5. A user change on either spinner sets it back to
     * null.
     */
    public SearchCriteria searchCriteria = null;
    public MySpinner tableTypeSpinner;
    public MySpinner nonIdentSpinner;
    public MyButton filterButton;
    public MyButton setButton;
    public MyButton groupButton;
    public ActivityResultLauncher<Intent> resultLauncher;
    /**
     * Touch guards for the two spinners: onStart clears them and onTouchDown sets them, so
     * programmatic setSelection calls do not trigger a reload through onItemSelected.
     */
    public boolean tableTypeTouched;
    public boolean nonIdentTouched;

    // sigla della nazione collegata
    public String relatedCode = null;

    /**
     * Inizializza i controlli della maschera
     *
     * @param savedInstanceState instanza
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        initActivity(savedInstanceState, R.string.help_tables, R.layout.maschera_tabelle, true);

        // register
        this.subCollCheck = findViewById(R.id.chkTabellaSubColl);
        this.subCollCheck.setOnClickListener(this);
        findViewById(R.id.btnConfig).setOnClickListener(this);
        this.filterButton = findViewById(R.id.btnTabellaFiltro);
        this.filterButton.setOnClickListener(this);
        this.setButton = findViewById(R.id.btnTabellaSet);
        this.setButton.setOnClickListener(this);
        this.groupButton = findViewById(R.id.btnTabellaGroup);
        this.groupButton.setOnClickListener(this);
        findViewById(R.id.btnExportCsv).setOnClickListener(this);

        this.tableTypeSpinner = findViewById(R.id.cboTipoTabella);
        this.tableTypeSpinner.setOnItemSelectedListener(this);
        // Custom field names with position 2 are appended after the resource entries, so their
        // spinner positions come after the built-in ones.
        ArrayList<String> types = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.table_list)));
        Label[] customFields = ConfigHelper.loadCustomFields();
        for (Label customField : customFields) {
            if (customField.position == 2) {
                types.add(customField.name);
            }
        }

        this.tableTypeSpinner.setAdapter(new GradingSpinnerAdapter(this, types));
        this.tableTypeSpinner.setOnTouchListener(this);
        this.tableTypeSpinner.setOnTouchDownListener(this);

        this.nonIdentSpinner = findViewById(R.id.cboNonIdent);
        this.nonIdentSpinner.setOnItemSelectedListener(this);
        this.nonIdentSpinner.setOnTouchListener(this);
        this.nonIdentSpinner.setOnTouchDownListener(this);
        this.tableView = findViewById(R.id.tabella);
        // Restores the sort column after recreation, or starts at 0; extras in onStart can still
        // replace it.
        this.sortOrder = savedInstanceState != null ? savedInstanceState.getInt("ordinamento") : 0;
        this.nonIdentSpinner.setAdapter(new TintedArrayAdapter(this, R.layout.spinner_big_layout, AppGlobals.application.getSetNames(getBaseContext())));

        // Registered in onCreate because AndroidX requires result launchers to be registered
        // before the activity is started. Every dialog launched from this screen reports back
        // through it.
        this.resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActionDispatcher(this));

    }

    @Override
    public void onSaveInstanceState(Bundle options) {
        super.onSaveInstanceState(options);
        options.putInt("ordinamento", this.sortOrder);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Cleared here so that the setSelection calls below are treated as programmatic and
        // ignored by onItemSelected; the table is then loaded explicitly at the end.
        this.tableTypeTouched = false;
        this.nonIdentTouched = false;

        Bundle parameters = getIntent().getExtras();

        if (parameters != null && parameters.containsKey("flgSubColl")) {
            ViewUtils.subCollection = parameters.getBoolean("flgSubColl");
        }

        if (parameters != null && parameters.containsKey("tipoTabella")) {
            ViewUtils.tableType = parameters.getInt("tipoTabella");
            // The sort extra is honoured only when a table type is also passed. For example,
            // tipoTabella 2 with ordinamento -1 gives sortOrder 1 with sortDescending true.
            if (parameters.containsKey("ordinamento")) {
                this.sortOrder = parameters.getInt("ordinamento");
                if (this.sortOrder < 0) {
                    this.sortDescending = true;
                    this.sortOrder = -this.sortOrder;
                }
            }
        }

        if (parameters != null && parameters.containsKey("nonIdentTabella")) {
            ViewUtils.nonIdentType = parameters.getInt("nonIdentTabella");
        }

        if (parameters != null && parameters.containsKey("criterioRicerca")) {
            this.searchCriteria = parameters.getParcelable("criterioRicerca");
            // A search result can only be shown by the type 5 table, the one with the filter, set
            // and group buttons.
            if (this.searchCriteria != null) {
                ViewUtils.tableType = 5;
            }
        }

        // getBoolean returns false when the key is absent, so the nation code is kept only when
        // "related" is explicitly true.
        this.relatedCode = (parameters != null && parameters.getBoolean("related")) ? parameters.getString("siglaNazione") : null;

        // The shared state is pushed into the controls first, because loadTable reads the type
        // from the spinner's current position.
        this.subCollCheck.setChecked(ViewUtils.subCollection);
        this.tableTypeSpinner.setSelection(ViewUtils.tableType);
        this.nonIdentSpinner.setSelection(ViewUtils.nonIdentType);
        loadTable();
    }

    /**
     * Carica la tabella
     */
    public final void loadTable() {
        // Puts the screen into the loading state before the background work starts: the table is
        // hidden, progress is shown and the whole toolbar is disabled.
        findViewById(R.id.tabella).setVisibility(View.INVISIBLE);
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        ViewUtils.setEnabledAll((ViewGroup) findViewById(R.id.toolbar), false);


        int pos = this.tableTypeSpinner.getSelectedItemPosition();
        // Position 4 alone shows the non-identified spinner, position 5 alone shows filter, set
        // and group, and both allow CSV export.
        this.nonIdentSpinner.setVisibility(pos == 4 ? View.VISIBLE : View.GONE);
        this.filterButton.setVisibility(pos == 5 ? View.VISIBLE : View.GONE);
        this.setButton.setVisibility(pos == 5 ? View.VISIBLE : View.GONE);
        this.groupButton.setVisibility(pos == 5 ? View.VISIBLE : View.GONE);
        findViewById(R.id.btnExportCsv).setVisibility(pos == 5 || pos == 4 ? View.VISIBLE : View.GONE);

        // The table is built off the UI thread, and nothing here undoes the loading state set
        // above.
        AppGlobals.executorHolder.executor.execute(new DeferredAction(this));
    }


    /**
     * Gestisce gli eventi dell'activity
     *
     * @param clickedView view da cui l'evento proviene
     */
    @Override
    public void onClick(View clickedView) {
        if (clickedView.getId() == R.id.chkTabellaSubColl) {
            // Toggling the sub-collection box drops the related nation. It also copies the new
            // flag into any active search before reloading.
            this.relatedCode = null;
            if (this.searchCriteria != null) {
                // subMode is 1 when the box is checked. excludeSubs is true only when the
                // flag is 0, so the two always hold opposite values.
                this.searchCriteria.subMode = this.subCollCheck.checked ? 1 : 0;
                this.searchCriteria.excludeSubs = this.searchCriteria.subMode == 0;
            }
            loadTable();

        } else if (clickedView.getId() == R.id.btnTabellaSet) {
            // Set and group work alike, differing only in the Album.filter mode (1 or 2) and the
            // request code (111 or 137). An album name is passed only when the search has exactly
            // one filter value, e.g. ["X"] gives "X".
            ArrayList<String> forceAlbums = this.searchCriteria != null ? Album.filter(this.searchCriteria.filterValues, 1) : null;
            String albumName = null;
            if (this.searchCriteria != null && this.searchCriteria.filterValues != null && this.searchCriteria.filterValues.size() == 1) {
                albumName = this.searchCriteria.filterValues.get(0);
            }
            MascheraDialogSet.launch(this, this.resultLauncher, forceAlbums, albumName, null, 1, 111);
        } else if (clickedView.getId() == R.id.btnTabellaGroup) {
            ArrayList<String> forceAlbums = this.searchCriteria != null ? Album.filter(this.searchCriteria.filterValues, 2) : null;
            String albumName = null;
            if (this.searchCriteria != null && this.searchCriteria.filterValues != null && this.searchCriteria.filterValues.size() == 1) {
                albumName = this.searchCriteria.filterValues.get(0);
            }
            MascheraDialogSet.launch(this, this.resultLauncher, forceAlbums, albumName, null, 2, 137);
        } else if (clickedView.getId() == R.id.btnExportCsv) {
            // Exports the rows of the current static model.
            CsvExporter.export(this, null, ((SortableTableAdapter) currentSession).items);

        } else if (clickedView.getId() == R.id.btnConfig) {
            String property = null;
            // Maps the table type to the configuration key it edits. Positions 6 and 7 share the
            // set key, and any other position, such as a custom field, uses the custom key.
            switch (this.tableTypeSpinner.getSelectedItemPosition()) {
                case 5:
                    property = "CONFIG_TABLE_TUTTE";
                    break;
                case 0:
                    property = "CONFIG_TABLE_NAZIONI";
                    break;
                case 1:
                    property = "CONFIG_TABLE_ANNI";
                    break;
                case 2:
                    property = "CONFIG_TABLE_PREZZI";
                    break;
                case 3:
                    property = "CONFIG_TABLE_VOLUMI";
                    break;
                case 4:
                    property = "CONFIG_TABLE_NON_IDENT";
                    break;
                case 6:
                case 7:
                    property = "CONFIG_TABLE_SET";
                    break;
                default:
                    property = "CONFIG_TABLE_CUSTOM";
                    break;
            }
            MascheraDialogConfigTable.start(MascheraTabelle.this, null, property, 114);

        } else {
            //mostra il dialog dei vari filtri
            FilterLauncher.launch(this, this.resultLauncher, false, this.searchCriteria);
        }
    }

    /**
     * Any touch on a spinner clears the related nation code. performClick is called on ACTION_UP
     * for accessibility, and returning false lets the spinner handle the touch as usual.
     */
    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {
        // qualsiasi operazione dell'utente sugli spinner azzera il codice collegato
        this.relatedCode = null;
        if (arg1.getAction() == MotionEvent.ACTION_UP) {
            arg0.performClick();
        }
        return false;
    }

    @Override
    public void onTouchDown(View source) {
        this.relatedCode = null;
        if (source.getId() == R.id.cboTipoTabella) {
            this.tableTypeTouched = true;
        } else {
            this.nonIdentTouched = true;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View spinner, int arg2, long arg3) {
        // && binds tighter than ||, so the test reads as "type spinner touched, or non-ident
        // spinner touched". A reload also resets the sort order and any search.
        if (arg0.getId() == R.id.cboTipoTabella && this.tableTypeTouched || arg0.getId() == R.id.cboNonIdent && this.nonIdentTouched) {
            this.sortOrder = 0;
            this.searchCriteria = null;
            loadTable();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> noTouch) {
        // Uses the same guard and reset as onItemSelected when the selection becomes empty.
        if (noTouch.getId() == R.id.cboTipoTabella && this.tableTypeTouched || noTouch.getId() == R.id.cboNonIdent && this.nonIdentTouched) {
            this.sortOrder = 0;
            this.searchCriteria = null;
            loadTable();
        }
    }

}
