package model;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The material groups of a coin (inner, outer, third) as one serializable list, the form in which
 * they travel between the insert, catalogue and materials screens.
 */
public class MaterialListHolder extends ArrayList<Grade> {

	public MaterialListHolder(List<Grade> grades) {
		if (grades != null)
			addAll(grades);
	}

	/**
	 * The groups under the "materiali" key of extras; an empty list when there are none.
	 */
	@SuppressWarnings("unchecked")
	public static List<Grade> fromBundle(Bundle extras) {
		List<Grade> grades = new ArrayList<>();
		Serializable value = extras == null ? null : extras.getSerializable("materiali");
		if (value instanceof List)
			grades.addAll((List<Grade>) value);
		return grades;
	}
}
