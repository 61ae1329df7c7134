package formats;

/**
 * A format string in Excel form, such as "#,##0.00" or "dd/mm/yyyy". It counts as a date when it
 * holds a day, month, year or hour field outside quotes and brackets; otherwise as a number.
 */
public class FormatEntry implements FormatIndexed {
  public String formatString;
  public int formatIndex;
  public boolean initialized;
  public boolean builtIn;
  public boolean isNumber;
  public boolean isDate;
  // The java.text.Format made from formatString, once PrintJob has built it
  public Object format;

  public FormatEntry(String formatString) {
    this.formatString = formatString;
    String plain = formatString.replaceAll("\"[^\"]*\"|\\[[^\\]]*\\]", "").toLowerCase();
    isDate = plain.contains("d") || plain.contains("y") || plain.contains("h") || plain.contains("mm");
    isNumber = !isDate;
  }

  /**
   * Replaces every occurrence of search in input by replacement.
   */
  public String replace(String input, String search, String replacement) {
    return input.replace(search, replacement);
  }

  public boolean isInitialized() {
    return initialized;
  }

  public int getFormatIndex() {
    return formatIndex;
  }

  public void setFormatIndex(int index) {
    formatIndex = index;
    initialized = true;
  }

  public boolean isBuiltIn() {
    return builtIn;
  }
}
