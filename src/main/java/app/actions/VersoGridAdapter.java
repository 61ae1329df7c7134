package app.actions;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import grid.GridLayoutInfo;

/**
 * Grid of square cells, one per place of the grid layout, for the verso view: a cell shows the
 * coin's picture when showPhotos is set and the coin has one, else the coin's label.
 */
public class VersoGridAdapter extends BaseAdapter {

	public final Context context;
	public final GridLayoutInfo grid;
	public int cellSize;
	/** The same instance is given to every cell, so a new size resizes them all. */
	public AbsListView.LayoutParams cellParams;
	public boolean showPhotos;

	public VersoGridAdapter(Context context, GridLayoutInfo grid, int cellSize) {
		this.context = context;
		this.grid = grid;
		setCellSize(cellSize);
	}

	/** Cells never go below 20 pixels. */
	public void setCellSize(int size) {
		cellSize = size < 20 ? 20 : size;
		cellParams = new AbsListView.LayoutParams(cellSize, cellSize);
	}

	@Override
	public int getCount() {
		return grid.numRows * grid.numCols;
	}

	@Override
	public Object getItem(int position) {
		try {
			return grid.coins[position / grid.numCols][position % grid.numCols];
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
		int x = position / grid.numCols;
		int y = position % grid.numCols;
		View cell;
		if (showPhotos && grid.imageIds[x][y] != 0) {
			ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			grid.getImage(x, y, null).loadInto(image);
			cell = image;
		} else {
			TextView label = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
			label.setGravity(Gravity.CENTER);
			label.setTextColor(grid.getCellState(position) == 2 ? Color.LTGRAY : CoinGridAdapter.TEXT_COLOR);
			label.setText(grid.labels[position][1]);
			cell = label;
		}
		cell.setLayoutParams(cellParams);
		return cell;
	}
}
