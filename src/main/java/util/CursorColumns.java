package util;

import android.database.Cursor;

public final class CursorColumns {

    private CursorColumns() {
    }

    /**
     * The index of the named column; a name the query did not return throws.
     */
    public static int columnIndex(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        if (index < 0) {
            index = cursor.getColumnIndex("`" + name + "`");
        }
        if (index < 0) {
            throw new IllegalArgumentException("column '" + name + "' does not exist");
        }
        return index;
    }
}
