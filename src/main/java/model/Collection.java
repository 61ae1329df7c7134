package model;

import java.io.Serializable;

/**
 * A collection: its name names its own database file, name + ".db".
 */
public class Collection implements Serializable {

	public Long id;
	public String name;
	public String dbName;

	public Collection() {
	}

	public Collection(String name) {
		this.name = name;
		this.dbName = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
