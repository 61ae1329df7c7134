package app.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import app.catalog.CatalogRepository;
import app.host.AppGlobals;
import model.Collection;

/**
 * The collections the user keeps: which one is in use, and new ones. The name of the one in use is
 * kept in the app's preferences.
 */
public final class FolderFactory {

    private FolderFactory() {
    }

    private static SharedPreferences preferences() {
        return AppGlobals.application.getSharedPreferences("collections", Context.MODE_PRIVATE);
    }

    /**
     * Adds a collection with this name and makes it the one in use.
     */
    public static Collection create(String name) {
        Collection collection = new Collection(name);
        CatalogRepository.instance.collectionDao().insert(collection);
        select(collection);
        return collection;
    }

    /**
     * The collection in use: the one last selected, or else the first one.
     */
    public static Collection current() {
        String name = preferences().getString("current", null);
        Collection collection = name == null ? null : CatalogRepository.instance.collectionDao().find(name);
        if (collection == null) {
            List<Collection> all = CatalogRepository.instance.collectionDao().getAll();
            collection = all.isEmpty() ? null : all.get(0);
        }
        return collection;
    }

    public static void select(Collection collection) {
        preferences().edit().putString("current", collection.name).apply();
    }
}
