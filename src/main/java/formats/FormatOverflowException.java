package formats;

/**
 * Thrown when a PrintJob has no custom format number left.
 */
public class FormatOverflowException extends Exception {
  public FormatOverflowException() {
    super("Too many custom formats");
  }
}
