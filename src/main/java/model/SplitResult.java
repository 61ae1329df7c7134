package model;

import java.util.List;

import data.OutlineRow;

/**
 * The countries of a map split in two: those the collection holds and those it misses.
 */
public class SplitResult {

	public List<OutlineRow> owned;
	public List<OutlineRow> missing;
}
