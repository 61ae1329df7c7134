package util;

import android.content.Context;
import android.os.Trace;

import palette.PaletteEntry;

import it.dv.pocket.engine.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import android.os.Build;

import util.Strings;

import app.actions.ViewUtils;

public class StringUtil
{
  /**
   * Appends a row to a table of values.
   *
   * @param table original table of values
   * @param row new row to append to the table
   * @return the table with the row appended
   */
  public static Object[][] appendRow(Object[][] table, Object[] row)
  {
    // A null table gives a one-row table; rows are shared, not copied, in both cases.
    if (table == null) {
      Object[][] newTable = { row };
      return newTable;
    }

    Object[][] newTable = new Object[table.length+1][];
    System.arraycopy(table, 0, newTable, 0, table.length);
    newTable[table.length] = row;
    return newTable;
  }

  /**
   * Convert a code point to a string
   *
   * @param curr code point
   * @return the string
   */
  public static String codePointToString(int curr)
  {
    // Code points above 0xFFFF become a surrogate pair, e.g. 0x1F600 gives 0xD83D 0xDE00.
    if (curr < 0x10000) {
      return Character.toString((char) curr);
    }
    char[] array = new char[2];
    int cp = curr - 0x10000;
    array[0] = (char) ((cp / 0x400) + 0xd800);
    array[1] = (char) ((cp % 0x400) + 0xdc00);
    return new String(array);
  }
  
  /**
   * Return the code point of the string at the pos
   * 
   * @param content string
   * @param pos position in the string
   * @return the code point
   */
  public static int codePointAtString(String content, int pos)
  {
    // Expects a high surrogate at pos and a low one at pos+1; check with isSurrogatePairAt first,
    // as other chars give meaningless values.
    return ((content.charAt(pos) - 0xD800) * 0x400) + (content.charAt(pos + 1) - 0xDC00) + 0x10000;
  }
  
  /**
   * Return the code point of the char array at the pos
   * 
   * @param timetext char array
   * @param timeindex position in the char array
   * @return the code point
   */
  public static int codePointAtChars(char[] timetext, int timeindex)
  {
    // Same arithmetic as codePointAtString for a char array; pos+1 must be in bounds.
    return ((timetext[timeindex] - 0xD800) * 0x400) + (timetext[timeindex + 1] - 0xDC00) + 0x10000;
  }
  
  /**
   * Builds name:color pairs joined by '#', the layout parsePalettes reads. Needs at least as many
   * colors as names; an empty name array makes the final substring throw.
   */
  public static String buildPaletteString(Context context)
  {
    String[] s_names = context.getResources().getStringArray(R.array.palette_color_names);
    String[] s_color = context.getResources().getStringArray(R.array.palette_colors);
    
    StringBuilder sb = new StringBuilder();
    
    int i=0;
    for(String name : s_names)
    {
      sb.append( name );
      sb.append(':');
      sb.append( s_color[i] );
      sb.append('#');
      i++;
    }
    
    String res = sb.substring(0, sb.length()-1);
    return res;
  }
  
  /**
   * @param adm the URL to check
   * @return true if the path of the URL is "/adfs", ignoring case
   */
  public static boolean isAdfsUrl(URL adm)
  {
    boolean isAdfsURL = false;
    String path = adm.getPath();
    // The English locale keeps lowercasing independent of the device locale, so the 'I' in /ADFS
    // still matches; /adfs/ with a trailing slash does not.
    if (!Strings.isNullOrEmpty(path) && path.toLowerCase(Locale.ENGLISH).equals("/adfs"))
      isAdfsURL = true;
    
    return isAdfsURL;
  }
  
  public static boolean isHighSurrogate(char ch)
  { 
    return (ch >= 0xD800 && ch <= 0xDBFF);
  }

  /**
   * Check if there is a surrogate pair at position pos
   * 
   * @param content
   *            content
   * @param pos
   *            position
   * @return true if there is a surrogate pair at position
   */
  public static boolean isSurrogatePairAt(String content, int pos)
  {
    boolean issurrogate = false;
    // The bound keeps pos+1 inside the string; out-of-range positions return false.
    if ((pos >= 0 && pos <= (content.length() - 2)) && StringUtil.isHighSurrogate(content.charAt(pos)))
    {
      char ch2 = content.charAt(pos + 1);
      issurrogate = (ch2 >= 0xDC00 && ch2 <= 0xDFFF);
    }
    return issurrogate;
  }

  /**
   * Check if there is a surrogate pair at position pos
   * 
   * @param content
   *            content
   * @param pos
   *            position
   * @return true if there is a surrogate pair at position
   */
  public static boolean isSurrogatePairAtChars(char[] content, int pos)
  {
    boolean issurrogate = false;
    if ((pos >= 0 && pos <= (content.length - 2)) && StringUtil.isHighSurrogate(content[pos]))
    {
      char ch2 = content[pos + 1];
      issurrogate = (ch2 >= 0xDC00 && ch2 <= 0xDFFF);
    }
    return issurrogate;
  }
  
