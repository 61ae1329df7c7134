package text;

/**
 * Starts a StringBuilder on a piece of text (html fragments or plain values) for the callers to
 * append to.
 */
public final class Html2 {

    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder start(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder begin(String start) {
        return new StringBuilder(start);
    }
}
