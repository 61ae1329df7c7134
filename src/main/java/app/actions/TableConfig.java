/*
 * Holds a table layout: an order value and a size per label, plus version, two flags, a base size
 * and two extras. It reads and writes these as the string
 * version#flagFirst#flagSecond#order:size,...#baseSize#extraA#extraB. parse first fills in the
 * defaults and then overwrites whatever fields it can read. getActiveIndices turns the layout into
 * the label indices with a positive size, sorted by their order value.
 */
package app.actions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

public class TableConfig implements Serializable {

	public final int[] defaults;
	public final String source;
	public final String[] labels;
	public int[] order;
	public int[] sizes;
	public int version;
	public int baseSize;
	public int extraA;
	public int extraB;
	public boolean flagFirst;
	public boolean flagSecond;

	public TableConfig(String tableConfig, int[] readOnly, String[] tags, String source) {
		this.defaults = readOnly;
		this.labels = tags;
		this.source = source;
		this.parse(tableConfig, readOnly);
	}

	/**
	 * Example: defaults {5, 0} and three tags give "20#0#0#0:5,1:0,2:0#20#0#0". The trailing comma
	 * is cut before the tail is appended.
	 */
	public static String buildConfigString(int[] defaults, String[] tags) {
		StringBuilder sb = new StringBuilder();
		sb.append(20).append("#");
		sb.append(0).append("#");
		sb.append(0).append("#");

		for (int i = 0; i < tags.length; i++) {
			sb.append(i).append(":");
			sb.append(i < defaults.length ? defaults[i] : 0).append(",");
		}

		return sb.substring(0, sb.length() - 1) + "#20#0#0";
	}

	/**
	 * Example: order {2, 0, 1} and sizes {10, 0, 5} keep labels 0 and 2 with values 2 and 1, which
	 * sort to [2, 0]. Collections.sort is stable, so equal order values keep index order.
	 */
	public int[] getActiveIndices() {
		ArrayList<IndexedValue> pairs = new ArrayList<>();
		for (int i = 0; i < labels.length; i++) {
			if (sizes[i] > 0) {
				pairs.add(new IndexedValue(i, order[i]));
			}
		}

		Collections.sort(pairs);

		// indici ordinati
		int[] result = new int[pairs.size()];
		for (int i = pairs.size() - 1; i >= 0; i--) {
			IndexedValue pair = pairs.get(i);
			result[i] = pair.index;
		}

		return result;
	}

