package model;

import java.io.Serializable;

/**
 * One page of a volume: a grid of rows by columns places for coins.
 */
public class BookPage implements Serializable {

	public String name;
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
