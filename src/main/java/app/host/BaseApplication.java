/*
 * Bootstraps the application's shared state before any screen uses it. attachBaseContext installs
 * secondary dex files when the VM lacks multidex support. loadConfigContext creates the catalog
 * repository, shared bitmaps and fonts, and opens the current collection's database, then calls
 * loadConfig and finally queues a UiTask. loadConfig fills static paths, config-derived values,
 * the three image caches and the catalog lists, and ends with the subclass hook loadCustomData.
 * Subclasses supply the name arrays, resource ids and factory methods for screens and adapters.
 */
package app.host;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraWantedList;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import util.StringUtil;

import app.coins.CoinCatalogProvider;

import colors.ColorHelper;

import app.storage.BookListUtils;

import app.actions.AbstractAdapter;
import app.actions.ViewUtils;
import app.actions.ColnectMapCodec;
import app.actions.CoinImporter;
import app.actions.AppConfig;

import pl.droidsonroids.gif.GifInfoHandle;

import app.catalog.CatalogRepository;

import app.image.options.ImageOptions;

import app.database.AppDatabase;

import app.model.DefaultRow;

import app.ui.table.SortableTableAdapter;
import app.ui.table.WantedListAdapter;

import app.model.CoinUpdater;
import app.model.FolderFactory;

/**
 * Abstract base class for the Application, handling core initialization
 * of catalog data, image caches, settings, and lifecycle callbacks.
 * Subclasses must implement app-specific configuration and UI setup.
 */
public abstract class BaseApplication extends Application {

	// Core catalog data
	public List<app.model.Folder> items = new ArrayList();
	/**
	 * Wanted rows built by CoinUpdater.loadWanted from items, so they are only valid after items
	 * has been loaded.
	 */
	public List<DefaultRow> wantedItems;
	/**
	 * Holds the result of CoinImporter.loadCoinTypes, despite the field's name.
	 */
	public List<app.model.Album> countries;

	// Collection metadata
	public String[] languageCodes;
	public app.model.Row currentCollection;
	public String[] cachedNames = null;

	// Image caches shared across the app
	public static final Map<String, Bitmap> bitmapCache = new HashMap<>();
	/**
	 * Keyed by the entity code. Like the other two caches, it is cleared and refilled on each
	 * loadConfig call.
	 */
	public static final Map<String, BitmapDrawable> drawableCache = new HashMap<>();
	/**
	 * Animated images decoded as GifDrawable. An entity whose GIF fails to decode simply has no
	 * entry here.
	 */
	public static final Map<String, Drawable> gifCache = new HashMap<>();

	// Collection data maps
	public final Map<String, List<app.model.Row>> collectionsByName = new HashMap<>();
	public final Map<String, List<app.model.Row>> collectionsByKey = new HashMap<>();

	public boolean firstFlag = false;
	public boolean secondFlag = false;
	public boolean thirdFlag = false;
	public boolean fourthFlag = false;

	/**
	 * Replaced with an empty set on every loadConfig, so any selection made before a reload is
	 * dropped.
	 */
	public Set<Long> selectedIds;
	public List<app.model.Folder> catalogItems;
	public List<app.model.Folder> collectionItems;
	/**
	 * Set in loadConfig: true when the EXTRA config value is missing or its first character is
	 * '1'.
	 */
	public static boolean extraFlag;
	/** The prompt to rate the app is still to be shown. */
	public static boolean ratePending;
	/** The kind of collection whose countries are read for their periods. */
	public int collectionType;
	public Bitmap coinBitmap;

