/*
 * Builds one summary row per subcollection key by scanning every row of every folder, optionally
 * keeping only rows whose description matches the subcollection pattern. Counts, totals and the
 * smallest and largest positive major number are gathered per key, and a remaining figure is
 * derived from each volume's pages. Weight and area columns are hidden when dimensions are hidden.
 * Rows are sorted through the static SummaryRow.sortKey chosen via sortKeyMap, and onClick resorts
 * or reverses them and notifies observers.
 */
package app.ui.table;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import model.BookPage;
import app.model.stats.SummaryRow;

import it.dv.pocket.engine.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import app.actions.AppConfig;
import app.actions.CollectionUtils;
import app.actions.ConfigHelper;
import app.actions.TableConfig;
import app.actions.ViewUtils;
import app.host.AppGlobals;
import app.model.Folder;
import app.model.Row;
import app.model.Volume;
import app.ui.grid.BaseTableAdapter;

public class SummaryTableAdapter extends BaseTableAdapter implements View.OnClickListener {
    /**
     * Maps a column's content code, an entry of visibleColumns, to the SummaryRow.sortKey used to
     * sort by it; for example content 10 sorts with key 8 and content 9 with key 12.
     */
    public static final int sortKeyMap[] = {0, 1, 2, 3, 4, 5, 6, 7, 11, 12, 8, 10, 9};

    /**
     * Static and assigned the configured order array itself, so every instance shares it and any
     * change to it reaches AppConfig.tableVolumes.order.
     */
    public static int visibleColumns[];
    public final List<SummaryRow> rows;
    public final int headerHeight, rowHeight;
    public final boolean filterMatches;
    /**
     * Text colour and padding of the first plain cell, captured once so setCellText can undo the
     * styling the title column puts on a recycled cell.
     */
    private ColorStateList defaultTextColors;
    private int[] defaultPadding;

