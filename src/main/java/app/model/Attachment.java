/*
 * Plain data holder for a stored file's bytes, path, name, ids, times and deleted flag.
 */
package app.model;

public class Attachment {

	public long id;
	public long coinId;
	public long ownerId;
	public String path;
	public long timestamp;
	public byte[] data;
	public String fileName;
	public Long parentId;
	public long createdTime;
	public long modifiedTime;
	public boolean deleted;

}
