package app.actions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import app.host.AppGlobals;
import app.model.Folder;
import app.model.Row;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Writes coins to a PDF file as a table, with the columns set for PDF export, on A4 pages in
 * the app's export folder. The written file is left in output (null until export succeeds).
 */
public class PdfExporter {

	public static final int PAGE_WIDTH = 595, PAGE_HEIGHT = 842, MARGIN = 36, LINE_HEIGHT = 14;

	public final Context context;
	/** Coins to write; null writes every coin of the collection. */
	public final List<Row> rows;
	public DocumentFile output;

	public PdfExporter(Context context, List<Row> rows) {
		this.context = context;
		this.rows = rows;
	}

	public void export() throws Exception {
		List<Row> items = rows;
		if (items == null) {
			items = new ArrayList<Row>();
			for (Folder folder : AppGlobals.application.items) {
				if (folder.rows != null) items.addAll(folder.rows);
			}
		}
		TableConfig config = AppConfig.pdfExport;
		int[] columns = config.getActiveIndices();
		TextPaint paint = new TextPaint();
		paint.setColor(Color.BLACK);
		paint.setTextSize(9);
		TextPaint bold = new TextPaint(paint);
		bold.setFakeBoldText(true);
		float columnWidth = columns.length == 0 ? 0 : (PAGE_WIDTH - 2f * MARGIN) / columns.length;

		PdfDocument document = new PdfDocument();
		PdfDocument.Page page = null;
		int y = 0;
		int pageNumber = 0;
		for (int i = -1; i < items.size(); i++) {
			if (page == null || y + LINE_HEIGHT > PAGE_HEIGHT - MARGIN) {
				if (page != null) document.finishPage(page);
				page = document.startPage(new PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, ++pageNumber).create());
				y = MARGIN;
				// every page starts with the column titles
				y = drawLine(page, columns, columnWidth, bold, y, null);
			}
			if (i >= 0) y = drawLine(page, columns, columnWidth, paint, y, items.get(i));
		}
		document.finishPage(page);

		File dir = new File(context.getExternalFilesDir(null), "export");
		dir.mkdirs();
		File file = new File(dir, "export_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".pdf");
		FileOutputStream out = new FileOutputStream(file);
		try {
			document.writeTo(out);
		} finally {
			out.close();
			document.close();
		}
		output = DocumentFile.fromSingleUri(context, Uri.fromFile(file));
	}

	/** Draws the titles (row null) or one coin's fields, each cut to its column width. */
	private int drawLine(PdfDocument.Page page, int[] columns, float columnWidth, TextPaint paint, int y, Row row) {
		for (int c = 0; c < columns.length; c++) {
			String text = row == null ? AppConfig.pdfExport.labels[columns[c]]
					: AppGlobals.detailRenderer.formatField(context, columns[c], row, true);
			if (text == null) continue;
			CharSequence fitted = TextUtils.ellipsize(text, paint, columnWidth - 4, TextUtils.TruncateAt.END);
			page.getCanvas().drawText(fitted.toString(), MARGIN + c * columnWidth, y + LINE_HEIGHT - 4, paint);
		}
		return y + LINE_HEIGHT;
	}
}
