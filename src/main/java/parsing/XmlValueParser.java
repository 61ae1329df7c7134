package parsing;

import java.io.IOException;
import java.io.InputStream;

import storage.ArchiveReader;

/**
 * Reads the attribute values of the old version's XML export files. A missing attribute reads as
 * empty text or 0.
 */
public final class XmlValueParser {

    private XmlValueParser() {
    }

    /**
     * The text of a value, with the line breaks the export wrote as "\n" restored; null reads as "".
     */
    public static String readText(String value) {
        return value == null ? "" : value.replace("\\n", "\n");
    }

    public static String readString(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * An integer, 0 when the value is missing or not a number.
     */
    public static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * A price written with a comma or a point as the decimal mark, 0 when missing or malformed.
     */
    public static double parsePrice(String value) {
        try {
            return Double.parseDouble(value.trim().replace(',', '.'));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * The number of a coin's period: the number written, or next when a period is named but not
     * numbered; 0 when there is none.
     */
    public static int parsePeriod(String value, int next) {
        String text = readString(value);
        if (text.length() == 0) {
            return 0;
        }
        int number = parseInt(text);
        return number > 0 ? number : next;
    }

    /**
     * Opens the named file of the export folder, or returns null when it is not there.
     */
    public static InputStream openStream(String name, ArchiveReader folder) throws IOException {
        ArchiveReader file = folder == null ? null : folder.findFile(name);
        return file == null ? null : file.openStream();
    }
}
