/*
 * Lets the user edit one shared table configuration: the order of its columns, a width for each
 * column, and two seek-bar values. start passes a key naming the configuration, and onCreate maps
 * it to one of the AppConfig tables, copies its column order and builds one table row per column.
 * Each row has a label, a numeric width field and up, down and delete buttons. Edits change only
 * the rows and the copied order, and the save button's enabled state serves as the unsaved-changes
 * flag. Save writes the order, the parsed widths and both seek-bar values back into the
 * configuration, Default resets it, and both then run an ActivityRefresh.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MyEditText;
import it.dv.pocket.engine.gui.MyLabel;

import app.actions.AppConfig;
import app.actions.TableConfig;
import app.actions.UnsavedChangesPrompt;
import app.actions.ViewUtils;
import app.dispatch.ActivityRefresh;
import app.host.AppGlobals;
import app.host.BasicMenuActivity;


import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * The activity is its own click, text and seek-bar listener, so one instance handles every button,
 * every width field and both seek bars.
 */
public class MascheraDialogConfigTable extends BasicMenuActivity implements View.OnClickListener, TextWatcher, DiscreteSeekBar.OnProgressChangeListener {
    public TableLayout tableLayout;
    /**
     * Holds the AppConfig instance chosen in onCreate, not a copy, so setAll and reset change the
     * configuration the rest of the app reads.
     */
    public TableConfig tableConfig;
    /**
     * Working copy of tableConfig.order: the index is the display position and the value is the
     * index into tableConfig.labels. Moves change only this copy until Save passes it to setAll.
     */
    public int[] columnOrder;
    public DiscreteSeekBar fontSeekBar;
    public DiscreteSeekBar rowSeekBar;
    /**
     * Its enabled state is also the dirty flag read by hasUnsavedChanges and by the cancel prompt.
     */
    public MyButton saveButton;

    /**
     * Intent extra key that carries which configuration to edit.
     */
    private static final String CONFIG_ADAPTER = "configAdapter";
    /**
     * Accepted values of that extra; the switch in onCreate maps each one to a single AppConfig
     * table configuration.
     */
    private static final String CONFIG_COPY_FROM_WANTED = "CONFIG_COPY_FROM_WANTED";
    private static final String CONFIG_PDFWANTED_EXPORT = "CONFIG_PDFWANTED_EXPORT";
    private static final String CONFIG_TABLE_WANTEDLIST = "CONFIG_TABLE_WANTEDLIST";
    private static final String CONFIG_TABLE_COINS_MATERIALS = "CONFIG_TABLE_COINS_MATERIALS";
    private static final String CONFIG_TABLE_TUTTE = "CONFIG_TABLE_TUTTE";
    private static final String CONFIG_TABLE_CLONE = "CONFIG_TABLE_CLONE";
    private static final String CONFIG_PAGE_WANTED_REAR = "CONFIG_PAGE_WANTED_REAR";
    private static final String CONFIG_TABLE_DOWNLOAD_COINS = "CONFIG_TABLE_DOWNLOAD_COINS";
    private static final String CONFIG_PAGE_REAR = "CONFIG_PAGE_REAR";
    private static final String CONFIG_TABLE_NON_IDENT = "CONFIG_TABLE_NON_IDENT";
    private static final String CONFIG_TABLE_CUSTOM = "CONFIG_TABLE_CUSTOM";
    private static final String CONFIG_COPY_FROM = "CONFIG_COPY_FROM";
    private static final String CONFIG_PAGE_FRONT = "CONFIG_PAGE_FRONT";
    private static final String CONFIG_TABLE_PREZZI = "CONFIG_TABLE_PREZZI";
    private static final String CONFIG_PAGE_WANTED_FRONT = "CONFIG_PAGE_WANTED_FRONT";
    private static final String CONFIG_TABLE_ANNI = "CONFIG_TABLE_ANNI";
    private static final String CONFIG_TABLE_VOLUMI = "CONFIG_TABLE_VOLUMI";
    private static final String CONFIG_TABLE_SET = "CONFIG_TABLE_SET";
    private static final String CONFIG_TABLE_NAZIONI = "CONFIG_TABLE_NAZIONI";
    private static final String CONFIG_PDF_EXPORT = "CONFIG_PDF_EXPORT";

