package app.dispatch;

import java.util.concurrent.atomic.AtomicBoolean;

import app.sqlite.SqlStatement;

/**
 * Compiles the subclass's query once and hands the same statement out again while nobody else
 * holds it; a caller that finds it taken gets a fresh one.
 */
public abstract class StatementCache {

    private final AtomicBoolean inUse = new AtomicBoolean(false);
    private final TableInit database;
    private volatile SqlStatement statement;

    public StatementCache(TableInit database) {
        this.database = database;
    }

    public abstract String createQuery();

    public SqlStatement acquireStatement() {
        database.assertNotMainThread();
        if (!inUse.compareAndSet(false, true)) {
            return database.compileStatement(createQuery());
        }
        if (statement == null) {
            statement = database.compileStatement(createQuery());
        }
        return statement;
    }

    public void releaseStatement(SqlStatement released) {
        if (released == statement) {
            statement.clearBindings();
            inUse.set(false);
        }
    }
}
