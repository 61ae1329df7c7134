package app.model;

import java.util.List;

/**
 * A coin passed between screens, with the coins selected with it.
 */
public class Coin extends DefaultRow {

	public List<Row> items;
}
