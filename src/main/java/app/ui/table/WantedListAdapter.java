/*
 * Presents the static MascheraWantedList.wantedList as a table; the adapter keeps no copy, so
 * counting, binding, reversing and sorting all act on that shared list. The constructor stores the
 * configured column order and widths and the given settings in static arrays, so the most recently
 * built adapter decides the layout for all. getItemViewType picks a header, checkbox, image or
 * text cell per column, and getView inflates and binds it. onClick routes checkbox, header and
 * cell clicks to a background task, a resort or a quick-action menu.
 */
package app.ui.table;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraWantedList;

import java.util.Collections;
import java.util.Locale;

import app.actions.CollectionUtils;
import app.actions.TableConfig;
import app.actions.ViewUtils;
import app.actions.WantedListHelper;
import app.actions.AppConfig;
import app.host.AppGlobals;
import app.host.UiTask;
import app.model.DefaultRow;
import app.model.Folder;
import images.ImageLoader;
import com.bumptech.glide.request.RequestOptions;
import app.ui.grid.TableModel;
import app.ui.grid.BaseTableAdapter;

public abstract class WantedListAdapter implements TableModel, View.OnClickListener {
    public final DataSetObservable dataObservable = new DataSetObservable();

    public final MascheraWantedList screen;
    public final String[] headers;
    public final float density;
    /**
     * Static and shared by all instances, assigned in the constructor. columnTypeIndexes maps a
     * column position to its content type, and selectedColumns maps that type to the value used as
     * sort column.
     */
    public static int[] selectedColumns, columnTypeIndexes, columnWidths;
    /**
     * cellPadding starts at -1 and is computed on the first bound body cell.
     */
    public int sortColumn, cellPadding = -1;
    public final int headerHeight, rowHeight;

    public static class RowHolder {
        public View cell;
        public DefaultRow rowData;
    }

    @Override public int getCount() {
        return MascheraWantedList.wantedList.size();
    }

    @Override public int getColumnCount() {
        return headers.length - 1;
    }

    /**
     * Four types: 0 header, 1 text, 2 checkbox, 3 image.
     */
    @Override public int getViewTypeCount() {
        return 4;
    }

    /**
     * Row -1 is the header. Otherwise content type 0 gets a checkbox cell, content equal to
     * AppGlobals.pageIndex gets an image cell, and everything else gets a text cell.
     */
    @Override public int getItemViewType(int row, int column) {
        return row != -1
            ? columnTypeIndexes[column + 1] == 0
                ? 2
                : columnTypeIndexes[column + 1] == AppGlobals.pageIndex ? 3 : 1
            : 0;
    }

    @Override public int getItemHeight(int row) {
        return row == -1 ? headerHeight : rowHeight;
    }

    @Override public int getItemWidth(int column) {
        // Column -1 reads position 0, and widths are scaled by screen density.
        return Math.round(columnWidths[column + 1] * density);
    }

    /**
     * Shared by all instances; -1 means not yet measured. Headers add version - 25 pixels to it
     * and text cells version - 20.
     */
    public static float cachedTextSize = -1;

