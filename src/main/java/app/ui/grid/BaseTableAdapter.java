/*
 * Supplies a table with sizes, cell types and recycled cells, where row -1 and column -1 are
 * headers. Labels and dp widths come from columnLabels/columnWidths when they are set and from
 * labels/widths otherwise, with entry 0 belonging to column -1. Header cells are frames holding
 * one button and body cells are item_table inflations. Each bound body cell is recorded with its
 * row in a shared static map.
 */
package app.ui.grid;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import it.dv.pocket.engine.R;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Base of the table adapters: cell type 0 is a header cell (row -1), 1 a body cell. Labels and
 * widths hold one entry per column, the first for column -1; widths are in dp. Subclasses set
 * either columnLabels/columnWidths or labels/widths.
 */
public abstract class BaseTableAdapter implements TableModel {

    /** Holder tagged on each body cell. */
    public static class CellHolder {
        /**
         * inflateRow points both view and cellView at the same textField. The other fields are not
         * set in this class.
         */
        public TextView view;
        public TextView cellView;
        public String key;
        public String text;
        public String label;
        public int number;
        public int value;
        public int rowIndex;
    }

    /** Row last bound to each cell view. */
    public static final Map<View, Integer> positions = new WeakHashMap<>();

    public final Activity activity;
    public final Context context;
    public int sortColumn;
    public String[] columnLabels;
    public String[] labels;
    public int[] columnWidths;
    public int[] widths;
    public float baseTextSize = -1;
    public float headerTextSize = -1;
    public float cachedTextSize = -1;
    public final DataSetObservable dataObservable = new DataSetObservable();
    /**
     * An alias of dataObservable, not a second list: observers registered through either name
     * receive the same notifications.
     */
    public final DataSetObservable observable = dataObservable;

    public BaseTableAdapter(Activity activity, int sortColumn) {
        this.activity = activity;
        this.context = activity;
        this.sortColumn = sortColumn;
    }

    /**
     * columnLabels wins whenever it is non-null, even if labels is also set. widthArray follows
     * the same rule.
     */
    public final String[] labelArray() {
        return columnLabels != null ? columnLabels : labels;
    }

    public final int[] widthArray() {
        return columnWidths != null ? columnWidths : widths;
    }

    /** Loads the column labels from a string array. */
    public void loadLabels(int arrayId) {
        columnLabels = activity.getResources().getStringArray(arrayId);
    }

    @Override
    public int getColumnCount() {
        String[] names = labelArray();
        // Minus one for the column -1 entry, so five labels give four body columns. No labels give
        // 0.
        return names == null ? 0 : names.length - 1;
    }

    @Override
    public int getItemHeight(int row) {
        return (int) activity.getResources().getDimension(
            row == -1 ? R.dimen.table_header_row_height : R.dimen.table_body_row_height);
    }

    @Override
    public int getItemWidth(int column) {
        int[] sizes = widthArray();
        if (sizes == null || column + 1 >= sizes.length)
            return 0;
        // Takes entry column + 1 in dp and scales it by screen density: 80 dp at density 2.0 gives
        // 160 px. A column past the array gives 0.
        return Math.round(sizes[column + 1] * activity.getResources().getDisplayMetrics().density);
    }

    @Override
    public int getCellType(int row, int column) {
        // Only row -1 is a header, so a column -1 cell in a body row still gets type 1. The two
        // types match getViewTypeCount.
        return row == -1 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        dataObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        dataObservable.unregisterObserver(observer);
    }

    /**
     * Header cell showing the label of the column in upper case; listener, when not null, gets
     * the clicks of its button.
     */
    public View headerView(int column, View convertView, ViewGroup parent, View.OnClickListener listener) {
        View view = convertView;
        if (view == null) {
            view = createHeaderView(activity, parent);
            // The button becomes the view's tag, so recycled headers skip findViewById. A recycled
            // convertView must carry a Button tag, as views from createHeaderView do.
            view.setTag(view.findViewById(R.id.buttonHeader));
        }
        Button header = (Button) view.getTag();
        String[] names = labelArray();
        // A column with no label leaves a recycled button's previous text in place.
        if (names != null && column + 1 < names.length) {
            // Upper-cased in the default locale for display, while the content description keeps
            // the original text.
            header.setText(names[column + 1].toUpperCase(Locale.getDefault()));
            header.setContentDescription(names[column + 1]);
        }
        // The listener is set on every bind, so passing null clears the one a recycled header had.
        header.setOnClickListener(listener);
        return view;
    }

    public View getHeaderView(int column, View convertView, ViewGroup parent, View.OnClickListener listener) {
        return headerView(column, convertView, parent, listener);
    }

    /** Body cell: the item_table layout, with a CellHolder on its textField as tag. */
    public View inflateRow(int row, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.item_table, parent, false);
            CellHolder holder = new CellHolder();
            holder.view = holder.cellView = (TextView) view.findViewById(R.id.textField);
            // The holder is tagged on the inflated root view, so a recycled convertView keeps its
            // holder.
            view.setTag(holder);
        }
        // Runs for new and recycled cells alike, so the map always holds the row a view currently
        // shows.
        bindPosition(view, row);
        return view;
    }

    public View getCellView(int row, View convertView, ViewGroup parent) {
        return inflateRow(row, convertView, parent);
    }

    public View createCellView(int row, View convertView, ViewGroup parent) {
        return inflateRow(row, convertView, parent);
    }

    /** A header cell: a frame holding the button R.id.buttonHeader. */
    public static View createHeaderView(Context context, ViewGroup parent) {
        FrameLayout frame = new FrameLayout(context);
        Button button = new Button(context);
        button.setId(R.id.buttonHeader);
        button.setSingleLine();
        frame.addView(button, new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return frame;
    }

    public static View newHeaderView(Context context, ViewGroup parent) {
        return createHeaderView(context, parent);
    }

    public static View inflateHeader(Context context, ViewGroup parent) {
        return createHeaderView(context, parent);
    }

    /** Records the row that a cell view shows. */
    public static void bindPosition(View view, int row) {
        // The map has weak keys, so an entry vanishes once its view is garbage collected. Binding
        // a recycled view replaces its earlier row.
        positions.put(view, row);
    }

    public static void bindRowPosition(View view, int row) {
        bindPosition(view, row);
    }

    public static void setPosition(View view, int row) {
        bindPosition(view, row);
    }
}
