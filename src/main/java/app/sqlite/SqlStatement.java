/*
 * Thin wrapper over a compiled SQLiteStatement. Each method forwards directly to it, so bound
 * values stay until cleared and the statement can be run again with new values.
 */
package app.sqlite;

import android.database.sqlite.SQLiteStatement;

/**
 * A compiled SQLite statement; bind positions start at 1.
 */
public class SqlStatement {

    public final SQLiteStatement statement;

    public SqlStatement(SQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindNull(int index) {
        statement.bindNull(index);
    }

    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    public void bindDouble(int index, double value) {
        statement.bindDouble(index, value);
    }

    /**
     * SQLiteStatement rejects a null string with IllegalArgumentException, so bindNull is the way
     * to bind null.
     */
    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    public void bindBlob(int index, byte[] value) {
        statement.bindBlob(index, value);
    }

    public void clearBindings() {
        statement.clearBindings();
    }

    /**
     * Returns the new row id, or -1 if the insert failed.
     */
    public long executeInsert() {
        return statement.executeInsert();
    }

    public int executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }
}
