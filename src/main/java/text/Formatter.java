package text;

/** Builds message parts from a prefix and a value. */
public final class Formatter {

    private Formatter() {
    }

    /** The prefix followed by the value's text, e.g. ("", 12) gives "12". */
    public static String format(String prefix, Object value) {
        return prefix + value;
    }
}
