/*
 * Gives one collection database's DAOs, each made on its first request and then kept in a field,
 * so that every later call to any of its names returns the same object. The getters that build a
 * DAO are synchronized on the database, so two threads asking at once get one DAO; a getter may
 * call other getters inside that lock, since Java locks are reentrant. Some DAOs are built from
 * others, so their first request also creates the ones they depend on. The other names only
 * delegate.
 */
package it.dv.pocket.engine.adapter.db.collection;

import android.content.Context;

import app.countryfile.CountryFileDao;
import app.countryfile.CountryFileDaoImpl;
import app.database.AlbumDao;
import app.database.ArchiveDao;
import app.database.CitationDao;
import app.database.FlagDao;
import app.database.FolderDao;
import app.database.ImageDao;
import app.database.ImageLinkDao;
import app.database.LabelDao;
import app.database.PictureDao;
import app.database.PageDao;
import app.database.RowDao;
import app.database.SearchDao;
import app.database.SettingsDao;
import app.database.VolumeDao;
import app.dispatch.TableInit;

/**
 * The database file of one collection, with a DAO for each of its tables. Several names lead to
 * the same DAO where the screens call it by several names.
 */
public class PocketCollectionDatabase extends TableInit {

    /**
     * Each field stays null until its getter first runs, and nothing here clears it again, so a
     * DAO lasts as long as this object.
     */
    private SettingsDao settingsDao;
    private VolumeDao volumeDao;
    private PageDao pageDao;
    private LabelDao labelDao;
    private FlagDao flagDao;
    private FolderDao folderDao;
    private ImageDao imageDao;
    private RowDao rowDao;
    private ImageLinkDao imageLinkDao;
    private CitationDao citationDao;
    private AlbumDao albumDao;
    private ArchiveDao archiveDao;
    private SearchDao searchDao;
    private CountryFileDao countryFileDao;

    /**
     * The name goes to TableInit unchanged; no DAO is made here, only on first use.
     */
    public PocketCollectionDatabase(Context context, String name) {
        super(context, name);
    }

    /**
     * The null check and the assignment sit inside the lock, so two threads can't each make their
     * own SettingsDao.
     */
    public synchronized SettingsDao settingsDao() {
        if (settingsDao == null) settingsDao = new SettingsDao(this);
        return settingsDao;
    }

    public SettingsDao configDao() {
        return settingsDao();
    }

    public SettingsDao paramDao() {
        return settingsDao();
    }

    public SettingsDao coins() {
        return settingsDao();
    }

    public synchronized VolumeDao volumeDao() {
        if (volumeDao == null) volumeDao = new VolumeDao(this);
        return volumeDao;
    }

    public VolumeDao volumes() {
        return volumeDao();
    }

    public VolumeDao bookDao() {
        return volumeDao();
    }

    public synchronized PageDao pageDao() {
        if (pageDao == null) pageDao = new PageDao(this);
        return pageDao;
    }

    public PageDao albums() {
        return pageDao();
    }

    public synchronized LabelDao labels() {
        if (labelDao == null) labelDao = new LabelDao(this);
        return labelDao;
    }

    public synchronized FlagDao collectionDao() {
        if (flagDao == null) flagDao = new FlagDao(this);
        return flagDao;
    }

    public synchronized FolderDao folderDao() {
        // The FlagDao comes from collectionDao, so the folders share the object that the
        // collectionDao name returns.
        if (folderDao == null) folderDao = new FolderDao(this, collectionDao());
        return folderDao;
    }

    public FolderDao folders() {
        return folderDao();
    }

    public synchronized ImageDao imageDao() {
        if (imageDao == null) imageDao = new ImageDao(this);
        return imageDao;
    }

    public ImageDao dao() {
        return imageDao();
    }

    public ImageDao photoDao() {
        return imageDao();
    }

    public ImageDao syncDao() {
        return imageDao();
    }

    public synchronized RowDao rowDao() {
        // A first call here can create up to four DAOs in turn: ImageDao, then FlagDao and
        // FolderDao through folderDao, then RowDao.
        if (rowDao == null) rowDao = new RowDao(this, imageDao(), folderDao());
        return rowDao;
    }

    public RowDao rows() {
        return rowDao();
    }

    /**
     * The coins of the collection, looked up by the id of their country.
     */
    public RowDao items() {
        return rowDao();
    }

    /**
     * The pictures of the coins, looked up by coin.
     */
    public PictureDao columns() {
        // This getter keeps nothing: each call builds a new PictureDao, but the ImageDao and
        // ArchiveDao it wraps are the cached ones.
        return new PictureDao(imageDao(), archives());
    }

    public synchronized ImageLinkDao imageLinkDao() {
        // Needs rowDao, so a first call here can create up to five DAOs before this one.
        if (imageLinkDao == null) imageLinkDao = new ImageLinkDao(this, rowDao());
        return imageLinkDao;
    }

    public synchronized CitationDao citationDao() {
        if (citationDao == null) citationDao = new CitationDao(this);
        return citationDao;
    }

    public CitationDao citations() {
        return citationDao();
    }

    public synchronized AlbumDao albumDao() {
        if (albumDao == null) albumDao = new AlbumDao(this);
        return albumDao;
    }

    public synchronized ArchiveDao archives() {
        if (archiveDao == null) archiveDao = new ArchiveDao(this);
        return archiveDao;
    }

    public ArchiveDao wantedDao() {
        return archives();
    }

    /**
     * The wanted coins, looked up by id.
     */
    public ArchiveDao positions() {
        return archives();
    }

    public synchronized SearchDao searchDao() {
        if (searchDao == null) searchDao = new SearchDao(this);
        return searchDao;
    }

    public synchronized CountryFileDao bookmarks() {
        if (countryFileDao == null) {
            // The countryFile table is created, if it is absent, just before the DAO's first use,
            // so the DAO's calls find the table; later calls skip this step because the DAO is
            // cached.
            execSQL("CREATE TABLE IF NOT EXISTS `countryFile` (`id` INTEGER PRIMARY KEY, `countryCode` TEXT, `fileName` TEXT, `content` BLOB, `pcUid` INTEGER)");
            countryFileDao = new CountryFileDaoImpl(this);
        }
        return countryFileDao;
    }

    public CountryFileDao bookmarkDao() {
        return bookmarks();
    }
}
