package app.model;

/**
 * A field the user added to every coin; type 2 holds a date.
 */
public class CustomField {

	public String name;
	public String title;
	public int type;
	public int active;
}
