package app.dispatch;

import java.util.List;

/**
 * A transaction on one database connection; PostedTask's kind 1 begins it.
 */
public final class DatabaseTransaction {

    /** Runs one SQL statement with its arguments. */
    public interface Connection {
        void execute(String sql, List<?> args);
    }

    public final Connection connection;

    public DatabaseTransaction(Connection connection) {
        this.connection = connection;
    }
}
