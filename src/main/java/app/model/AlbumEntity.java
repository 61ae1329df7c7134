package app.model;

/**
 * A PDF catalogue page range: the file, its title and the pages it covers.
 */
public class AlbumEntity extends PageEntry {

	public String fileUri;
	public String title;
	public int pageFrom;
	public int pageTo;
	public boolean enabled;
	public String filePath;

	public AlbumEntity() {
	}

	public AlbumEntity(long id, String fileUri, String title, int pageFrom, int pageTo, boolean enabled, String filePath) {
		this.id = id;
		this.fileUri = fileUri;
		this.title = title;
		this.pageFrom = pageFrom;
		this.pageTo = pageTo;
		this.enabled = enabled;
		this.filePath = filePath;
	}
}
