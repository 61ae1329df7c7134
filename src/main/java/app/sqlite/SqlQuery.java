package app.sqlite;

/**
 * SQL text with the values for its ? placeholders, in order.
 */
public class SqlQuery {

    public final String sql;
    public final Object[] args;

    public SqlQuery(String sql, Object... args) {
        this.sql = sql;
        this.args = args;
    }

    /**
     * The arguments as rawQuery takes them; a null value stays null.
     */
    public String[] getArgs() {
        String[] result = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            result[i] = args[i] == null ? null : String.valueOf(args[i]);
        }
        return result;
    }
}
