package fields;

import java.io.Serializable;

/**
 * An option set for a country.
 */
public class Option implements Serializable {

	public String name;
	public String value;
}
