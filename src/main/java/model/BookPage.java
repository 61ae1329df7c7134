package model;

import java.io.Serializable;

/**
 * One page of a volume: a grid of rows by columns places for coins. A page without a name is
 * shown by its number and suffix, e.g. "12a".
 */
public class BookPage implements Serializable {

	public String name;
	public int number;
	public String suffix = "";
	public int rows;
	public int columns;
	public int count;
	public int size;

	public BookPage(String name, int rows, int columns) {
		this.name = name;
		this.rows = this.count = rows;
		this.columns = this.size = columns;
	}
}
