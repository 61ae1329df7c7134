/*
 * Holds the app's settings in static fields and turns stored strings into working objects.
 * initDefaults must run first. It fills a key-value table with defaults, then either seeds the
 * database config rows or overlays the stored rows on the defaults. After that it applies the
 * chosen language, parses the material list and the saved searches, and builds the column layouts
 * through initTables. Other methods read the shared table through getConfig or directly. putConfig
 * writes to both memory and the database, while saveSearchCriteria and saveExtraCode serialize
 * state and hand the string to a task on the shared executor.
 */
package app.actions;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import app.chart.ChartDefaults;
import app.storage.ArrayHelper;
import app.database.AppDatabase;
import app.dispatch.ActivityFilterInfo;
import app.dispatch.ExternalActivityCallback;
import model.BookPage;
import model.Currency;
import model.Grade;
import model.MaterialShare;
import app.search.SearchCriteria;
import app.executor.ExecutorHolder;
import app.host.AppGlobals;
import app.host.BaseApplication;
import app.model.AlbumEntity;
import app.model.CoinEntity;
import app.model.Volume;
import app.actions.StringUtils;
import it.dv.pocket.engine.R;
import util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public final class AppConfig {

	/**
	 * Shared key-value settings, null until initDefaults assigns it; getConfig and isReadOnly
	 * tolerate null, but putConfig, initTables, getExtraIndex and getSubcollectionPattern
	 * dereference it directly.
	 */
	public static Hashtable<String, String> config;
	/**
	 * Materials keyed by the text before ':' in the MATERIALI setting, built by parseMaterials;
	 * formatMaterials looks up every share here, so it needs initDefaults to have run.
	 */
	public static Map<String, Currency> materials;
	/**
	 * Saved searches parsed from the RICERCHE setting, kept sorted; saveSearchCriteria sorts and
	 * serializes this same list.
	 */
	public static List<SearchCriteria> searchCriteria;
	/**
	 * Set by applyLanguage from the LOCALE setting; LOCALE has no default, so it is only set when
	 * a stored row provides it.
	 */
	public static Locale locale = null;
	public static List<AlbumEntity> pendingEntries;
	/**
	 * Loaded by initDefaults through ArrayHelper.loadAll; getCollectionLabels searches it by
	 * volume id.
	 */
	public static List<Volume> subcollections;

	/**
	 * Exactly nine '#'-separated integers, and getChartSettings relies on that count when it falls
	 * back to these defaults index by index.
	 */
	public static final String defaultChartConfig = "20#" +
			ChartDefaults.DEFAULT_COLORS[3] + "#" +
			ChartDefaults.DEFAULT_COLORS[2] + "#" +
			ChartDefaults.DEFAULT_COLORS[1] + "#" +
			ChartDefaults.DEFAULT_COLORS[0] + "#" +
			ChartDefaults.DEFAULT_COLORS_ALT[2] + "#-1#0#1";

	/**
	 * Column layouts stay null until initTables runs; each one that initTables assigns is replaced
	 * by a new object on every initTables or save call, so code holding an old reference keeps the
	 * old layout.
	 */
	public static TableConfig tableWantedList = null;
	public static TableConfig tableCountries = null;
	public static TableConfig tableYears = null;
	public static TableConfig tableCustom = null;
	public static TableConfig tablePrices = null;
	public static TableConfig tableVolumes = null;
	public static TableConfig pageFront = null;
	public static TableConfig pageRear = null;
	public static TableConfig tableSet = null;
	public static TableConfig tableCoinsMaterials = null;
	public static TableConfig tableDownloadCoins = null;
	public static TableConfig tableClone = null;
	public static TableConfig pdfExport = null;
	public static TableConfig tableNonIdent = null;
	public static TableConfig tableAll = null;
	public static TableConfig pageWantedFront = null;
	public static TableConfig pageWantedRear = null;
	public static TableConfig copyFrom = null;
	public static TableConfig copyFromWanted = null;
	public static TableConfig wantedTable = null;
	public static TableConfig pdfWanted = null;

	/**
	 * Returns the context to use afterwards. On API 24 and later a new configuration context
	 * carries the locale, while on older versions the application resources are updated in place
	 * and the same context comes back. Nothing changes unless config is loaded, ViewUtils reports
	 * a current language and a LOCALE value exists.
	 */
	public static Context applyLanguage(Context ctx, boolean apply) {
		try {
			Configuration conf = ctx.getResources().getConfiguration();
			String currLang = ViewUtils.currentLanguage(false);
			if ((config != null) && (currLang != null)) {
				String lang = config.get("LOCALE");
				if (lang != null) {
					locale = new Locale(lang);
					// The JVM default locale is changed too, so later formatting that does not
					// pass a locale follows the chosen language.
					Locale.setDefault(locale);
					if (Build.VERSION.SDK_INT >= 24) {
						conf.setLocale(locale);
						ctx = ctx.createConfigurationContext(conf);
					}
					else {
						conf.locale = locale;
						ctx.getApplicationContext().getResources().updateConfiguration(conf, ctx.getResources().getDisplayMetrics());
					}
					// With apply set, the list adapter is invalidated so visible rows redraw with
					// strings in the new language.
					if (apply && (ViewUtils.listAdapter != null)) {
						ViewUtils.listAdapter.notifyDataSetInvalidated();
					}
				}
			}
		}
		catch (Exception ex) {
			// Android throws an exception whose message starts this way when views are touched off
			// the UI thread, which can happen through notifyDataSetInvalidated. Only that case
			// goes unlogged; any other failure is logged and the current context is still
			// returned.
			if ((ex.getMessage() == null) || !ex.getMessage().startsWith("Only the original thread")) {
				ViewUtils.logError("Errore in applyLanguage ", ex);
			}
		}
		return ctx;
	}

	/**
	 * Builds one text from a list of material layers, in which the first grade is the main body,
	 * the second is wrapped with the ring resource and later ones with the third-part resource. A
	 * base share shows the currency symbol plus the formatted percent, or only the symbol when the
	 * percent is 0, and an unknown key shows "???". Null input or all-empty grades yield "".
	 */
	public static String formatMaterials(List<Grade> grades) {
		if (grades == null) {
			return "";
		}
		Context ctx = AppGlobals.application.getApplicationContext();
		final StringBuilder sb = new StringBuilder();
		int index = 0;
		for (final Grade grade : grades) {
			// Shares are sorted only once AppGlobals.loaded is true; otherwise they are used in
			// list order.
			if (!AppGlobals.loaded) {
				BaseApplication application = AppGlobals.application;
			}
			else {
				if (grade.base != null) {
					Collections.sort(grade.base);
				}
				if (grade.plated != null) {
					Collections.sort(grade.plated);
				}
			}
			final List<MaterialShare> base = grade.base;
			final List<MaterialShare> plated = grade.plated;
			StringBuilder sbb = new StringBuilder();
			if (base != null) {
				for (MaterialShare share : base) {
					if (share != null) {
						Currency currency = materials.get(share.currencyKey);
						if (currency != null) {
							sbb.append(currency.symbol);
							if (share.percent != 0) {
								sbb.append(' ');
								sbb.append(ViewUtils.numberFormat.format(share.percent));
								sbb.append('%');
							}
						}
						else {
							sbb.append("???");
						}
						sbb.append(' ');
					}
				}
			}
			StringBuilder sbp = new StringBuilder();
			if (plated != null) {
				for (MaterialShare share : plated) {
					if (share != null) {
						Currency currency = materials.get(share.currencyKey);
						if (currency != null) {
							sbp.append(currency.symbol);
							if (share.percent != 0) {
								sbp.append(' ');
								sbp.append(ViewUtils.numberFormat.format(share.percent));
								sbp.append('%');
							}
						}
						else {
							sbp.append("???");
						}
						sbp.append(' ');
					}
				}
			}
			// Plated shares become one text that is inserted into the material_plated resource
			// string and appended after the base shares of the same grade.
			String platedString = sbp.toString().trim();
			if (platedString.length() > 0) {
				sbb.append(ctx.getString(R.string.material_plated, platedString));
			}
			String s = sbb.toString().trim();
			// A grade whose text is empty adds nothing, but index still advances, so a following
			// grade keeps its ring or third-part wording.
			if (s.length() > 0) {
				switch (index) {
					case 0:
						// The first grade is preceded by '/', which the final substring removes
						// again. For example, one grade with only base "Ag" gives "/Ag" and then
						// "Ag".
						sb.append('/');
						break;
					case 1:
						s = ctx.getString(R.string.material_ring, s);
						break;
					default:
						s = ctx.getString(R.string.material_third, s);
						break;
				}
				sb.append(s);
			}
			index++;
		}
		if (sb.length() > 0) {
			// Only a leading '/' is stripped. If the first grade was empty, the result starts
			// directly with the ring text.
			return sb.substring(sb.charAt(0) == '/' ? 1 : 0);
		}
		return "";
	}

	/**
	 * Loads the whole configuration in a fixed order: defaults, then database rows, language,
	 * subcollections, materials, searches and tables. Steps later in the order read keys that the
	 * earlier steps put in place. It must run before any other method that dereferences config.
	 */
	public static void initDefaults(Context ctx) {
		Hashtable<String, String> config = new Hashtable<>(20);
		config.put("CHECKPAGINEMODIFICABILI", "1");
		config.put("MATERIALI", ctx.getString(R.string.conf_def_materials));
		config.put("RICERCHE", "");
		config.put("CHECKVINCOLI", "1");
		config.put("CHECKANIMAZIONE", "0");
		config.put("UNITAMISURA", "1");
		config.put("CHECKREADONLY", "0");
		config.put("CHECKSOUND", "1");
		config.put("CHECKSIDEMENU", "0");
		config.put("CHECKBORDERS", "1");
		config.put("MAX_RIGHE_TABELLA", "100");
		config.put("CONFIG_BOOKCOVER", "3|5|20|20");
		config.put("CHECKFOTOPAGINE", "1");
		config.put("VALUTA_RIFERIMENTO", "EUR");
		config.put("SIMBOLO_VALUTA_RIFERIMENTO", "€");
		config.put("SUBCOLLECTION", "EUR");
		config.put("MAPPE", "worldmap.svg:*:1:0:0:0|euromap.svg:EUR:1:0:0:0|usamap.svg:[US]:1:0:0:0");
		config.put("CALIBRAZIONE", String.valueOf(1000));
		config.put("ODONTOMETER", "20");
		config.put("EXTRA", "1A");
		config.put("JPEG_QUALITY", "30");
		config.put("FONT_SCALE", "1");
		config.put("ICON_SCALE", "15");
		config.put("ZOOM_3D", "0");
		config.put("DEFAULT_COUNTRY", "");
		config.put("METAL_DETECTOR", "1#1");
		config.put("BOOKS_SORT", "0");
		config.put("VERSION", "0");
		config.put("CUSTOM_COLORS", StringUtil.formatIntPairs(new int[]{
				ViewUtils.color1, ViewUtils.color2, ViewUtils.color3, ViewUtils.color4,
				ViewUtils.color5, ViewUtils.color6, ViewUtils.color7, ViewUtils.color8,
				ViewUtils.color9, ViewUtils.color10, ViewUtils.color11, ViewUtils.color12
		}));
		config.put("CUSTOM_PALETTES", StringUtil.buildPaletteString(ctx));
		config.put("DESK_FILTER", "0");
		config.put("STILE_APP", "0");
		config.put("BUTTON_SUBTITLES", "0");
		config.put("THUMBNAILS_PORTRAIT", "200NVYUPa");
		config.put("THUMBNAILS_LANDSCAPE", "200NVYUPa");
		config.put("CHART_CONFIG", AppConfig.defaultChartConfig);
		config.put("CONFIG_DEBUG", "0");
		// These column widths and label arrays must match the ones in initTables for the same
		// keys, because the defaults written here and the fallbacks used there describe the same
		// tables.
		int[] columnSizes = {180, 80, 80, 100, 100, 100, 100, 0};
		config.put("CONFIG_TABLE_WANTEDLIST", TableConfig.buildConfigString(AppGlobals.wantedSizes, AppGlobals.application.getExtraNames(ctx)));
		config.put("CONFIG_TABLE_NAZIONI", TableConfig.buildConfigString(columnSizes, ctx.getResources().getStringArray(R.array.column_list_country_table)));
		columnSizes = new int[]{80, 80, 80, 100, 100, 0};
		config.put("CONFIG_TABLE_ANNI", TableConfig.buildConfigString(columnSizes, ctx.getResources().getStringArray(R.array.column_list_year_table)));
		columnSizes = new int[]{100, 80, 80, 100, 100, 0};
		config.put("CONFIG_TABLE_CUSTOM", TableConfig.buildConfigString(columnSizes, ctx.getResources().getStringArray(R.array.sort_type_list)));
		columnSizes = new int[]{80, 80, 80, 100, 100, 0};
		config.put("CONFIG_TABLE_PREZZI", TableConfig.buildConfigString(columnSizes, ctx.getResources().getStringArray(R.array.column_list_value_table)));
		config.put("CONFIG_TABLE_VOLUMI", TableConfig.buildConfigString(AppGlobals.volumeSizes, AppGlobals.application.getKeyNames(ctx)));
		config.put("CONFIG_TABLE_NON_IDENT", TableConfig.buildConfigString(AppGlobals.nonIdentSizes, AppGlobals.application.getStyleNames(ctx)));
		config.put("CONFIG_TABLE_TUTTE", TableConfig.buildConfigString(AppGlobals.nonIdentSizes, AppGlobals.application.getStyleNames(ctx)));
		columnSizes = new int[]{50, 70, 70, 140, 70, 50, 0};
		config.put("CONFIG_TABLE_CLONE", TableConfig.buildConfigString(columnSizes, ctx.getResources().getStringArray(R.array.column_list_clonation)));
		config.put("CONFIG_PAGE_FRONT", TableConfig.buildConfigString(AppGlobals.pageFrontSizes, AppGlobals.application.getStyleNames(ctx)));
		config.put("CONFIG_PAGE_REAR", TableConfig.buildConfigString(AppGlobals.pageRearSizes, AppGlobals.application.getStyleNames(ctx)));
		config.put("CONFIG_PAGE_WANTED_FRONT", TableConfig.buildConfigString(AppGlobals.pageWantedFrontSizes, AppGlobals.application.getExtraNames(ctx)));
		config.put("CONFIG_PAGE_WANTED_REAR", TableConfig.buildConfigString(AppGlobals.pageWantedCounts, AppGlobals.application.getExtraNames(ctx)));
		config.put("CONFIG_COPY_FROM", TableConfig.buildConfigString(AppGlobals.pageCountsCopy, AppGlobals.application.getBorderNames(ctx)));
		config.put("CONFIG_COPY_FROM_WANTED", TableConfig.buildConfigString(AppGlobals.gridCounts, AppGlobals.application.getShapeNames(ctx)));
		config.put("CONFIG_PDF_EXPORT", TableConfig.buildConfigString(AppGlobals.tableCounts, AppGlobals.application.getStyleNames(ctx)));
		config.put("CONFIG_PDFWANTED_EXPORT", TableConfig.buildConfigString(AppGlobals.wantedCounts, AppGlobals.application.getExtraNames(ctx)));
		config.put("CONFIG_TABLE_SET", TableConfig.buildConfigString(AppGlobals.setSizes, AppGlobals.application.getSupportNames(ctx)));
		columnSizes = new int[]{70, 70, 120, 120, 200, 70, 100, 0};
		config.put("CONFIG_TABLE_DOWNLOAD_COINS", TableConfig.buildConfigString(columnSizes, ctx.getResources().getStringArray(R.array.download_coins_list)));
		// The static field now points to this same map, so the database values put in below also
		// change AppConfig.config.
		AppConfig.config = config;
		//copy default configuration to db:
		List<CoinEntity> list = AppDatabase.instance.configDao().getAll();
		// With an empty config table, every default becomes a stored row. Otherwise stored
		// non-null values override the defaults, and keys missing from the database keep their
		// default value.
		if (list.isEmpty()) {
			for (String key : AppConfig.config.keySet()) {
				AppDatabase.instance.configDao().insert(new CoinEntity(key, AppConfig.config.get(key)));
			}
		}
		else {
			for (final CoinEntity entity : list) {
				if (entity.value != null) {
					config.put(entity.key, entity.value);
				}
			}
		}
		// The language is applied after the database overlay so that a stored LOCALE is seen, and
		// the adapter is refreshed.
		applyLanguage(ctx, true);
		AppConfig.subcollections = ArrayHelper.loadAll();
		// Valute:
		String valute = AppConfig.config.get("MATERIALI");
		if ((valute == null) || (valute.trim().length() == 0)) {
			AppConfig.materials = new HashMap<>();
		}
		else {
			AppConfig.materials = parseMaterials(valute);
		}
		// Ricerche:
		valute = AppConfig.config.get("RICERCHE");
		if ((valute == null) || (valute.trim().length() == 0)) {
			AppConfig.searchCriteria = new ArrayList<>();
		}
		else {
			// Saved searches are separated by '|', and each search holds '#'-separated fields in
			// the order written by saveSearchCriteria: name, comma-joined codes, then operators
			// and values.
			final String[] searches = valute.split("\\|");
			final List<SearchCriteria> criteria = new ArrayList<>();
			List<String> list2;
			List<Integer> list3;
			for (String search : searches) {
				SearchCriteria criterio = null;
				try {
					final String[] fields = search.split("#");
					// Field 26 holds colon-separated integer ids. Blank tokens are skipped and a
					// token that is not a number is logged and left out, so "3::x:7" gives [3, 7].
					if (fields.length >= 28) {
						list3 = new ArrayList<>();
						final StringTokenizer st = new StringTokenizer(fields[26], ":");
						while (st.hasMoreTokens()) {
							String token = st.nextToken();
							if (token.trim().length() > 0) {
								try {
									list3.add(Integer.parseInt(token, 10));
								}
								catch (Exception ex) {
									ViewUtils.logError("Error in CriterioRicerca.parseString", ex);
								}
							}
						}
					}
					else if (fields.length >= 27) {
						list3 = new ArrayList<>();
						final StringTokenizer st = new StringTokenizer(fields[26], ":");
						while (st.hasMoreTokens()) {
							String token = st.nextToken();
							if (token.trim().length() > 0) {
								try {
									list3.add(Integer.parseInt(token, 10));
								}
								catch (Exception ex2) {
									ViewUtils.logError("Error in CriterioRicerca.parseString", ex2);
								}
							}
						}
					}
					else {
						list3 = null;
					}
					// Field 24 holds colon-separated text tags. It becomes an empty list, not
					// null, when the field is present but blank.
					if (fields.length >= 25) {
						list2 = new ArrayList<>();
						final StringTokenizer st = new StringTokenizer(fields[24], ":");
						while (st.hasMoreTokens()) {
							String token = st.nextToken();
							if (token.trim().length() > 0) {
								list2.add(token);
							}
						}
					}
					else {
						list2 = null;
					}
					// Fields 0 to 18 are required. Later fields fall back to 0, null or -100000
					// when the string is shorter, so strings written with fewer fields still load.
					criterio = new SearchCriteria(Arrays.asList(fields[1].split(",")),
							SearchCriteria.parseIntField(fields[2]),
							SearchCriteria.parseIntField(fields[3]),
							fields[4],
							SearchCriteria.parseIntField(fields[5]),
							SearchCriteria.parseDoubleField(fields[6]),
							SearchCriteria.parseIntField(fields[7]),
							SearchCriteria.parseDoubleField(fields[8]),
							SearchCriteria.parseIntField(fields[9]),
							SearchCriteria.parseDoubleField(fields[10]),
							SearchCriteria.parseIntField(fields[11]),
							SearchCriteria.parseIntField(fields[12]),
							SearchCriteria.parseIntField(fields[13]),
							SearchCriteria.parseIntField(fields[14]),
							SearchCriteria.parseIntField(fields[15]),
							fields[16],
							fields[17],
							fields[18],
							fields.length < 20 ? 0 : SearchCriteria.parseIntField(fields[19]),
							fields.length < 21 ? 0 : SearchCriteria.parseIntField(fields[20]),
							fields.length < 22 ? 0 : SearchCriteria.parseIntField(fields[21]),
							fields.length < 23 ? 0 : SearchCriteria.parseIntField(fields[22]),
							fields.length < 24 ? 0 : SearchCriteria.parseIntField(fields[23]),
							list2,
							fields.length < 26 ? null : fields[25],
							list3,
							fields.length < 28 ? 0 : SearchCriteria.parseIntField(fields[27]),
							fields.length >= 29 && "1".equals(fields[28]),
							fields.length < 30 ? 0 : SearchCriteria.parseIntField(fields[29]),
							fields.length < 31 ? 0 : SearchCriteria.parseIntField(fields[30]),
							fields.length < 32 ? -100000 : SearchCriteria.parseIntField(fields[31]),
							fields.length < 33 ? -100000 : SearchCriteria.parseIntField(fields[32]),
							fields.length < 34 ? null : fields[33],
							fields.length < 35 ? 0 : SearchCriteria.parseIntField(fields[34]),
							fields.length < 36 ? 0 : SearchCriteria.parseIntField(fields[35])
					);
					criterio.name = fields[0];
				}
				catch (final Throwable ex) {
					criterio = null;
				}
				if (criterio != null) {
					criteria.add(criterio);
				}
			}
			// The list is sorted here once, and saveSearchCriteria sorts again before writing.
			Collections.sort(criteria);
			AppConfig.searchCriteria = criteria;
		}
		initTables(ctx);
	}

	/**
	 * Each '|'-separated entry has the form key:symbol-value, and entries without ':' or '-' are
	 * skipped. For example, "AG:Ag-1,5" gives key "AG", symbol "Ag" and value 1.5, with the comma
	 * read as a decimal point. A missing or unparsable value becomes 0, and a repeated key keeps
	 * the last entry.
	 */
	public static Map<String, Currency> parseMaterials(String valute) {
		final Map<String, Currency> hash = new HashMap<>();
		for (final String s : valute.split("\\|")) {
			final int index1 = s.indexOf(':');
			final int index2 = s.indexOf('-');
			if ((index1 == -1) || (index2 == -1)) {
				continue;
			}
			final String key = s.substring(0, index1);
			final String name = s.substring(0, index1);
			final String symbol = s.substring(index1 + 1, index2);
			String temp = s.substring(index2 + 1);
			double result = 0;
			try {
				if ((temp != null) && (temp.length() > 0)) {
					result = Double.parseDouble(temp.replace(',', '.'));
				}
			}
			catch (final Exception ignore) {
			}
			final Currency currency = new Currency(name, symbol, result);
			hash.put(key, currency);
		}
		return hash;
	}

	/**
	 * Serializes every search into the '#' layout that initDefaults parses back. Fields 24 and 26
	 * are written as colon-terminated lists and are left blank when the matching all-flag is set.
	 * The joined string is run through StringUtils.stripEnds and passed to an
	 * ExternalActivityCallback on the shared executor, so the write happens asynchronously.
	 */
	public static void saveSearchCriteria() {
		Collections.sort(AppConfig.searchCriteria);
		final StringBuilder sb = new StringBuilder();
		for (final SearchCriteria criterio : AppConfig.searchCriteria) {
			String codes;
			final StringBuilder sbb = new StringBuilder();
			if (criterio.nations != null) {
				if (criterio.nations.size() > 0) {
					for (final String keyword : criterio.nations) {
						sbb.append(",").append(keyword);
					}
				}
			}
			codes = sbb.toString();
			// Each code was appended with a leading comma, so dropping the first character gives
			// "A,B" rather than ",A,B".
			if (codes.length() > 0) {
				codes = codes.substring(1);
			}
			final StringBuilder sbbb = new StringBuilder();
			sbbb.append(criterio.name).append('#');
			sbbb.append(codes).append('#');
			sbbb.append(criterio.yearOperator).append('#');
			sbbb.append(criterio.year).append('#');
			sbbb.append((criterio.lastCoins == null) ? "" : criterio.lastCoins).append('#');
			sbbb.append(criterio.priceOperator).append('#');
			sbbb.append(criterio.price).append('#');
			sbbb.append(criterio.weightOperator).append('#');
			sbbb.append(criterio.weight).append('#');
			sbbb.append(criterio.diameterOperator).append('#');
			sbbb.append(criterio.diameter).append('#');
			sbbb.append(criterio.shape).append('#');
			sbbb.append(criterio.border).append('#');
			sbbb.append(criterio.mintageFrom).append('#');
			sbbb.append(criterio.mintageTo).append('#');
			sbbb.append(criterio.grading).append('#');
			sbbb.append((criterio.km == null) ? "" : criterio.km).append('#');
			sbbb.append((criterio.value == null) ? "" : criterio.value).append('#');
			sbbb.append((criterio.mint == null) ? "" : criterio.mint).append('#');
			sbbb.append(criterio.alignment).append('#');
			sbbb.append(criterio.issueYear).append('#');
			sbbb.append(criterio.mintageMin).append('#');
			sbbb.append(criterio.orient).append('#');
			sbbb.append(criterio.magnetic).append('#');
			if (!criterio.allPeriods) {
				for (final String tag : criterio.periods) {
					sbbb.append(tag).append(':');
				}
			}
			sbbb.append('#');
			sbbb.append((criterio.notes == null) ? "" : criterio.notes).append('#');
			if (!criterio.allCategories) {
				for (final Integer id : criterio.categories) {
					sbbb.append(id).append(':');
				}
			}
			sbbb.append('#');
			sbbb.append(criterio.period).append('#');
			// The flag is written as 1 or 0 because the parser treats only "1" in field 28 as
			// true.
			sbbb.append(criterio.historicalNations ? 1 : 0).append('#');
			sbbb.append(criterio.priceRange).append('#');
			sbbb.append(criterio.sealed).append('#');
			sbbb.append(criterio.volumeId).append('#');
			sbbb.append(criterio.page).append('#');
			sbbb.append((criterio.currency == null) ? "" : criterio.currency).append('#');
			sbbb.append(criterio.rarity).append('#');
			sbbb.append(criterio.type).append('#');
			// String.split drops trailing empty strings, so this closing "=" field keeps empty
			// last fields such as a missing currency from vanishing and shortening the count the
			// parser checks.
			sbbb.append("=").append('#');
			sb.append(sbbb.toString());
			sb.append("|");
		}
		String s = sb.toString().trim();
		if (s.length() > 0) {
			s = StringUtils.stripEnds(s, 1, 0);
		}
		final ExternalActivityCallback task = new ExternalActivityCallback(s);
		AppGlobals.executorHolder.executor.execute(task);
	}

	/**
	 * The stored settings take effect: the table layouts are built again from them.
	 */
	public static void save(Context ctx) {
		initTables(ctx);
	}

	/**
	 * Writes through to both the in-memory table and the database config rows. The table is not
	 * rebuilt here; save or initTables must run for layout keys to take effect.
	 */
	public static void putConfig(String key, String value) {
		config.put(key, value);
		AppDatabase.instance.configDao().insert(new CoinEntity(key, value));
	}

	/**
	 * The code is the page number followed by a letter. For page 1 the letter comes after the
	 * current EXTRA letter, so "1C" gives "1D", and it goes back to 'A' once the index would pass
	 * 10. Any other page always uses 'A', for example "2A". The in-memory EXTRA value is not
	 * changed here.
	 */
	public static void saveExtraCode(int page) {
		int index = 0;
		if (page == 1) {
			index = getExtraIndex() + 1;
			if (index > 10) {
				index = 0;
			}
		}
		// the index is stored as a letter starting from 'A'
		String s1 = page + String.valueOf((char) (index + 65));
		ExecutorHolder eh = AppGlobals.executorHolder;
		ActivityFilterInfo task = new ActivityFilterInfo(s1);
		eh.executor.execute(task);
	}

	/**
	 * Every layout is built from its stored string, its default widths, its column labels and its
	 * own key. The key CONFIG_TABLE_COINS_MATERIALS gets no default in initDefaults, so its string
	 * comes only from a database row, and null is passed without one.
	 */
	public static void initTables(Context ctx) {
		int[] columnSizes = {180, 80, 80, 100, 100, 100, 100, 0};
		tableWantedList = new TableConfig(config.get("CONFIG_TABLE_WANTEDLIST"), AppGlobals.wantedSizes, AppGlobals.application.getExtraNames(ctx), "CONFIG_TABLE_WANTEDLIST");
		tableCountries = new TableConfig(config.get("CONFIG_TABLE_NAZIONI"), columnSizes, ctx.getResources().getStringArray(R.array.column_list_country_table), "CONFIG_TABLE_NAZIONI");
		columnSizes = new int[]{80, 80, 80, 100, 100, 0};
		tableYears = new TableConfig(config.get("CONFIG_TABLE_ANNI"), columnSizes, ctx.getResources().getStringArray(R.array.column_list_year_table), "CONFIG_TABLE_ANNI");
		columnSizes = new int[]{100, 80, 80, 100, 100, 0};
		tableCustom = new TableConfig(config.get("CONFIG_TABLE_CUSTOM"), columnSizes, ctx.getResources().getStringArray(R.array.sort_type_list), "CONFIG_TABLE_CUSTOM");
		columnSizes = new int[]{80, 80, 80, 100, 100, 0};
		tablePrices = new TableConfig(config.get("CONFIG_TABLE_PREZZI"), columnSizes, ctx.getResources().getStringArray(R.array.column_list_value_table), "CONFIG_TABLE_PREZZI");
		tableVolumes = new TableConfig(config.get("CONFIG_TABLE_VOLUMI"), AppGlobals.volumeSizes, AppGlobals.application.getKeyNames(ctx), "CONFIG_TABLE_VOLUMI");
		// ConfigHelper.setupConfigTables runs between these assignments; the layouts that follow
		// are built after it.
		ConfigHelper.setupConfigTables(ctx);
		pageWantedFront = new TableConfig(config.get("CONFIG_PAGE_WANTED_FRONT"), AppGlobals.pageWantedFrontSizes, AppGlobals.application.getExtraNames(ctx), "CONFIG_PAGE_WANTED_FRONT");
		pageWantedRear = new TableConfig(config.get("CONFIG_PAGE_WANTED_REAR"), AppGlobals.pageWantedCounts, AppGlobals.application.getExtraNames(ctx), "CONFIG_PAGE_WANTED_REAR");
		copyFrom = new TableConfig(config.get("CONFIG_COPY_FROM"), AppGlobals.pageCountsCopy, AppGlobals.application.getBorderNames(ctx), "CONFIG_COPY_FROM");
		copyFromWanted = new TableConfig(config.get("CONFIG_COPY_FROM_WANTED"), AppGlobals.gridCounts, AppGlobals.application.getShapeNames(ctx), "CONFIG_COPY_FROM_WANTED");
		pdfWanted = new TableConfig(config.get("CONFIG_PDFWANTED_EXPORT"), AppGlobals.wantedCounts, AppGlobals.application.getExtraNames(ctx), "CONFIG_PDFWANTED_EXPORT");
		tableSet = new TableConfig(config.get("CONFIG_TABLE_SET"), AppGlobals.setSizes, AppGlobals.application.getSupportNames(ctx), "CONFIG_TABLE_SET");
		columnSizes = new int[]{50, 70, 70, 140, 70, 50, 0};
		tableClone = new TableConfig(config.get("CONFIG_TABLE_CLONE"), columnSizes, ctx.getResources().getStringArray(R.array.column_list_clonation), "CONFIG_TABLE_CLONE");
		tableCoinsMaterials = new TableConfig(config.get("CONFIG_TABLE_COINS_MATERIALS"), AppGlobals.coinsMaterialsSizes, AppGlobals.application.getAccountNames(ctx), "CONFIG_TABLE_COINS_MATERIALS");
		columnSizes = new int[]{70, 70, 120, 120, 200, 70, 100, 0};
		tableDownloadCoins = new TableConfig(config.get("CONFIG_TABLE_DOWNLOAD_COINS"), columnSizes, ctx.getResources().getStringArray(R.array.download_coins_list), "CONFIG_TABLE_DOWNLOAD_COINS");
	}

	/**
	 * Reads the second character of EXTRA as an offset from 'A', so the default "1A" gives 0 and
	 * "1D" gives 3. The value needs at least two characters.
	 */
	public static int getExtraIndex() {
		final String extra = config.get("EXTRA");
		if (extra != null) {
			return extra.charAt(1) - 65;
		}
		return 0;
	}

	/**
	 * Parses CHART_CONFIG into nine integers. If the key is missing or parsing fails, entries
	 * already parsed are kept and any entry still 0 takes its value from defaultChartConfig. An
	 * entry stored as 0 before the failure is therefore replaced by its default.
	 */
	public static int[] getChartSettings() {
		final int[] result = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 1};
		try {
			final String config = getConfig("CHART_CONFIG");
			if (config == null) {
				throw new Exception();
			}
			final String temp[] = config.split("#");
			for (int i = 0; i < temp.length; i++) {
				result[i] = Integer.parseInt(temp[i], 10);
			}
		}
		catch (Exception ex) {
			// fill the entries still unset from the defaults
			final String temp[] = defaultChartConfig.split("#");
			for (int i = 0; i < 9; i++) {
				if (result[i] == 0) {
					result[i] = Integer.parseInt(temp[i], 10);
				}
			}
		}
		return result;
	}

	/**
	 * Labels run "position:name" in page order, for example "1:Intro". A page with a blank name
	 * uses its number and suffix instead, so the second page numbered 12 with suffix "b" gives
	 * "2:12b". A missing volume or an empty subcollections list yields a single empty label.
	 */
	public static String[] getCollectionLabels(int id) {
		if ((subcollections == null) || subcollections.isEmpty()) {
			return new String[]{""};
		}
		for (final Volume volume : subcollections) {
			if (volume.id == id) {
				final List<BookPage> pages = volume.pages;
				final String[] result = new String[pages.size()];
				for (int j = 0; j < pages.size(); j++) {
					final BookPage page = pages.get(j);
					StringBuilder sb = new StringBuilder();
					sb.append(j + 1).append(":");
					if ((page.name == null) || (page.name.trim().length() == 0)) {
						sb.append("").append(page.number).append(page.suffix);
						result[j] = sb.toString();
					}
					else {
						result[j] = sb.append(page.name).toString();
					}
				}
				return result;
			}
		}
		return new String[]{""};
	}

	/**
	 * Each map entry has ':'-separated parts, with the third part "1" marking it as enabled.
	 * Because a filter can itself contain '|', pieces are joined until at least three parts exist.
	 * For example, "a:[US" then "CA]:1:0" rejoin as "a:[US|CA]:1:0".
	 */
	public static List<String> getMapNames(boolean namesOnly) {
		final List<String> result = new ArrayList<>();
		final String mappe = getConfig("MAPPE");
		if ((mappe == null) || (mappe.trim().length() == 0)) {
			return result;
		}
		String current = "";
		for (final String temp : mappe.split("\\|")) {
			if (temp == null) {
				continue;
			}

			if (current.length() > 0) {
				current = current + "|" + temp;
			}
			else {
				current = temp;
			}
			final String[] parts = current.split(":");
			// An entry with exactly three parts is discarded without being added, and only entries
			// with four or more parts are considered.
			if (parts.length >= 3) {
				if (parts.length > 3) {
					if (parts[2].equals("1")) {
						String dummy = current;
						if (namesOnly) {
							// With namesOnly set, only the first two parts are returned, for
							// example "worldmap.svg:*".
							dummy = parts[0] + ':' + parts[1];
						}
						result.add(dummy);
					}
				}
				current = "";
			}
		}
		return result;
	}

	public static String getConfig(String key) {
		if (config == null) {
			return null;
		}
		return config.get(key);
	}

	/**
	 * The SUBCOLLECTION value is compiled as a regular expression on every call, with the default
	 * "EUR". An invalid pattern makes Pattern.compile throw PatternSyntaxException.
	 */
	public static Pattern getSubcollectionPattern() {
		String pattern = config.get("SUBCOLLECTION");
		if (pattern == null) {
			return null;
		}
		return Pattern.compile(pattern);
	}

	/**
	 * Only the exact value "1" counts as read-only; a missing key or a config that is not yet
	 * loaded gives false.
	 */
	public static boolean isReadOnly() {
		return "1".equals(getConfig("CHECKREADONLY"));
	}

}
