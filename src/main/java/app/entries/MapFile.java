package app.entries;

/**
 * A map file of the catalogue, by its file name.
 */
public class MapFile {

	public String code;
	public String fileName;
}
