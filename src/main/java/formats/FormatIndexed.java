package formats;

/**
 * A format that carries an index number in a PrintJob.
 */
public interface FormatIndexed {
  boolean isInitialized();

  int getFormatIndex();

  void setFormatIndex(int index);

  boolean isBuiltIn();
}
