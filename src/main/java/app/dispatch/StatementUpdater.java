/*
 * Runs a parameterised update through a cached statement. A subclass binds one value's fields in
 * bindStatement, and executeUpdate acquires, binds, executes and releases the statement.
 */
package app.dispatch;

import app.sqlite.SqlStatement;

public abstract class StatementUpdater<T> extends StatementCache {

    public abstract void bindStatement(SqlStatement compiledStatement, T t);

    /**
     * Returns what executeUpdateDelete reports; the release in finally runs even if binding
     * throws.
     */
    public final int executeUpdate(T t) {
        int executeUpdateDelete;
        SqlStatement acquireStatement = acquireStatement();
        try {
            bindStatement(acquireStatement, t);
            executeUpdateDelete = acquireStatement.executeUpdateDelete();
            return executeUpdateDelete;
        } finally {
            releaseStatement(acquireStatement);
        }
    }

    public StatementUpdater(TableInit tableInit) {
        super(tableInit);
    }
}
