/*
 * Shows a sortable collection table whose labels, widths and column order come from one of three
 * table configurations chosen by the table type. The constructor builds the rows, optionally
 * narrows them to one folder and its links, and then sorts them. getView maps each displayed
 * column through the configured order to a field of the row. onClick either re-sorts after a
 * header tap or opens details for a tapped cell. Sort state is kept both in sortColumn and in a
 * static per-type field of OutlineRow written by applySort.
 */
package app.ui.table;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import data.OutlineRow;

import it.dv.pocket.engine.R;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import app.actions.AppConfig;
import app.actions.CollectionUtils;
import app.actions.TableConfig;
import app.actions.ViewUtils;
import app.model.Folder;
import fields.ColumnInfo;
import app.ui.grid.BaseTableAdapter;

/**
 * Table adapter for showing the collection
 *
 */
public class ListTableStrategy extends BaseTableAdapter implements OnClickListener {

	/** Collection data */
	public final List<OutlineRow> rows;
	public final List<Folder> records;
	public final boolean subcollection;
	public final TableConfig layoutConfig;
	/** Table type */
	public final int tableType;
	/** Column order */
	public static int[] columnIndexes;
	public final int headerRowHeight;
	public final int rowHeight;
	/**
	 * Icon edge in px, computed from rowHeight on first use; -1 means it has not been computed
	 * yet.
	 */
	public int cachedImageSize = -1;

	/**
	 * @param collectionType whether the subcollection is shown
	 * @param sortColumn sort column
	 * @param listTableType table type
	 * @param searchQuery folder whose entries are kept, or null for all
	 * @param records folders
	 */
	public ListTableStrategy(final Activity activity, final boolean collectionType, final int sortColumn,
							 final int listTableType, final String searchQuery, final List<Folder> records) {
		super(activity, sortColumn);
		this.records = records;
		tableType = listTableType;
		// Type 1 uses the country layout, type 2 the year layout, and any other value the price
		// layout; applySort and onClick follow the same mapping.
		switch (tableType) {
		case 1:
			layoutConfig = AppConfig.tableCountries;
			break;
		case 2:
			layoutConfig = AppConfig.tableYears;
			break;
		default:
			layoutConfig = AppConfig.tablePrices;
			break;

		}
		labels = layoutConfig.labels;
		subcollection = collectionType;
		widths = layoutConfig.sizes;
		columnIndexes = layoutConfig.order;

		this.sortColumn = sortColumn;
		// The dimension is converted from px back to dp by dividing by density, shifted by
		// baseSize - 20 and then scaled; for example, a baseSize of 24 adds 4 before scaling.
		headerRowHeight = (int) (ViewUtils.scaleDimension(activity, activity.getResources().getDimension(
				R.dimen.table_header_row_height) / activity.getResources().getDisplayMetrics().density + (layoutConfig.baseSize - 20)));
		rowHeight = (int) (ViewUtils.scaleDimension(activity, activity.getResources().getDimension(
				R.dimen.table_body_row_height) / activity.getResources().getDisplayMetrics().density + (layoutConfig.baseSize - 20)));
		// When subcollection is set, rows are built for the configured subcollection; otherwise
		// they are built for "*".
		rows = CollectionUtils.buildRows(subcollection ? AppConfig.getConfig("SUBCOLLECTION") : "*",
				tableType, records, null);
		// For the country table with a query, only rows whose sortKey equals the upper-cased query
		// or one of the folder's upper-cased link values are kept.
		if (tableType == 1 && searchQuery != null) {
			Folder folder = CollectionUtils.findFolder(searchQuery, records);
			final HashSet<String> seenKeys = new HashSet<>();
			seenKeys.add(searchQuery.toUpperCase(Locale.getDefault()));
			for(ColumnInfo link : folder.links) {
				seenKeys.add(link.value.toUpperCase(Locale.getDefault()));
			}

			// Iterating from the end lets rows be removed by index without skipping the element
			// that shifts into the freed slot.
			for (int i = rows.size() - 1; i >= 0; --i) {
				if(!seenKeys.contains(rows.get(i).sortKey)) {
					rows.remove(i);
				}
			}
		}

		// Sorting runs after filtering, so the initial order follows the sort column passed in.
		applySort();
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public int getRowHeight(final int row) {
		return row == -1 ? headerRowHeight : rowHeight;
	}

	@Override
	public View getView(final int row, final int column, final View view, final ViewGroup parent) {
		final int[] columnIndexes = layoutConfig.order;

		if (getItemViewType(row, column) == 0) {
			View resultView = view;
			// Table columns start at -1, so realPosition indexes the configured order; for column
			// 0 it is 1.
			int realPosition = column + 1;
			if (resultView == null) {
				resultView = BaseTableAdapter.createHeaderView(context, parent);
				final Button headerCell = (Button) resultView.findViewById(R.id.buttonHeader);
				resultView.setTag(headerCell);
			}
			final Button headerCell = (Button) resultView.getTag();

			// The header currently used for sorting gets a " *" suffix; a position beyond the
			// configured order leaves the text unchanged.
			if (realPosition < columnIndexes.length) {
				headerCell.setText(context.getString(R.string.param_param, labels[columnIndexes[realPosition]]
						.toUpperCase(Locale.getDefault()), realPosition == sortColumn ? " *" : ""));
			}
			// The Integer tag on the Button becomes the new sortColumn when the header is tapped.
			headerCell.setTag(realPosition);
			headerCell.setOnClickListener(this);

			if (headerTextSize < 0) {
				// headerTextSize is shared by header and body cells, so whichever is drawn first
				// sets the base. Headers then add version - 25 px and cells add version - 20 px;
				// with version 27 that is +2 and +7.
				headerTextSize = headerCell.getTextSize();
			}
			headerCell.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					headerTextSize + (layoutConfig.version - 25));
			if (realPosition < columnIndexes.length) {
				headerCell.setContentDescription(labels[columnIndexes[realPosition]]);
			}
			return resultView;
		}

		View resultView = getCellView(row, view, parent);

		if (headerTextSize < 0) {
			final CellHolder cellHolder = (CellHolder) resultView.getTag();
			headerTextSize = cellHolder.view.getTextSize();
		}

		((CellHolder) resultView.getTag()).view.setTextSize(
				TypedValue.COMPLEX_UNIT_PX,
				headerTextSize + (layoutConfig.version - 20));
		// Body taps also go to onClick, which reads the row's name and number from the holder
		// filled below.
		resultView.setOnClickListener(this);

		final CellHolder holder = (CellHolder) resultView.getTag();
		final OutlineRow item = rows.get(row);
		holder.key = item.name;
		holder.number = item.number;
		String number;
		int gravity;
		final TextView textView = holder.view;

		// A column beyond the configured order is returned with whatever content the recycled view
		// already had.
		if (column + 1 >= columnIndexes.length) {
			return resultView;
		}
		// The configured order maps each column to a field: 0 is the name, 1 the number, 2 the
		// value, 3 the quantity, 4 the variants, 5 the total value, and anything else the
		// description.
		switch (columnIndexes[column + 1]) {
		case 0:
			if (cachedImageSize == -1) {
				cachedImageSize = ViewUtils.getIconSize(rowHeight);
			}
			textView.setText(item.name);
			gravity = tableType == 1 ? ViewUtils.getNameGravity() : Gravity.END;
			textView.setGravity(gravity | Gravity.CENTER_VERTICAL);
			try {
				BitmapDrawable drawable = null;
				// Only the country table loads an icon, from the entry whose name matches; other
				// table types, and any failure, pass null to setIcon.
				if (tableType == 1) {
					final Bitmap bitmap = CollectionUtils.findEntry(item.name, records).loadScaledBitmap(
							null, cachedImageSize, cachedImageSize);
					drawable = new BitmapDrawable(context.getResources(), bitmap);
				}
				ViewUtils.setIcon(textView, drawable);
			} catch (final Exception e) {
				ViewUtils.setIcon(textView, null);
			}
			break;
		case 1:
			// Each non-name case passes null to setIcon, because a recycled view may have come
			// from a name cell.
			ViewUtils.setIcon(textView, null);
			number = String.valueOf(item.number);
			textView.setText(number);
			textView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
			break;
		case 2:
			ViewUtils.setIcon(textView, null);
			number = ViewUtils.valueFormat.format(item.value);
			textView.setText(number);
			textView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
			break;
		case 3:
			ViewUtils.setIcon(textView, null);
			number = String.valueOf(item.quantity);
			textView.setText(number);
			textView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
			break;
		case 4:
			ViewUtils.setIcon(textView, null);
			number = String.valueOf(item.variants);
			textView.setText(number);
			textView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
			break;
		case 5:
			ViewUtils.setIcon(textView, null);
			number = ViewUtils.valueFormat.format(item.totalValue);
			textView.setText(number);
			textView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
			break;
		default:
			ViewUtils.setIcon(textView, null);
			textView.setText(item.description);
			textView.setGravity(Gravity.CENTER);
			break;
		}
		return resultView;
	}