    public SummaryTableAdapter(Activity context, boolean filter, int sort) {
        super(context, sort);

        TableConfig config = AppConfig.tableVolumes;
        columnLabels = config.labels;
        filterMatches = filter;
        // Copied because widths of hidden columns are set to 0 below; writing into config.sizes
        // would change the shared configuration.
        columnWidths = Arrays.copyOf(config.sizes, config.sizes.length);
        visibleColumns = AppConfig.tableVolumes.order;

        // check which columns to hide
        final Set<String> hidden = ConfigHelper.getHiddenFields();
        final List<Integer> filterable = new ArrayList<>();
        // Only the DIMN hidden field hides anything here; it hides the weight and area columns.
        if (hidden.contains("DIMN")) {
            filterable.add(R.string.weight);
            filterable.add(R.string.area);
        }

        // For each label to hide, find its index in columnLabels, then scan visibleColumns from
        // the end for the position showing that index and zero that position's width. A label that
        // is not found hides nothing.
        for (int resId : filterable) {
            int index = 0;
            for (String label : columnLabels) {
                if (label.equals(activity.getString(resId))) {
                    int j = visibleColumns.length;
                    while (--j >= 0) {
                        if (visibleColumns[j] == index) {
                            columnWidths[j] = 0;
                            break;
                        }
                    }

                    break;
                }

                index++;
            }
        }

        // The dimension in pixels divided by density gives dp, and baseSize - 20 is added before
        // ViewUtils.scaledPx is applied. With baseSize 20 the offset is 0; with 24 it adds 4 to
        // the dp value.
        headerHeight = (int) ViewUtils.scaledPx(context, context.getResources()
            .getDimension(R.dimen.table_header_row_height) / context.getResources().getDisplayMetrics().density + (AppConfig.tableVolumes.baseSize - 20));
        rowHeight = (int) ViewUtils.scaledPx(context, context.getResources()
            .getDimension(R.dimen.table_body_row_height) / context.getResources().getDisplayMetrics().density + (AppConfig.tableVolumes.baseSize - 20));

        List<SummaryRow> theRows = new ArrayList<>();
        Pattern pattern = AppConfig.getSubcollectionPattern();

        // Each subcollection volume gets a row up front with zero counts, its page count and its
        // label, so volumes with no matching rows still appear.
        for (Volume volume : AppConfig.subcollections)
            theRows.add(new SummaryRow(volume.id, 0,
                0, 0, 0.0, 0.0, 0.0,
                volume.pages.size(), volume.label, 0L, "", 0.0, AppConfig.subcollections));

        for (Folder folder : AppGlobals.application.items) {
            for (Row row : folder.items) {
                // Without filtering every row counts; with filtering, a null pattern excludes
                // every row.
                if (!filterMatches || (null != pattern && pattern.matcher(row.description).find())) {
                    Integer ydx = row.zoneCode;
                    SummaryRow cur = null;
                    // Linear search for the summary whose key equals the row's zoneCode; a key not
                    // yet seen gets a summary seeded with this row's values.
                    for (SummaryRow r : theRows) {
                        if (r.key == ydx) {
                            cur = r;
                            break;
                        }
                    }

                    if (null == cur) {
                        theRows.add(cur = new SummaryRow(row.zoneCode, 1, row.flagged ? 1 : 0,
                            !row.isIncomplete() ? 1 : 0, CollectionUtils.priceOf(row), row.depth,
                            ViewUtils.computeAdjustedWeight(row), 0, null, 0L, "", 0.0, AppConfig.subcollections));
                    } else {
                        ++cur.count;
                        if (row.flagged) ++cur.flaggedCount;
                        cur.totalValue += CollectionUtils.priceOf(row);
                        if (!row.isIncomplete()) ++cur.completeCount;
                        cur.totalDepth += row.depth;
                        cur.totalWeight += ViewUtils.computeAdjustedWeight(row);
                    }

                    cur.folders.add(folder);
                    cur.numbers.add(String.valueOf(row.major));
                    // minWeight and maxWeight track the smallest and largest positive major, with
                    // 0 meaning none yet; majors 5, 0 and 3 give minWeight 3 and maxWeight 5.
                    if ((row.major > 0) && (cur.minWeight == 0 || row.major < cur.minWeight)) cur.minWeight = row.major;
                    if (row.major > 0 && row.major > cur.maxWeight) cur.maxWeight = row.major;
                }
            }
        }

        // remaining is the sum of count * size over the pages of the volume with the same id,
        // minus the rows counted, floored at 0. Pages 2×10 and 1×5 give 25, so 20 rows leave 5 and
        // 30 rows leave 0. Keys with no volume get 0.
        for (SummaryRow summary : theRows) {
            int sum = 0, key = summary.key;
            if (null != AppConfig.subcollections && !AppConfig.subcollections.isEmpty()) {
                for (Volume v : AppConfig.subcollections) {
                    if (v.id == key) {
                        for (BookPage bp : v.pages) sum += bp.count * bp.size;
                        break;
                    }
                }
            }
            summary.remaining = Math.max(sum - summary.count, 0);
        }

        // Collections.sort is stable, so rows that tie under the chosen key keep the order this
        // first sort gives them under whatever SummaryRow.sortKey held before.
        Collections.sort(theRows);
        rows = theRows;
        // sortColumn is a position in visibleColumns; its content code is mapped through
        // sortKeyMap to set the static key before the second sort.
        SummaryRow.sortKey = sortKeyMap[visibleColumns[sortColumn]];
        Collections.sort(rows);
    }

    @Override public View getView(int row, int col, View convertView, ViewGroup parent) {
        if (getItemViewType(row, col) == 0) {
            Button button;
            if (null == convertView) {
                convertView = createHeaderView(activity, parent);
                button = convertView.findViewById(R.id.buttonHeader);
                convertView.setTag(button);
            } else {
                button = (Button) convertView.getTag();
            }

            // col is offset by one, so col -1 reads position 0. The header text gets a trailing
            // marker when this position is the sort column.
            int columnIndex = col + 1;
            if (columnIndex < visibleColumns.length) {
                button.setText(activity.getString(R.string.param_param,
                    columnLabels[visibleColumns[columnIndex]].toUpperCase(Locale.getDefault()),
                    columnIndex == sortColumn ? " *" : ""));
            }

            // onClick reads this position back as the new sortColumn.
            button.setTag(columnIndex);
            button.setOnClickListener(this);

            // The text size is measured from the first view seen and reused; headers add version -
            // 25 pixels, body cells version - 20.
            if (cachedTextSize < 0) cachedTextSize = button.getTextSize();
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                cachedTextSize + (AppConfig.tableVolumes.version - 25));

            button.setContentDescription(columnLabels[visibleColumns[columnIndex]]);

            return convertView;
        }

