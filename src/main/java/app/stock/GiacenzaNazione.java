package app.stock;

import java.io.Serializable;

/**
 * A country taking part in a set, named by its code.
 */
public class GiacenzaNazione implements Serializable {

	public String code;

	public GiacenzaNazione(String code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return code;
	}
}
