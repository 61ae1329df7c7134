package storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A folder of the old version's export, whose files and subfolders are found by name.
 */
public class ArchiveReader {

    public final File file;

    public ArchiveReader(File file) {
        this.file = file;
    }

    /**
     * The file or subfolder with this name, or null when there is none.
     */
    public ArchiveReader findFile(String name) {
        File child = new File(file, name);
        if (!child.exists()) {
            return null;
        }
        return child.isDirectory() ? new ArchiveReader(child) : new ArchiveEntry(child);
    }

    public InputStream openStream() throws IOException {
        return new FileInputStream(file);
    }
}
