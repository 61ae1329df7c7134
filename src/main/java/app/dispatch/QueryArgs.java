package app.dispatch;

import app.sqlite.SqlQuery;

/**
 * A read query with its bound arguments, taken for one query and released after it.
 */
public class QueryArgs extends SqlQuery {

    public QueryArgs(String sql, int argCount) {
        super(sql, new Object[argCount]);
    }

    public static QueryArgs acquire(String sql, int argCount) {
        return new QueryArgs(sql, argCount);
    }

    public void bindNull(int index) {
        args[index - 1] = null;
    }

    public void bindString(int index, String value) {
        args[index - 1] = value;
    }

    public void bindLong(int index, long value) {
        args[index - 1] = value;
    }

    public void release() {
        java.util.Arrays.fill(args, null);
    }
}
