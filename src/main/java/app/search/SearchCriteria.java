package app.search;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.model.Album;
import app.model.Folder;
import app.model.Row;

/**
 * A search over the coins, as the filter screen builds it and the saved searches store it. A year,
 * price, volume or page of -100000 means any; a value operator of 0 means the value is not
 * compared. The list of set and group names chosen on the set screens is filterValues.
 */
public class SearchCriteria implements Parcelable, Serializable, Comparable<SearchCriteria> {

    public static final int ANY = -100000;

    public String name;
    public List<String> nations;
    public int yearOperator;
    public int year;
    public String lastCoins;
    public int priceOperator;
    public double price;
    public int weightOperator;
    public double weight;
    public int diameterOperator;
    public double diameter;
    public int shape;
    public int border;
    public int mintageFrom;
    public int mintageTo;
    public int grading;
    public String km;
    public String value;
    public String mint;
    public int alignment;
    public int issueYear;
    public int mintageMin;
    public int orient;
    public int magnetic;
    public List<String> periods;
    public boolean allPeriods;
    public String notes;
    public List<Integer> categories;
    public boolean allCategories;
    public int period;
    public boolean historicalNations;
    public int priceRange;
    public int sealed;
    public int volumeId;
    public boolean anyVolume;
    public int page;
    public boolean anyPage;
    public String currency;
    public int rarity;
    public int type;

    /** Texts the wanted list compares, taken from km, notes, mint and value. */
    public boolean anyNumber;
    public String numberPrefix;
    public boolean anyDescription;
    public String descriptionText;
    public boolean anyTitle;
    public String titlePrefix;
    public int valueOperator;
    public String valueFrom;
    public String valueTo;

    /** Names of the chosen sets and groups; noValues when none is chosen. */
    public List<String> filterValues;
    public boolean noValues = true;
    public boolean noGroupFilter;
    public boolean exactMatch;
    public int sortType;
    public boolean hasOrder = true;
    /** 1 when subcollections are searched too; excludeSubs when they are left out. */
    public int subMode;
    public boolean excludeSubs;
    public int sortOrder;
    public boolean descending;
    public int groupIndex;
    public boolean reversed;
    /** The grid shows the coins grouped by set instead of one by one. */
    public boolean grouped;

    public SearchCriteria(List<String> nations, int yearOperator, int year, String lastCoins, int priceOperator,
                          double price, int weightOperator, double weight, int diameterOperator, double diameter,
                          int shape, int border, int mintageFrom, int mintageTo, int grading, String km, String value,
                          String mint, int alignment, int issueYear, int mintageMin, int orient, int magnetic,
                          List<String> periods, String notes, List<Integer> categories, int period,
                          boolean historicalNations, int priceRange, int sealed, int volumeId, int page,
                          String currency, int rarity, int type) {
        this.nations = nations;
        this.yearOperator = yearOperator;
        this.year = year;
        this.lastCoins = lastCoins;
        this.priceOperator = priceOperator;
        this.price = price;
        this.weightOperator = weightOperator;
        this.weight = weight;
        this.diameterOperator = diameterOperator;
        this.diameter = diameter;
        this.shape = shape;
        this.border = border;
        this.mintageFrom = mintageFrom;
        this.mintageTo = mintageTo;
        this.grading = grading;
        this.km = km;
        this.value = value;
        this.mint = mint;
        this.alignment = alignment;
        this.issueYear = issueYear;
        this.mintageMin = mintageMin;
        this.orient = orient;
        this.magnetic = magnetic;
        this.periods = periods;
        this.allPeriods = periods == null;
        this.notes = notes;
        this.categories = categories;
        this.allCategories = categories == null;
        this.period = period;
        this.historicalNations = historicalNations;
        this.priceRange = priceRange;
        this.sealed = sealed;
        this.volumeId = volumeId;
        this.anyVolume = volumeId == ANY;
        this.page = page;
        this.anyPage = page == ANY;
        this.currency = currency;
        this.rarity = rarity;
        this.type = type;
        this.anyNumber = isEmpty(km);
        this.numberPrefix = lower(km);
        this.anyDescription = isEmpty(notes);
        this.descriptionText = lower(notes);
        this.anyTitle = isEmpty(mint);
        this.titlePrefix = lower(mint);
        this.valueOperator = isEmpty(value) ? 0 : 1;
        this.valueFrom = value;
    }

    /**
     * A search for the coins of one country (or of all, when nation is null), optionally limited
     * to the named sets and groups; subMode 1 searches subcollections too.
     */
    public static SearchCriteria create(String nation, boolean historicalNations, List<String> values, int subMode) {
        List<String> nations = null;
        if (nation != null) {
            nations = new ArrayList<>();
            nations.add(nation);
        }
        SearchCriteria criteria = new SearchCriteria(nations, 0, ANY, null, 0, ANY, 0, 0, 0, 0, 0, 0, 0, 0, 0, null, null,
                null, 0, 0, 0, 0, 0, null, null, null, 0, historicalNations, 0, 0, ANY, ANY, null, 0, 0);
        criteria.filterValues = values;
        criteria.noValues = values == null || values.isEmpty();
        criteria.subMode = subMode;
        criteria.excludeSubs = subMode == 0;
        return criteria;
    }

