package app.catalog;

/**
 * A country of the catalogue, by its code and name; selected marks it chosen in a list.
 */
public class CatalogEntry {

	public String code;
	public String name;
	public boolean selected;
}
