/*
 * A ranked, titled period with start and end numbers and a value, whose ordering is the order of
 * its text form.
 */
package app.model;

import java.io.Serializable;

import app.actions.ViewUtils;

public class Citation implements Comparable, Serializable {

  public int id;
	public int rank;
	public int start;
	public int end;
	public String title;
	public String summary;
	public String memo;
	/** The face value the catalogue gives for the period. */
	public String value;

	public Citation() {
		rank = 0;
		start = 0;
		end = 0;
		title = "";
		summary = "";
		memo = "";
	}

	@Override
	public int compareTo(Object arg) {
		Citation target = (Citation)arg;
    if (target == null) return 1;
    return toString().compareTo(target.toString());
	}

	@Override
	public String toString() {
		// For rank 3, start 1900, end 0 and title "A" this gives padNumber("3", 2) + " 1900-:A".
		// Any rank of 0 gives "", so all such citations compare equal to each other.
		return (rank != 0)
			?
			ViewUtils.padNumber(rank + "", 2) + ' '
				+ (start != 0 ? start + "" : "") + '-'
				+ (end != 0 ? end + "" : "") + ':'
				+ title
			: "";
	}

}
