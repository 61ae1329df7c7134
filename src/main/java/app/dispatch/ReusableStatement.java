package app.dispatch;

import app.sqlite.SqlStatement;

/**
 * A cached statement whose caller binds the parameters itself between acquire and release.
 */
public abstract class ReusableStatement extends StatementCache {

    public ReusableStatement(TableInit database) {
        super(database);
    }

    public SqlStatement acquire() {
        return acquireStatement();
    }

    public void release(SqlStatement statement) {
        releaseStatement(statement);
    }
}
