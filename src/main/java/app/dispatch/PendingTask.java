package app.dispatch;

import java.util.List;

/**
 * One SQL statement waiting to run on its connection; PostedTask's kind 2 runs it.
 */
public final class PendingTask {
    public final DatabaseTransaction.Connection connection;
    public final String sql;
    public final List<?> args;

    public PendingTask(DatabaseTransaction.Connection connection, String sql, List<?> args) {
        this.connection = connection;
        this.sql = sql;
        this.args = args;
    }
}
