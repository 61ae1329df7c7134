package table;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import it.dv.pocket.engine.R;

import java.util.Collections;
import java.util.List;

import app.catalog.CatalogEntry;
import app.ui.grid.BaseTableAdapter;

/**
 * The catalogue's countries offered by the add-nations screen: a check column that marks an entry
 * selected, then its code and its name.
 */
public class CountryModel extends BaseTableAdapter implements View.OnClickListener {

	/** The entries shown, in catalogue order. */
	public final List<CatalogEntry> rows;

	/**
	 * labels[0] belongs to the check column -1, labels[1] and labels[2] to the code and the name.
	 */
	public CountryModel(final Activity activity, final List<CatalogEntry> rows) {
		super(activity, -1);
		this.rows = rows;
		labels = new String[] {"", activity.getString(R.string.cod3), activity.getString(R.string.country)};
		widths = new int[] {60, 120, 250};
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public int getCellType(final int row, final int column) {
		return row == -1 ? 0 : column == -1 ? 2 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public void reverse() {
		Collections.reverse(rows);
	}

	@Override
	public View getView(final int row, final int column, final View view, final ViewGroup parent) {
		final int type = getItemViewType(row, column);
		if (type == 0) {
			final View header = headerView(column, view, parent, null);
			final Button headerCell = (Button) header.getTag();
			if (headerTextSize < 0) {
				headerTextSize = headerCell.getTextSize() - 2;
			}
			headerCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerTextSize);
			return header;
		}
		final CatalogEntry entry = rows.get(row);
		if (type == 2) {
			View cell = view;
			if (cell == null) {
				cell = activity.getLayoutInflater().inflate(R.layout.item_check_table, parent, false);
				cell.findViewById(android.R.id.checkbox).setOnClickListener(this);
			}
			final CheckBox check = (CheckBox) cell.findViewById(android.R.id.checkbox);
			// The entry rides on the box, so a click marks the entry it shows.
			check.setTag(entry);
			check.setChecked(entry.selected);
			bindPosition(cell, row);
			return cell;
		}
		final View cell = getCellView(row, view, parent);
		final CellHolder holder = (CellHolder) cell.getTag();
		holder.view.setText(column == 0 ? entry.code : entry.name);
		holder.view.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
		return cell;
	}

	@Override
	public void onClick(final View view) {
		((CatalogEntry) view.getTag()).selected = ((CheckBox) view).isChecked();
	}
}
