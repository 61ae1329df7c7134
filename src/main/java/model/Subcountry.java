package model;

import java.io.Serializable;

/**
 * A region of a country: its name and code, written as "[name,code]" (as Folder.parseTags reads it).
 */
public class Subcountry implements Serializable, Comparable<Subcountry> {

	public String code;
	public String name;

	public Subcountry(String name, String code) {
		this.code = code;
		this.name = name;
	}

	@Override
	public int compareTo(Subcountry other) {
		return code.compareTo(other.code);
	}

	@Override
	public String toString() {
		return "[" + name + "," + code + "]";
	}
}
