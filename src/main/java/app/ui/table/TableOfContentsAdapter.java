package app.ui.table;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import data.OutlineRow;

import java.util.Collections;
import java.util.List;

import app.ui.grid.BaseTableAdapter;

/**
 * One-column table listing the names of outline rows (table of contents entries, or the countries
 * of a map) under a single title header. The column is as wide as the screen.
 */
public class TableOfContentsAdapter extends BaseTableAdapter {

	/** Rows to display. */
	public final List<OutlineRow> rows;

	/**
	 * @param activity the activity showing the table
	 * @param rows     rows to display, by name
	 * @param title    header text
	 * @param mapName  name of the map the rows come from, or null
	 */
	public TableOfContentsAdapter(Activity activity, List<OutlineRow> rows, String title, String mapName) {
		super(activity, -1);
		this.rows = rows;
		columnLabels = new String[] {title};
		columnWidths = new int[] {Math.round(activity.getResources().getDisplayMetrics().widthPixels
			/ activity.getResources().getDisplayMetrics().density)};
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public void reverseItems() {
		Collections.reverse(rows);
	}

	@Override
	public View getView(int row, int column, View convertView, ViewGroup parent) {
		if (getCellType(row, column) == 0)
			return headerView(column, convertView, parent, null);

		final View view = inflateRow(row, convertView, parent);
		final CellHolder holder = (CellHolder) view.getTag();
		holder.text = rows.get(row).name;
		holder.cellView.setText(holder.text);
		holder.cellView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		return view;
	}
}
