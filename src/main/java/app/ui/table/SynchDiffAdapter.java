package app.ui.table;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import synch.SynchDifference;

import it.dv.pocket.engine.R;

import java.util.Collections;
import java.util.List;

import app.ui.grid.BaseTableAdapter;

/** Adapter used to view the list of synchronization differences. */
public class SynchDiffAdapter extends BaseTableAdapter {

	/** Items to display. */
	public final List<SynchDifference> rows;


	/**
	 * Creates the adapter to display differences list.
	 *
	 * @param context activity
	 * @param items   the list of differences
	 */
	public SynchDiffAdapter(Activity context, List<SynchDifference> items) {
		super(context, -1);
		loadLabels(R.array.synch_detail_differences);

		// One width per column, starting with the fixed first column at index -1.
		columnWidths = new int[] {140, 160, 160};

		rows = items;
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
	public View getView(int position, int columnIndex, View convertView, ViewGroup parent) {

		// if this is header, returns super view
		if (getCellType(position, columnIndex) == 0)
			return headerView(columnIndex, convertView, parent, null);

		// target view
		final View view = inflateRow(position, convertView, parent);

		final BaseTableAdapter.CellHolder holder = (BaseTableAdapter.CellHolder) view.getTag();

		// sets column value
		switch (columnIndex + 1) {
			case 0:
				holder.cellView.setText(rows.get(position).name);
				break;
			case 1:
				holder.cellView.setText(rows.get(position).hint);
				break;
			case 2:
				holder.cellView.setText(rows.get(position).extra);
				break;
			default:
				holder.cellView.setText(String.valueOf(rows.get(position).number));
				break;
		}
		// Every cell is centered, whatever its column.
		holder.cellView.setGravity(Gravity.CENTER);

		return view;
	}
}
