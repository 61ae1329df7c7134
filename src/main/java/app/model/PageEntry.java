package app.model;

/**
 * A row of the pages table, known by its id.
 */
public class PageEntry {

	public long id;
}
