package fields;

import java.io.Serializable;

/**
 * A count kept for a country.
 */
public class Counter implements Serializable {

	public int value;

	public Counter(int value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
