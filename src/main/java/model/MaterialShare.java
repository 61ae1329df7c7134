package model;

import java.io.Serializable;

/**
 * A metal, by its key in the materials table, with its percentage in the alloy (0 when not given).
 */
public class MaterialShare implements Serializable, Comparable<MaterialShare> {

	public String currencyKey;
	public double percent;

	public MaterialShare(String currencyKey, double percent) {
		this.currencyKey = currencyKey;
		this.percent = percent;
	}

	/**
	 * The largest share first.
	 */
	@Override
	public int compareTo(MaterialShare other) {
		return Double.compare(other.percent, percent);
	}
}
