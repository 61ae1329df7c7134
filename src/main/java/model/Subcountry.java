package model;

import java.io.Serializable;

/**
 * A region of a country: its code and name, written as "[code,name]".
 */
public class Subcountry implements Serializable, Comparable<Subcountry> {

	public String code;
	public String name;

	public Subcountry(String code, String name) {
		this.code = code;
		this.name = name;
	}

	@Override
	public int compareTo(Subcountry other) {
		return code.compareTo(other.code);
	}

	@Override
	public String toString() {
		return "[" + code + "," + name + "]";
	}
}
