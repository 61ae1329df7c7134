/*
 * Mutable holder for the state of one export job: its destination, format, selected columns,
 * progress, reader, writer and options, the output and cipher streams, the data source, and the
 * error, cancel and finished flags. It has no behaviour of its own; every field is public and set
 * by callers.
 */
package app.actions;

import android.net.Uri;

import export.ExportOptions;
import export.ExportReader;
import export.ExportWriter;
import jobs.DataSource;
import jobs.ProgressTracker;
import javax.crypto.CipherOutputStream;

import java.io.BufferedOutputStream;

public class ExportState {

    public Uri uri;
    public String filePath;
    public String fileName;
    public String mimeType;
    public String extension;
    public int format;
    /**
     * Stays null until an error message is stored.
     */
    public String lastError = null;
    public boolean cancelled = false;
    public int[] columnIndexes;
    public String[] columnNames;
    public String title;
    public boolean finished;
    public ProgressTracker progressTracker;
    public ExportReader exportReader;
    public ExportWriter exportWriter;
    public ExportOptions exportOptions;
    public int pageCount;
    public BufferedOutputStream outputStream;
    public CipherOutputStream cipherStream;
    public DataSource dataSource;

}
