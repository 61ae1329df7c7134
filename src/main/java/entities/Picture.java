package entities;

/**
 * A coin picture of the catalogue, by its file name, for the country with id countryId.
 */
public class Picture {

	public long id;
	public long countryId;
	public String fileName;
}
