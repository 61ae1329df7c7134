/*
 * Imports coin rows from a CSV or spreadsheet file and then posts a PocketTask with the counts to
 * the main thread. It opens a stream from the content Uri, or copies filePath to a temp file when
 * no stream was opened. It sends each data row, header skipped, to CoinImporter.importCoinRow
 * together with a flag array taken from mappings, and counts imported and rejected rows.
 * Afterwards it writes a dated text report and deletes the temp file. The result is {imported,
 * rejected}, or {0, 0} when the input could not be opened.
 */
package app.actions;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import app.host.AppGlobals;
import app.host.ToolTipUtility;
import app.importer.ImportState;
import it.dv.pocket.engine.R;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;
import app.backup.BackupStorage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Import delle monete da file CSV o da foglio di calcolo
 */
public final class ImportFileTask implements Runnable {

    public final Uri uri;
    public final MascheraConfig config;
    public final String path;
    /**
     * Holds int[] flag arrays, one per imported row in turn; rows beyond its size use the default
     * flags.
     */
    public final List mappings;
    /**
     * When true, every read row advances the mapping index, not only the imported ones.
     */
    public final Boolean countAll;
    public final Dialog dialog;
    public final ProgressDialog progress;

    public ImportFileTask(Uri uri, MascheraConfig config, String filePath, List mappings, Boolean countAll, Dialog dialog, ProgressDialog progress) {
        this.uri = uri;
        this.config = config;
        this.path = filePath;
        this.mappings = mappings;
        this.countAll = countAll;
        this.dialog = dialog;
        this.progress = progress;
    }

    @Override
    public final void run() {
        // Staying null means every step so far worked; the import runs only while it is null.
        int[] result = null;

        Uri uri = this.uri;
        MascheraConfig gui = this.config;
        String filePath = this.path;

        List mappings = this.mappings;
        Boolean countAll = this.countAll;
        Dialog dialog = this.dialog;
        ProgressDialog progress = this.progress;

        InputStream fileInputStream = null;
        boolean fileIsCsv = false;

        // -----------------------------------------------
        // Fase 1 apro lo stream
        // -----------------------------------------------

        if (uri != null) {
            try {
                Context c = AppGlobals.application;
                fileInputStream = c.getContentResolver().openInputStream(uri);

                // determina il modo in cui dovranno essere letti i dati, dal nome del file: a
                // document's address may end with its id, its provider has the name
                String name = uri.toString();
                // The query's display name replaces the Uri text when the provider gives one;
                // try-with-resources closes the cursor.
                try (Cursor cursor = c.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null)
                        name = cursor.getString(0);
                }
                // Only the lowercased "csv" ending is checked; any other name is read as a
                // spreadsheet.
                fileIsCsv = name.toLowerCase().endsWith("csv");
            } catch (Exception e) {
                // An open or query failure gives {0, 0}, which skips the import but still posts
                // the PocketTask.
                String msg = ViewUtils.formatMessage(gui, gui.getString(R.string.errorWritingCoinsFile));
                ViewUtils.logMessage(msg);
                // restituisce 0 importati e 0 scartati
                result = new int[]{0, 0};
            }
        }

        // -----------------------------------------------
        // Fase 1.1 senza stream copia il file in un file temporaneo
        // -----------------------------------------------

        File eucacheFile = null;

        // This runs whenever no stream was opened, whether the Uri was null or its open failed.
        if (fileInputStream == null && filePath != null) {
            try {
                // The suffix is the text after the last dot, without the dot, so "coins.xls" gives
                // a temp name ending in "xls".
                eucacheFile = File.createTempFile("temp", filePath.substring(filePath.lastIndexOf('.') + 1));
                BackupStorage.storage.copy(filePath, eucacheFile);

                fileIsCsv = filePath.toLowerCase().endsWith("csv");
                fileInputStream = new FileInputStream(eucacheFile);
            } catch (Throwable e) {
                String msg = ViewUtils.formatMessage(gui, gui.getString(R.string.errorWritingCoinsFile));
                ViewUtils.logMessage(msg);
                // restituisce 0 importati e 0 scartati
                result = new int[]{0, 0};
            }
        }

        // -----------------------------------------------
        // Fase Check per analizzare il flusso
        // -----------------------------------------------

