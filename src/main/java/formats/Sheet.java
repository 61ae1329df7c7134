package formats;

/**
 * The sheet a PrintJob's formats belong to.
 */
public class Sheet {
}
