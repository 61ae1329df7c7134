package formats;

/**
 * A descriptor shared by format records; its index is given when a HandlerHolder adds it.
 */
public class FormatDescriptor {
  public boolean initialized;
  public int index;
}
