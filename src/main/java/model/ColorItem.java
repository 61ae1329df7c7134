package model;

import java.io.Serializable;

/**
 * One destination of a coin being cloned or moved: its number, its place (volume, page, row,
 * column), its year and date, and the mint and variant the new coin takes.
 */
public class ColorItem implements Serializable {

	public long id;
	public int number;
	public String numberText = "";
	public int major;
	public int minor;
	public int micro;
	public String date;
	public String alias;
	public String prefix;
	public String notes;
	public int volume;
	public int page;
	public int row;
	public int column;
	public Integer selection;

	/**
	 * Takes the year as Row.numberText writes it, "year/month/day", and keeps its parts; a missing
	 * or malformed part is 0.
	 */
	public void setNumberText(String numberText) {
		this.numberText = numberText;
		String[] parts = numberText.split("/");
		major = part(parts, 0);
		minor = part(parts, 1);
		micro = part(parts, 2);
	}

	private static int part(String[] parts, int index) {
		try {
			return Integer.parseInt(parts[index].trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * The number and year shown for this destination, e.g. "3 (1999)".
	 */
	public String getLabel() {
		return numberText == null || numberText.isEmpty() ? String.valueOf(number) : number + " (" + numberText + ")";
	}
}
