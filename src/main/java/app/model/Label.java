/*
 * Named entry with a detail, weight, position and selection flag, sorted and shown by its name
 * alone.
 */
package app.model;

import java.io.Serializable;

public class Label implements Serializable, Comparable {

	public String name;
	public String detail;
	public int weight;
	public int position;
	public boolean selected;

	public Label(String name, String detail, int weight, int position) {
		this.weight = 0;
		this.name = name;
		this.detail = detail;
		this.weight = weight;
		this.position = position;
	}

	/**
	 * Leaves name null, so the name must be set before the label is compared or sorted.
	 */
	public Label() {
		this(null, null, 0, 0);
	}

	@Override
	public int compareTo(Object object) {
		Label target = (Label)object;
		if (target == null) return 1;
		return name.compareTo(target.name);
	}

	@Override
	public String toString() {
		return name;
	}

}
