package grid;

import android.graphics.drawable.Drawable;

import java.util.Arrays;

import app.model.DefaultRow;
import app.model.Row;
import images.ImageLoader;

/**
 * The places of one page: rows by columns cells, each with its coin (or null), its picture key,
 * its grade and two labels (front and back text). Cells are read row by row, so position p is row
 * p / columns, column p % columns.
 * <p>
 * The callers name the sizes and the cells several ways (rows, numRows; columns, numCols, cols;
 * cells, coins): the names of one value stand for the same value and the same array.
 */
public class GridLayoutInfo {

	public final int rows, columns;
	public final int numRows, numCols, cols;
	public final Row[][] cells;
	public final Row[][] coins;
	/** Picture key of each cell's coin, 0 when it has none. */
	public final long[][] imageIds;
	public final int[][] grades;
	/** Two labels per position: [0] for the front, [1] for the back. */
	public final CharSequence[][] labels;
	/** The sort the cells were filled in. */
	public final int sortMode;
	/** The volume and page (from 1) whose coins fill the cells; 0 for a grid of no page. */
	public int volumeId, page;

	public GridLayoutInfo(int rows, int columns, int sortMode) {
		this.rows = numRows = rows;
		this.columns = numCols = cols = columns;
		this.sortMode = sortMode;
		cells = coins = new Row[rows][columns];
		imageIds = new long[rows][columns];
		grades = new int[rows][columns];
		labels = new CharSequence[rows * columns][2];
		for (CharSequence[] label : labels) {
			Arrays.fill(label, "");
		}
	}

	/**
	 * State of the cell at position: 0 empty, -1 a wanted coin, 2 a place that is only reserved
	 * (timestamp below 0, drawn dimmed), 1 a coin of the collection.
	 */
	public int getCellState(int position) {
		if (columns == 0) return 0;
		Row cell = cells[position / columns][position % columns];
		if (cell instanceof DefaultRow) return -1;
		if (cell == null || cell.timestamp == 0) return 0;
		return cell.timestamp < 0 ? 2 : 1;
	}

	public int cellType(int position) {
		return getCellState(position);
	}

	public int getCellStatus(int position) {
		return getCellState(position);
	}

	/** The picture of the cell at row x, column y. */
	public ImageLoader getImage(int x, int y, Drawable placeholder) {
		Row cell = cells[x][y];
		return new ImageLoader(cell instanceof DefaultRow, imageIds[x][y], cell == null ? null : cell.endId, placeholder);
	}

	/** Drops the coins and labels once the page is no longer shown. */
	public void release() {
		for (Row[] row : cells) {
			Arrays.fill(row, null);
		}
		for (CharSequence[] label : labels) {
			Arrays.fill(label, "");
		}
	}
}
