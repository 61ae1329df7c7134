package app.model;

/**
 * Links an album to one of its entries by the entry's label.
 */
public class LinkEntity {

	public long id;
	public long albumId;
	public String label;
}
