package app.model;

/**
 * A coin of the world values catalogue, as the coin details table shows it: one field per column
 * of world_values_column_list, and the picture name. A zero year or value means unset.
 */
public class CatalogCoin {

	public String year;
	public int fromYear;
	public int toYear;
	public String name;
	public String note;
	public String material;
	public int valueMin;
	public int valueMax;
	public String shape;
	public String currency;
	public String sovereign;
	public String codNum;
	public String picture;
}