        // mentre tutto OK continua
        if (result == null) {
            boolean countAllRows = countAll;
            int importate = 0;
            int scartate = 0;

            // flag usati quando manca la mappatura della riga
            int[] flags = new int[]{0, 0, 0, 0};

            // logging info per l'utente
            List<String> log = new ArrayList<>();

            if (fileIsCsv) {
                int csvRowNum = -1;
                String riga;
                BufferedReader br = null;

                try {
                    br = new BufferedReader(new InputStreamReader(fileInputStream));
                    // Reset before the first row is read.
                    ImportState.currentRow = -1;

                    // indice della mappatura
                    int rowIterator = 0;

                    while ((riga = br.readLine()) != null) {
                        csvRowNum++;

                        // skip the header line
                        if (csvRowNum == 0) continue;

                        // la lunghezza del vettore coincide con il numero di campi
                        String[] fields = riga.split(";");

                        // sostituisce il carattere '?' con un ritorno a capo prima dell'import
                        for (int j = fields.length - 1; j >= 0; j--) {
                            // For example, a field "a?b" becomes "a" then a newline then "b".
                            // split drops trailing empty fields, so the array length can differ
                            // between rows.
                            fields[j] = fields[j].replace('?', '\n');
                        }

                        int[] useFlags = flags;

                        // rowIterator advances only on an import or under countAll. With countAll
                        // off, a rejected row leaves its mapping for the next row: if row 1 is
                        // imported and row 2 rejected, row 3 uses the second mapping.
                        if (mappings != null && rowIterator < mappings.size()) {
                            useFlags = (int[]) mappings.get(rowIterator);
                        }

                        // A positive outcome is an import, a negative one a rejection, and 0
                        // counts as neither.
                        int outcome = CoinImporter.importCoinRow(gui, fields, log, csvRowNum, useFlags);

                        if (outcome > 0) {
                            importate++;
                        } else if (outcome < 0) {
                            scartate++;
                        }

                        if (outcome > 0 || countAllRows) {
                            rowIterator++;
                        }
                    }

                    // chiudo lo stream
                    br.close();
                } catch (Throwable e) {
                    // The tooltip is posted to the main thread; rows read before the failure keep
                    // their counts, and the report is still written.
                    String message = ViewUtils.formatMessage(gui, gui.getString(R.string.errorReadingCoinsFile));
                    AppGlobals.mainThread.handler.post(() -> ToolTipUtility.showToolTip(gui, message, 5000));
                }
            } else {
                try {
                    int sheetNum = 0;

                    // Only the first sheet is read, and its column count sizes one fields array
                    // that is overwritten for every row.
                    Sheet sheet = Workbook.getWorkbook(fileInputStream, new WorkbookSettings()).getSheet(sheetNum);
                    int colCnt = sheet.getColumns(); // numero di colonne
                    String fields[] = new String[colCnt];

                    // start from 1: row 0 is skipped
                    int csvRowNum = 1;

                    // indice della mappatura
                    int rowIterator = 0;

                    // Row 0 is skipped as the header, and the row index passed to the importer
                    // matches the sheet row.
                    while (csvRowNum < sheet.getRows()) {
                        for (int j = colCnt - 1; j >= 0; j--) {
                            String cellValue = sheet.getCell(j, csvRowNum).getContents();
                            fields[j] = cellValue;
                        }

                        int[] useFlags = flags;

                        if (mappings != null && rowIterator < mappings.size()) {
                            useFlags = (int[]) mappings.get(rowIterator);
                        }

                        // prova ad importare quello che vede come vettore di stringhe
                        int outcome = CoinImporter.importCoinRow(gui, fields, log, csvRowNum, useFlags);

                        if (outcome > 0) {
                            importate++;
                        } else if (outcome < 0) {
                            scartate++;
                        }

                        if (outcome > 0 || countAllRows) {
                            rowIterator++;
                        }

                        csvRowNum++;
                    }
                } catch (Throwable e) {
                    String msg = ViewUtils.formatMessage(gui, gui.getString(R.string.errorReadingCoinsFile));
                    AppGlobals.mainThread.handler.post(() -> ToolTipUtility.showToolTip(gui, msg, 5000));
                }
            }

            // metto il totale scartati importati in cima alla lista
            log.add(0, String.valueOf(scartate));
            // Inserting rejected first and then imported at the front leaves imported at index 0
            // and rejected at index 1, which the result below relies on.
            log.add(0, String.valueOf(importate));

            // writes a txt report
            try {
                // A date prefix keeps each report file name distinct from earlier ones.
                String testo = ViewUtils.fileDateFormat.format(new Date()) + "_reportImport.txt";
                OutputStream ostream = ViewUtils.openOutputStream("text/plain", testo);

                if (ostream != null) {
                    // The header ends with the items label, so the first log line, the imported
                    // count, completes it.
                    String header = gui.getString(R.string.import_file) + " - " + ViewUtils.displayDateFormat.format(new Date()) + "\n" +
                            gui.getString(R.string.items) + ": ";
                    ostream.write(header.getBytes("UTF-8"));

                    for (String s : log) {
                        String concatenato = s + "\n";
                        ostream.write(concatenato.getBytes("UTF-8"));
                    }

                    ostream.close();
                }
            } catch (Exception e) {
                ViewUtils.logException("Error in DBAdapter.importFromFile", e);
            }

            // al termine cancella il file temporaneo (se esistente)
            if (eucacheFile != null) {
                // A failed delete is only logged; the counts are unaffected.
                if (!eucacheFile.delete()) {
                    String message = "BackupAdapter - cannot delete the temp import file";
                    ViewUtils.logMessage(message);
                }
            }

            // restituisce i numeri importati e scartati
            result = new int[]{Integer.parseInt(log.get(0)), Integer.parseInt(log.get(1))};
        }

        // update GUI
        Runnable task = new PocketTask(result, gui, dialog, progress);
        // result is never null here: it was set either by an error path or by the counts above.
        AppGlobals.mainThread.handler.post(task);
    }
}
