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
}
