package app.ui.table;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import app.actions.AppConfig;
import app.coin.insert.ItemSelectListener;
import app.model.Citation;
import app.model.Folder;
import app.ui.grid.BaseTableAdapter;
import app.ui.grid.TableModel;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraClonazione;
import it.dv.pocket.engine.gui.maschere.MascheraDialogPosizione;
import it.dv.pocket.engine.gui.maschere.MascheraDialogUltimiArrivi;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import model.ColorItem;

/**
 * Table of the copies that the clone screen makes of a coin: one row per copy, headed by its
 * number, with a cell per configured column. A tap on a cell edits it: the year through the year
 * dialog (request 110), the place through the position dialog (request 102), the period through
 * a list of the country's periods, and the other values through a text dialog. The column order
 * and widths come from the clone table settings, indexed by column + 1.
 */
public class ColorChoiceDialog implements TableModel, View.OnClickListener {

    /** Column types, the indexes of the clone table's labels. */
    public static final int NUMBER = 0, YEAR = 1, VALUE = 2, PERIOD = 3, MINT = 4, KM = 5, NOTES = 6,
        POSITION = 7;

    /** Set from the clone table settings by each new table and after the settings change. */
    public static int[] columnSizes, columnOrder;

    public final MascheraClonazione activity;
    public final List<ColorItem> items;
    /** The same list as items. */
    public final List<ColorItem> rows;
    public final Folder folder;
    public final boolean forWanted, forDownload;
    public final TableFixHeaders table;
    public final ActivityResultLauncher<Intent> launcher;
    public final String[] columnLabels;
    /** Names of the country's periods, the choices of the period column. */
    public final String[] labels;
    public final float density;
    public final DataSetObservable observable = new DataSetObservable();
    /** The same observable, under the name the result handler uses. */
    public final DataSetObservable adapter = observable;

    /** Folder the copies go to. */
    public Folder destination;
    /** Cells last tapped for a position or a year; their btnSu tag holds the edited row. */
    public TextView positionField, dateField;
    /** Period list open on the cell selectedText. */
    public AlertDialog popup;
    public TextView selectedText;

    public ColorChoiceDialog(MascheraClonazione activity, List<ColorItem> data, Folder folder, boolean forWanted,
                             boolean forDownload, TableFixHeaders table, ActivityResultLauncher<Intent> launcher) {
        this.activity = activity;
        this.items = data;
        this.rows = data;
        this.folder = folder;
        this.forWanted = forWanted;
        this.forDownload = forDownload;
        this.table = table;
        this.launcher = launcher;
        this.destination = folder;
        columnLabels = AppConfig.tableClone.labels;
        columnSizes = AppConfig.tableClone.sizes;
        columnOrder = AppConfig.tableClone.order;
        List<Citation> periods = folder == null || folder.slots == null ? Collections.<Citation>emptyList() : folder.slots;
        labels = new String[periods.size()];
        for (int i = 0; i < labels.length; i++)
            labels[i] = periods.get(i).toString();
        density = activity.getResources().getDisplayMetrics().density;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getColumnCount() {
        return columnOrder.length - 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int row, int column) {
        return row == -1 ? 0 : 1;
    }

    @Override
    public int getItemHeight(int row) {
        return Math.round(activity.getResources().getDimension(
            row == -1 ? R.dimen.table_header_row_height : R.dimen.table_body_row_height));
    }

    @Override
    public int getItemWidth(int column) {
        return Math.round(columnSizes[column + 1] * density);
    }

    @Override
    public void reverseItems() {
        Collections.reverse(items);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        int type = columnOrder[column + 1];
        if (row == -1) {
            View view = convertView != null ? convertView : BaseTableAdapter.createHeaderView(activity, parent);
            TextView header = view.findViewById(R.id.buttonHeader);
            String label = type < columnLabels.length ? columnLabels[type] : "";
            header.setText(label.toUpperCase(Locale.getDefault()));
            header.setContentDescription(label);
            return view;
        }
        View view = convertView != null ? convertView
            : activity.getLayoutInflater().inflate(R.layout.item_table, parent, false);
        TextView cell = view.findViewById(R.id.textField);
        ColorItem item = items.get(row);
        cell.setText(textOf(item, type));
        cell.setGravity(Gravity.CENTER);
        // The row and the column type travel with the cell to onClick.
        cell.setTag(R.id.btnSu, item);
        cell.setTag(type);
        cell.setOnClickListener(column == -1 ? null : this);
        return view;
    }

    /** Text a cell of the given type shows for a row. */
    public String textOf(ColorItem item, int type) {
        switch (type) {
            case NUMBER:
                return item.getLabel();
            case YEAR:
                return item.date == null ? "" : item.date;
            case VALUE:
                return item.numberText == null ? "" : item.numberText;
            case PERIOD:
                return item.selection == null || item.selection >= labels.length ? "" : labels[item.selection];
            case MINT:
                return item.alias == null ? "" : item.alias;
            case KM:
                return item.prefix == null ? "" : item.prefix;
            case NOTES:
                return item.notes == null ? "" : item.notes;
            default:
                return positionOf(item);
        }
    }

    /** The place as the position dialog writes it: up to four numbers split by spaces. */
    public static String positionOf(ColorItem item) {
        if (item.volume == 0 && item.page == 0 && item.row == 0 && item.column == 0)
            return "";
        return item.volume + " " + item.page + " " + item.row + " " + item.column;
    }

    @Override
    public void onClick(View v) {
        final TextView cell = (TextView) v;
        final ColorItem item = (ColorItem) cell.getTag(R.id.btnSu);
        final int type = (Integer) cell.getTag();
        switch (type) {
            case NUMBER:
                return;
            case YEAR:
                dateField = cell;
                activity.menuMode = 110;
                MascheraDialogUltimiArrivi.show(activity, launcher, cell.getText().toString(), true);
                return;
            case PERIOD: {
                selectedText = cell;
                ListView list = new ListView(activity);
                list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, labels));
                list.setOnItemClickListener(new ItemSelectListener(this, item));
                popup = new AlertDialog.Builder(activity).setView(list).create();
                popup.show();
                return;
            }
            case POSITION:
                positionField = cell;
                MascheraDialogPosizione.launch(activity, launcher, cell.getText().toString(),
                    (destination != null ? destination : folder).imagePath, false, forWanted, null, 102);
                return;
            default: {
                final EditText edit = new EditText(activity);
                edit.setText(cell.getText());
                new AlertDialog.Builder(activity).setView(edit)
                    .setPositiveButton(R.string.ok, (dialog, which) -> {
                        setText(item, type, edit.getText().toString().trim());
                        cell.setText(textOf(item, type));
                    })
                    .setNegativeButton(R.string.cancel, null).show();
            }
        }
    }

    /** Stores the typed text in the field of the given column type. */
    public static void setText(ColorItem item, int type, String text) {
        switch (type) {
            case VALUE:
                item.setNumberText(text);
                break;
            case MINT:
                item.alias = text;
                break;
            case KM:
                item.prefix = text;
                break;
            default:
                item.notes = text;
                break;
        }
    }
}
