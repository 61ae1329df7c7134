package model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The metals of one part of a coin: the base metal shares and the plating shares. Each list is
 * known under three names, and all three are the same list.
 */
public class Grade implements Serializable {

	public List<MaterialShare> base = new ArrayList<>();
	public List<MaterialShare> primary = base;
	public List<MaterialShare> mainShares = base;
	public List<MaterialShare> plated = new ArrayList<>();
	public List<MaterialShare> secondary = plated;
	public List<MaterialShare> subShares = plated;
}