    /**
     * With a launcher the result comes back through it and requestCode is not used; with a null
     * launcher the startActivityForResult path uses requestCode instead.
     */
    public static void start(Activity callingActivity, ActivityResultLauncher<Intent> launcher, String configAdapter, int requestCode) {
        Intent intent = new Intent(callingActivity, MascheraDialogConfigTable.class);
        intent.putExtra(CONFIG_ADAPTER, configAdapter);

        if (launcher != null) {
            launcher.launch(intent, null);
        } else {
            callingActivity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.initActivity(bundle, R.string.help_dialog_config_table, R.layout.maschera_dialog_config_table, false);

        // Set maschera buttons
        saveButton = findViewById(R.id.btnSave);
        saveButton.setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnDefault).setOnClickListener(this);

        // Get extras
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            // Get the table list to fill
            String adapterType = extras.getString(CONFIG_ADAPTER);
            if (adapterType != null) {

                String defaultChartConfig = AppConfig.defaultChartConfig;

                // The string must match one of the constants above exactly to select the shared
                // configuration to edit.
                switch (adapterType) {
                    case CONFIG_COPY_FROM_WANTED:
                        tableConfig = AppConfig.copyFromWanted;
                        break;
                    case CONFIG_PDFWANTED_EXPORT:
                        tableConfig = AppConfig.pdfWanted;
                        break;
                    case CONFIG_TABLE_WANTEDLIST:
                        tableConfig = AppConfig.tableWantedList;
                        break;
                    case CONFIG_TABLE_COINS_MATERIALS:
                        tableConfig = AppConfig.tableCoinsMaterials;
                        break;
                    case CONFIG_TABLE_TUTTE:
                        tableConfig = AppConfig.tableAll;
                        break;
                    case CONFIG_TABLE_CLONE:
                        tableConfig = AppConfig.tableClone;
                        break;
                    case CONFIG_PAGE_WANTED_REAR:
                        tableConfig = AppConfig.pageWantedRear;
                        break;
                    case CONFIG_TABLE_DOWNLOAD_COINS:
                        tableConfig = AppConfig.tableDownloadCoins;
                        break;
                    case CONFIG_PAGE_REAR:
                        tableConfig = AppConfig.pageRear;
                        break;
                    case CONFIG_TABLE_NON_IDENT:
                        tableConfig = AppConfig.tableNonIdent;
                        break;
                    case CONFIG_TABLE_CUSTOM:
                        tableConfig = AppConfig.tableCustom;
                        break;
                    case CONFIG_COPY_FROM:
                        tableConfig = AppConfig.copyFrom;
                        break;
                    case CONFIG_PAGE_FRONT:
                        tableConfig = AppConfig.pageFront;
                        break;
                    case CONFIG_TABLE_PREZZI:
                        tableConfig = AppConfig.tablePrices;
                        break;
                    case CONFIG_PAGE_WANTED_FRONT:
                        tableConfig = AppConfig.pageWantedFront;
                        break;
                    case CONFIG_TABLE_ANNI:
                        tableConfig = AppConfig.tableYears;
                        break;
                    case CONFIG_PDF_EXPORT:
                        tableConfig = AppConfig.pdfExport;
                        break;
                    case CONFIG_TABLE_VOLUMI:
                        tableConfig = AppConfig.tableVolumes;
                        break;
                    case CONFIG_TABLE_SET:
                        tableConfig = AppConfig.tableSet;
                        break;
                    case CONFIG_TABLE_NAZIONI:
                        tableConfig = AppConfig.tableCountries;
                        break;
                }

                TableRow row;

                tableLayout = findViewById(R.id.tableEtichette);
                // Clearing first puts the header at child 0 and the column rows at children 1 to
                // n. onClick and swapRows rely on that offset of one.
                tableLayout.removeAllViews();

                String[] labels = getResources().getStringArray(R.array.table_config_column_list);
                tableLayout.addView(createHeaderRow(labels, 0, this), ViewUtils.rowParams); // intestazione

                // Set the selected items ordered
                columnOrder = tableConfig.order.clone();

                // Load config font size
                fontSeekBar = findViewById(R.id.txtFont);
                // Each seek bar gets its stored value before its listener is attached, so loading
                // does not fire onProgressChanged and enable Save.
                fontSeekBar.setProgress(tableConfig.version);
                fontSeekBar.setOnProgressChangeListener(this);

                // Load config row height
                rowSeekBar = findViewById(R.id.txtRow);
                rowSeekBar.setProgress(tableConfig.baseSize);
                rowSeekBar.setOnProgressChangeListener(this);

                String label;
                int size;

                for (int i = 0; i < columnOrder.length; i++) {

                    // Labels are looked up by column type through columnOrder, but sizes by
                    // display position i. For example, order {2,0} with sizes {80,40} shows
                    // labels[2] with width 80 in the first row and labels[0] with width 40 in the
                    // second.
                    label = tableConfig.labels[columnOrder[i]];
                    size = tableConfig.sizes[i];

                    row = createRow(); // elementi della tabella

                    MyLabel textLabel = new MyLabel(this);
                    textLabel.setText(label);
                    textLabel.setTextColor(ViewUtils.getColor(R.color.app_textcolor));
                    textLabel.setPadding(ViewUtils.paddingH, ViewUtils.paddingV, ViewUtils.paddingH, ViewUtils.paddingV);
                    textLabel.setGravity(Gravity.CENTER_VERTICAL | ViewUtils.startGravity());
                    textLabel.setSingleLine();
                    row.addView(textLabel);

                    MyEditText edittext = new MyEditText(this);
                    edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
                    // The text is set before addTextChangedListener, so filling the field does not
                    // count as an edit.
                    edittext.setText(String.valueOf(size));
                    edittext.setTextColor(ViewUtils.getColor(R.color.app_textcolor));
                    edittext.setPadding(ViewUtils.paddingH, ViewUtils.paddingH, ViewUtils.paddingH, ViewUtils.paddingH);
                    edittext.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                    edittext.setSingleLine();
                    edittext.addTextChangedListener(this);
                    row.addView(edittext);

                    // Move up, move down and remove buttons
                    row.addView(ViewUtils.createIconButton(R.drawable.ics_tool_arrow_up, this, "UP_BUTTON_" + i, R.string.move));
                    row.addView(ViewUtils.createIconButton(R.drawable.ics_tool_arrow_dw, this, "DOWN_BUTTON_" + i, R.string.move));
                    row.addView(ViewUtils.createIconButton(R.drawable.ics_tool_delete, this, "DEL_BUTTON_" + i, R.string.remove));

                    tableLayout.addView(row, ViewUtils.rowParams);
                }
            }
        }

