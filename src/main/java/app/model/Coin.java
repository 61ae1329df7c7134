package app.model;

import java.util.List;

/**
 * A row that carries other coins, such as the coins selected on a page and handed on together.
 */
public class Coin extends Row {

	public List<Row> items;
}
