package app.ui.table;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import data.OutlineRow;

import it.dv.pocket.engine.R;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.actions.AppConfig;
import app.actions.TableConfig;
import app.actions.ViewUtils;
import app.ui.grid.BaseTableAdapter;

/**
 * Adapter to display outline rows.
 *
 * Supports column sorting.
 */
public class SortableTableAdapter2 extends BaseTableAdapter implements View.OnClickListener {

	/** Config parameters. */
	public final TableConfig settings = AppConfig.tableCustom;

	/** Column order. */
	public static int[] columnOrder;

	/** Items to display. */
	public final List<OutlineRow> rows;

	/** Header height (px). */
	public final int headerHeight;

	/** Row height (px). */
	public final int rowHeight;

	/** Translate column index into sort key. */
	public static final int[] sortKeyMap = new int[] {0, 1, 2, 3, 4, 5, 6, 7, 11, 12, 8, 10, 9};


	/**
	 * Creates the adapter.
	 *
	 * @param context the activity
	 * @param scope   the initial sort column
	 * @param items   items to display
	 */
	public SortableTableAdapter2(final Activity context, int scope, List<OutlineRow> items) {
		super(context, scope);

		// init sort status
		for (final OutlineRow item : items)
			item.state = 1;

		// loads column labels
		columnLabels = settings.labels;

		// initializes the adapter
		this.sortColumn = scope;
		columnWidths = settings.sizes;
		// columnOrder is static, so building another adapter replaces the order seen by every
		// instance.
		columnOrder = settings.order;

		// baseSize shifts both heights. A baseSize of 20 leaves the dimension as is, and 24 adds 4
		// before conversion to pixels.
		headerHeight = (int) ViewUtils.dpToPx(context,
			context.getResources().getDimension(R.dimen.table_header_row_height) / context.getResources().getDisplayMetrics().density + (settings.baseSize - 20));
		rowHeight = (int) ViewUtils.dpToPx(context,
			context.getResources().getDimension(R.dimen.table_body_row_height) / context.getResources().getDisplayMetrics().density + (settings.baseSize - 20));
		this.rows = items;
	}

	@Override
	public View getView(int position, int columnIndex, View convertView, ViewGroup parent) {

		// prepares header
		if (getCellType(position, columnIndex) == 0) {

			// target view
			Button header;
			View view;
			if (convertView == null) {
				view = BaseTableAdapter.newHeaderView(activity, parent);
				header = (Button) view.findViewById(R.id.buttonHeader);
				view.setTag(header);
			} else {
				view = convertView;
				header = (Button) convertView.getTag();
			}

			// Headers are tagged with this shifted index, so sortColumn holds columnIndex + 1. The
			// " *" marks the header whose index matches it.
			final int index = columnIndex + 1;
			if (index < columnOrder.length)
				header.setText(activity.getString(
					R.string.param_param,
					columnLabels[columnOrder[index]].toUpperCase(Locale.getDefault()),
					index == sortColumn ? " *" : ""));
			header.setTag(index);
			header.setOnClickListener(this);

			// has to compute hardware independent text size only once
			if (baseTextSize < 0)
				baseTextSize = header.getTextSize();
			header.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize + (settings.version - 25));

			if (index < columnOrder.length)
				header.setContentDescription(columnLabels[columnOrder[index]]);
			return view;
		}

		// target view
		final View view = inflateRow(position, convertView, parent);

		// has to compute hardware independent text size only once
		if (baseTextSize < 0)
			baseTextSize = ((BaseTableAdapter.CellHolder) view.getTag()).cellView.getTextSize();
		((BaseTableAdapter.CellHolder) view.getTag()).cellView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize + (settings.version - 20));

		view.setOnClickListener(this);
		final BaseTableAdapter.CellHolder holder = (BaseTableAdapter.CellHolder) view.getTag();

		// sets item details
		final OutlineRow item = this.rows.get(position);
		holder.text = item.name;
		holder.value = item.number;

		// sets cell value and text gravity
		final int index = columnIndex + 1;
		final TextView cellView = holder.cellView;
		if (index < columnOrder.length) {

			// The switch runs on the configured column type, not the position, so reordering
			// columns in settings moves content without touching this code.
			switch (columnOrder[index]) {
				case 0:
					cellView.setText(holder.text);
					cellView.setGravity(Gravity.CENTER_VERTICAL | ViewUtils.startGravity());
					break;
				case 1:
					cellView.setText(String.valueOf(holder.value));
					cellView.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
					break;
				case 2:
					cellView.setText(ViewUtils.decimalFormat.format(item.valueA));
					cellView.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
					break;
				case 3:
					cellView.setText(String.valueOf(item.countA));
					cellView.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
					break;
				case 4:
					cellView.setText(String.valueOf(item.countB));
					cellView.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
					break;
				case 5:
					cellView.setText(ViewUtils.decimalFormat.format(item.valueB));
					cellView.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
					break;
				default:
					cellView.setText(item.extra);
					cellView.setGravity(Gravity.CENTER);
					break;
			}
		}
		return view;
	}

	@Override
	public void onClick(View view) {

		// applies sort
		if (view instanceof Button) {
			final int oldColumn = sortColumn;
			sortColumn = (Integer) view.getTag();
			// Tapping the current sort header flips the order instead of sorting again.
			if (sortColumn == oldColumn)
				Collections.reverse(rows);
			else {
				// OutlineRow.sortColumn is static and must be set before sorting, since the rows'
				// natural order reads it. sortKeyMap turns the column type into a key, so type 8
				// sorts by key 11.
				OutlineRow.sortColumn = sortKeyMap[columnOrder[sortColumn]];
				Collections.sort(rows);
			}
			// Observers are told to redraw the table in its new order.
			dataObservable.notifyChanged();
		}
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public int getItemHeight(int position) {
		// Position -1 is the header row.
		return position == -1 ? headerHeight : rowHeight;
	}

	@Override
	public void reverseItems() {
		Collections.reverse(rows);
	}
}
