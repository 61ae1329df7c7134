package formats;

import java.text.NumberFormat;

/**
 * A cell format: a descriptor and a number or date format, numbered by the PrintJob it is added
 * to.
 */
public class FormatRecord {
  public boolean initialized;
  public int index;
  public PrintJob parent;
  // Read from a file or copied from another record: the indices are kept as they are
  public boolean loaded;
  public boolean copied;
  public FormatDescriptor descriptor;
  public FormatIndexed format;
  public int descriptorIndex;
  public int formatIndex;
  public boolean hasNumberFormat;
  public NumberFormat numberFormat;
  public boolean isDate;

  public FormatRecord(FormatDescriptor descriptor, FormatIndexed format) {
    this.descriptor = descriptor;
    this.format = format;
  }
}
