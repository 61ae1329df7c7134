package ranges;

import java.util.ArrayList;
import java.util.List;

import model.BookPage;

/**
 * Reads the pages of a volume as the old version wrote them: comma-separated entries of rows by
 * columns, such as "5x4,5x4,3x4". An entry without a column count is a square page.
 */
public final class RangeParser {

    private RangeParser() {
    }

    public static List<BookPage> parse(String text) {
        List<BookPage> pages = new ArrayList<>();
        for (String entry : text.split(",")) {
            entry = entry.trim().toLowerCase();
            if (entry.length() == 0) {
                continue;
            }
            int x = entry.indexOf('x');
            int rows = Integer.parseInt(x < 0 ? entry : entry.substring(0, x).trim());
            int columns = x < 0 ? rows : Integer.parseInt(entry.substring(x + 1).trim());
            pages.add(new BookPage("", rows, columns));
        }
        return pages;
    }
}
