/*
 * Shows exchange rates in a grid: column -1 shows the currency code with a flag, column 0 the
 * scaled rate, and later columns a swap button. The view type is column + 1, which lets recycled
 * views match their layout. The button's tag holds the row's Currency, and onClick uses it to set
 * the reference code on the exchange screen and fetch rates again.
 */
package app.ui.table;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraExchange;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import app.actions.ViewUtils;
import model.Currency;
import app.ui.grid.BaseTableAdapter;
import app.ui.grid.TableModel;

/**
 * Table adapter for displaying exchange rates
 *
 */
public class RatesAdapter implements TableModel, OnClickListener {

	public final MascheraExchange exchange;
	public final ArrayList<Currency> items;
	/**
	 * Indexed by column + 1 and multiplied by density; for example, 80 at density 2.0 gives 160
	 * px.
	 */
	public static final int[] columnWidthPercents = {100, 80, 80, 0};

	public final int headerRowHeight;
	public final int bodyRowHeight;
	public final int amountScale;
	public final float density;
	public int imageSize = -1;
	/**
	 * Static, so the size read from the first header Button, less 2 px, is shared by every later
	 * instance.
	 */
	public static float headerTextSize = -1;
	/** Column labels */
	public final String[] columnNames;

	public final DataSetObservable observers = new DataSetObservable();

	public RatesAdapter(final MascheraExchange activity, final ArrayList<Currency> exchangeRates, final int valueScale) {
		exchange = activity;
		headerRowHeight = (int) activity.getResources().getDimension(R.dimen.table_header_row_height);
		// Body rows are 1.3 times the standard body row height.
		bodyRowHeight = (int) (activity.getResources().getDimension(R.dimen.table_body_row_height) * 1.3f);
		density = activity.getResources().getDisplayMetrics().density;

		items = exchangeRates;
		amountScale = valueScale;
		// Items are sorted in place once, by Currency's natural ordering.
		Collections.sort(items);
		columnNames = exchange.getResources().getStringArray(R.array.exchange_rates_column_list);
	}

	/**
	 * Row item
	 *
	 */
	public static class ViewHolder {
		/** Ref to component */
		public View view;
		/** Contained currency object */
		public Currency item;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public int getColumnCount() {
		// One less than the number of names, because column -1 also takes a name.
		return columnNames.length - 1;
	}

	@Override
	public int getRowHeight(final int row) {
		return row == -1 ? headerRowHeight : bodyRowHeight;
	}

	@Override
	public int getItemViewType(final int row, final int column) {
		// Row -1 is the header. For body cells, column -1 is type 0, column 0 is type 1, and
		// higher columns fall to the button branch.
		return row == -1 ? -1 : column + 1;
	}

	@Override
	public int getColumnWidth(final int column) {
		return Math.round(columnWidthPercents[column + 1] * density);
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public void registerDataSetObserver(final DataSetObserver observer) {
		observers.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(final DataSetObserver observer) {
		observers.unregisterObserver(observer);
	}

	@Override
	public View getView(final int row, final int column, View view, final ViewGroup parent) {
		if (getItemViewType(row, column) == -1) {
			if (view == null) {
				view = BaseTableAdapter.createHeaderView(exchange, parent);
				final Button headerCell = (Button) view.findViewById(R.id.buttonHeader);
				view.setTag(headerCell);
			}
			final Button headerCell = (Button) view.getTag();

			headerCell.setText(columnNames[column + 1].toUpperCase(Locale.getDefault()));

			if (headerTextSize < 0) {
				headerTextSize = headerCell.getTextSize() - 2;
			}
			headerCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerTextSize);
			headerCell.setContentDescription(columnNames[column + 1]);

			return view;
		}

		if (view == null) {
			final ViewHolder holder = new ViewHolder();
			// Types 0 and 1 inflate the text layout and the rest inflate the button layout; a
			// non-null view is reused as it is, so it must come from the same type.
			if (getItemViewType(row, column) == 0 || getItemViewType(row, column) == 1) {
				view = exchange.getLayoutInflater().inflate(R.layout.item_table, parent, false);
				holder.view = view.findViewById(R.id.textField);
				((TextView) holder.view).setGravity(Gravity.CENTER);
			} else {
				view = exchange.getLayoutInflater().inflate(R.layout.item_button_table, parent, false);
				holder.view = view.findViewById(android.R.id.button1);
				holder.view.setOnClickListener(this);
			}
			view.setTag(holder);
		}

		// The row is bound on every call, whether the view is new or recycled.
		BaseTableAdapter.bindPosition(view, row);

		final ViewHolder holder = (ViewHolder) view.getTag();
		holder.item = items.get(row);
		int gravity;

		switch (getItemViewType(row, column)) {
		case 0:
			setCellContent((TextView) holder.view, holder.item.code, Gravity.CENTER, column + 1);
			break;
		case 1:
			gravity = ViewUtils.isEndAligned() ? Gravity.END
					: Gravity.START;
			// The rate is multiplied by amountScale before formatting; a rate of 1.1 with a scale
			// of 100 is formatted from 110.
			setCellContent((TextView) holder.view, ViewUtils.rateFormat.format(holder.item.rate * amountScale),
					gravity, column + 1);
			break;
		default:
			TableFixHeaders.setButtonIcon((MyButton) holder.view,
					R.drawable.ics_tool_swap,
					exchange.getString(R.string.exchange));
			// The Currency is stored on the button itself, which is where onClick reads it.
			holder.view.setTag(holder.item);
			break;
		}
		return view;
	}

	/**
	 * Cell content setter
	 *
	 * @param view
	 *            destination TextView
	 * @param text
	 *            text
	 * @param gravity
	 *            text position and alignment
	 * @param column
	 *            column index, the first column also shows an image
	 */
	public final void setCellContent(final TextView view, final String text, final int gravity, final int column) {
		view.setText(text);
		view.setGravity(gravity | Gravity.CENTER_VERTICAL);
		view.setPadding(5, 0, 5, 0);
		try {
			BitmapDrawable drawable = null;
			if (column == 0) {
				String imageKey;
				// The first two characters of the code select the flag, so "USD" looks up "US"; a
				// shorter text throws and the cell gets no icon.
				imageKey = text.substring(0, 2);
				// The icon size follows bodyRowHeight and is computed once per adapter.
				if (imageSize == -1) {
					imageSize = ViewUtils.getIconSize(bodyRowHeight);
				}
				final Bitmap bitmap = ViewUtils.getFlagBitmap(imageKey);
				// A missing flag leaves drawable null, which is then passed to setIcon just as for
				// the other columns.
				if (bitmap != null) {
					drawable = new BitmapDrawable(exchange.getResources(), Bitmap.createScaledBitmap(bitmap,
							imageSize, imageSize, true));
				}
			}
			ViewUtils.setIcon(view, drawable);
		} catch (final Exception e) {
			ViewUtils.setIcon(view, null);
		}
	}

	@Override
	public void reverse() {
		Collections.reverse(items);
	}

	@Override
	public void onClick(final View v) {
		final Currency item = (Currency) v.getTag();
		// A view whose tag is null is ignored.
		if (item != null) {
			exchange.refValueInput.setText(item.code);
			exchange.fetchRates(true);
		}
	}
}
