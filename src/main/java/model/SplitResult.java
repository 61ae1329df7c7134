package model;

import java.util.List;

import data.OutlineRow;
import outline.Outline;

/**
 * The countries of a map split in two: those the collection holds and those it misses. The held
 * ones are also its outline's data.
 */
public class SplitResult extends Outline {

	public List<OutlineRow> owned;
	public List<OutlineRow> missing;
}
