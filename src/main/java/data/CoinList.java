package data;

import java.util.List;

import app.model.Coin;
import app.model.Row;

/**
 * The coins selected on a page, handed to the mass update screen, which reads them as a Coin's
 * items.
 */
public class CoinList extends Coin {

	public CoinList(List<Row> items) {
		this.items = items;
	}
}
