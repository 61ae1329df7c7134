package app.model;

/**
 * A flag image stored under a country code: up to three images (drawable, bitmap, animated GIF).
 */
public class CollectionEntity {

	public String code;
	public long updated;
	public byte[] drawableData;
	public byte[] bitmapData;
	public byte[] gifData;
	public boolean hasFlag1;
	public boolean hasFlag2;
	public boolean hasFlag3;
}
