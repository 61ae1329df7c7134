package adapters;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.actions.AppConfig;
import app.actions.CollectionUtils;
import app.actions.ViewUtils;
import app.host.AppGlobals;
import app.model.Row;
import app.search.SearchCriteria;
import app.ui.grid.BaseTableAdapter;
import app.ui.table.SortableTableAdapter;
import it.dv.pocket.engine.R;

/**
 * The coin table: one row per coin, one column per field shown in the table settings. A subtype of
 * 0 or more lists the coins still missing a required field, with the settings of that table;
 * otherwise all coins are listed. The coins are those of the given rows, or else those the search
 * keeps.
 */
public class CoinListAdapter extends SortableTableAdapter {

    public CoinListAdapter(Activity activity, int sortOrder, SearchCriteria criteria, int subtype, List<Row> rows) {
        this.activity = activity;
        this.settings = criteria;
        this.tableConfig = subtype >= 0 ? AppConfig.tableNonIdent : AppConfig.tableAll;
        // Display position 0 is the fixed first column; the others follow in the configured order.
        // As the table settings store them, position i shows column order[i] with width sizes[i].
        columnTypes = new int[tableConfig.getActiveIndices().length];
        visibleColumns = columnTypes;
        columnLabels = new String[columnTypes.length];
        columnWidths = new int[columnTypes.length];
        for (int i = 0, position = 0; i < columnTypes.length; position++) {
            if (tableConfig.sizes[position] > 0) {
                columnTypes[i] = tableConfig.order[position];
                columnLabels[i] = tableConfig.labels[columnTypes[i]];
                columnWidths[i++] = tableConfig.sizes[position];
            }
        }
        scale = activity.getResources().getDisplayMetrics().density;
        headerRowHeight = (int) ViewUtils.dpToPx(activity,
                activity.getResources().getDimension(R.dimen.table_header_row_height) / scale + (tableConfig.baseSize - 20));
        rowHeight = (int) ViewUtils.dpToPx(activity,
                activity.getResources().getDimension(R.dimen.table_body_row_height) / scale + (tableConfig.baseSize - 20));

        if (rows != null) {
            items = rows;
        } else {
            items = new ArrayList<>();
            for (Row row : CollectionUtils.filterCoins(AppGlobals.application.items, criteria, null)) {
                if (subtype < 0 || row.isIncomplete()) {
                    items.add(row);
                }
            }
        }
        sortColumn = sortOrder;
        if (sortOrder >= 0) {
            Row.sortIndex = sortOrder;
            Collections.sort(items);
            Row.sortIndex = -1;
        }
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
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        int index = column + 1;
        if (row == -1) {
            View view = convertView;
            if (view == null) {
                view = BaseTableAdapter.createHeaderView(activity, parent);
                view.setTag(view.findViewById(R.id.buttonHeader));
            }
            Button header = (Button) view.getTag();
            // The header's tag is the field it shows, which onClick sorts by.
            header.setText(activity.getString(R.string.param_param,
                    columnLabels[index].toUpperCase(Locale.getDefault()), columnTypes[index] == sortColumn ? " *" : ""));
            header.setTag(columnTypes[index]);
            header.setOnClickListener(this);
            if (cachedTextSize < 0) {
                cachedTextSize = header.getTextSize();
            }
            header.setTextSize(TypedValue.COMPLEX_UNIT_PX, cachedTextSize + (tableConfig.version - 25));
            return view;
        }
        View view = convertView;
        CellHolder holder;
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.item_table, parent, false);
            holder = new CellHolder();
            holder.view = view.findViewById(R.id.textField);
            view.setTag(holder);
        } else {
            holder = (CellHolder) view.getTag();
        }
        Row item = items.get(row);
        String text = AppGlobals.detailRenderer.formatField(activity, columnTypes[index], item, true);
        holder.label = item.label;
        holder.rowIndex = row;
        ((TextView) holder.view).setText(text);
        view.setOnClickListener(this);
        return view;
    }
}
