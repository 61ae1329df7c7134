package model;

import java.io.Serializable;

/**
 * One destination of a coin being cloned or moved: its number, its place (volume, page, row,
 * column) and the values the new coin takes.
 */
public class ColorItem implements Serializable {

	public long id;
	public int number;
	public String numberText = "";
	public String date;
	public String alias;
	public String prefix;
	public int volume;
	public int page;
	public int row;
	public int column;
	public int line;
	public int width;
	public int height;
	public int part1;
	public int part2;
	public int part3;
	public int part4;
	public int pageX;
	public int pageY;
	public String property1;
	public String property2;
	public String property3;
	public String property4;
	public String property5;
	public String property6;
	public String property7;
	public String property8;
	public Integer selection;

	public void setNumberText(String numberText) {
		this.numberText = numberText;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * The number and prefix shown for this destination, e.g. "3 AB".
	 */
	public String getLabel() {
		return number + (prefix == null || prefix.isEmpty() ? "" : " " + prefix);
	}
}
