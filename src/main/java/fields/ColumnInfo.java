package fields;

import java.io.Serializable;

/**
 * A code a country was known by before, e.g. a historical country it continues.
 */
public class ColumnInfo implements Serializable, Comparable<ColumnInfo> {

	public String value;

	public ColumnInfo(String value) {
		this.value = value;
	}

	@Override
	public int compareTo(ColumnInfo other) {
		return value.compareTo(other.value);
	}

	@Override
	public String toString() {
		return value;
	}
}