        convertView = createCellView(row, convertView, parent);
        if (cachedTextSize < 0) cachedTextSize = ((CellHolder) convertView.getTag()).view.getTextSize();
        ((CellHolder) convertView.getTag()).view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            cachedTextSize + (AppConfig.tableVolumes.version - 20));

        convertView.setOnClickListener(this);

        CellHolder holder = (CellHolder) convertView.getTag();
        if (null == defaultTextColors) {
            defaultTextColors = holder.view.getTextColors();
            defaultPadding = new int[] {holder.view.getPaddingLeft(), holder.view.getPaddingTop(),
                holder.view.getPaddingRight(), holder.view.getPaddingBottom()};
        }
        SummaryRow theRow = rows.get(row);
        holder.label = String.valueOf(theRow.key);
        holder.rowIndex = theRow.count;

        int columnIndex = col + 1;
        if (columnIndex < visibleColumns.length) {
            switch (visibleColumns[columnIndex]) {
                // The title column gets a gradient from the row's colours and white text. It is
                // end aligned, or start aligned in right-to-left layouts, with
                // ViewUtils.scaledPx(activity, 25) of padding on each side; other columns reset
                // all of this in setCellText.
                case 0:
                    Drawable bgColor = ViewUtils.gradientBackground(theRow.colorStart, theRow.colorEnd);
                    holder.view.setBackground(bgColor);

                    holder.view.setTextColor(Color.WHITE);
                    holder.view.setText(theRow.title);
                    holder.view.setGravity(Gravity.CENTER_VERTICAL | (ViewUtils.isRightToLeft() ? Gravity.START : Gravity.END));
                    holder.view.setPadding((int) ViewUtils.scaledPx(activity, 25), 0,
                        (int) ViewUtils.scaledPx(activity, 25), 0);
                    break;
                case 1:
                    setCellNumber(holder.view, theRow.count);
                    break;
                case 2:
                    setCellNumber(holder.view, theRow.flaggedCount);
                    break;
                case 3:
                    setCellNumber(holder.view, theRow.completeCount);
                    break;
                case 4:
                    setCellNumber(holder.view, theRow.folders.size());
                    break;
                case 5:
                    setCellNumber(holder.view, theRow.numbers.size());
                    break;
                // Minimum and maximum show blank when no positive major was seen.
                case 6:
                    setCellText(holder.view,
                        theRow.minWeight > 0 ? String.valueOf(theRow.minWeight) : "");
                    break;
                case 7:
                    setCellText(holder.view,
                        theRow.maxWeight > 0 ? String.valueOf(theRow.maxWeight) : "");
                    break;
                case 9:
                    setCellNumber(holder.view, theRow.remaining);
                    break;
                case 11:
                    setCellText(holder.view, ViewUtils.numberFormat.format(ViewUtils.toDisplayValue(theRow.totalWeight)));
                    break;
                case 8:
                    setCellNumber(holder.view, theRow.emptyCount);
                    break;
                case 10:
                    setCellText(holder.view, ViewUtils.numberFormat.format(theRow.totalValue));
                    break;
                default:
                    setCellText(holder.view, ViewUtils.numberFormat.format(theRow.totalDepth));
                    break;
            }
        }

        return convertView;
    }

    @Override public void onClick(View view) {
        // Clicking the same column again reverses the rows, while a new column sets the static
        // sort key from sortKeyMap and resorts. Observers are notified either way so the table
        // redraws.
        if (view instanceof Button) {
            int oldSortColumn = sortColumn;
            sortColumn = (int) view.getTag();
            if (sortColumn == oldSortColumn)
                Collections.reverse(rows);
            else {
                SummaryRow.sortKey = sortKeyMap[visibleColumns[sortColumn]];
                Collections.sort(rows);
            }

            dataObservable.notifyChanged();
        } else
            ViewUtils.showCellMenu('V', ((CellHolder) view.getTag()).label,
                String.valueOf(((CellHolder) view.getTag()).rowIndex), filterMatches, activity,
                null, 3, view, null);
    }

    @Override public int getCount() {
        return rows.size();
    }

    @Override public int getItemHeight(int row) {
        return row == -1 ? headerHeight : rowHeight;
    }

    @Override public void reverseItems() {
        Collections.reverse(rows);
    }

    public void setCellNumber(TextView view, int value) {
        setCellText(view, String.valueOf(value));
    }

    /**
     * Restores the pixel background, default text colours and padding, since a recycled view may
     * have shown the styled title column. Before any default is captured, only background, gravity
     * and text are set.
     */
    public void setCellText(TextView view, final String theText) {
        view.setBackgroundResource(R.drawable.pixel);
        if (null != defaultTextColors) {
            view.setTextColor(defaultTextColors);
            view.setPadding(defaultPadding[0], defaultPadding[1], defaultPadding[2], defaultPadding[3]);
        }
        view.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        view.setText(theText);
    }
}
