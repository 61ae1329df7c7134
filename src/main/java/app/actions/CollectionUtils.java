package app.actions;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Pattern;

import app.host.AppGlobals;
import app.model.Album;
import app.model.Folder;
import app.model.Label;
import app.model.Row;
import app.model.Volume;
import app.search.SearchCriteria;
import common.PersistenceHelper;
import data.OutlineRow;
import grid.GridLayoutInfo;
import it.dv.pocket.engine.R;
import model.BookPage;

/**
 * Static helpers over the collection in memory (AppGlobals.application): finding folders and
 * rows, the values of a row, and the places of a volume. A place is written "volume page row
 * column", as Volume.formatPosition writes it, and a row stands at zoneCode, blockCode, lotCode
 * and spaceCode.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    // ------------------------------------------------------------------ finding

    /**
     * The first entry named by the key: a folder by its name or its code (imagePath), any other
     * entry by its text. Null when none matches.
     */
    public static <T> T find(String key, List<T> entries) {
        if (key == null || entries == null) {
            return null;
        }
        for (T entry : entries) {
            if (entry instanceof Folder) {
                Folder folder = (Folder) entry;
                if (key.equals(folder.name) || key.equals(folder.imagePath)) {
                    return entry;
                }
            } else if (entry != null && key.equals(entry.toString())) {
                return entry;
            }
        }
        return null;
    }

    public static <T> T findFolder(String key, List<T> folders) {
        return find(key, folders);
    }

    public static <T> T findEntry(String key, List<T> folders) {
        return find(key, folders);
    }

    public static <T> T findCountry(String key, List<T> countries) {
        return find(key, countries);
    }

    public static <T> T findCountryByName(String name, List<T> countries) {
        return find(name, countries);
    }

    /** The folder of the collection with the given code. */
    public static Folder lookupGroup(String code, Context context) {
        return find(code, AppGlobals.application.items);
    }

    /** The folder of a country code, with its periods. */
    public static Folder loadCollection(String code, int collectionType) {
        return find(code, AppGlobals.application.items);
    }

    /** The row with the given timestamp in any folder of the collection; null when there is none. */
    public static Row findRow(long timestamp) {
        for (Folder folder : AppGlobals.application.items) {
            for (Row row : folder.rows) {
                if (row.timestamp == timestamp) {
                    return row;
                }
            }
        }
        return null;
    }

    /** The summary row with the given name; null when there is none. */
    public static OutlineRow findRow(List<OutlineRow> rows, String name) {
        for (OutlineRow row : rows) {
            if (name.equals(row.name)) {
                return row;
            }
        }
        return null;
    }

    public static OutlineRow findByName(List<OutlineRow> rows, String name) {
        return findRow(rows, name);
    }

    // ------------------------------------------------------------------ values of a row

    /** What a row is worth in the reference currency: its valuation. */
    public static double priceOf(Row row) {
        return row.offset;
    }

    public static double coinValue(Row row) {
        return priceOf(row);
    }

    /** The face value in the reference currency. */
    public static double weightOf(Row row) {
        return ViewUtils.computeAdjustedWeight(row);
    }

    // ------------------------------------------------------------------ places of a volume

    /** The numbers of a written place, missing or unreadable parts as 0. */
    private static int[] parsePosition(String text) {
        int[] place = new int[4];
        String[] parts = text == null ? new String[0] : text.trim().split(" ");
        for (int i = 0; i < 4 && i < parts.length; i++) {
            try {
                place[i] = Integer.parseInt(parts[i]);
            } catch (NumberFormatException e) {
                place[i] = 0;
            }
        }
        return place;
    }

    /**
     * Two ends of a range of places belong together when they are in the same volume, or when
     * one of them is not set yet (volume 0).
     */
    public static boolean isSameValue(String position, String other) {
        int volume = parsePosition(position)[0];
        int otherVolume = parsePosition(other)[0];
        return volume == 0 || otherVolume == 0 || volume == otherVolume;
    }

    public static boolean isSame(String position, String other) {
        return isSameValue(position, other);
    }

    /** True when a row of the collection stands at the place. */
    private static boolean isTaken(int volume, int page, int row, int column) {
        for (Folder folder : AppGlobals.application.items) {
            for (Row item : folder.rows) {
                if (item.zoneCode == volume && item.blockCode == page && item.lotCode == row
                        && item.spaceCode == column) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The size of a page of the volume (pages count from 1); the last page's for pages past it. */
    private static BookPage pageOf(Volume volume, int page) {
        if (volume.pages == null || volume.pages.isEmpty()) {
            return null;
        }
        return volume.pages.get(Math.min(page, volume.pages.size()) - 1);
    }

    /** The first free place of the volume as page, row and column; null when it is full. */
    public static int[] findPosition(Volume volume) {
        for (int page = 1; volume.pages != null && page <= volume.pages.size(); page++) {
            BookPage size = pageOf(volume, page);
            for (int row = 1; row <= size.rows; row++) {
                for (int column = 1; column <= size.columns; column++) {
                    if (!isTaken(volume.id, page, row, column)) {
                        return new int[]{page, row, column};
                    }
                }
            }
        }
        return null;
    }

    public static int[] getPositionIndexes(Volume volume) {
        return findPosition(volume);
    }

    /** The last place of the free run that starts at the first free place; null when the volume is full. */
    public static int[] findOffsets(Volume volume) {
        int[] start = findPosition(volume);
        if (start == null) {
            return null;
        }
        int[] end = start;
        for (int page = start[0]; page <= volume.pages.size(); page++) {
            BookPage size = pageOf(volume, page);
            for (int row = page == start[0] ? start[1] : 1; row <= size.rows; row++) {
                for (int column = page == start[0] && row == start[1] ? start[2] : 1; column <= size.columns; column++) {
                    if (isTaken(volume.id, page, row, column)) {
                        return end;
                    }
                    end = new int[]{page, row, column};
                }
            }
        }
        return end;
    }

    public static int[] getPositionIndexesAlt(Volume volume) {
        return findOffsets(volume);
    }

    /**
     * The places of one page of a volume with the coins of the collection that stand on it (of
     * the countries the criteria select, when given): each cell gets its coin, picture key and
     * grade, and the labels the fields of the front and the rear page layouts. A volume or
     * page that does not exist gives an empty grid.
     */
    public static GridLayoutInfo loadPage(int volumeId, int page, SearchCriteria criteria, int sortMode) {
        return loadPage(volumeId, page, criteria, sortMode, false);
    }

    /**
     * The same, with fromEnd the columns counted from the last cell of a line, as the page screen
     * writes a moved coin's column unless right to left.
     */
    public static GridLayoutInfo loadPage(int volumeId, int page, SearchCriteria criteria, int sortMode, boolean fromEnd) {
        Volume volume = null;
        for (Volume candidate : AppConfig.subcollections) {
            if (candidate.id == volumeId) {
                volume = candidate;
                break;
            }
        }
        if (volume == null || volume.pages == null || page < 1 || page > volume.pages.size()) {
            return new GridLayoutInfo(0, 0, sortMode);
        }
        BookPage size = pageOf(volume, page);
        GridLayoutInfo grid = new GridLayoutInfo(size.rows, size.columns, sortMode);
        grid.volumeId = volumeId;
        grid.page = page;
        List<Folder> folders = criteria == null ? AppGlobals.application.items
                : criteria.filterCountries(AppGlobals.application.items);
        for (Folder folder : folders) {
            for (Row row : folder.rows) {
                int r = row.lotCode - 1;
                int c = fromEnd ? grid.columns - row.spaceCode : row.spaceCode - 1;
                if (row.zoneCode != volumeId || row.blockCode != page || r < 0 || r >= grid.rows
                        || c < 0 || c >= grid.columns || grid.cells[r][c] != null) {
                    continue;
                }
                grid.cells[r][c] = row;
                grid.imageIds[r][c] = row.startId == null ? 0 : row.startId;
                grid.grades[r][c] = row.attempts;
                grid.labels[r * grid.columns + c][0] = CsvExporter.fields(AppGlobals.application, row, AppConfig.pageFront);
                grid.labels[r * grid.columns + c][1] = CsvExporter.fields(AppGlobals.application, row, AppConfig.pageRear);
            }
        }
        // A free place holds a blank coin (timestamp 0), which the grids' click handlers read.
        for (Row[] line : grid.cells)
            for (int c = 0; c < line.length; c++)
                if (line[c] == null)
                    line[c] = new Row();
        return grid;
    }

    /**
     * Adds every place of the volume from the start to the end place, in order, as
     * {volume, page, row, column}.
     */
    public static void addPosition(List<int[]> positions, Volume volume, String start, String end) {
        if (volume == null || volume.pages == null || volume.pages.isEmpty()) {
            return;
        }
        int[] from = parsePosition(start);
        int[] to = parsePosition(end);
        for (int page = Math.max(from[1], 1); page <= to[1] && page <= volume.pages.size(); page++) {
            BookPage size = pageOf(volume, page);
            for (int row = 1; row <= size.rows; row++) {
                for (int column = 1; column <= size.columns; column++) {
                    boolean afterStart = page > from[1] || row > from[2] || (row == from[2] && column >= from[3]);
                    boolean beforeEnd = page < to[1] || row < to[2] || (row == to[2] && column <= to[3]);
                    if (afterStart && beforeEnd) {
                        positions.add(new int[]{volume.id, page, row, column});
                    }
                }
            }
        }
    }

    /**
     * Checks a coin before it is saved: it needs a value, and when CHECKVINCOLI is "1" its place
     * (if any) must not hold another row. Returns the message to show, or null when it may be saved.
     */
    public static String checkPosition(Context context, long timestamp, int volume, int page, int row, int column,
                                       String value, String countryName) {
        if (value == null || value.trim().length() == 0) {
            return context.getString(R.string.alert_empty_description);
        }
        if (!"1".equals(AppConfig.getConfig("CHECKVINCOLI")) || (volume == 0 && page == 0 && row == 0 && column == 0)) {
            return null;
        }
        for (Folder folder : AppGlobals.application.items) {
            for (Row item : folder.rows) {
                if (item.timestamp != timestamp && item.zoneCode == volume && item.blockCode == page
                        && item.lotCode == row && item.spaceCode == column) {
                    return String.format(context.getString(R.string.alert_incorrect_position), value, countryName)
                            + item.label + " (" + folder.name + ")";
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ lists and summaries

    /**
     * The rows of the folders that the criteria keep (all of them when criteria is null), of those
     * in countries only when that list is given.
     */
    public static List<Row> filterCoins(List<Folder> folders, SearchCriteria criteria, List<?> countries) {
        List<Row> rows = new ArrayList<>();
        List<Album> albums = criteria == null || criteria.noValues ? null
                : criteria.selectedAlbums(AppGlobals.application.countries);
        for (Folder folder : criteria == null ? folders : criteria.filterCountries(folders)) {
            if (countries == null || countries.contains(folder)) {
                for (Row row : folder.rows) {
                    if (criteria == null || criteria.matches(row, albums)) {
                        rows.add(row);
                    }
                }
            }
        }
        return rows;
    }

    /**
     * The summary table: one line per country (type 1), per year (type 2) or per face value
     * (any other type).
     */
    public static List<OutlineRow> buildRows(String subcollection, int tableType, List<Folder> folders,
                                             SearchCriteria criteria) {
        return summarize(subcollection, folders, row -> tableType == 1 ? row.folder.name
                : tableType == 2 ? (row.major == 0 ? "" : String.valueOf(row.major))
                : ViewUtils.valueFormat.format(row.weight), tableType, criteria);
    }

    /** The table of a custom field: one line per value of the field with that name. */
    public static List<OutlineRow> filter(String fieldName, String subcollection, List<Folder> folders,
                                          SearchCriteria criteria) {
        Label[] fields = ConfigHelper.loadCustomFields();
        int index = 0;
        while (index < fields.length && !fields[index].name.equals(fieldName)) {
            index++;
        }
        final int field = index;
        return summarize(subcollection, folders,
                row -> field < row.values.size() ? row.values.get(field).value : "", 0, criteria);
    }

    /**
     * Lines of rows grouped by a key, each with the count of rows, their face value and their
     * valuation in the reference currency, the copies and the distinct coins, under the names
     * both summary tables read (number; value or valueA; totalValue or valueB; quantity or
     * countA; variants or countB). Only rows whose description matches the subcollection pattern
     * count, unless it is "*". Lines by country (kind 1) carry the country's full name; kind is the
     * table type, whose sort column the lines follow.
     */
    private static List<OutlineRow> summarize(String subcollection, List<Folder> folders,
                                              Function<Row, String> keyOf, int kind, SearchCriteria criteria) {
        Pattern pattern = subcollection == null || "*".equals(subcollection) ? null : Pattern.compile(subcollection);
        Map<String, OutlineRow> lines = new LinkedHashMap<>();
        Map<String, HashSet<String>> labels = new LinkedHashMap<>();
        for (Row row : filterCoins(folders, criteria, null)) {
            if (pattern != null && (row.description == null || !pattern.matcher(row.description).find())) {
                continue;
            }
            String key = keyOf.apply(row);
            OutlineRow line = lines.get(key);
            if (line == null) {
                line = new OutlineRow(key, 0, 0.0, 0, 0, kind, 0.0, kind == 1 ? row.folder.fullName : "");
                line.sortKey = key.toUpperCase(Locale.getDefault());
                line.extra = line.description;
                lines.put(key, line);
                labels.put(key, new HashSet<String>());
            }
            line.number++;
            line.valueA = line.value += ViewUtils.computeAdjustedWeight(row);
            line.valueB = line.totalValue += priceOf(row);
            line.countA = line.quantity += Math.max(row.count, 1);
            labels.get(key).add(row.label);
            line.countB = line.variants = labels.get(key).size();
        }
        return new ArrayList<>(lines.values());
    }

    /** Stores every country of the list again, after the list changed or was sorted. */
    public static void saveCountries(List<Folder> countries) {
        for (Folder country : countries) {
            PersistenceHelper.save(country, false);
        }
    }

    public static void reindex(List<Folder> folders) {
        saveCountries(folders);
    }
}
