/*
 * Wraps three EntityTable instances over one database: album rows, plus album_link and
 * album_page_link rows tied to an album through albumId. Album reads and inserts go to the album
 * table and link calls to their own tables. Deletes clear the links before the album row.
 */
package app.database;

import java.util.List;

import app.dispatch.TableInit;
import app.model.Album;
import app.model.LinkEntity;
import app.model.PageLinkEntity;

/**
 * The sets and groups of coins, with the entries and pages linked to each; the links are kept in
 * their own tables.
 */
public class AlbumDao {

    public final EntityTable<Album> albums;
    public final EntityTable<LinkEntity> links;
    public final EntityTable<PageLinkEntity> pageLinks;

    public AlbumDao(TableInit database) {
        albums = new EntityTable<>(database, "album", Album.class, "id", "links", "pageLinks");
        links = new EntityTable<>(database, "album_link", LinkEntity.class, "id");
        pageLinks = new EntityTable<>(database, "album_page_link", PageLinkEntity.class, "id");
    }

    public List<Album> getAll() {
        return albums.getAll();
    }

    /**
     * Gives the same result as getAll.
     */
    public List<Album> getAlbums() {
        return albums.getAll();
    }

    public long insertAlbum(Album album) {
        return albums.insert(album);
    }

    /**
     * Deletes the album with its links.
     */
    public void delete(long id) {
        // Links go first, matched on albumId, so no link rows are left naming an album that no
        // longer exists.
        links.delete("albumId=?", id);
        pageLinks.delete("albumId=?", id);
        albums.delete("id=?", id);
    }

    public void deleteAll() {
        // Uses the same order as delete: both link tables are emptied before the albums.
        links.deleteAll();
        pageLinks.deleteAll();
        albums.deleteAll();
    }

    public List<LinkEntity> findLinks(long albumId) {
        // Filters on albumId. Page links are read separately with findPageLinks.
        return links.query("albumId=?", albumId);
    }

    public List<PageLinkEntity> findPageLinks(long albumId) {
        return pageLinks.query("albumId=?", albumId);
    }

    public List<LinkEntity> getLinks() {
        return links.getAll();
    }

    public List<PageLinkEntity> getPageLinks() {
        return pageLinks.getAll();
    }

    public long insertLink(LinkEntity link) {
        return links.insert(link);
    }

    public long insertPageLink(PageLinkEntity link) {
        return pageLinks.insert(link);
    }
}
