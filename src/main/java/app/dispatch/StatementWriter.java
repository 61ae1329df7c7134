/*
 * Provides insert helpers over a cached statement. Subclasses bind one value in bindStatement, and
 * each helper acquires the statement, binds, runs executeInsert and releases it in finally.
 */
package app.dispatch;

import app.sqlite.SqlStatement;

public abstract class StatementWriter<T> extends StatementCache {

    public abstract void bindStatement(SqlStatement compiledStatement, T t);

    /**
     * Same steps as executeInsert, but the returned value is discarded.
     */
    public final void execute(T t) {
        SqlStatement acquireStatement = acquireStatement();
        try {
            bindStatement(acquireStatement, t);
            acquireStatement.executeInsert();
        } finally {
            releaseStatement(acquireStatement);
        }
    }

    public final long executeInsert(T t) {
        long executeInsert;
        SqlStatement acquireStatement = acquireStatement();
        try {
            bindStatement(acquireStatement, t);
            executeInsert = acquireStatement.executeInsert();
            return executeInsert;
        } finally {
            releaseStatement(acquireStatement);
        }
    }

    /**
     * One statement is rebound for each element. An exception stops the loop after the earlier
     * inserts have run, and the statement is still released.
     */
    public final void executeBatch(T[] tArr) {
        SqlStatement acquireStatement = acquireStatement();
        try {
            for (T t : tArr) {
                bindStatement(acquireStatement, t);
                acquireStatement.executeInsert();
            }
        } finally {
            releaseStatement(acquireStatement);
        }
    }

    public StatementWriter(TableInit tableInit) {
        super(tableInit);
    }
}