        // Starts with nothing to save; only a later edit, move, delete or seek-bar change enables
        // the button.
        ViewUtils.setEnabledState(saveButton, false);

        // Hide the soft keyboard
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSave || v.getId() == R.id.btnDefault) {

            if (v.getId() == R.id.btnDefault) {

                // Default resets the stored configuration directly and drops the edited order and
                // widths on screen.
                tableConfig.reset();

            } else {
                int[] newSizes = new int[columnOrder.length];
                int columnSize;

                // Sizes above 500 or not valid are saved as 0
                for (int row = 1, i; row < tableLayout.getChildCount(); row++) {
                    try {
                        i = row - 1;
                        // Convert to integer
                        columnSize = Integer.parseInt(ViewUtils.getText((EditText) ((TableRow) tableLayout.getChildAt(row)).getChildAt(1)), 10);
                        // For example, "120" stays 120 and "650" becomes 0, while an empty field
                        // throws NumberFormatException and the catch stores 0.
                        newSizes[i] = (columnSize > 500) ? 0 : columnSize;
                    } catch (Exception e) {
                        newSizes[row - 1] = 0;
                    }
                }

                // Save new parameters
                tableConfig.setAll(
                        columnOrder,
                        newSizes,
                        fontSeekBar.getProgress(),
                        rowSeekBar.getProgress(),
                        false,
                        false,
                        0,
                        0);
            }

            // Both Save and Default reach this step, which hands this activity to an
            // ActivityRefresh task on the shared executor.
            AppGlobals.executorHolder.executor.execute(new ActivityRefresh(this));

        } else if (v.getId() == R.id.btnCancel) {

            // requestClose receives the dirty flag, and the discardChanges override here is what
            // closes the activity.
            new UnsavedChangesPrompt(this) {
                @Override
                public void discardChanges() {
                    MascheraDialogConfigTable.this.finish();
                }
            }.requestClose(saveButton.isEnabled());

        } else { // Button rows up, down and delete

            String tag = v.getTag().toString();
            int selectedRow;
            int position;

            if (tag.startsWith("UP_BUTTON_")) {

                // The prefix has 10 characters, so "UP_BUTTON_3" yields position 3. The top row
                // cannot move up.
                position = Integer.parseInt(tag.substring(10), 10);

                if (position == 0) {
                    return;
                }
                swapRows(position, position - 1);

            } else if (tag.startsWith("DOWN_BUTTON_")) {

                // The prefix has 12 characters. With n columns the table has n+1 children, so the
                // last position is childCount-2; for example, 5 columns give 6 children and last
                // position 4.
                position = Integer.parseInt(tag.substring(12), 10);

                if (position == tableLayout.getChildCount() - 2) {
                    return;
                }
                swapRows(position, position + 1);

            } else if (tag.startsWith("DEL_BUTTON_")) {
                // The prefix has 11 characters, and the row sits at selectedRow+1 because of the
                // header. Writing "0" also fires onTextChanged, and Save then stores 0 for that
                // column.
                selectedRow = Integer.parseInt(tag.substring(11), 10);
                // Save as not visible
                TableRow row = (TableRow) tableLayout.getChildAt(selectedRow + 1);
                ((TextView) row.getChildAt(1)).setText("0");
            }

            // Moves and deletes count as edits, while the early returns for the edge rows leave
            // Save as it was.
            ViewUtils.setEnabledState(saveButton, !AppConfig.isReadOnly());
        }
    }

    @Override
    public boolean hasUnsavedChanges() {
        // Any path that disables the save button also reports that there are no unsaved changes.
        return saveButton.isEnabled();
    }

    @Override
    public void setSaveEnabled(boolean enabled) {
        // Save is never enabled in read-only mode, even when the caller asks for it.
        ViewUtils.setEnabledState(saveButton, enabled && !AppConfig.isReadOnly());
    }

    // Table rows are shifted by one because of the header row
    public final void swapRows(int rowA, int rowB) {
        // Swap names
        String labelA = ViewUtils.getText((TextView) ((TableRow) tableLayout.getChildAt(rowA + 1)).getChildAt(0));
        ((TextView) ((TableRow) tableLayout.getChildAt(rowA + 1)).getChildAt(0)).setText(ViewUtils.getText((TextView) ((TableRow) tableLayout.getChildAt(rowB + 1)).getChildAt(0)));
        ((TextView) ((TableRow) tableLayout.getChildAt(rowB + 1)).getChildAt(0)).setText(labelA);

        // Swap sizes
        String labelB = ViewUtils.getText((TextView) ((TableRow) tableLayout.getChildAt(rowA + 1)).getChildAt(1));
        ((TextView) ((TableRow) tableLayout.getChildAt(rowA + 1)).getChildAt(1)).setText(ViewUtils.getText((TextView) ((TableRow) tableLayout.getChildAt(rowB + 1)).getChildAt(1)));
        ((TextView) ((TableRow) tableLayout.getChildAt(rowB + 1)).getChildAt(1)).setText(labelB);

        // Swap column type
        int tipoB = columnOrder[rowA];
        // Keeps columnOrder aligned with the rows, so on Save columnOrder[i] pairs with the width
        // in child i+1. For example, swapRows(0, 1) on order {3, 1} gives {1, 3}.
        columnOrder[rowA] = columnOrder[rowB];
        columnOrder[rowB] = tipoB;
    }

    /**
     * Only onTextChanged acts; this callback and afterTextChanged are required by TextWatcher but
     * do nothing.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Typing in a width field marks the form dirty unless the app is read-only. So do the
        // setText calls made by swapRows and by delete.
        ViewUtils.setEnabledState(saveButton, !AppConfig.isReadOnly());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Only onProgressChanged acts; touch start and stop are ignored.
     */
    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        // The initial setProgress calls in onCreate run before this listener is attached, so only
        // later changes reach it.
        ViewUtils.setEnabledState(saveButton, !AppConfig.isReadOnly());
    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
    }
}
