package fields;

import java.io.Serializable;

/**
 * The value of one custom field of a coin.
 */
public class Cell implements Serializable {

	public String value;

	public Cell(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
