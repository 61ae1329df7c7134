package app.entries;

/**
 * A country of the catalogue: its code, its name and the value shown beside it.
 */
public class CountryEntry {

	public String code;
	public String country;
	public String value;
}
