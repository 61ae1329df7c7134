/*
 * Turns a file buffer into a grid, either by reading the first sheet of a binary workbook through
 * jxl or by splitting each text line on semicolons. Both paths set rowCount, take the header
 * labels from the first source row and give every column a width of 150. getView offsets rows and
 * columns by one, so body row 0 is the second source row and column -1 is the first field. reverse
 * reorders only text rows.
 */
package app.ui.table;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import jxl.read.biff.SheetImpl;

import it.dv.pocket.engine.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.host.ToolTipUtility;
import jxl.WorkbookSettings;
import jxl.Sheet;
import jxl.Workbook;
import app.ui.grid.BaseTableAdapter;

/**
 * Table adapter for showing general csv and sls files
 *
 */
public class CsvSheetAdapter extends BaseTableAdapter {

	/** Csv file content */
	public List<String[]> csvRows = null;

	public int rowCount;

	public Sheet sheet = null;

	public CsvSheetAdapter(final Activity activity, final boolean isSlsFile, final byte[] fileBuffer) {
		super(activity, -1);
		try {
			if (isSlsFile) {
				final WorkbookSettings options = new WorkbookSettings();
				sheet = Workbook.getWorkbook(new
						ByteArrayInputStream(fileBuffer), options).getSheet(0);
				// The column count comes from the sheet implementation, and each label is the
				// content of row 0 in that column.
				int columnCount = ((SheetImpl) sheet).getColumns();
				rowCount = sheet.getRows();
				labels = new String[columnCount];
				widths = new int[columnCount];
				for (int i = 0; i < columnCount; i++) {
					widths[i] = 150;
					labels[i] = sheet.getCell(i, 0).getContents();
				}
			} else {
				final BufferedReader reader = new BufferedReader(new InputStreamReader(new BufferedInputStream(
						new ByteArrayInputStream(fileBuffer))));
				String line;
				rowCount = 0;
				csvRows = new ArrayList<String[]>();
				while ((line = reader.readLine()) != null) {
					// Each line becomes one array; String.split keeps empty fields between
					// separators but drops trailing empty ones, so rows can differ in length.
					csvRows.add(line.split(";"));
					++rowCount;
				}
				// The first line decides the column count and also serves as the header labels.
				final int columnCount = csvRows.size() > 0 ? csvRows.get(0).length : 0;
				widths = new int[columnCount];
				labels = csvRows.get(0);
				for (int i = 0; i < columnCount; i++) {
					widths[i] = 150;
				}
				reader.close();
			}
		} catch (final Throwable e) {
			ToolTipUtility.showToolTip(activity, activity.getText(R.string.errorReadingFile), 5000L);
		}
	}

	@Override
	public int getCount() {
		// The first source row is the header, so a source with 5 rows yields 4 body rows.
		return rowCount - 1;
	}

	@Override
	public void reverse() {
		if (csvRows != null && csvRows.size() > 1) {
			// Only the sublist after row 0 is reversed, which keeps the header in place; sheet
			// data is never reordered.
			Collections.reverse(csvRows.subList(1, csvRows.size()));
		}
	}

	@Override
	public View getView(final int row, final int column, final View view, final ViewGroup parent) {

		// When neither a sheet nor any text rows were loaded, no view is returned.
		if (sheet == null && (csvRows == null || csvRows.size() == 0)) {
			return null;
		}

		if (getItemViewType(row, column) == 0) {
			return getHeaderView(column, view, parent, null);
		}

		final View resultView = getCellView(row, view, parent);
		final CellHolder holder = (CellHolder) resultView.getTag();

		try {
			if (sheet != null) {
				// Body row 0 at column -1 reads sheet cell (0, 1), which is column 0 of the second
				// row.
				holder.view.setText(sheet.getCell(column + 1, row + 1).getContents());
			} else {
				holder.view.setText(csvRows.get(row + 1)[column + 1]);
			}
		} catch (final Exception e) {
			holder.view.setText(context.getString(R.string.synch_error));
		}

		holder.view.setGravity(Gravity.CENTER);
		return resultView;
	}
}