    @Override public View getView(int row, int column, View view, ViewGroup parent) {
        int type = getItemViewType(row, column);
        if (type == 0) {
            Button button;
            if (null == view) {
                view = BaseTableAdapter.createHeaderView(screen, parent);

                button = view.findViewById(R.id.buttonHeader);
                view.setTag(button);
            } else {
                button = (Button) view.getTag();
            }

            int column2 = column + 1;
            // The button tag is the settings entry for this column's content type, or 0 when no
            // settings were given. It is compared with sortColumn for the marker and becomes
            // sortColumn when clicked; for example content type 4 with settings[4] = 2 sorts by 2.
            int columnIndex = null == selectedColumns ? 0 : selectedColumns[columnTypeIndexes[column2]];
            if (column2 < columnTypeIndexes.length)
                button.setText(screen.getString(R.string.param_param,
                    headers[columnTypeIndexes[column2]].toUpperCase(Locale.getDefault()),
                    columnIndex == sortColumn ? " *" : ""));

            button.setTag(columnIndex);
            button.setOnClickListener(this);

            if (cachedTextSize < 0) cachedTextSize = button.getTextSize();
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                cachedTextSize + (AppConfig.tableWantedList.version - 25));

            button.setContentDescription(headers[columnTypeIndexes[column2]]);
        } else {
            // Only a null view is inflated; a non-null view is expected to hold a RowHolder whose
            // cell suits this type.
            if (null == view) {
                RowHolder h = new RowHolder();

                if (type == 1) {
                    view = screen.getLayoutInflater().inflate(R.layout.item_table, parent, false);
                    h.cell = view.findViewById(R.id.textField);
                    ((TextView) h.cell).setCompoundDrawablePadding(10);

                    if (cachedTextSize < 0) cachedTextSize = ((TextView) h.cell).getTextSize();
                    ((TextView) h.cell).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        cachedTextSize + (AppConfig.tableWantedList.version - 20));
                } else if (type == 2) {
                    view = screen.getLayoutInflater().inflate(R.layout.item_check_table, parent, false);
                    h.cell = view.findViewById(android.R.id.checkbox);
                    // Checkbox clicks reach onClick through the checkbox itself, whose tag getView
                    // sets to its row.
                    h.cell.setOnClickListener(this);
                } else {
                    view = screen.getLayoutInflater().inflate(R.layout.item_image_table, parent, false);
                    h.cell = view.findViewById(android.R.id.icon);
                }

                view.setTag(h);
            }

            BaseTableAdapter.bindPosition(view, row);

            view.setOnClickListener(this);

            RowHolder holder2 = (RowHolder) view.getTag();
            holder2.rowData = MascheraWantedList.wantedList.get(row);
            // Computed once from the body row height, since row 0 is not the header, and used as
            // the folder icon's width and height.
            if (cellPadding == -1) cellPadding = ViewUtils.toSpacing(getItemHeight(0));

