package app.actions;

public final class StringUtils {
    /**
     * Appends str1 from i inclusive to i1 exclusive, then str2. For example, ("coins", 0, 4, sb,
     * "!") appends "coin!".
     */
    public static void appendSubstring(final String str1, final int i, final int i1, final StringBuilder stringBuilder, final String str2) {
        stringBuilder.append(str1.substring(i, i1));
        stringBuilder.append(str2);
    }

    /**
     * Drops trailing characters from the end and leading characters from the start. For example,
     * ("a|b|", 1, 0) gives "a|b" and ("[US]", 1, 1) gives "US".
     */
    public static String stripEnds(final String str, final int trailing, final int leading) {
        return str.substring(leading, str.length() - trailing);
    }
}
