package storage;

import java.util.ArrayList;
import java.util.List;

import app.actions.AppConfig;
import app.catalog.CatalogRepository;
import app.entries.CountryEntry;

/**
 * The maps of the settings (AppConfig.getMapNames), in their order, each over the countries of
 * the catalogue, as MascheraMappa shows them. Read off the UI thread.
 */
public class MapStorage {

	/** What a map shows: the codes of its countries. */
	public static class Details {
		public final List<String> countries;

		public Details(List<String> countries) {
			this.countries = countries;
		}
	}

	/** One map of the settings, "file:filter", with its countries. */
	public static class StoredMap {
		public final String name;
		public final Details details;

		public StoredMap(String name, Details details) {
			this.name = name;
			this.details = details;
		}
	}

	private static MapStorage current;

	public final List<String> names;
	public final List<StoredMap> maps = new ArrayList<>();

	public MapStorage(List<String> names, List<String> countries) {
		this.names = names;
		Details details = new Details(countries);
		for (String name : names)
			maps.add(new StoredMap(name, details));
	}

	/** The maps of the settings, or null when the settings list none (none downloaded yet). */
	public static synchronized MapStorage getCurrent() {
		List<String> names = AppConfig.getMapNames(true);
		if (names.isEmpty())
			return null;
		if (current == null || !current.names.equals(names)) {
			List<String> countries = new ArrayList<>();
			for (CountryEntry country : CatalogRepository.instance.countries().all())
				countries.add(country.code);
			current = new MapStorage(names, countries);
		}
		return current;
	}

	/** The map at this position of the settings, or null. */
	public static StoredMap mapAt(int index) {
		MapStorage storage = getCurrent();
		return storage == null || index < 0 || index >= storage.maps.size() ? null : storage.maps.get(index);
	}
}
