package app.dispatch;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;

import app.sqlite.SqlQuery;
import app.sqlite.SqlStatement;

/**
 * An open SQLite database file with its transactions. Each DAO creates the tables it uses with
 * CREATE TABLE IF NOT EXISTS, so a new file starts empty and an older one keeps its rows.
 */
public class TableInit {

    public final String name;

    public boolean allowMainThreadQueries = true;

    private final SQLiteOpenHelper helper;

    public TableInit(Context context, String name) {
        this.name = name;
        this.helper = new SQLiteOpenHelper(context, name, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    public void execSQL(String sql) {
        getDatabase().execSQL(sql);
    }

    public SqlStatement compileStatement(String sql) {
        return new SqlStatement(getDatabase().compileStatement(sql));
    }

    public Cursor query(SqlQuery query) {
        return getDatabase().rawQuery(query.sql, query.getArgs());
    }

    public void assertNotMainThread() {
        if (!allowMainThreadQueries && Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot access database on the main thread.");
        }
    }

    /**
     * Only plain transactions are used here, so no suspended one can be open.
     */
    public void assertNotSuspendingTransaction() {
    }

    public void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public void endTransaction() {
        getDatabase().endTransaction();
    }

    public void close() {
        helper.close();
    }
}
