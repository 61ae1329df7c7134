package model;

import java.io.Serializable;

/**
 * A metal (name, symbol and value) or a currency with its exchange rate. In the materials editor
 * a row also holds whether it is part of the base metal or of the plating, and with what share.
 */
public class Currency implements Serializable, Comparable<Currency> {

	public String name;
	public String code;
	public String denomination;
	public String symbol;
	public double rate;
	public boolean hasFirst;
	public boolean hasSecond;
	public double firstValue;
	public double secondValue;

	public Currency(String name, String symbol, double rate) {
		this.name = this.code = this.denomination = name;
		this.symbol = symbol;
		this.rate = rate;
	}

	@Override
	public int compareTo(Currency other) {
		return name.compareTo(other.name);
	}

	@Override
	public String toString() {
		return name;
	}
}
