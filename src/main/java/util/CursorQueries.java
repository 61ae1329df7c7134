package util;

import android.database.Cursor;
import android.os.CancellationSignal;

import app.dispatch.TableInit;
import app.sqlite.SqlQuery;

public final class CursorQueries {

    private CursorQueries() {
    }

    /**
     * Runs the query on the database. The cursor reads the rows as it goes, so maybeCopy changes
     * nothing here; a cancelled signal stops the query before it starts.
     */
    public static Cursor query(TableInit database, SqlQuery query, boolean maybeCopy, CancellationSignal signal) {
        if (signal != null) {
            signal.throwIfCanceled();
        }
        return database.query(query);
    }
}