	/**
	 * A label past the end of defaults starts hidden (size 0), as in buildConfigString. Order
	 * starts as identity and sizes as defaults, and these remain if parsing fails part way.
	 */
	public void parse(String source, int[] defaults) {
		// A null or empty string is replaced by the default layout string built from defaults and
		// labels.
		if (source == null || source.length() == 0) {
			source = buildConfigString(defaults, this.labels);
		}

		this.order = new int[labels.length];
		this.sizes = new int[labels.length];

		for (int i = 0; i < this.order.length; i++) {
			this.order[i] = i;
			this.sizes[i] = i < defaults.length ? defaults[i] : 0;
		}

		// defaults
		this.baseSize = 20;

		// Each field is cut off at the next '#'. The version must parse, or every later field
		// keeps its default.
		try {
			final String sep = "#";
			int nextSep = source.indexOf(sep.charAt(0));
			this.version = Integer.parseInt(source.substring(0, nextSep), 10);

			nextSep += 1;
			source = source.substring(nextSep);
			nextSep = source.indexOf(sep.charAt(0));
			// With no further '#', both flags fall to false.
			if (nextSep != -1) {
				this.flagFirst = "1".equals(source.substring(0, nextSep));
				nextSep += 1;
				source = source.substring(nextSep);
			} else {
				this.flagFirst = false;
			}

			nextSep = source.indexOf(sep.charAt(0));
			if (nextSep != -1) {
				this.flagSecond = "1".equals(source.substring(0, nextSep));
				nextSep += 1;
				source = source.substring(nextSep);
			} else {
				this.flagSecond = false;
			}

			nextSep = source.indexOf(sep.charAt(0));
			// Only when a '#' follows the pair list does the tail set baseSize and the extras.
			// Otherwise baseSize stays at 20 and extraA and extraB keep their previous values.
			if (nextSep != -1) {
				String vectorPart = source.substring(0, nextSep);

				nextSep += 1;
				String baseSizePart = source.substring(nextSep);

				// base size and extra values
				nextSep = baseSizePart.indexOf(sep.charAt(0));
				if (nextSep != -1) {
					this.baseSize = Integer.parseInt(baseSizePart.substring(0, nextSep), 10);

					nextSep += 1;
					String extrabPart = baseSizePart.substring(nextSep);

					nextSep = extrabPart.indexOf(sep.charAt(0));
					if (nextSep != -1) {
						this.extraA = Integer.parseInt(extrabPart.substring(0, nextSep), 10);

						nextSep += 1;
						String extracPart = extrabPart.substring(nextSep);
						this.extraB = Integer.parseInt(extracPart);
					} else {
						this.extraA = Integer.parseInt(extrabPart, 10);
						this.extraB = 0;
					}
				} else {
					this.baseSize = Integer.parseInt(baseSizePart, 10);
					this.extraA = 0;
					this.extraB = 0;
				}

				source = vectorPart;
			}

			// Pairs beyond the label count are ignored, and labels with no pair keep the identity
			// order and default size.
			String[] pairs = source.split(",");
			for (int i = 0; i < pairs.length; i++) {
				if (i < this.order.length) {
					this.order[i] = Integer.parseInt(pairs[i].substring(0, pairs[i].indexOf(':')), 10);
					this.sizes[i] = Integer.parseInt(pairs[i].substring(pairs[i].indexOf(':') + 1), 10);
				}
			}
		} catch (Exception e) {
			ViewUtils.logException("TableConfigAdapter.parse - Error", e);
		}
	}

	/**
	 * Rebuilds every field from the defaults given at construction.
	 */
	public void reset() {
		this.parse(null, defaults);
	}

	/**
	 * The passed arrays are stored as they are, not copied. The int parameter flagFirst sets
	 * version, itemOdd and itemEven set the two flags, and margin and padding set extraA and
	 * extraB.
	 */
	public void setAll(int[] vector, int[] dims, int flagFirst, int size, boolean itemOdd, boolean itemEven, int margin, int padding) {
		order = vector;
		sizes = dims;
		version = flagFirst;
		baseSize = size;
		this.flagFirst = itemOdd;
		this.flagSecond = itemEven;
		extraA = margin;
		extraB = padding;
	}

	/**
	 * Writes the form parse reads. Example: version 20, flags on and off, order {1, 0}, sizes {10,
	 * 5}, base 20 and extras 0 and 128 give "20#1#0#1:10,0:5#20#0#128".
	 */
	public String serialize() {
		StringBuilder sb = new StringBuilder();

		sb.append(version).append("#");
		sb.append(this.flagFirst ? "1" : "0").append("#");
		sb.append(this.flagSecond ? "1" : "0").append("#");

		for (int i = 0; i < order.length; i++) {
			sb.append(order[i]).append(":");
			sb.append(sizes[i]).append(",");
		}

		return sb.substring(0, sb.length() - 1) + "#" + this.baseSize + "#" + this.extraA + "#" + this.extraB;
	}

	/**
	 * Compares by value alone, through subtraction; compareTo assumes the other object is an
	 * IndexedValue.
	 */
	public static class IndexedValue implements Comparable {
		public final int index;
		public final int value;

		public IndexedValue(int index, int value) {
			this.index = index;
			this.value = value;
		}

		@Override
		public int compareTo(Object other) {
			return this.value - ((IndexedValue) other).value;
		}
	}
}
