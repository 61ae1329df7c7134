package query;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.catalog.CatalogCoin;
import app.catalog.CatalogEntry;
import app.catalog.CatalogRepository;
import app.dispatch.QueryArgs;
import model.Subcountry;
import util.CursorColumns;
import util.CursorQueries;

/**
 * Reads the catalogue in the app's own database: the countries, their periods and their regions.
 * The period and region tables hold the code of the country they belong to.
 */
public final class CatalogQuery {

    private CatalogQuery() {
    }

    public static CatalogRepository catalog() {
        CatalogRepository catalog = CatalogRepository.instance;
        catalog.execSQL("CREATE TABLE IF NOT EXISTS `period` (`code` TEXT, `title` TEXT, `year` INTEGER, `startYear` INTEGER,"
                + " `endYear` INTEGER, `fallbackEndYear` INTEGER, `summary` TEXT, `value` TEXT, `currency` TEXT)");
        catalog.execSQL("CREATE TABLE IF NOT EXISTS `subcountry` (`parentCode` TEXT, `code` TEXT, `name` TEXT)");
        return catalog;
    }

    /**
     * The periods of the country with this code, oldest first.
     */
    public static List<CatalogCoin> findCoins(String code) {
        CatalogRepository catalog = catalog();
        QueryArgs query = QueryArgs.acquire("SELECT * FROM `period` WHERE `code`=? ORDER BY `startYear`, `year`", 1);
        query.bindString(1, code);
        Cursor cursor = CursorQueries.query(catalog, query, false, null);
        try {
            List<CatalogCoin> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                CatalogCoin coin = new CatalogCoin();
                coin.title = cursor.getString(CursorColumns.columnIndex(cursor, "title"));
                coin.year = cursor.getInt(CursorColumns.columnIndex(cursor, "year"));
                coin.startYear = cursor.getInt(CursorColumns.columnIndex(cursor, "startYear"));
                coin.endYear = cursor.getInt(CursorColumns.columnIndex(cursor, "endYear"));
                coin.fallbackEndYear = cursor.getInt(CursorColumns.columnIndex(cursor, "fallbackEndYear"));
                coin.value = cursor.getString(CursorColumns.columnIndex(cursor, "value"));
                coin.summary = coin.currency = cursor.getString(CursorColumns.columnIndex(cursor, "currency"));
                result.add(coin);
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    public static List<CatalogCoin> getCoins(String code) {
        return findCoins(code);
    }

    /**
     * The regions of the country with this code.
     */
    public static List<Subcountry> findSubcountries(String code) {
        CatalogRepository catalog = catalog();
        QueryArgs query = QueryArgs.acquire("SELECT * FROM `subcountry` WHERE `parentCode`=? ORDER BY `name`", 1);
        query.bindString(1, code);
        Cursor cursor = CursorQueries.query(catalog, query, false, null);
        try {
            List<Subcountry> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(new Subcountry(cursor.getString(CursorColumns.columnIndex(cursor, "name")),
                        cursor.getString(CursorColumns.columnIndex(cursor, "code"))));
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * The catalogue's name for the country with this code, or null when the catalogue lacks it.
     */
    public static String getInfo(String code) {
        CatalogEntry entry = CatalogRepository.instance.entryDao().findByCode(code);
        return entry == null ? null : entry.name;
    }

    /**
     * The catalogue's countries as "code - name", in code order.
     */
    public static List<String> all() {
        List<String> result = new ArrayList<>();
        for (CatalogEntry entry : CatalogRepository.instance.entryDao().all()) {
            result.add(entry.code + " - " + entry.name);
        }
        java.util.Collections.sort(result);
        return result;
    }

    /**
     * The name of a country given by its code, or the text itself, trimmed, when no country has
     * that code.
     */
    public static String normalize(String text) {
        String code = text == null ? "" : text.trim();
        CatalogEntry entry = code.isEmpty() ? null : CatalogRepository.instance.entryDao().findByCode(code);
        return entry == null ? code : entry.name;
    }
}
