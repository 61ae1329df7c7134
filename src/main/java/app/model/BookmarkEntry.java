package app.model;

/**
 * A file attached to a country's card: its name, its bytes and the card it belongs to.
 */
public class BookmarkEntry {

	public long id;
	public String countryCode;
	public String fileName;
	public byte[] content;
	public Long pcUid;
	public long cardId;
	public Long revision;
}
