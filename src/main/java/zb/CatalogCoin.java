package zb;

/**
 * One coin of the world values catalogue, as the coin detail table lists it: a zero year or value
 * is unset.
 */
public class CatalogCoin {
	public String name;
	public String year;
	public int fromYear;
	public int toYear;
	public double valueMin;
	public double valueMax;
	public String note;
	public String material;
	public String shape;
	public String currency;
	public String sovereign;
	public String codNum;
	public String picture;
}
