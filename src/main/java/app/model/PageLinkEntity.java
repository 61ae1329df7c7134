package app.model;

/**
 * Links an album to a page by the page's label.
 */
public class PageLinkEntity {

	public long id;
	public long albumId;
	public String label;
}
