/*
 * Shows catalog coins in a table, one coin field per cell; tapping a data cell opens a dialog with
 * that coin's full description. getView binds a recycled row view, builds the multi-line
 * description into the view's CellHolder.text and fills the cell for the requested column. onClick
 * later reads that same holder text, so the dialog shows the row last bound to the tapped view.
 * Header cells are passed to the base class's headerView.
 */
package app.ui.table;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.dv.pocket.engine.R;

import java.util.Collections;
import java.util.List;

import app.coins.ResourceText;
import app.actions.ViewUtils;
import app.ui.grid.BaseTableAdapter;
import app.model.CatalogCoin;

/** Displays details of selected coin. */
public class CoinDetailAdapter extends BaseTableAdapter implements View.OnClickListener {

	/** Coins to display. */
	public final List<CatalogCoin> items;


	/**
	 * Creates coin details list.
	 *
	 * @param context the parent activity
	 * @param items   coins to display
	 */
	public CoinDetailAdapter(Activity context, List<CatalogCoin> items) {
		super(context, -1);
		loadLabels(R.array.world_values_column_list);

		// One width per shifted column index used in getView; the final entry is 0.
		columnWidths = new int[] {90, 130, 130, 200, 250, 400, 130, 130, 150, 70, 200, 70, 180, 0};

		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public void reverseItems() {
		Collections.reverse(items);
	}

	@Override
	public View getView(int position, int columnIndex, View convertView, ViewGroup parent) {

		// if this is header, returns super view
		if (getCellType(position, columnIndex) == 0)
			return headerView(columnIndex, convertView, parent, null);

		// target view
		final View view = inflateRow(position, convertView, parent);
		// The whole row view is the click target, so a tap anywhere in a data cell reaches onClick
		// with this view, whose tag is the holder filled below.
		view.setOnClickListener(this);

		final BaseTableAdapter.CellHolder holder = (BaseTableAdapter.CellHolder) view.getTag();

		// prepare coin description
		final CatalogCoin coin = this.items.get(position);
		StringBuilder builder = new StringBuilder()
			.append(coin.name).append(" (").append(coin.year).append(")")
			.append("\n").append(coin.fromYear).append(" - ").append(coin.toYear)
			.append("\n").append(coin.note).append("\n");
		// The value range line appears only if either bound is positive, and a zero bound prints
		// as empty: valueMin 0 and valueMax 50 give " - 50".
		if (coin.valueMin > 0 || coin.valueMax > 0)
			builder
				.append(coin.valueMin == 0 ? "" : String.valueOf(coin.valueMin))
				.append(" - ")
				.append(coin.valueMax == 0 ? "" : String.valueOf(coin.valueMax))
				.append("\n");
		builder.append(coin.material)
			.append("\n").append(coin.shape).append("\n");
		// Each of the last three fields follows a ResourceText.appendResource call with a string
		// resource and ": ", and the last field gets no trailing newline.
		ResourceText.appendResource(activity, R.string.cod3, builder, ": ");
		builder.append(coin.currency).append("\n");
		ResourceText.appendResource(activity, R.string.sovereign, builder, ": ");
		builder.append(coin.sovereign).append("\n");
		ResourceText.appendResource(activity, R.string.cod_num, builder, ": ");
		builder.append(coin.codNum);
		// Rewritten on every bind, so a recycled view always carries the current row's description
		// when onClick reads it.
		holder.text = builder.toString();

		// sets column value
		switch (columnIndex + 1) {
			case 0:
				setTextWithGravity(holder.cellView, coin.year, Gravity.CENTER);
				break;
			case 1:
				// Zero years and values show as blank cells rather than "0".
				setTextWithGravity(holder.cellView, coin.fromYear == 0 ? "" : String.valueOf(coin.fromYear), Gravity.CENTER);
				break;
			case 2:
				setTextWithGravity(holder.cellView, coin.toYear == 0 ? "" : String.valueOf(coin.toYear), Gravity.CENTER);
				break;
			case 3:
				setTextWithGravity(holder.cellView, coin.name, ViewUtils.startGravity());
				break;
			case 4:
				setTextWithGravity(holder.cellView, coin.note, ViewUtils.startGravity());
				break;
			case 5:
				setTextWithGravity(holder.cellView, coin.material, ViewUtils.startGravity());
				break;
			case 6:
				setTextWithGravity(holder.cellView, coin.valueMin == 0 ? "" : String.valueOf(coin.valueMin), Gravity.CENTER);
				break;
			case 7:
				setTextWithGravity(holder.cellView, coin.valueMax == 0 ? "" : String.valueOf(coin.valueMax), Gravity.CENTER);
				break;
			case 8:
				setTextWithGravity(holder.cellView, coin.shape, ViewUtils.startGravity());
				break;
			case 9:
				setTextWithGravity(holder.cellView, coin.currency, Gravity.CENTER);
				break;
			case 10:
				setTextWithGravity(holder.cellView, coin.sovereign, Gravity.CENTER);
				break;
			case 11:
				setTextWithGravity(holder.cellView, coin.codNum, Gravity.CENTER);
				break;
			default:
				setTextWithGravity(holder.cellView, coin.picture, ViewUtils.startGravity());
				break;
		}

		return view;
	}

	@Override
	public void onClick(View view) {
		// The message is the description stored on the tapped view's holder; the OK button has no
		// listener, so it only dismisses the dialog.
		new AlertDialog.Builder(activity)
			.setMessage(((BaseTableAdapter.CellHolder) view.getTag()).text)
			.setCancelable(true)
			.setPositiveButton(activity.getString(R.string.ok), null)
			.show();
	}

	/**
	 * Sets cell text with given gravity.
	 *
	 * @param object  cell object
	 * @param text    cell text
	 * @param gravity text gravity
	 */
	public final void setTextWithGravity(TextView object, String text, int gravity) {
		object.setText(text);
		// Vertical centering is always ORed in, so callers pass only the horizontal gravity.
		object.setGravity(gravity | Gravity.CENTER_VERTICAL);
	}
}
