/*
 * isNullOrEmpty is true for null or a zero-length string; concat and append both return first
 * followed by second.
 */
package util;

/**
 * Small string helpers.
 */
public final class Strings
{
  public static boolean isNullOrEmpty(String s)
  {
    return s == null || s.length() == 0;
  }

  public static String concat(String first, String second)
  {
    return first + second;
  }

  public static String append(String first, String second)
  {
    return first + second;
  }
}
