package app.actions;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import app.catalog.CatalogEntry;
import app.catalog.CatalogRepository;
import app.dispatch.DeferredAction;
import app.entries.CountryEntry;
import app.entries.MapFile;
import app.host.AppGlobals;
import app.host.BaseApplication;
import app.host.BasicMenuActivity;
import app.host.ToolTipUtility;
import app.image.BitmapCodec;
import app.image.options.ImageOptions;
import app.database.AppDatabase;
import app.model.BookmarkEntry;
import app.model.CollectionEntity;
import app.model.DefaultRow;
import app.model.Folder;
import app.model.Row;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraSchede;
import model.ColorItem;
import model.Currency;
import query.CatalogQuery;
import storage.CellUpdater;
import app.model.CoinUpdater;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Background request to a coin site. It starts as soon as it is built: the screen's session keeps
 * it, a progress dialog shows while it runs, and when it ends the screen is told through
 * DeferredAction. What is read is left in the static fields below for the screen to show.
 * Modes: 1 and 18 exchange rates (18: params currency and date or "latest"), 2 edge and shape
 * lists, 3 and 10 country lists (catalogue and Colnect), 4 maps, 5 flags of the codes in params
 * (of the collection's countries when none; compact overwrites those stored), 6 the catalogue's
 * country codes, 7 and 11 the coins of a country (params[0]; in 11 with the download
 * screen's filter after it when given), 19 one flag (params code and kind:
 * 0 drawable, 1 bitmap, 2 animated), 20 the sample files of the cards screen's country, 9 the
 * picture of the site's coin with the tag params[0], 14 that coin's detail (params tag, country
 * code and its code), 8 and 17 the coins marked in currentItems saved with their pictures into
 * the wanted list or the country params[1]. The Colnect modes go by the coin's id instead of its
 * tag: 13 its picture, 12 its detail, 15 and 16 as 8 and 17. Modes 1, 4, 5, 6, 18, 19 and 20 ask
 * the app's own service (SERVICE); any other mode does nothing and ends with 0.
 */
public abstract class AbstractAdapter implements Runnable {

	/** The app's own catalogue and rates service. */
	public static final String SERVICE = "https://service.example/";

	/** True while a request runs, so a recreated screen shows the dialog again. */
	public static boolean running;
	public static ProgressDialog progressDialog;
	public static int maxProgress;
	public static int progress;

	/** Coins read by the last country request. */
	public static List<Row> currentItems = new ArrayList<Row>();
	/** Last picture read. */
	public static Bitmap lastBitmap;
	/** Edge and shape names read by finishLoad. */
	public static List<String> cachedNames;
	public static List<String> cachedValues;
	/** Exchange rates and the date they hold for. */
	public static ArrayList<Currency> exchangeRates;
	public static String rateDate;
	/** Sort and reserved positions for a save request, set by the download screen. */
	public static int sortMode;
	public static boolean ascending;
	public static List<int[]> reservedSlots;
	/** Countries of the coin site read by loadCountries, apart from the collection's. */
	public static List<Folder> siteCountries;
	/** Fields of the Colnect coins read by the last country request, by the coin's id. */
	public static Map<Long, String[]> colnectFields = new HashMap<Long, String[]>();
	/** The Colnect account's lists of the download screen's account states 1, 2 and 3. */
	public static final String[] ACCOUNT_LISTS = {"have", "wanted", "swap"};

	public final BasicMenuActivity context;
	public final int mode;
	public final boolean compact;
	public final List<String> params;
	/** 1 success, 0 error, -1 no network. */
	public int result;

	public AbstractAdapter(BasicMenuActivity context, int mode, boolean compact, List<String> params) {
		this.context = context;
		this.mode = mode;
		this.compact = compact;
		this.params = params;
		running = true;
		maxProgress = 1;
		progress = 0;
		context.viewModel.adapter = this;
		showDialog(context);
		AppGlobals.executorHolder.executor.execute(this);
	}

	public abstract Bitmap createBitmap(String[] fields);

	public abstract int loadPicture(String imagePath);

	public abstract byte[] downloadPicture(String imagePath) throws IOException;

	public abstract int loadItemDetails(String pageUrl);

	public abstract int loadCountries();

	public abstract void finishLoad();

	public abstract void fillItem(Row row, String[] fields);

	@Override
	public void run() {
		try {
			switch (mode) {
				case 1:
					result = loadRates(AppConfig.getConfig("VALUTA_RIFERIMENTO"), "latest");
					break;
				case 2:
					finishLoad();
					// readPageList leaves the error's code in result when a list did not come
					if (cachedNames != null && cachedValues != null) result = 1;
					break;
				case 3:
				case 10:
					result = mode == 10 ? loadColnectCountries() : loadCountries();
					// on failure the list is left empty, so the screen shows no countries
					if (mode == 10) AppGlobals.application.collectionItems = siteCountries;
					else AppGlobals.application.catalogItems = siteCountries;
					break;
				case 4:
					result = loadMaps();
					break;
				case 5:
					List<String> codes = params;
					if (codes == null) {
						codes = new ArrayList<String>();
						for (Folder folder : AppGlobals.application.items) codes.add(folder.imagePath);
					}
					result = loadFlags(codes, compact, null);
					break;
				case 6:
					result = loadCodes();
					break;
				case 7:
				case 11:
					result = mode == 11 ? loadColnectCoins(params.get(0)) : loadItemDetails(params.get(0));
					break;
				case 8:
				case 15:
				case 16:
				case 17:
					result = saveCoins(params.get(1), mode == 8 || mode == 15);
					break;
				case 9:
					result = loadPicture(params.get(0));
					if (lastBitmap == null) result = Math.min(result, 0);
					break;
				case 13:
					lastBitmap = createBitmap(colnectFields.get(Long.valueOf(params.get(0))));
					result = lastBitmap == null ? 0 : 1;
					break;
				case 12:
				case 14:
					result = loadCoin(params.get(0), params.size() > 2 ? params.get(2) : null);
					break;
				case 18:
					result = loadRates(params.get(0), params.get(1));
					break;
				case 19:
					result = loadFlags(params.subList(0, 1), true, params.get(1));
					break;
				case 20:
					result = loadSamples(((MascheraSchede) context).country);
					break;
				default:
					result = 0;
			}
		} catch (Throwable e) {
			ViewUtils.logError("AbstractAdapter.run - Error", e);
			result = failure(e);
		}
		AppGlobals.handlerHolder.handler.post(new Runnable() {
			@Override
			public void run() {
				running = false;
				if (progressDialog != null) progressDialog.dismiss();
				if (result != 1)
					ToolTipUtility.showToolTip(context, context.getString(result == -1 ? R.string.no_network : R.string.download_error), 5000L);
				new DeferredAction(AbstractAdapter.this).run();
			}
		});
	}

	/** -1 when the service could not be reached (no network), 0 for any other error. */
	public static int failure(Throwable e) {
		return e instanceof UnknownHostException || e instanceof ConnectException ? -1 : 0;
	}

	/**
	 * The address a request goes to. With the system property pocket.services set to a server
	 * (http://127.0.0.1:8080), http://host/path becomes server/host/path; unset, it stays.
	 */
	public static String address(String url) {
		String server = System.getProperty("pocket.services");
		if (server == null || server.length() == 0 || url.indexOf("://") < 0) return url;
		return server + "/" + url.substring(url.indexOf("://") + 3).replace("#", "%23");
	}

	/** The lines of a text answer of the service, split at ';'. */
	public static List<String[]> readTable(String path) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : new String(ViewUtils.readBytes(new URL(address(SERVICE + path)).openStream()), "UTF-8").split("\n")) {
			if (line.trim().length() > 0) rows.add(line.trim().split(";", -1));
		}
		return rows;
	}

	/**
	 * Rates of the currency on a date (yyyy-MM-dd) or "latest": a first line with the date the
	 * rates hold for, then a line "code;rate" for each currency.
	 */
	public int loadRates(String currency, String date) throws IOException {
		exchangeRates = null;
		List<String[]> rows = readTable("rates/" + currency + "/" + date);
		ArrayList<Currency> rates = new ArrayList<Currency>();
		for (String[] row : rows.subList(1, rows.size())) rates.add(new Currency(row[0], row[0], Double.parseDouble(row[1])));
		String day = rows.get(0)[0];
		rateDate = day.substring(8) + "/" + day.substring(5, 7) + "/" + day.substring(0, 4);
		exchangeRates = rates;
		return 1;
	}

	/**
	 * The catalogue's countries, "code;name;value" a line: its code list and its country table;
	 * with their periods ("periods", the columns of the period table) and regions ("subcountries",
	 * "parentCode;code;name"), which CatalogQuery reads.
	 */
	public int loadCodes() throws IOException {
		List<String[]> rows = readTable("codes");
		List<String[]> periods = readTable("periods");
		List<String[]> regions = readTable("subcountries");
		if (rows.isEmpty()) return 0;
		SQLiteDatabase catalog = CatalogQuery.catalog().getDatabase();
		catalog.delete("period", null, null);
		catalog.delete("subcountry", null, null);
		for (String[] row : periods) catalog.execSQL("INSERT INTO `period` VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", row);
		for (String[] row : regions) catalog.execSQL("INSERT INTO `subcountry` VALUES (?, ?, ?)", row);
		CatalogRepository.instance.entryDao().table.deleteAll();
		CatalogRepository.instance.countries().table.deleteAll();
		for (String[] row : rows) {
			CatalogEntry entry = new CatalogEntry();
			entry.code = row[0];
			entry.name = row[1];
			CatalogRepository.instance.entryDao().insert(entry);
			CountryEntry country = new CountryEntry();
			country.code = row[0];
			country.country = row[1];
			country.value = row.length > 2 ? row[2] : "";
			CatalogRepository.instance.countries().insert(country);
		}
		return 1;
	}

	/** The map files named in the service's list "maps/list", kept in the app's folder and the map table. */
	public int loadMaps() throws IOException {
		List<String[]> rows = readTable("maps/list");
		setMaxProgress(rows.size());
		for (String[] row : rows) {
			byte[] data = ViewUtils.readBytes(new URL(address(SERVICE + "maps/" + row[0])).openStream());
			FileOutputStream out = new FileOutputStream(new File(ViewUtils.getStorageDir(), row[0]));
			try {
				out.write(data);
			} finally {
				out.close();
			}
			MapFile map = new MapFile();
			map.fileName = row[0];
			map.code = row[0].substring(0, row[0].lastIndexOf('.') < 0 ? row[0].length() : row[0].lastIndexOf('.'));
			CatalogRepository.instance.maps().insert(map);
			advanceProgress();
		}
		return rows.isEmpty() ? 0 : 1;
	}

	/**
	 * The flags of the codes, "flags/kind/code" on the service for kind 0 (drawable), 1 (bitmap)
	 * and 2 (animated), or only the kind given; a code whose flag is stored is skipped unless
	 * overwrite. Flags the service lacks are skipped; 1 when any came or was stored already.
	 */
	public int loadFlags(List<String> codes, boolean overwrite, String onlyKind) throws IOException {
		int stored = 0;
		setMaxProgress(codes.size());
		for (String code : codes) {
			CollectionEntity flag = ImageOptions.findFlag(code);
			if (flag != null && !overwrite) {
				stored++;
				continue;
			}
			if (flag == null) {
				flag = new CollectionEntity();
				flag.code = code;
			}
			boolean found = false;
			for (int kind = 0; kind < 3; kind++) {
				if (onlyKind != null && !onlyKind.equals(String.valueOf(kind))) continue;
				byte[] data;
				try {
					data = ViewUtils.readBytes(new URL(address(SERVICE + "flags/" + kind + "/" + code)).openStream());
				} catch (FileNotFoundException e) {
					continue;
				}
				if (kind == 0) flag.drawableData = data;
				else if (kind == 1) flag.bitmapData = data;
				else flag.gifData = data;
				BaseApplication.loadFlagImage(kind, flag);
				found = true;
			}
			if (found) {
				flag.updated = System.currentTimeMillis();
				flag.hasFlag1 = flag.drawableData != null;
				flag.hasFlag2 = flag.bitmapData != null;
				flag.hasFlag3 = flag.gifData != null;
				ImageOptions.saveFlag(flag);
				stored++;
			}
			advanceProgress();
		}
		return stored > 0 ? 1 : 0;
	}

	/**
	 * The sample files of the country's card, named in the service's list "samples/list" and read
	 * from "samples/file": each is added to the country's files.
	 */
	public int loadSamples(Folder country) throws IOException {
		List<String[]> rows = readTable("samples/list");
		setMaxProgress(rows.size());
		for (String[] row : rows) {
			BookmarkEntry file = new BookmarkEntry();
			file.countryCode = country.imagePath;
			file.pcUid = country.id;
			file.fileName = row[0];
			file.content = ViewUtils.readBytes(new URL(address(SERVICE + "samples/" + row[0])).openStream());
			AppDatabase.instance.bookmarks().insert(file);
			advanceProgress();
		}
		return rows.isEmpty() ? 0 : 1;
	}

	/**
	 * The Colnect countries, "id;name" a line (the id is the folder's imagePath), after an empty
	 * first folder as loadCountries has.
	 */
	public int loadColnectCountries() {
		siteCountries = new ArrayList<Folder>();
		List<String> lines = readPageList("https://colnect.com/#/coins/countries");
		if (lines == null) return result;
		siteCountries.add(new Folder());
		for (String line : lines) {
			Folder country = new Folder();
			country.imagePath = line.substring(0, line.indexOf(';'));
			country.name = line.substring(line.indexOf(';') + 1);
			siteCountries.add(country);
		}
		return 1;
	}

	/**
	 * The coins of the Colnect country with the id, a coin a line: its fields split at ';' in the
	 * places fillItem reads, with the coin's id in field 1 and its picture ids (front|back, for the
	 * thumbnails) in field 2. The fields are kept in colnectFields for createBitmap. With the
	 * download screen's filter in params, only the coins that match it (matches). A list that
	 * fails leaves none.
	 */
	public int loadColnectCoins(String country) {
		currentItems = new ArrayList<Row>();
		colnectFields.clear();
		List<String> lines = readPageList("https://colnect.com/#/coins/list/" + country);
		if (lines == null) return result;
		// account states 1, 2 and 3: the ids of the coins the account has, wants or swaps
		int state = params.size() > 1 ? Integer.parseInt(params.get(5)) : 0;
		List<String> account = null;
		if (state > 0) {
			account = readPageList("https://colnect.com/#/coins/account/" + ColnectMapCodec.keyPrefix + "/" + ACCOUNT_LISTS[state - 1]);
			if (account == null) return result;
		}
		for (String line : lines) {
			String[] fields = line.split(";", -1);
			Row row = new Row(new Folder());
			row.id = Long.parseLong(fields[1]);
			row.tag = fields[2];
			fillItem(row, fields);
			if (params.size() > 1 && !matches(row, account)) continue;
			colnectFields.put(row.id, fields);
			currentItems.add(row);
		}
		return 1;
	}

	/**
	 * Whether the Colnect coin meets the filter in params (year from, year to, set, theme, account
	 * state, value, KM): its years meet the years given (the one year when only the first is, as
	 * the screen shows one field "Year"), its name and KM hold the value and KM as the catalogue
	 * site's filter reads them, and its id is in the account's list when there is one. The set and
	 * theme filter nothing: the Colnect countries list none.
	 */
	public boolean matches(Row row, List<String> account) {
		int from = params.get(1).length() == 0 ? 0 : Integer.parseInt(params.get(1));
		int to = params.get(2).length() == 0 ? from : Integer.parseInt(params.get(2));
		int end = row.column == 0 ? row.level : row.column;
		return (from == 0 || end >= from) && (to == 0 || row.level <= to)
				&& row.label.toUpperCase(Locale.getDefault()).contains(params.get(6).toUpperCase(Locale.getDefault()))
				&& row.distanceText.toUpperCase(Locale.getDefault()).contains(params.get(7).toUpperCase(Locale.getDefault()))
				&& (account == null || account.contains(String.valueOf(row.id)));
	}

	/**
	 * The picture of a coin of the site's list, null when its tag names none; in the Colnect modes
	 * the one createBitmap builds from the coin's fields, null when it cannot.
	 */
	public byte[] sitePicture(Row coin) throws IOException {
		if (mode == 12 || mode == 15 || mode == 16) return BitmapCodec.encode(createBitmap(colnectFields.get(coin.id)));
		return AppGlobals.detailRenderer.translateLabel(coin.tag).length() == 0 ? null : downloadPicture(coin.tag);
	}

	/**
	 * The coin of the site's list with the tag (the id in mode 12; and the code when given), with
	 * its picture, for the download screen's detail: AppGlobals.application.currentCollection and
	 * coinBitmap.
	 */
	public int loadCoin(String tag, String code) throws IOException {
		AppGlobals.application.currentCollection = null;
		for (Row row : currentItems) {
			if ((mode == 12 ? String.valueOf(row.id) : row.tag).equals(tag) && (code == null || code.equals(row.code))) {
				AppGlobals.application.coinBitmap = BitmapCodec.decode(sitePicture(row));
				AppGlobals.application.currentCollection = Row.copyOf(row, Row.class);
				return 1;
			}
		}
		return 0;
	}

	/**
	 * Saves the coins marked in currentItems into the country with the code, or into the wanted
	 * list, each with its picture from the site: one coin for each place chosen on the clone screen
	 * (groups), else count coins. A coin without a whole place takes the next of reservedSlots
	 * (from the last when not ascending). The pictures are read first, so nothing is stored when
	 * one does not come.
	 */
	public int saveCoins(String code, boolean wanted) throws IOException {
		Folder country = CollectionUtils.findFolder(code, AppGlobals.application.items);
		List<Row> marked = new ArrayList<Row>();
		List<byte[]> pictures = new ArrayList<byte[]>();
		for (Row row : currentItems) {
			if (row.marked) {
				marked.add(row);
				pictures.add(sitePicture(row));
			}
		}
		List<int[]> slots = new ArrayList<int[]>();
		if (reservedSlots != null) slots.addAll(reservedSlots);
		if (!ascending) Collections.reverse(slots);
		for (int i = 0; i < marked.size(); i++) {
			Row row = marked.get(i);
			List<ColorItem> places = row.groups;
			if (places == null) {
				places = new ArrayList<ColorItem>();
				for (int n = 0; n < row.count; n++) places.add(new ColorItem());
			}
			for (ColorItem place : places) {
				DefaultRow coin = new DefaultRow(country);
				coin.label = row.label;
				coin.distanceText = row.distanceText;
				coin.level = row.level;
				coin.column = row.column;
				coin.code = row.code;
				coin.major = place.major;
				coin.minor = place.minor;
				coin.micro = place.micro;
				if (place.alias != null) coin.alias = place.alias;
				if (place.prefix != null) coin.prefix = place.prefix;
				int[] slot = {place.volume, place.page, place.row, place.column};
				if ((slot[0] == 0 || slot[1] == 0 || slot[2] == 0 || slot[3] == 0) && !slots.isEmpty()) slot = slots.remove(0);
				coin.zoneCode = slot[0];
				coin.blockCode = slot[1];
				coin.lotCode = slot[2];
				coin.spaceCode = slot[3];
				if (wanted) {
					CoinUpdater.update(coin, true);
					AppGlobals.application.wantedItems.add(coin);
				} else {
					CellUpdater.update(coin, true);
					country.items.add(coin);
				}
				if (pictures.get(i) != null) BitmapCodec.save(coin, pictures.get(i), wanted);
			}
		}
		Row.sortIndex = -1;
		if (wanted) Collections.sort(AppGlobals.application.wantedItems);
		else Collections.sort(country.items);
		return 1;
	}

	/** Shows the progress dialog of the running request on this screen. */
	public void showDialog(Activity activity) {
		if (progressDialog != null) progressDialog.dismiss();
		progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(activity.getString(R.string.wait));
		progressDialog.setCancelable(false);
		progressDialog.setMax(maxProgress);
		progressDialog.setProgress(progress);
		progressDialog.show();
	}

	public static void setMaxProgress(int max) {
		maxProgress = max;
		progress = 0;
		final ProgressDialog dialog = progressDialog;
		if (dialog != null) {
			AppGlobals.handlerHolder.handler.post(new Runnable() {
				@Override
				public void run() {
					dialog.setMax(maxProgress);
					dialog.setProgress(0);
				}
			});
		}
	}

	public static void advanceProgress() {
		progress++;
		final ProgressDialog dialog = progressDialog;
		if (dialog != null) {
			AppGlobals.handlerHolder.handler.post(new Runnable() {
				@Override
				public void run() {
					dialog.setProgress(progress);
				}
			});
		}
	}

	/** Two-letter code of the language the site texts are read in. */
	public String getLanguage2() {
		return Locale.getDefault().getLanguage();
	}

	public byte[] downloadImage(String url) throws IOException {
		return ViewUtils.readBytes(new URL(address(url)).openStream());
	}

	/** The lines of a text page, blank ones left out; null when it cannot be read. */
	public List<String> readPageList(String url) {
		try {
			InputStream in = new URL(address(url)).openStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			List<String> lines = new ArrayList<String>();
			String line;
			try {
				while ((line = reader.readLine()) != null) {
					if (line.trim().length() > 0) lines.add(line.trim());
				}
			} finally {
				reader.close();
			}
			return lines;
		} catch (Throwable e) {
			ViewUtils.logError("AbstractAdapter.readPageList - Error", e);
			result = failure(e);
			return null;
		}
	}
}
