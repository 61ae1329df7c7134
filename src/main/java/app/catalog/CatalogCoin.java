package app.catalog;

/**
 * A period of a country in the catalogue, as the catalogue queries return it: its title, its years
 * (year, or the start and end years; fallbackEndYear stands in for an end year that is not
 * positive), its value and its currency. summary is the same currency, under the name the country
 * form reads.
 */
public class CatalogCoin {

	public String title;
	public int year;
	public int startYear;
	public int endYear;
	public int fallbackEndYear;
	public String summary;
	public String value;
	public String currency;
}