            int columnIndex = column + 1;
            if (columnIndex < columnTypeIndexes.length) {
                // Cells are laid out by content type: some are centred, some end aligned and one
                // centred horizontally. The rest are start aligned in right-to-left layouts and
                // end aligned otherwise.
                switch (columnTypeIndexes[columnIndex]) {
                    case 3:
                    case 6:
                    case 8:
                    case 14:
                        setCellText(holder2.cell, AppGlobals.detailRenderer.formatFieldText(screen,
                            columnTypeIndexes[columnIndex], holder2.rowData), Gravity.CENTER);
                        break;
                    case 4:
                    case 5:
                    case 9:
                    case 10:
                    case 11:
                    case 16:
                        setCellText(holder2.cell, AppGlobals.detailRenderer.formatFieldText(screen,
                            columnTypeIndexes[columnIndex], holder2.rowData),
                            Gravity.END);
                        break;
                    // The image request is sized to the column's scaled width and the body row
                    // height, since row is never -1 here. Any exception while building or starting
                    // it leaves the placeholder shown.
                    case 7:
                        try {
                            ImageLoader.load(screen, true, holder2.rowData.startId, holder2.rowData.endId,
                                    ViewUtils.placeholderImage)
                                .apply(new RequestOptions().override(
                                    Math.round(columnWidths[columnIndex] * density),
                                    row == -1 ? headerHeight : rowHeight))
                                .into((ImageView) holder2.cell);
                        } catch (Exception e) {
                            ((ImageView) holder2.cell).setImageDrawable(ViewUtils.placeholderImage);
                        }
                        break;
                    case 1:
                        setCellText(holder2.cell, AppGlobals.detailRenderer.formatFieldText(screen,
                            columnTypeIndexes[columnIndex], holder2.rowData),
                            ViewUtils.isRightToLeft() ? Gravity.START : Gravity.END);

                        // setCellText has just cleared the start drawable, so a folder icon
                        // appears only when the row's folder is found by name.
                        Folder folder = CollectionUtils
                            .findFolder(holder2.rowData.folder.name, AppGlobals.application.items);
                        if (null != folder)
                            ViewUtils.setStartDrawable(((TextView) holder2.cell),
                                new BitmapDrawable(screen.getResources(),
                                    folder.loadScaledBitmap(null, cellPadding, cellPadding)));
                        break;
                    case 12:
                        setCellText(holder2.cell, AppGlobals.detailRenderer.formatFieldText(screen,
                            columnTypeIndexes[columnIndex], holder2.rowData), Gravity.CENTER_HORIZONTAL);
                        break;
                    // The checkbox shows the row's selected flag and carries the row as its tag.
                    case 0:
                        ((CheckBox) holder2.cell).setChecked(holder2.rowData.selected);
                        ((CheckBox) holder2.cell).setGravity(Gravity.CENTER);
                        holder2.cell.setTag(holder2.rowData);
                        break;
                    default:
                        setCellText(holder2.cell, AppGlobals.detailRenderer.formatFieldText(screen,
                            columnTypeIndexes[columnIndex], holder2.rowData),
                            ViewUtils.isRightToLeft() ? Gravity.START : Gravity.END);
                        break;
                }
            }
        }

        return view;
    }

    @Override public void onClick(View view) {
        // CheckBox extends Button, so it must be tested first or checkbox clicks would be taken as
        // header sorts; the click is handed to a UiTask on the shared executor.
        if (view instanceof CheckBox)
            AppGlobals.executorHolder.executor.execute(new UiTask(this, view));
        else if (view instanceof Button) {
            int oldSortColumn = sortColumn;
            sortColumn = (int) view.getTag();

            // Clicking the same column again reverses the shared list, while a new one resorts it
            // by that value. Observers are notified either way.
            if (sortColumn == oldSortColumn)
                Collections.reverse(MascheraWantedList.wantedList);
            else MascheraWantedList.sortWantedList(sortColumn);

            dataObservable.notifyChanged();
        } else {
            // Body cells open quick actions for the row bound to them, using the screen's search
            // criteria and result launcher.
            RowHolder holder = (RowHolder) view.getTag();
            WantedListHelper.createQuickActions(screen, holder.rowData, MascheraWantedList.searchCriteria,
                screen.resultLauncher).show(view);
        }
    }

    @Override public void reverseItems() {
        Collections.reverse(MascheraWantedList.wantedList);
    }

    public WantedListAdapter(final MascheraWantedList screen, final int sort, final int[] settings) {
        this.screen = screen;
        sortColumn = sort;

        density = screen.getResources().getDisplayMetrics().density;
        headers = AppGlobals.application.getExtraNames(screen.getBaseContext());

        TableConfig config = AppConfig.tableWantedList;
        // These arrays are stored without copying, so the configuration and the settings passed in
        // are shared with all instances.
        WantedListAdapter.columnWidths = config.sizes;
        WantedListAdapter.selectedColumns = settings;
        WantedListAdapter.columnTypeIndexes = config.order;

        // Same height rule: resource dp plus baseSize - 20, passed through ViewUtils.scaledPx.
        headerHeight = (int) ViewUtils.scaledPx(screen, screen.getResources()
            .getDimension(R.dimen.table_header_row_height) / density + (AppConfig.tableWantedList.baseSize - 20));
        rowHeight = (int) ViewUtils.scaledPx(screen, screen.getResources()
            .getDimension(R.dimen.table_body_row_height) / density + (AppConfig.tableWantedList.baseSize - 20));
    }

    /**
     * Also clears any start drawable, so a recycled cell loses a folder icon set by an earlier
     * bind.
     */
    public void setCellText(View view, final String theText, final int gravity) {
        TextView text = (TextView) view;
        text.setText(theText);
        text.setGravity(gravity | Gravity.CENTER_VERTICAL);

        ViewUtils.setStartDrawable(text, null);
    }

    /**
     * Observers are passed straight to the observable, without a null check.
     */
    @Override public void registerDataSetObserver(DataSetObserver observer) {
        dataObservable.registerObserver(observer);
    }

    @Override public void unregisterDataSetObserver(DataSetObserver observer) {
        dataObservable.unregisterObserver(observer);
    }
}
