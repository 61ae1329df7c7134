package outline;

import java.util.List;

import data.OutlineRow;

/**
 * Rows of countries made ready for a table of contents: data holds the rows the table shows.
 */
public class Outline {

	public List<OutlineRow> data;
}
