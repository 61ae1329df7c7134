package data;

/**
 * One line of a summary table (statistics, totals, lists of countries, a table of contents): a
 * name, counts and amounts. The tables read the same values under several names: name, label and
 * text; count and number; quantity and countA; variants and countB; value and valueA; totalValue
 * and valueB; ratio and total; description and key. The order of a sort is steered by the static
 * switches, which the tables set just before sorting.
 */
public class OutlineRow implements Comparable<OutlineRow>, java.io.Serializable {

	/** Levels of indentation of a table of contents. */
	public static int maxTab = 8;
	/** 1 sorts by count. */
	public static int sortByCount;
	/** 1 sorts by ratio (the percentage tables). */
	public static int percentMode;
	/** Column to sort by: 0 name, 1 number, 2 value, 3 quantity, 4 variants, 5 total value, else description. */
	public static int sortColumn;
	/** The same, for the lines by country (kind 1), by year (kind 2) and by value (kind 3). */
	public static int countrySortColumn, yearSortColumn, priceSortColumn;

	public String name, label, text;
	public int count, number;
	public int quantity, countA;
	public int variants, countB;
	public double value, valueA;
	public double totalValue, valueB;
	public double ratio, total;
	public String description, key, extra;
	/** Upper case name the line is looked up by. */
	public String sortKey;
	/** Sort state of the line in its table. */
	public int state;
	/** What the line counts: 1 countries, 2 years, 3 values, 0 anything else. */
	public final int kind;

	public OutlineRow(String name, int count, double ratio, int quantity, int variants, int kind,
			double totalValue, String description) {
		this.name = label = text = name;
		this.count = number = count;
		this.ratio = total = ratio;
		this.quantity = countA = quantity;
		this.variants = countB = variants;
		this.kind = kind;
		this.totalValue = valueB = totalValue;
		this.description = key = description;
	}

	@Override
	public int compareTo(OutlineRow other) {
		if (percentMode == 1) return Double.compare(ratio, other.ratio);
		if (sortByCount == 1) return Integer.compare(count, other.count);
		int column = kind == 1 ? countrySortColumn : kind == 2 ? yearSortColumn : kind == 3 ? priceSortColumn : sortColumn;
		switch (column) {
			case 0:
				return compareText(name, other.name);
			case 1:
				return Integer.compare(Math.max(number, count), Math.max(other.number, other.count));
			case 2:
				return Double.compare(value, other.value);
			case 3:
				return Integer.compare(quantity, other.quantity);
			case 4:
				return Integer.compare(variants, other.variants);
			case 5:
				return Double.compare(totalValue, other.totalValue);
			default:
				return compareText(description, other.description);
		}
	}

	/** The name, as lists and spinners show the line. */
	@Override
	public String toString() {
		return name;
	}

	private static int compareText(String a, String b) {
		return (a == null ? "" : a).compareToIgnoreCase(b == null ? "" : b);
	}
}