	public final GameSettingsObservable dispatcher = new GameSettingsObservable();
	public BasicMenuActivity activeScreen = null;

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installs the secondary dex files when the VM has no native multidex support
		Log.i("MultiDex", "Installing application");
		String result;
		// On VMs with native multidex nothing is installed, and only the final log line runs.
		if (androidx.multidex.MultiDex.IS_VM_MULTIDEX_CAPABLE) {
			result = "VM has multidex support, MultiDex support library is disabled.";
		} else {
			try {
				ApplicationInfo applicationInfo;
				try {
					applicationInfo = getApplicationInfo();
				} catch (RuntimeException e) {
					Log.w("MultiDex",
							"Failure while trying to obtain ApplicationInfo from Context. Must be running in test mode. Skip patching.",
							e);
					applicationInfo = null;
				}
				// A null ApplicationInfo returns early, so the closing log at the end of the
				// method is skipped.
				if (applicationInfo == null) {
					Log.i("MultiDex",
							"No ApplicationInfo available, i.e. running on a test Context: MultiDex support library is disabled.");
					return;
				}
				// Extracts the secondary dex files from the APK at sourceDir into the app's data
				// directory and adds them to the class loader.
				androidx.multidex.MultiDex.doInstallation(this, new File(applicationInfo.sourceDir), new File(applicationInfo.dataDir),
						"secondary-dexes", "", true);
				result = "install done";
			} catch (Exception e) {
				Log.e("MultiDex", "MultiDex installation failure", e);
				// Any installation failure is rethrown as unchecked, so startup stops instead of
				// running without the secondary classes.
				throw new RuntimeException("MultiDex installation failed (" + e.getMessage() + ").");
			}
		}
		Log.i("MultiDex", result);
	}

	/**
	 * Initializes the application context and configures all engines and adapters.
	 */
	public void loadConfigContext(Context context) {
		CatalogRepository repository;
		// Locking on the class makes the lazy singleton creation happen at most once, even when
		// called from several threads.
		synchronized (CatalogRepository.class) {
			if (CatalogRepository.instance == null) {
				CatalogRepository.instance = new CatalogRepository(this);
			}
			repository = CatalogRepository.instance;
		}
		AppGlobals.catalogRepository = repository;
		// Fill the table indexes
		AppGlobals.tableCounts = new int[getStyleNames(this).length];
		Arrays.fill(AppGlobals.tableCounts, 1);
		// The same decoded Bitmap object is assigned to both fields, so changing one changes the
		// other.
		ViewUtils.hiddenBitmap = ViewUtils.coinImage = BitmapFactory.decodeResource(getResources(), R.drawable.game_coin);
		ViewUtils.flagBitmap = ViewUtils.coinFlagImage = BitmapFactory.decodeResource(getResources(), R.drawable.game_coin_flag);
		ViewUtils.symbolTypeface = ViewUtils.typeface = ViewUtils.numberTypeface = Typeface.createFromAsset(getAssets(), "fonts/numeri.ttf");
		// Converts density-independent pixels to pixels. On a screen with density 2.0, 5 dp gives
		// 10 px.
		ViewUtils.paddingPx = (int) ViewUtils.dpToPx(getBaseContext(), 5);
		ViewUtils.marginPx = (int) ViewUtils.dpToPx(getBaseContext(), 1);
		AppGlobals.collectionList = CatalogRepository.database.collectionsDao().loadAll();
		// When no collection is stored, a default one named "MyCollection" is created. Otherwise
		// the current one is used.
		AppGlobals.currentCollection = CatalogRepository.database.collectionsDao().loadAll().isEmpty() ? FolderFactory.create("MyCollection") : FolderFactory.current();
		// Each collection has its own database file named after it, for example "MyCollection.db".
		AppGlobals.appDatabase = AppDatabase.open(this, AppGlobals.currentCollection.name + ".db");
		// Load the configuration
		loadConfig(context);
		// Queued only after loadConfig returns, so the task sees the fully loaded lists and
		// caches.
		AppGlobals.executorHolder.executor.execute(new UiTask(this, this));
	}

	/**
	 * Loads all application configuration, database collections, images,
	 * and settings data into memory.
	 */
	public void loadConfig(Context context) {
		try {
			ViewUtils.appRootPath = ViewUtils.getStorageDir().getAbsolutePath() + "/";
			ViewUtils.tempPath = ViewUtils.appRootPath + "temp";
			final File localDir = new File(ViewUtils.appRootPath + (FolderFactory.current().name));
			// A failed mkdirs is only logged. localPath still points at the folder that could not
			// be created.
			if (!localDir.exists()) {
				boolean created = localDir.mkdirs();
				if (!created) {
					ViewUtils.logInfo("Cannot prepare app local folder");
				}
			}
			ViewUtils.localPath = localDir.getAbsolutePath() + "/";
		} catch (Exception e) {
			ViewUtils.logError("**Errore A: ", e);
			ToolTipUtility.showToolTip(this, "Error: " + e.getMessage(), 5000);
		}
		// Carico configurazione
		AppConfig.initDefaults(context);
		ViewUtils.logInfo("** config finished");
		// Carico liste personalizzate
		CoinCatalogProvider.typeOneIndex = ColnectMapCodec.decode(AppConfig.getConfig("COLN_BORDERS"));
		CoinCatalogProvider.typeSixIndex = ColnectMapCodec.decode(AppConfig.getConfig("COLN_SHAPES"));
		String account = AppConfig.getConfig("COLN_ACCOUNT");
		// A missing config value becomes an empty prefix instead of null.
		ColnectMapCodec.keyPrefix = (account == null) ? "" : account;
		// Carico chiave singolo
		String key = AppConfig.getConfig("COLN_KEY");
		ColnectMapCodec.valuePrefix = (key == null) ? "" : key;
		ViewUtils.logInfo("** custom adapter finished");
		ViewUtils.logInfo("** typos finished");
		// Load of flags
		List<app.model.CollectionEntity> flags = AppDatabase.instance.collectionDao().getAll();
		// Fill the cache
		bitmapCache.clear();
		drawableCache.clear();
		gifCache.clear();
		// One entity can fill up to three caches, one for each non-null image array.
		for (app.model.CollectionEntity f : flags) {
			if (f.bitmapData != null) {
				// Load Bitmap
				loadFlagImage(1, f);
			}
			if (f.drawableData != null) {
				// Load Drawable
				loadFlagImage(0, f);
			}
			if (f.gifData != null) {
				// Load GIF
				loadFlagImage(2, f);
			}
		}
		ViewUtils.logInfo("** flags finished");
		// Carico contenuti catalogo
		AppConfig.pendingEntries = BookListUtils.loadCatalogs();
		ViewUtils.logInfo("** catalogs finished");
		// Carico colori personalizzati
		try {
			String customColors = AppConfig.getConfig("CUSTOM_COLORS");
			int[] colors = StringUtil.parseIntPairs(customColors);
			// Reads indices 0 to 11. With fewer values, the out-of-range access is caught below,
			// and only the colors assigned before it are kept.
			if (colors != null) {
				ViewUtils.customColor0 = colors[0];
				ViewUtils.customColor6 = colors[6];
				ViewUtils.customColor1 = colors[1];
				ViewUtils.customColor7 = colors[7];
				ViewUtils.customColor2 = colors[2];
				ViewUtils.customColor8 = colors[8];
				ViewUtils.customColor3 = colors[3];
				ViewUtils.customColor9 = colors[9];
				ViewUtils.customColor4 = colors[4];
				ViewUtils.customColor10 = colors[10];
				ViewUtils.customColor5 = colors[5];
				ViewUtils.customColor11 = colors[11];
				// Carico stile personalizzato
				String styleValue = AppConfig.getConfig("STILE_APP");
				// A non-numeric style value throws NumberFormatException, which is caught below. A
				// missing value sets appStyle to null.
				ColorHelper.appStyle = (styleValue != null) ? ColorHelper.styleFor(Integer.parseInt(styleValue)) : null;
			}
		} catch (Exception e) {
			ViewUtils.logError("IPocketApplication.loadCollezione - Error", e);
		}
		String extraStatus = AppConfig.config.get("EXTRA");
		// Turns the first digit character into its number: "1" gives 1 and "0" gives 0. A missing
		// value counts as 1.
		int extraValue = (extraStatus != null) ? (extraStatus.charAt(0) - '0') : 1;
		// Carico funzioni extra
		extraFlag = false;
		if (extraValue == 1) {
			extraFlag = true;
		}
		ViewUtils.logInfo("** support finished");
		items = CoinImporter.loadCountries(AppDatabase.instance);
		ViewUtils.logInfo("** countries finished");
		countries = CoinImporter.loadCoinTypes(AppDatabase.instance);
		ViewUtils.logInfo("** set finished");
		wantedItems = CoinUpdater.loadWanted(AppDatabase.instance, this.items);
		ViewUtils.logInfo("** wanted finished");
		this.selectedIds = new HashSet<>();
		// The subclass hook runs last, so it can rely on everything loaded above.
		loadCustomData(this);
		ViewUtils.logInfo("** custom finished");
		ViewUtils.logInfo("** Load finished");
	}

	public abstract void loadCustomData(Context context);

	public abstract void onScreenReady(Activity activity);

	public abstract SortableTableAdapter createScreen(Activity parent, int layoutResId, app.search.SearchCriteria criteria, int screenType, List<app.model.Row> containers);

	public abstract AbstractAdapter createWantedView(BasicMenuActivity activity, int ContainerLayoutId, boolean isCoinContext, List<String> boundColumns);

	public abstract WantedListAdapter createWantedDialog(MascheraWantedList parent, int contextMode);

	public abstract String[] getCollectionNames(Context context);

	public abstract String[] getWantedNames(Context context);

	public abstract String[] getSupportNames(Context context);

	public abstract String[] getCountryNames(Context context);

	public abstract String[] getSetNames(Context context);

	public abstract String[] getLanguageNames(Context context);

	public abstract String[] getExtraNames(Context context);

	public abstract String[] getAccountNames(Context context);

	public abstract String[] getKeyNames(Context context);

	public abstract String[] getBorderNames(Context context);

	public abstract String[] getShapeNames(Context context);

	public abstract String[] getStyleNames(Context context);

	/**
	 * Loads and caches flag images from the database.
	 *
	 * @param type  1 = bitmap, 0 = drawable, 2 = GIF.
	 * @param coin  Entity containing image data.
	 */
	public static void loadFlagImage(int type, app.model.CollectionEntity coin) {
		// Type 0 is drawable and 1 is bitmap. Every other value, not only 2, takes the GIF branch.
		switch (type) {
			case 0:
				// Zero-length arrays are skipped, so no cache entry is created for empty image
				// data.
				if (coin.drawableData.length > 0) {
					drawableCache.put(coin.code, new BitmapDrawable(AppGlobals.application.getResources(), BitmapFactory.decodeByteArray(coin.drawableData, 0, coin.drawableData.length)));
				}
				break;
			case 1:
				if (coin.bitmapData.length > 0) {
					// Uses the shared ImageOptions.options, so every cached bitmap is decoded with
					// the same settings.
					bitmapCache.put(coin.code, BitmapFactory.decodeByteArray(coin.bitmapData, 0, coin.bitmapData.length, ImageOptions.options));
				}
				break;
			default:
				if (coin.gifData.length > 0) {
					try {
						gifCache.put(coin.code, new pl.droidsonroids.gif.GifDrawable(new GifInfoHandle(coin.gifData), null, null, true));
					} catch (Exception e) {
						// The failure is only logged, so one bad GIF does not stop the loop over
						// the remaining entities.
						ViewUtils.logInfo("Error during loading animated flag for " + coin.code);
					}
				}
		}
	}

	// Remove the first item equal to the given string resource from the list
	public final void removeMatching(List<String> list, int resId) {
		// Stopping right after the removal avoids the ConcurrentModificationException the for-each
		// iterator would throw, and removes only the first match.
		for (String item : list) {
			if (item.equals(getString(resId))) {
				list.remove(item);
				break;
			}
		}
	}

	public abstract int getColorCount();

	public abstract int getStringId();

	public abstract int getTitleId();

	public abstract int getIconId();

	public abstract int getLayoutId();

	public abstract int getMenuId();


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reapplies the app's chosen language, because a system configuration change can reset the
		// locale.
		AppConfig.applyLanguage(this, true);
	}


	public abstract int getThemeId();
}
