package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import model.BookPage;

/**
 * A book or box of pages that holds coins; type 0 is a book, 1 a box, 2 a briefcase.
 */
public class Volume implements Serializable, Comparable<Volume> {

	public int id;
	public int number;
	public String name;
	public String label;
	public int type;
	public int bookLayout;
	public int color;
	public int colorIndex;
	public int backColor;
	public int frontColor;
	public List<BookPage> pages;
	public byte[] photo;
	public byte[] image;
	public byte[] coverImage;
	public String imagePath;
	/** The config table row this volume was read from. */
	public transient Object rowTag;

	public Volume() {
		this(0, "", 0, 0, new ArrayList<BookPage>());
	}

	public Volume(int id, String name, int type, int color, List<BookPage> pages) {
		this.id = this.number = id;
		this.name = this.label = name;
		this.type = this.bookLayout = type;
		this.color = this.colorIndex = color;
		this.pages = pages;
	}

	/**
	 * The place of a coin as "volume page row column", the form Row.parseCode reads back.
	 */
	public static String formatPosition(int volume, int page, int row, int column) {
		return volume + " " + page + " " + row + " " + column;
	}

	public static String format(int volume, int page, int row, int column) {
		return formatPosition(volume, page, row, column);
	}

	public static String formatCode(int volume, int page, int row, int column) {
		return formatPosition(volume, page, row, column);
	}

	/**
	 * The pages of a new volume: one page of 5 by 5 places.
	 */
	public static List<BookPage> createDefaultData() {
		List<BookPage> pages = new ArrayList<>();
		pages.add(new BookPage("", 5, 5));
		return pages;
	}

	/**
	 * One character for a page's row or column count, as the page lists store them: 0-9, then
	 * A-Z for 10 to 35.
	 */
	public static String encode(int count) {
		return String.valueOf(Character.toUpperCase(Character.forDigit(count, 36)));
	}

	@Override
	public int compareTo(Volume other) {
		return id - other.id;
	}

	@Override
	public String toString() {
		return name;
	}
}
