package app.model;

/**
 * Plain data holder; fields keep Java defaults until callers set them.
 */
public class Attachment {

	public byte[] data;
	public String fileName;
	public Long parentId;
	public long createdTime;
	public long modifiedTime;
	public boolean deleted;

}