  /**
   * Parses an integer pair string into an integer array in the form:
   * <tt>ø</tt> - the integer array <br>
   * "%d|%d,%d|%d,.."
   * <tt>ø[0.. %d/2 -1]</tt> - the left side of the integer pair <br>
   * <tt>ø[%d/2 .. %d-1]</tt> - the right side of the integer pair <br>
   * 
   * @param shf_intpairs integer pair string
   * @return integer array, null if there's a problem in parsing the string
   */
  public static int[] parseIntPairs(String shf_intpairs)
  {
    // Lefts fill the first half, rights the second: "1|2,3|4" gives [1,3,2,4]. Null input, a
    // missing '|' or a non-number returns null; an empty string gives an empty array.
    try
    {
      // Read the integer pairs into an integer array.
      StringTokenizer toker = new StringTokenizer(shf_intpairs, ",");
      int marsh_size = toker.countTokens();
      int[] mdx = new int[marsh_size*2];
      for (int ic = 0; ic < marsh_size; ic++)
      {
        StringTokenizer tok2 = new StringTokenizer(toker.nextToken(), "|");
        mdx[ic] = Integer.parseInt(tok2.nextToken(), 10);
        mdx[ic + marsh_size] = Integer.parseInt(tok2.nextToken(), 10);
      }
      
      return mdx;
    }
    catch (Exception ex)
    {
    }
    return null;
  }
  
  public static ArrayList<PaletteEntry> parsePalettes(String m_shf_palettes)
  {
    ArrayList<PaletteEntry> palettes = new ArrayList<PaletteEntry>();
    try
    {
      // Read the palettes into our shift form STRING.
      // Each palette has a name followed by Integer pairs
      // NAME:m0|d0,m1|d1,m2|d2#
      if (m_shf_palettes != null && m_shf_palettes.trim().length() != 0)
      {
        StringTokenizer toker = new StringTokenizer(m_shf_palettes, "#");
        while (toker.hasMoreTokens())
        {
          String tok = toker.nextToken(); // "NAME:m0|d0,m1|d1,m2|d2"
          // A token without ':' makes substring throw; the catch logs it and returns the palettes
          // read so far. A bad pair list stores a null array.
          int cpos = tok.indexOf(':');
          String p0 = tok.substring(0, cpos);
          int[] mdx = parseIntPairs(tok.substring(cpos + 1));
          palettes.add(new PaletteEntry(p0, mdx));
        }
      }
    }
    catch (Exception ex)
    {
      ViewUtils.logError("ColorAdapter.Error - readPalettes", ex);
    }
    return palettes;
  }
  
  /**
   * Skips up to n bytes of the stream, stopping early when nothing more
   * can be skipped.
   *
   * @param is the stream
   * @param n number of bytes to skip
   * @throws IOException
   */
  public static void skipFully(InputStream is, int n) throws IOException
  {
    while (n > 0)
    {
      long amt = is.skip(n);
      if (amt <= 0)
        break;
      
      n -= amt;
    }
  }
  
  /**
   * Formats an integer array into an integer pair string in the form: <br>
   * <tt>ø</tt> - the integer array <br>
   * "%d|%d,%d|%d,.."
   * <tt>ø[0.. %d/2 -1]</tt> - the left side of the integer pair <br>
   * <tt>ø[%d/2 .. %d-1]</tt> - the right side of the integer pair <br>
   * 
   * @param ip integer array
   * @return integer pair string, empty if there's a problem in formatting the array
   */
  public static String formatIntPairs(int[] ip)
  {
    StringBuffer sb = new StringBuffer();
    try
    {
      // Inverse of parseIntPairs; an odd trailing element is ignored. An empty or null array falls
      // into the catch and returns an empty string.
      int marsh_size = ip.length / 2;
      for (int ic = 0; ic < marsh_size; ic++)
      {
        sb.append(',');
        sb.append(ip[ic]);
        sb.append('|');
        sb.append(ip[ic + marsh_size]);
      }
      return sb.toString().substring(1);
    }
    catch (Exception ex)
    {
    }
    return "";
  }
  
  /**
   * Defines a sequence of instructions, but only if running <br>
   * on Android OS 4.3 (API 18) or higher.
   * 
   * @param section The name of the code sequence.
   */
  public static void beginTrace(String section)
  {
    // Trace.beginSection and Trace.endSection only exist on API 18 or higher.
    if (Build.VERSION.SDK_INT >= 18)
    {
      // Must be matched by endTrace on the same thread.
      Trace.beginSection(section);
    }
  }
  
  /**
   * Ends a sequence of instructions, but only if running on <br>
   * Android OS 4.3 (API 18) or higher.
   */
  public static void endTrace()
  {
    // Trace.beginSection and Trace.endSection only exist on API 18 or higher.
    if (Build.VERSION.SDK_INT >= 18)
    {
      Trace.endSection();
    }
  }
}
