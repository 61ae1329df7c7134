package parser;

import java.util.ArrayList;
import java.util.List;

import model.Grade;
import model.MaterialShare;

/**
 * Reads the materials cell of an imported coin row into its grades. Grades are separated by '/',
 * the base shares of a grade from its plating shares by '+', shares by ';', and each share is a
 * material key with an optional percentage after '=' ("AG=92.5;CU=7.5+AU/NI"). An empty cell
 * gives one empty grade.
 */
public final class RangeParser {

	private RangeParser() {
	}

	public static List<Grade> parse(String text) {
		List<Grade> grades = new ArrayList<>();
		for (String part : text.trim().split("/", -1)) {
			Grade grade = new Grade();
			String[] layers = part.split("\\+", -1);
			addShares(grade.base, layers[0]);
			if (layers.length > 1)
				addShares(grade.plated, layers[1]);
			grades.add(grade);
		}
		return grades;
	}

	private static void addShares(List<MaterialShare> shares, String text) {
		for (String entry : text.split(";")) {
			entry = entry.trim();
			if (entry.length() == 0)
				continue;
			int eq = entry.indexOf('=');
			if (eq < 0)
				shares.add(new MaterialShare(entry, 0));
			else
				shares.add(new MaterialShare(entry.substring(0, eq).trim(), Double.parseDouble(entry.substring(eq + 1).trim())));
		}
	}
}
