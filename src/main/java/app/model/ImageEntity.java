package app.model;

/**
 * An image of a coin: its bytes or the path they are read from, and the coin (owner) it belongs to.
 */
public class ImageEntity {

	public long id;
	public long ownerId;
	public String path;
	public byte[] bytes;
	public long timestamp;
	public boolean deleted;
}
