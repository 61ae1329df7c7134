package text;

/** Finishes a message begun in a builder. */
public final class TextFormat {

    private TextFormat() {
    }

    /** The builder's text followed by each part, e.g. ("Euro (", "Italy", ")") gives "Euro (Italy)". */
    public static String join(StringBuilder builder, Object... parts) {
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
