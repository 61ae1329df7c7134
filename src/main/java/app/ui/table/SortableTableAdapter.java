/*
 * Holds the column layout and row list for a sortable table and reacts to clicks. A header button
 * either sorts the row list by its column or reverses it, then notifies registered observers. Any
 * other view opens a cell menu for the row its CellHolder names.
 */
package app.ui.table;

import android.app.Activity;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.Button;

import java.util.Collections;
import java.util.List;

import app.actions.ViewUtils;
import app.model.Row;
import app.search.SearchCriteria;
import app.ui.grid.TableModel;
import app.actions.TableConfig;

public abstract class SortableTableAdapter implements TableModel, View.OnClickListener {
    public TableConfig tableConfig;
    public String[] columnLabels;
    public int columnTypes[];
    public int visibleColumns[];
    public int columnWidths[];
    public int rowHeight, headerRowHeight;
    public List<Row> items;
    public float scale;
    public SearchCriteria settings;
    public Activity activity;
    public int sortColumn, sortDirection;
    public final DataSetObservable dataObservable = new DataSetObservable();

    /**
     * Shared by every instance; -1 means no text size has been measured yet.
     */
    public static float cachedTextSize = -1;

    @Override
    public void onClick(View view) {

        // Header buttons carry their column position as tag. Clicking the current sort column
        // again only reverses the list instead of resorting it.
        if (view instanceof Button) {
            int oldSortColumn = sortColumn;
            sortColumn = (int) view.getTag();
            if (sortColumn == oldSortColumn) {
                Collections.reverse(items);
            } else {
                // Row.sortIndex is shared static state. It is set only for the length of the sort
                // and reset to -1 straight after.
                Row.sortIndex = sortColumn;
                Collections.sort(items);
                Row.sortIndex = -1;
            }

            dataObservable.notifyChanged();
        } else {
            // Other cells carry a CellHolder tag, and its rowIndex picks the row handed to the
            // menu. A sortDirection of -1 selects menu mode 5, anything else mode 4.
            CellHolder holder = (CellHolder) view.getTag();
            ViewUtils.showCellMenu('M', holder.label,
                String.valueOf(holder.rowIndex), null != settings && settings.subMode == 1, activity,
                items.get(holder.rowIndex),
                sortDirection == -1 ? 5 : 4,
                view, settings);
        }
    }

    public static class CellHolder {
        public String label;
        public int rowIndex;
        public View view;
    }

    @Override public int getCount() {
        return items.size();
    }

    @Override public int getColumnCount() {
        // Reports one column fewer than there are labels; getItemWidth offsets by one, so column
        // -1 reads entry 0.
        return columnLabels.length - 1;
    }

    @Override public int getItemHeight(int row) {
        return row == -1 ? headerRowHeight : rowHeight;
    }

    @Override public int getItemWidth(int column) {
        return Math.round(columnWidths[column + 1] * scale);
    }

    @Override public void reverseItems() {
        Collections.reverse(items);
    }

    @Override public void registerDataSetObserver(DataSetObserver observer) {
        // Null observers are ignored rather than registered.
        if (null != observer) dataObservable.registerObserver(observer);
    }

    @Override public void unregisterDataSetObserver(DataSetObserver observer) {
        if (null != observer) dataObservable.unregisterObserver(observer);
    }
}
