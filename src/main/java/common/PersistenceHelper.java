package common;

/**
 * Argument checks for the JSON settings builder.
 */
public final class PersistenceHelper {

    public static void checkArgument(boolean condition) {
        if (!condition)
            throw new IllegalArgumentException();
    }
}
