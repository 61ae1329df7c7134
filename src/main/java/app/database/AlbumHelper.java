package app.database;

import app.model.Album;
import app.model.LinkEntity;
import app.model.PageLinkEntity;

/**
 * Stores a set or group with its links in the current collection's database.
 */
public final class AlbumHelper {

    private AlbumHelper() {
    }

    /**
     * Writes the album; a new one (null id) gets its id here. Its links are replaced by the ones it
     * now holds.
     */
    public static void saveAlbum(Album album) {
        AlbumDao dao = AppDatabase.instance.albumDao();
        dao.insertAlbum(album);
        dao.links.delete("albumId=?", album.id);
        dao.pageLinks.delete("albumId=?", album.id);
        for (String label : album.links) {
            LinkEntity link = new LinkEntity();
            link.albumId = album.id;
            link.label = label;
            dao.insertLink(link);
        }
        for (String label : album.pageLinks) {
            PageLinkEntity link = new PageLinkEntity();
            link.albumId = album.id;
            link.label = label;
            dao.insertPageLink(link);
        }
    }
}
