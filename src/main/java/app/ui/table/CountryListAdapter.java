/*
 * Feeds a two-column grid with country entries: the fixed left column (index -1) shows each
 * entry's value and the next column its country. Header cells keep their Button as the view tag,
 * body cells come from the base adapter, and reverse flips the same list that getCount and getView
 * read.
 */
package app.ui.table;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import it.dv.pocket.engine.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.host.ToolTipUtility;
import app.entries.CountryEntry;
import app.ui.grid.BaseTableAdapter;

/**
 * Table adapter for showing countries
 *
 */
public class CountryListAdapter extends BaseTableAdapter {

	/** List to display */
	public List<CountryEntry> entries = null;

	public CountryListAdapter(final Activity activity, final List<CountryEntry> countryEntries) {
		super(activity, -1);
		try {
			// Labels and widths are indexed by column + 1, so column -1 uses slot 0 and column 0
			// uses slot 1.
			labels = new String[2];
			labels[0] = activity.getString(R.string.value);
			labels[1] = activity.getString(R.string.country);

			// A null list becomes an empty one, so getCount returns 0 for it.
			entries = countryEntries != null ? countryEntries : new ArrayList<CountryEntry>();
			widths = new int[2];
			widths[0] = 150;
			widths[1] = 150;
		} catch (final Throwable e) {
			// Any failure while setting up labels or widths shows an error tip for 5000 ms instead
			// of being thrown.
			ToolTipUtility.showToolTip(activity, activity.getText(R.string.errorReadingFile), 5000L);
		}
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public void reverse() {
		Collections.reverse(entries);
	}

	@Override
	public View getView(final int row, final int column, final View view, final ViewGroup parent) {

		if (getItemViewType(row, column) == 0) {

			View resultView = view;
			if (resultView == null) {
				resultView = BaseTableAdapter.createHeaderView(context, parent);
				final Button headerCell = (Button) resultView.findViewById(R.id.buttonHeader);
				resultView.setTag(headerCell);
			}
			final Button headerCell = (Button) resultView.getTag();

			headerCell.setText(labels[column + 1].toUpperCase(Locale.getDefault()));

			if (headerTextSize < 0) {
				// The header font size is read once from the first header Button, reduced by 2 px,
				// and that cached size is applied to every later header.
				headerTextSize = headerCell.getTextSize() - 2;
			}
			headerCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerTextSize);
			headerCell.setContentDescription(labels[column + 1]);

			return resultView;
		}

		final View resultView = getCellView(row, view, parent);
		final CellHolder holder = (CellHolder) resultView.getTag();

		try {
			// Any failed lookup, such as a row outside the list, shows the sync error text in the
			// cell.
			holder.view.setText(column == -1 ? entries.get(row).value : entries.get(row).country);
		} catch (final Exception e) {
			holder.view.setText(context.getString(R.string.synch_error));
		}

		holder.view.setGravity(Gravity.CENTER);
		return resultView;
	}
}
