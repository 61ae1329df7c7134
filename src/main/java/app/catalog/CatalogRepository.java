/*
 * Opens catalog.db through TableInit and hands out one data access object per table: collections,
 * catalogue entries, countries, maps and pictures. Each getter is synchronized and builds its
 * object on first call, so threads calling at once share one object and later calls return it.
 */
package app.catalog;

import android.content.Context;

import app.dispatch.TableInit;
import app.entries.CountryEntry;
import app.entries.MapFile;
import entities.Picture;

/**
 * The app's own database, shared by all collections: the list of collections and the catalogue
 * of countries, maps and pictures.
 */
public class CatalogRepository extends TableInit {

	public static CatalogRepository instance;
	/** The same repository as instance. */
	public static CatalogRepository database;

	private final CatalogSession session = new CatalogSession();
	private CollectionListDao collectionDao;
	private CatalogDao<CatalogEntry> entryDao;
	private CatalogDao<CountryEntry> countries;
	private CatalogDao<MapFile> maps;
	private CatalogDao<Picture> pictures;

	public CatalogRepository(Context context) {
		super(context, "catalog.db");
		// Publishes this object as the static database handle, so code without a reference can
		// reach it; a later construction replaces it.
		database = this;
	}

	public CatalogSession getSession() {
		return session;
	}

	public synchronized CollectionListDao collectionDao() {
		if (collectionDao == null) collectionDao = new CollectionListDao(this);
		return collectionDao;
	}

	/**
	 * Both aliases return the same object as collectionDao.
	 */
	public CollectionListDao collectionsDao() {
		return collectionDao();
	}

	public CollectionListDao collections() {
		return collectionDao();
	}

	public synchronized CatalogDao<CatalogEntry> entryDao() {
		if (entryDao == null) entryDao = new CatalogDao<>(this, "catalog_entry", CatalogEntry.class, "code");
		return entryDao;
	}

	public synchronized CatalogDao<CountryEntry> countries() {
		if (countries == null) countries = new CatalogDao<>(this, "country", CountryEntry.class, "code");
		return countries;
	}

	public synchronized CatalogDao<MapFile> maps() {
		if (maps == null) maps = new CatalogDao<>(this, "map", MapFile.class, "fileName");
		return maps;
	}

	/**
	 * Returns the picture table, keyed by id, built on first call like the others.
	 */
	public synchronized CatalogDao<Picture> catalogDao() {
		if (pictures == null) pictures = new CatalogDao<>(this, "picture", Picture.class, "id");
		return pictures;
	}
}
