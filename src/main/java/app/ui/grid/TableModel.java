package app.ui.grid;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Model of a table shown by TableFixHeaders. Rows run from -1 (the header row) to getCount() - 1
 * and columns from -1 (the header column) to getColumnCount() - 1.
 *
 * The adapters spell some members in more than one way (getRowHeight or getItemHeight,
 * getColumnWidth or getItemWidth, getItemViewType or getCellType, reverse, reverseItems or
 * reverseOrder). Each pair is one member: an adapter overrides either spelling and the other
 * reaches it through these defaults.
 */
public interface TableModel {

    /** Number of body rows. */
    int getCount();

    /** Number of body columns. */
    int getColumnCount();

    /** View of the cell at row and column, reusing convertView when it is not null. */
    View getView(int row, int column, View convertView, ViewGroup parent);

    int getViewTypeCount();

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);

    /** Height in pixels of a row; row -1 is the header row. */
    default int getRowHeight(int row) {
        return getItemHeight(row);
    }

    default int getItemHeight(int row) {
        return getRowHeight(row);
    }

    /** Width in pixels of a column; column -1 is the header column. */
    default int getColumnWidth(int column) {
        return getItemWidth(column);
    }

    default int getItemWidth(int column) {
        return getColumnWidth(column);
    }

    /** Kind of view of a cell, so that a recycled view is handed back for a cell of its kind. */
    default int getItemViewType(int row, int column) {
        return getCellType(row, column);
    }

    default int getCellType(int row, int column) {
        return getItemViewType(row, column);
    }

    /** Reverses the order of the rows. */
    default void reverse() {
        reverseItems();
    }

    default void reverseItems() {
        reverseOrder();
    }

    default void reverseOrder() {
        reverse();
    }
}