    /**
     * A field of a saved search: 0 when it is empty or not a number.
     */
    public static int parseIntField(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static double parseDoubleField(String text) {
        try {
            return Double.parseDouble(text.trim().replace(',', '.'));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * The countries this search names, in the order given; all of them when it names none.
     */
    public List<Folder> filterCountries(List<Folder> countries) {
        if (nations == null || nations.isEmpty()) {
            return countries;
        }
        List<Folder> result = new ArrayList<>();
        for (Folder folder : countries) {
            if (nations.contains(folder.imagePath)) {
                result.add(folder);
            }
        }
        return result;
    }

    /**
     * The sets and groups whose names were chosen.
     */
    public List<Album> selectedAlbums(List<Album> albums) {
        List<Album> result = new ArrayList<>();
        if (filterValues != null) {
            for (Album album : albums) {
                if (filterValues.contains(album.name)) {
                    result.add(album);
                }
            }
        }
        return result;
    }

    /**
     * Whether the coin passes every choice of this search but the countries (see filterCountries).
     * albums are the chosen sets and groups (selectedAlbums); when any was chosen the coin must be
     * in one of them. Year, price, weight and diameter are compared by the operator's place in
     * filter_operators; a year or price of ANY, a weight, diameter or list position of 0 and a
     * three-state button at 0 mean any. The buttons are read as the bulk update stores them.
     */
    public boolean matches(Row coin, List<Album> albums) {
        if (!noValues) {
            boolean inAlbum = false;
            for (Album album : albums) {
                inAlbum |= album.coinIds.contains(coin.id);
            }
            if (!inAlbum) {
                return false;
            }
        }
        return (year == ANY || compares(yearOperator, coin.major, year))
                && (price == ANY || compares(priceOperator, coin.weight, price))
                && (weight == 0 || compares(weightOperator, coin.depth, weight))
                && (diameter == 0 || compares(diameterOperator, coin.height, diameter))
                && (shape == 0 || coin.position == shape)
                && (border == 0 || coin.index == border)
                && (grading == 0 || coin.attempts == grading)
                && (rarity == 0 || coin.repeats == rarity)
                && (type == 0 || coin.priority == type)
                && (period == 0 || coin.slot == period)
                && (anyVolume || coin.zoneCode == volumeId)
                && (anyPage || coin.blockCode == page)
                && matchesValue(valueOperator, coin.label, valueFrom, valueTo)
                && (anyNumber || lower(coin.distanceText).startsWith(numberPrefix))
                && (anyTitle || lower(coin.alias).startsWith(titlePrefix))
                && (anyDescription || lower(coin.summary).contains(descriptionText))
                && (isEmpty(currency) || lower(coin.description).equals(lower(currency)))
                && (alignment == 0 || coin.selected == (alignment == 1))
                && (orient == 0 || coin.quota == orient - 1)
                && (magnetic == 0 || coin.locked == (magnetic == 1))
                // state 3 is "not sealed", stored as rank 0 by the insert screen
                && (sealed == 0 || coin.rank % 3 == sealed % 3)
                // the filter screen's anomaly and authentic buttons
                && (mintageMin == 0 || coin.marked == (mintageMin == 1))
                && (priceRange == 0 || coin.enabled == (priceRange == 1));
    }

    /** operator is the place in filter_operators: =, <, >, ≤, ≥, ≠. */
    private static boolean compares(int operator, double value, double chosen) {
        int order = Double.compare(value, chosen);
        switch (operator) {
            case 1:
                return order < 0;
            case 2:
                return order > 0;
            case 3:
                return order <= 0;
            case 4:
                return order >= 0;
            case 5:
                return order != 0;
            default:
                return order == 0;
        }
    }

    /**
     * The results can be sorted by column, which a search for one set in its own order can not.
     */
    public boolean isSortable() {
        return hasOrder;
    }

    /**
     * Compares text with from (and to) by operator: 0 any, 1 equal, 2 at least, 3 at most, 4
     * between. Numbers are compared as numbers, other text alphabetically ignoring case.
     */
    public boolean matchesValue(int operator, String text, String from, String to) {
        if (operator == 0 || isEmpty(from)) {
            return true;
        }
        if (text == null) {
            return false;
        }
        int low = compare(text, from);
        switch (operator) {
            case 1:
                return low == 0;
            case 2:
                return low >= 0;
            case 3:
                return low <= 0;
            default:
                return low >= 0 && (isEmpty(to) || compare(text, to) <= 0);
        }
    }

    private static int compare(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a.trim().replace(',', '.')), Double.parseDouble(b.trim().replace(',', '.')));
        } catch (RuntimeException e) {
            return a.trim().compareToIgnoreCase(b.trim());
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static String lower(String text) {
        return text == null ? "" : text.trim().toLowerCase(Locale.getDefault());
    }

    /**
     * Saved searches are listed by name.
     */
    @Override
    public int compareTo(SearchCriteria other) {
        return String.valueOf(name).compareToIgnoreCase(String.valueOf(other.name));
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The whole search travels as its serialized form.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream stream = new ObjectOutputStream(bytes);
            stream.writeObject(this);
            stream.close();
            out.writeByteArray(bytes.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final Creator<SearchCriteria> CREATOR = new Creator<SearchCriteria>() {
        @Override
        public SearchCriteria createFromParcel(Parcel in) {
            try {
                return (SearchCriteria) new ObjectInputStream(new ByteArrayInputStream(in.createByteArray())).readObject();
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public SearchCriteria[] newArray(int size) {
            return new SearchCriteria[size];
        }
    };
}
