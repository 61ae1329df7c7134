package app.chart;

/**
 * Default colours of the statistics chart. DEFAULT_COLORS holds the series colours in the order
 * Pr, OD, NI, Cr; DEFAULT_COLORS_ALT the line colours, the average line at index 2.
 */
public final class ChartDefaults {

	public static final int[] DEFAULT_COLORS = {0xFF4CAF50, 0xFF2196F3, 0xFFFF9800, 0xFFF44336};
	public static final int[] DEFAULT_COLORS_ALT = {0xFF000000, 0xFF9E9E9E, 0xFF9C27B0};

	private ChartDefaults() {
	}
}