	@Override
	public void reverse() {
		Collections.reverse(rows);
	}

	@Override
	public void onClick(final View v) {

		if (v instanceof Button) {
			final Button button = (Button) v;
			// Tapping the header that is already sorted only reverses the rows; any other header
			// becomes the sort column and triggers a full sort.
			final int position = sortColumn;
			sortColumn = (Integer) button.getTag();

			if (sortColumn == position) {
				Collections.reverse(rows);
			} else {
				applySort();
			}
			// Registered observers are notified so the grid redraws with the new order.
			dataObservable.notifyChanged();
		} else {
			// Any tap that is not on a Button comes from a body cell. Type 1 gives 'N' and 0, type
			// 2 gives 'A' and 1, and any other type gives '$' and 2.
			final CellHolder holder = (CellHolder) v.getTag();
			int type;
			int sectionType;
			switch (tableType) {
			case 1:
				sectionType = 'N';
				type = 0;
				break;
			case 2:
				sectionType = 'A';
				type = 1;
				break;
			default:
				sectionType = '$';
				type = 2;
				break;
			}
			ViewUtils.openDetails((char) sectionType, holder.key, String.valueOf(holder.number),
					subcollection, activity, null, type, v, null);
		}

	}

	/**
	 * Applies the sort setting chosen by the user
	 */
	public final void applySort() {
		// The sort column is written to the OutlineRow static field for this table type before
		// Collections.sort orders the rows by their natural ordering.
		switch (tableType) {
		case 1:
			OutlineRow.countrySortColumn = sortColumn;
			break;
		case 2:
			OutlineRow.yearSortColumn = sortColumn;
			break;
		default:
			OutlineRow.priceSortColumn = sortColumn;
			break;
		}
		Collections.sort(rows);
	}
}
