package storage;

import android.net.Uri;

import java.io.File;

/**
 * A file of the old version's export, with the Uri it is opened by.
 */
public class ArchiveEntry extends ArchiveReader {

    public final Uri uri;

    public ArchiveEntry(File file) {
        super(file);
        this.uri = Uri.fromFile(file);
    }
}
