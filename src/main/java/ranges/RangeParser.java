package ranges;

import java.util.ArrayList;
import java.util.List;

import model.BookPage;

/**
 * Reads the pages of a volume as the page lists store them: one comma-separated entry per page,
 * the rows then the columns, each one character as Volume.encode writes it ("54,54,34").
 */
public final class RangeParser {

    private RangeParser() {
    }

    public static List<BookPage> parse(String text) {
        List<BookPage> pages = new ArrayList<>();
        for (String entry : text.split(",")) {
            entry = entry.trim();
            if (entry.length() == 0) {
                continue;
            }
            pages.add(new BookPage("", Character.digit(entry.charAt(0), 36), Character.digit(entry.charAt(1), 36)));
        }
        return pages;
    }
}
