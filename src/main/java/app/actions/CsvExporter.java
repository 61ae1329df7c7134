package app.actions;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;

import app.host.AppGlobals;
import app.host.UiTask;
import app.model.Folder;
import app.model.Row;
import app.model.Volume;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraPagina;
import it.dv.pocket.engine.gui.maschere.MascheraWantedList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Writes coins to a CSV file (a page's coins to an HTML page), one row per coin and one column per
 * visible table column, in the app's export folder. The screen's dialog container is hidden while
 * the export runs and shown again when UiTask reports the result.
 */
public final class CsvExporter {

	/** Screen of the running export. */
	public static Activity hostView;
	/** File name chosen for the next export; a dated name is used when null. */
	public static String pendingName;
	/** Folder chosen for the next export; the export folder is used when null. */
	public static File pendingFile;

	public static final int FORMAT_CSV = 1;

	private CsvExporter() {
	}

	/** Exports the given rows, or when rows is null every coin of the folders. */
	public static void exportCsv(Activity activity, List<Folder> folders, List<Row> rows) {
		final List<Row> items = new ArrayList<Row>();
		if (rows != null) {
			items.addAll(rows);
		} else if (folders != null) {
			for (Folder folder : folders) {
				if (folder.rows != null) items.addAll(folder.rows);
			}
		}
		start(activity, items, AppConfig.tableAll);
	}

	public static void export(Activity activity, List<Folder> folders, List<Row> rows) {
		exportCsv(activity, folders, rows);
	}

	/** Exports the wanted list. */
	public static void export(MascheraWantedList activity, boolean wanted) {
		start(activity, new ArrayList<Row>(AppGlobals.application.wantedItems),
				wanted ? AppConfig.tableWantedList : AppConfig.tableAll);
	}

	/**
	 * Exports the coins placed on the page the screen shows (page is its pager position) as a page
	 * that the cards screen shows and prints, with the columns of the page layout its cells show:
	 * the front with front (the page's direction box ticked, as CoinGridAdapter's altMode), else the
	 * rear. Runs on the calling thread.
	 */
	public static ExportState export(MascheraPagina screen, Volume volume, boolean photos, boolean front, int page) throws Exception {
		// the page number shown, not the pager position; its coins are found as loadPage finds them
		int shown = screen.currentPageIndex();
		List<Row> items = new ArrayList<Row>();
		for (Folder folder : AppGlobals.application.items) {
			if (folder.rows == null) continue;
			for (Row row : folder.rows) {
				if (row.zoneCode == volume.id && row.blockCode == shown) items.add(row);
			}
		}
		return write(screen, items, front ? AppConfig.pageFront : AppConfig.pageRear, true, photos);
	}

	private static void start(final Activity activity, final List<Row> items, final TableConfig config) {
		hostView = activity;
		// the screen's controls stay hidden until the result is reported
		ViewGroup container = (ViewGroup) activity.findViewById(R.id.dialogContainer);
		if (container != null) ViewUtils.setContainerVisible(container, false);
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage(activity.getString(R.string.wait));
		dialog.setCancelable(false);
		dialog.show();
		PrintJobFactory.progressDialog = dialog;
		AppGlobals.executorHolder.executor.execute(new Runnable() {
			@Override
			public void run() {
				ExportState state = null;
				try {
					state = write(activity, items, config, false, false);
				} catch (Exception e) {
					ViewUtils.logError("CsvExporter.export - Error", e);
				}
				new UiTask(activity, state).run();
			}
		});
	}

	/**
	 * Writes the file, as CSV or with html as an HTML table. With photos, a last column shows the
	 * picture of each coin that has one through an img:##id## link, which the cards screen serves
	 * with the face that its verso box picks.
	 */
	public static ExportState write(Context context, List<Row> items, TableConfig config, boolean html, boolean photos) throws Exception {
		String extension = html ? "html" : "csv";
		String name = pendingName != null ? pendingName
				: "export_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "." + extension;
		File dir = pendingFile != null ? pendingFile : new File(context.getExternalFilesDir(null), "export");
		dir.mkdirs();
		File file = new File(dir, name);
		int[] columns = config.getActiveIndices();
		// the tables' settings keep the column shown at each position (order) with its width there
		if (config == AppConfig.tableAll || config == AppConfig.tableWantedList)
			for (int i = 0, position = 0; i < columns.length; position++)
				if (config.sizes[position] > 0) columns[i++] = config.order[position];
		Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		try {
			StringBuilder line = new StringBuilder();
			for (int column : columns) appendCell(line, config.labels[column], html);
			if (photos) appendCell(line, context.getString(R.string.show_picture), html);
			out.write(html ? "<html><body><table border='1'><tr>" + line + "</tr>" : line.append("\r\n").toString());
			for (Row row : items) {
				line.setLength(0);
				// the wanted columns are numbered as formatFieldText numbers them, the others as the coin table's
				for (int column : columns) appendCell(line, config == AppConfig.tableWantedList
						? AppGlobals.detailRenderer.formatFieldText(context, column, row)
						: AppGlobals.detailRenderer.formatField(context, column, row, true), html);
				if (photos) line.append(row.startId == null ? "<td></td>" : "<td><img src='img:##" + row.id + "##'/></td>");
				out.write(html ? "<tr>" + line + "</tr>" : line.append("\r\n").toString());
			}
			if (html) out.write("</table></body></html>");
		} finally {
			out.close();
		}
		ExportState state = new ExportState();
		state.format = FORMAT_CSV;
		state.fileName = name;
		state.filePath = file.getPath();
		state.uri = Uri.fromFile(file);
		state.mimeType = "text/" + extension;
		state.extension = extension;
		state.finished = true;
		return state;
	}

	/** The coin's fields that the layout chooses, one a line, as the page print writes them. */
	public static String fields(Context context, Row row, TableConfig config) {
		StringBuilder text = new StringBuilder();
		for (int column : config.getActiveIndices()) {
			String field = AppGlobals.detailRenderer.formatField(context, column, row, true);
			if (field != null && field.length() > 0) text.append(text.length() > 0 ? "\n" : "").append(field);
		}
		return text.toString();
	}

	/** Appends one field, quoted when it holds a comma, quote or line break; with html as a cell. */
	private static void appendCell(StringBuilder line, String value, boolean html) {
		if (html) {
			line.append("<td>").append(value == null ? "" : TextUtils.htmlEncode(value)).append("</td>");
			return;
		}
		if (line.length() > 0) line.append(',');
		if (value == null) return;
		if (value.indexOf(',') >= 0 || value.indexOf('"') >= 0 || value.indexOf('\n') >= 0 || value.indexOf('\r') >= 0) {
			line.append('"').append(value.replace("\"", "\"\"")).append('"');
		} else {
			line.append(value);
		}
	}
}
