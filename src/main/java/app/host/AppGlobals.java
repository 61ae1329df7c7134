/*
 * Holds the app's process-wide state as public static fields that screens read and write directly:
 * item counts, column layouts, paths, locale codes, the current collection, the repositories and
 * the running application. Everything is mutable and unsynchronised, and each field keeps its Java
 * default until some other code assigns it. The only shared threading objects are one
 * ExecutorHolder and one HandlerHolder, both built when the class is first initialised. The
 * remaining final fields are aliases of those two objects, so every name reaches the same pool and
 * handler.
 */
package app.host;

import app.executor.ExecutorHolder;
import app.threading.HandlerHolder;

import java.util.List;

import app.actions.ColnectMapCodec;
import app.actions.CoinDetailRenderer;

import app.catalog.CatalogRepository;

import app.database.AppDatabase;

import model.Collection;

/**
 * No instances are ever needed; the class exists only as a namespace for its static fields.
 */
public class AppGlobals {

    public static int[] pageCounts;
    public static int[] coinCounts;
    public static int[] gridCounts;
    public static int[] tableCounts;
    public static int[] slideCounts;
    public static String lastHelpKey;
    public static String lastTitle;
    public static boolean helpShown;
    public static int pageIndex;
    public static int gridIndex;
    public static String languageCode;
    public static String countryCode;
    public static String currencyCode;
    public static String fontName;
    public static String themeName;
    public static String dataPath;
    public static String savePath;
    public static CatalogRepository catalogRepository;
    public static AppDatabase appDatabase;
    public static Collection currentCollection;
    public static List<Collection> collectionList;
    /**
     * Screens call onScreenReady, dispatcher, loadConfig and items on this object, so it must be
     * assigned before the first BasicMenuActivity is created or those calls fail with
     * NullPointerException.
     */
    public static BaseApplication application;
    public static ColnectMapCodec colnectMapCodec;
    public static String appTitle;

    /**
     * launchMenuItem sends the add item to this class; while it is still null, startTargetActivity
     * gets a null target and opens nothing.
     */
    public static Class<?> desktopClass;
    public static Class<?> pageClass;
    public static Class<?> gridClass;
    public static Class<?> tableClass;
    public static Class<?> slideshowClass;
    public static int zoomLevel;
    public static int sortMode;
    public static int collectionCount;
    public static boolean pageFlag;
    public static boolean gridFlag;
    public static boolean tableFlag;
    public static boolean mapFlag;
    public static boolean graphFlag;
    public static CoinDetailRenderer detailRenderer;
    public static String lastQuery;
    public static int[] pageColumns;
    public static int[] gridColumns;
    public static int[] tableColumns;
    public static int[] slideColumns;
    public static int[] statsColumns;
    public static int[] wantedColumns;
    public static int[] mapColumns;
    public static int[] graphColumns;
    /**
     * Final and created once at class load, so the three handler aliases below can never diverge
     * from it.
     */
    public static final HandlerHolder handlerHolder = new HandlerHolder(12);
    /** launchMenuItem runs game tasks on this executor. */
    public static final ExecutorHolder taskExecutor = new ExecutorHolder(8, null);
    /** The same pool as taskExecutor, under the names the screens use. */
    public static final ExecutorHolder executorHolder = taskExecutor;
    public static final ExecutorHolder executors = taskExecutor;
    public static final ExecutorHolder backgroundExecutor = taskExecutor;
    /** The same main-thread handler as handlerHolder. */
    public static final HandlerHolder mainHandler = handlerHolder;
    public static final HandlerHolder uiHandler = handlerHolder;
    public static final HandlerHolder mainThread = handlerHolder;
    /** Column widths and shown-field flags of the tables and pages, set by the application. */
    public static int[] tableDefaults;
    public static int[] nonIdentSizes;
    public static int[] setSizes;
    public static int[] wantedSizes;
    public static int[] volumeSizes;
    public static int[] coinsMaterialsSizes;
    public static int[] pageFrontDefaults;
    public static int[] pageFrontSizes;
    public static int[] pageRearDefaults;
    public static int[] pageRearSizes;
    public static int[] pageCountsCopy;
    public static int[] pageWantedFrontSizes;
    public static int[] pageWantedCounts;
    public static int[] wantedCounts;
    public static String appName;
    public static String packageName;
    public static String accountId;
    public static int flavor;
    public static int displayMode;
    public static boolean compactGrid;
    public static boolean extendedDetails;
    /**
     * Stays false until other code assigns it, since nothing here sets it.
     */
    public static boolean loaded = false;
}
