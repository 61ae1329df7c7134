/*
 * Presents a page's grid layout as AbsListView cells, one per place, counted row by row. The
 * constructor sizes the cells once and shares one LayoutParams among them; getView shows a picture
 * where the place's state and image id are both nonzero, and the place's label elsewhere.
 */
package app.pages;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.actions.CoinGridAdapter;
import grid.GridLayoutInfo;
import it.dv.pocket.engine.R;

/**
 * The grid of a page as photo thumbnails that fill the page: a coin shows its picture, an empty
 * place its label.
 */
public class ThumbnailAdapter extends BaseAdapter {

	public final Context context;
	public GridLayoutInfo layout;
	public int itemWidth, itemHeight;
	public AbsListView.LayoutParams itemParams;

	/** Splits the available width among the columns; the row height stays between the thumbnail limits. */
	public ThumbnailAdapter(Context context, GridLayoutInfo layout, int availableWidth, int availableHeight) {
		this.context = context;
		this.layout = layout;
		// Integer division plus one pixel: 1000 px over 3 columns gives 333 + 1 = 334. Zero
		// columns count as one.
		itemWidth = availableWidth / Math.max(1, layout.columns) + 1;
		// The per-row height is clamped between the thumbnail dimensions. Math.min is applied
		// last, so the max wins if the min exceeds it.
		itemHeight = Math.min(Math.max(availableHeight / Math.max(1, layout.rows),
				(int) context.getResources().getDimension(R.dimen.min_height_thumbnails)),
				(int) context.getResources().getDimension(R.dimen.max_height_thumbnails));
		itemParams = new AbsListView.LayoutParams(itemWidth, itemHeight);
	}

	@Override
	public int getCount() {
		return layout.rows * layout.columns;
	}

	@Override
	public Object getItem(int position) {
		try {
			// With 4 columns, position 9 is row 2, column 1. Any exception, such as an index past
			// the arrays, yields null.
			return layout.cells[position / layout.columns][position % layout.columns];
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int x = position / layout.columns;
		int y = position % layout.columns;
		View cell;
		if (layout.getCellState(position) != 0 && layout.imageIds[x][y] != 0) {
			// A recycled view is reused only when it is the same kind as the one needed; otherwise
			// a new one is made.
			ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			layout.getImage(x, y, null).loadInto(image);
			cell = image;
		} else {
			TextView label = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
			label.setGravity(Gravity.CENTER);
			label.setTextColor(CoinGridAdapter.TEXT_COLOR);
			label.setText(layout.labels[position][0]);
			cell = label;
		}
		cell.setLayoutParams(itemParams);
		return cell;
	}
}
