package formats;

import logging.LogFactory;

import handlers.HandlerHolder;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Collects format records in the order added and numbers custom formats from 164 up to a ceiling
 * of 441.
 */
public class PrintJob {
  public Sheet sheet;
  public ArrayList records = new ArrayList(10);
  public HashMap formatsByIndex = new HashMap(10);
  public HandlerHolder context;
  public int nextIndex;
  // Format entries that are not built in
  
  public ArrayList customFormats = new ArrayList(10);
  
  public static LogFactory log = LogFactory.getLogger(PrintJob.class);
  
  /**
   * An already initialized record is appended as is unless its index is below the record count;
   * then it is skipped. A new record takes the list size as its index, so index equals list
   * position.
   */
  public final void addRecord(FormatRecord fr) throws FormatOverflowException {
    if (fr.initialized) {
      if (fr.index < records.size()) {
        return;
      }
    }
    // This format record has never been seen before
    else {
      HandlerHolder fh = context;
      
      // Set the index and the owner
      fr.index = records.size();
      fr.parent = this;

      // Format descriptors
      if (!(fr.loaded || fr.copied)) {
        FormatDescriptor fd = fr.descriptor;
        if (!fd.initialized)
          fh.addDescriptor(fd);
      
        // Register the format entry
        if (!fr.format.isInitialized())
          registerFormat(fr.format);

        // Copy the index of the descriptor
        fr.descriptorIndex = fr.descriptor.index;

        // Maintain the indices
        fr.formatIndex = fr.format.getFormatIndex();
      }
      fr.initialized = true;
    }

    records.add(fr);
  }
  

  public PrintJob(HandlerHolder ch) {
    context = ch;
    // First index available for custom formats
    nextIndex = 164;
  }
  
  /**
   * An index of 441 or more is replaced by the next free number. When numbering passes 441, the
   * counter is clamped to 441 and the exception is thrown before the format is stored.
   */
  public final void registerFormat(FormatIndexed fi) throws FormatOverflowException {
    if (fi.isInitialized() && fi.getFormatIndex() >=
        441) {
      log.warn(
      "Format index exceeds Excel maximum - assigning custom number");
      fi.setFormatIndex(nextIndex);
      ++nextIndex;
    }
    if (!fi.isInitialized()) {
      fi.setFormatIndex(nextIndex);
      ++nextIndex;
    }
    if (nextIndex > 441) {
      nextIndex = 441;
      throw new FormatOverflowException();
    }

    // Get the new insertion point
    if (fi.getFormatIndex() >= nextIndex)
      nextIndex = fi.getFormatIndex() + 1;

    // Only formats that are not built in are kept as custom formats
    if (!fi.isBuiltIn()) {
      customFormats.add(fi);
      // Built-in formats never enter this map, so lookups for them return null below.
      formatsByIndex.put(new Integer(fi.getFormatIndex()), fi);
    }
  }
  
  /**
   * Gets the format record at the specified index.  Indices start at 0
   *
   * @param index the index of the record to retrieve
   * @return the FormatRecord at the specified index
   */
  public final FormatRecord getRecord(int index) {
    Object o = records.get(index);
    return (FormatRecord) o;
  }
  
  /**
   * Gives access to the number format of the record at the given index
   * 
   * @param index the index of the record
   * @return the NumberFormat used to display this number
   */
  public final NumberFormat getNumberFormat(int index) {
    NumberFormat defaultFormat = null;
    FormatRecord fr = (FormatRecord) records.get(index);

    // The record carries its own number format
    if (fr.hasNumberFormat) {
      defaultFormat = fr.numberFormat;
      return defaultFormat;
    }
    
    // Look up the number format associated with the record
    FormatEntry fe = (FormatEntry)formatsByIndex.get
      (new Integer(fr.formatIndex)); 

    if (fe == null)
      return null;

    if (fe.isNumber) {
      // Check for the existence of the format object
      Format f = (Format) fe.format;

      // If the format object exists, use that for the formatting,
      // otherwise generate a new 
      if (f != null && f instanceof NumberFormat)
        defaultFormat = (NumberFormat) f;
      else {
	try{
	  // Transform the Excel-style format string to one compatible
	  // with the Java classes
	  String excelFormatString = fe.formatString;
	  String g1 = fe.replace(excelFormatString,"E+","E");
	  // "_)" is removed before "_" so the parenthesis goes too; 0.00E+00 becomes 0.00E00.
	  String g1a = fe.replace(g1,"_)","");          
	  String g2 = fe.replace(g1a,"_","");
	  String g3 = fe.replace(g2,"[Red]","");
	  String javaFormatString = fe.replace(g3,"\\","");
	  
	  f = new DecimalFormat(javaFormatString);
	} catch (IllegalArgumentException e) {
	  f = new DecimalFormat("#.###");
	}
      
	// Cached so the pattern is converted once per entry.
	fe.format = f;	  
	defaultFormat = (NumberFormat) f;
      }
    }

    return defaultFormat;
  }  
  /**
   * Tells whether the record at the given index uses a date format
   *
   * @param index the index of the record
   * @return TRUE if the record is formatted as a date, FALSE otherwise
   */
  public final boolean isDateFormat(int index)
  {
    boolean date = false;
    FormatRecord fr = (FormatRecord) records.get(index);

    // The record itself is marked as a date
    if (fr.isDate)
      return true;

    // Look up the number format associated with the record
    FormatEntry fe = (FormatEntry)formatsByIndex.get
      (new Integer(fr.formatIndex)); 

    if (fe == null)
      return false;

    date = fe.isDate;

    return date;
  }
}
