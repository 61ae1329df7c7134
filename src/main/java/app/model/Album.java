package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.host.AppGlobals;
import app.stock.GiacenzaNazione;

/**
 * A set (type 1) or group (type 2) of coins, kept by the coins' ids.
 */
public class Album implements Serializable, Comparable<Album> {

	public Long id;
	public String name = "";
	public String notes = "";
	public double value;
	public byte[] photo;
	public int groupType;
	/** The same list under every name the screens use for the album's coin ids. */
	public List<Long> coinIds = new ArrayList<>();
	public List<Long> rowIds = coinIds;
	public List<Long> itemIds = coinIds;
	public List<Long> pendingIds = coinIds;
	public List<Long> rows = coinIds;
	public List<Long> subIds = new ArrayList<>();
	public List<GiacenzaNazione> countries = new ArrayList<>();
	public List<String> links = new ArrayList<>();
	public List<String> pageLinks = new ArrayList<>();
	/** A picture file shown for the album in the summary table, and its place there. */
	public String imagePath;
	public int position;

	public Album() {
	}

	public Album(int groupType) {
		this.groupType = groupType;
	}

	/** type and kind are the group type under the names the screens read. */
	public int getType() {
		return groupType;
	}

	/**
	 * A copy with its own id lists, so the copy can be changed without touching this album.
	 */
	public Album copy() {
		Album copy = new Album(groupType);
		copy.id = id;
		copy.name = name;
		copy.notes = notes;
		copy.value = value;
		copy.photo = photo;
		copy.coinIds.addAll(coinIds);
		copy.subIds.addAll(subIds);
		copy.countries.addAll(countries);
		copy.links.addAll(links);
		copy.pageLinks.addAll(pageLinks);
		return copy;
	}

	/**
	 * Whether the name contains filter, ignoring case; no filter matches every album.
	 */
	public boolean matches(String filter) {
		return filter == null || filter.isEmpty()
				|| name.toLowerCase(java.util.Locale.getDefault()).contains(filter.toLowerCase(java.util.Locale.getDefault()));
	}

	/**
	 * The chosen set and group names with those of one type replaced by names: the screens for
	 * sets (type 1) and groups (type 2) each return their whole choice.
	 */
	public static List<String> mergeValues(List<String> values, int type, List<String> names) {
		List<String> result = new ArrayList<>();
		if (values != null) {
			for (String value : values) {
				if (typeOf(value) != type) {
					result.add(value);
				}
			}
		}
		if (names != null) {
			result.addAll(names);
		}
		return result;
	}

	/**
	 * The names among values that belong to an album of this type.
	 */
	public static ArrayList<String> filter(List<String> values, int type) {
		ArrayList<String> result = new ArrayList<>();
		if (values != null) {
			for (String value : values) {
				if (typeOf(value) == type) {
					result.add(value);
				}
			}
		}
		return result;
	}

	private static int typeOf(String name) {
		if (AppGlobals.application != null && AppGlobals.application.countries != null) {
			for (Album album : AppGlobals.application.countries) {
				if (album.name.equals(name)) {
					return album.groupType;
				}
			}
		}
		return 0;
	}

	@Override
	public int compareTo(Album other) {
		return name.compareToIgnoreCase(other.name);
	}

	@Override
	public String toString() {
		return name;
	}
}
