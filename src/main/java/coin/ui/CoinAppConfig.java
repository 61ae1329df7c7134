/*
 * Supplies the coin-collection setup for BaseApplication: label arrays read from string-array
 * resources, drawable resource ids, and factories for the list, wanted-list and online adapters.
 * getSetNames filters its labels against the field codes ConfigHelper reports as hidden, and
 * getStyleNames pads its labels with blank slots for custom fields. onCreate fills static globals
 * in AppGlobals, CoinDetailRenderer and ViewUtils with flags, per-column int tables, screen
 * classes, placeholder images, layout sizes and colours, so code that reads those globals relies
 * on onCreate having run first. The class is abstract, so a concrete subclass is what the platform
 * instantiates.
 */
package coin.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.LinearLayout;

import app.actions.AbstractAdapter;
import app.actions.CoinDetailRenderer;
import app.actions.ConfigHelper;
import app.actions.UiUtils;
import app.actions.ViewUtils;
import app.coins.CoinCatalogProvider;
import app.coins.CoinFieldFormatter;
import app.coins.InternetAdapter;
import app.host.AppGlobals;
import app.host.BaseApplication;
import app.host.BasicMenuActivity;
import app.model.Row;
import app.ui.table.SortableTableAdapter;
import app.ui.table.WantedListAdapter;

import app.search.SearchCriteria;

import it.dv.collezione.engine.R;
import it.dv.collezione.engine.gui.MascheraCatalogo;
import it.dv.collezione.engine.gui.MascheraDialogFiltro;
import it.dv.collezione.engine.gui.MascheraInserimento;
import it.dv.collezione.engine.gui.MascheraUpdateMassivi;
import it.dv.collezione.engine.gui.MascheraWantedListDett;
import it.dv.pocket.engine.gui.Ruler;
import it.dv.pocket.engine.gui.maschere.MascheraWantedList;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import adapters.CoinListAdapter;
import adapters.CoinWantedListAdapter;

/**
 * 货币目录应用显示配置
 */
public abstract class CoinAppConfig extends BaseApplication {

    /**
     * Starts from the full resource label list and drops labels whose field code is in the hidden
     * set, so hidden fields get no visible labels.
     */
    @Override
    public String[] getSetNames(Context context) {
        // The resource array is copied into a mutable list before anything is removed, so the
        // array returned by getStringArray is never changed.
        String[] strArr = context.getResources().getStringArray(R.array.not_identified_list);
        // The cast requires the returned set to be a HashSet at run time; an empty set leaves
        // every label in place.
        HashSet<String> hiddenFields = (HashSet<String>) ConfigHelper.getHiddenFields();
        List<String> usedLabels = new ArrayList<>();
        Collections.addAll(usedLabels, strArr);
        // One code can drop more than one label: DIMN removes both weight and diameter.
        if (hiddenFields.contains("DIMN")) {
            removeMatching(usedLabels, it.dv.pocket.engine.R.string.weight);
            removeMatching(usedLabels, it.dv.pocket.engine.R.string.diameter);
        }
        // SHAP also removes the border label, so the border removal can be requested twice when
        // both SHAP and BORD are hidden; what a repeat does is decided by removeMatching.
        if (hiddenFields.contains("SHAP")) {
            removeMatching(usedLabels, it.dv.pocket.engine.R.string.shape);
            removeMatching(usedLabels, it.dv.pocket.engine.R.string.border);
        }
        if (hiddenFields.contains("MATE")) {
            removeMatching(usedLabels, it.dv.pocket.engine.R.string.material);
        }
        if (hiddenFields.contains("GRAD")) {
            removeMatching(usedLabels, it.dv.pocket.engine.R.string.grading);
        }
        if (hiddenFields.contains("POSN")) {
            removeMatching(usedLabels, it.dv.pocket.engine.R.string.position);
        }
        if (hiddenFields.contains("WATR")) {
            removeMatching(usedLabels, it.dv.pocket.engine.R.string.watermark);
        }
        if (hiddenFields.contains("BORD")) {
            removeMatching(usedLabels, it.dv.pocket.engine.R.string.border);
        }
        // The result keeps the resource order of the labels that remain.
        return usedLabels.toArray(new String[usedLabels.size()]);
    }

    /**
     * Each of these getters returns its string-array resource as is, with no filtering.
     */
    @Override
    public String[] getShapeNames(Context context) {
        return context.getResources().getStringArray(R.array.column_copy_from_wanted);
    }

    @Override
    public String[] getBorderNames(Context context) {
        return context.getResources().getStringArray(R.array.column_copy_from);
    }

    @Override
    public String[] getCollectionNames(Context context) {
        return context.getResources().getStringArray(R.array.grading_coin_list);
    }

    @Override
    public String[] getExtraNames(Context context) {
        return context.getResources().getStringArray(R.array.column_wanted_list);
    }

    @Override
    public String[] getCountryNames(Context context) {
        return context.getResources().getStringArray(R.array.material_config_column_list);
    }

    @Override
    public String[] getWantedNames(Context context) {
        return context.getResources().getStringArray(R.array.question_list_compare_game);
    }

    @Override
    public String[] getAccountNames(Context context) {
        return context.getResources().getStringArray(R.array.coin_materials_column_list);
    }

    @Override
    public String[] getLanguageNames(Context context) {
        return context.getResources().getStringArray(R.array.site_list);
    }

    @Override
    public String[] getSupportNames(Context context) {
        return context.getResources().getStringArray(R.array.column_list_set_table);
    }

    @Override
    public String[] getKeyNames(Context context) {
        return context.getResources().getStringArray(R.array.column_list_book_table);
    }

    /**
     * Returns the resource labels followed by ConfigHelper.customFieldCount empty strings. For
     * example, 10 labels and 3 custom fields give 13 entries, with indices 10 to 12 set to "".
     */
    @Override
    public String[] getStyleNames(Context context) {
        String[] array = context.getResources().getStringArray(R.array.column_list_coin_table);
        // Extra empty slots for the custom fields
        String[] result = new String[array.length + ConfigHelper.customFieldCount];
        // Filling before the copy means the custom slots hold "" rather than null; the copy then
        // overwrites only the first array.length entries.
        Arrays.fill(result, "");
        System.arraycopy(array, 0, result, 0, array.length);
        return result;
    }

    /**
     * These getters return drawable resource ids, not counts or layout ids.
     */
    @Override
    public int getLayoutId() {
        return R.drawable.ics_tool_folder_cross_img;
    }

    @Override
    public int getColorCount() {
        return R.drawable.ics_tool_folder_head_img;
    }

    @Override
    public int getMenuId() {
        return R.drawable.ics_tool_photocamera_cross_img;
    }

    @Override
    public int getIconId() {
        return R.drawable.ics_tool_photocamera_head_img;
    }

    @Override
    public int getThemeId() {
        return R.drawable.ics_tool_web_cross_img;
    }

    @Override
    public int getTitleId() { return R.drawable.ics_tool_web_head_img; }

    @Override
    public int getStringId() {
        return R.drawable.ics_tool_weight;
    }

    /**
     * Factory hooks: each builds this app's adapter subclass and passes the arguments straight to
     * its constructor.
     */
    @Override
    public AbstractAdapter createWantedView(BasicMenuActivity context, int entityType, boolean isHidden, List<String> userIds) {
        return new InternetAdapter(context, entityType, isHidden, userIds);
    }

    @Override
    public SortableTableAdapter createScreen(Activity activity, int screen, SearchCriteria sort, int width, List<Row> animate) {
        return new CoinListAdapter(activity, screen, sort, width, animate);
    }

    @Override
    public WantedListAdapter createWantedDialog(MascheraWantedList maschera, int coinCount) {
        return new CoinWantedListAdapter(maschera, coinCount);
    }

    @Override
    public void loadCustomData(Context context) {
    }

    /**
     * Sets global state that other screens read; the superclass setup runs first.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        int[] icons = CoinFieldFormatter.sealedIcons;

        AppGlobals.application = this;
        // The chained assignment sets both extendedDetails and loaded to true.
        AppGlobals.extendedDetails = AppGlobals.loaded = true;
        AppGlobals.packageName = getPackageName();
        AppGlobals.lastQuery = "PC";
        AppGlobals.zoomLevel = 1;
        AppGlobals.sortMode = 1;
        AppGlobals.collectionCount = 2;

        AppGlobals.pageFlag = true;
        AppGlobals.gridFlag = true;
        AppGlobals.tableFlag = true;
        AppGlobals.mapFlag = true;
        AppGlobals.graphFlag = true;

        AppGlobals.lastHelpKey = "identificatoriPC.zip";
        AppGlobals.lastTitle = AppGlobals.appName = "coins";
        AppGlobals.helpShown = true;

        DecimalFormat format = Ruler.DECIMAL_FORMAT;
        // Per-column int tables; every size array here ends with a 0 entry.
        AppGlobals.coinsMaterialsSizes = new int[]{60, 80, 90, 60, 60, 60, 60, 60, 100, 100, 100, 100, 80, 120, 80, 80, 80, 80, 0};
        AppGlobals.setSizes = new int[]{150, 90, 100, 100, 80, 50, 70, 60, 100, 100, 80, 80, 80, 0};
        // Chained assignments make tableDefaults and nonIdentSizes the same array object, so a
        // change through one is seen through the other; the same holds for each chained pair
        // below.
        AppGlobals.tableDefaults = AppGlobals.nonIdentSizes = new int[]{120, 120, 80, 50, 80, 70, 100, 60, 80, 60, 60, 100, 90, 120, 70, 50, 70, 60, 100, 90, 70, 100, 150, 90, 100, 90, 80, 120, 90, 90, 90, 90, 50, 90, 90, 90, 90, 90, 90, 90, 0};
        AppGlobals.wantedSizes = new int[]{150, 90, 100, 100, 80, 50, 70, 60, 80, 60, 100, 80, 100, 80, 80, 0};
        AppGlobals.volumeSizes = new int[]{150, 80, 60, 90, 60, 0};

        AppGlobals.pageFrontDefaults = AppGlobals.pageFrontSizes = new int[]{1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        AppGlobals.pageRearDefaults = AppGlobals.pageRearSizes = new int[]{0, 1, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        // pageCountsCopy is a separate array with the same contents as pageCounts, so changes to
        // pageCounts or pageWantedFrontSizes do not reach it.
        AppGlobals.pageCountsCopy = new int[]{0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        AppGlobals.pageCounts = AppGlobals.pageWantedFrontSizes = new int[]{0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        AppGlobals.coinCounts = AppGlobals.pageWantedCounts = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 1, 1, 1, 1, 0, 0, 1, 0, 0, 1, 1, 0, 0, 1, 1, 1};
        AppGlobals.wantedCounts = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
        AppGlobals.gridCounts = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 1, 1};

        AppGlobals.pageIndex = 7;
        AppGlobals.gridIndex = -100000;

        BaseApplication app = AppGlobals.application;

        AppGlobals.languageCode = "SERVICE_KEY_PLACEHOLDER_1";
        AppGlobals.countryCode = "SERVICE_KEY_PLACEHOLDER_2";
        AppGlobals.currencyCode = "SERVICE_KEY_PLACEHOLDER_3";
        AppGlobals.fontName = "SERVICE_KEY_PLACEHOLDER_4";
        AppGlobals.themeName = "SERVICE_KEY_PLACEHOLDER_5";
        AppGlobals.dataPath = "SERVICE_KEY_PLACEHOLDER_6";
        AppGlobals.savePath = "SERVICE_KEY_PLACEHOLDER_7";

        // Installs the catalog provider instance that other code reads from AppGlobals.
        AppGlobals.colnectMapCodec = new CoinCatalogProvider();

        // Registers the screen classes that the app opens for each role.
        AppGlobals.desktopClass = MascheraInserimento.class;
        AppGlobals.pageClass = MascheraDialogFiltro.class;
        AppGlobals.gridClass = MascheraWantedListDett.class;
        AppGlobals.tableClass = MascheraUpdateMassivi.class;
        AppGlobals.slideshowClass = MascheraCatalogo.class;

        // An instance set earlier is kept; only a missing one is created, and detailRenderer then shares
        // that same object.
        if (CoinDetailRenderer.instance == null) {
            CoinDetailRenderer.instance = new CoinFieldFormatter();
        }
        AppGlobals.detailRenderer = CoinDetailRenderer.instance;

        int unknown_coin = R.drawable.unknown_coin;

        // One drawable is loaded once and the same object is stored in all six fields.
        ViewUtils.placeholder = ViewUtils.placeholderImage = ViewUtils.placeholderDrawable = ViewUtils.noPhotoDrawable = ViewUtils.defaultPicture = ViewUtils.unknownCoinDrawable = ViewUtils.loadDrawable(unknown_coin);
        // The same resource is decoded again as a Bitmap and shared by three fields;
        // BitmapFactory.decodeResource returns null if decoding fails.
        ViewUtils.placeholderBitmap = UiUtils.defaultBitmap = ViewUtils.unknownCoinBitmap = BitmapFactory.decodeResource(getResources(), unknown_coin);

        // Height and width come from two separate getScreenSize calls; later sizes use integer
        // division and int casts that truncate.
        int h = ViewUtils.getScreenSize(this).y;
        int w = ViewUtils.getScreenSize(this).x;

        // Compact size is 2/5 of the screen height wide and height/4.9 tall: for h = 2000 that is
        // 800 by 408.
        ViewUtils.compactParams = ViewUtils.smallLayout = new LinearLayout.LayoutParams(h*2/5, (int) (h / 4.9));
        // Portrait (h > w) uses 98% of the width by half the width, so w = 1000 gives 980 by 500.
        // Landscape uses 3/5 of the height by 1.5*h/4.9, so h = 1000 gives 600 by 306.
        ViewUtils.expandedParams = ViewUtils.largeLayout = (h > w ? new LinearLayout.LayoutParams((int) (w*0.98), w/2) : new LinearLayout.LayoutParams(h*3/5, (int) (1.5*h/4.9)));

        // Base palette parsed from hex strings; the table, button and dialog colours below are
        // copied from it.
        ViewUtils.borderColor = Color.parseColor("#B0BEC5");
        ViewUtils.darkTextColor = Color.parseColor("#212121");
        ViewUtils.mutedColor = Color.parseColor("#78909C");
        ViewUtils.whiteColor = Color.parseColor("#FFFFFF");
        ViewUtils.paleColor = Color.parseColor("#ECEFF1");
        ViewUtils.titleColor = Color.parseColor("#212121");
        ViewUtils.dividerColor = Color.parseColor("#CFD8DC");
        ViewUtils.hintColor = Color.parseColor("#212121");
        ViewUtils.chipColor = Color.parseColor("#627884");
        ViewUtils.onChipColor = Color.parseColor("#FFFFFF");
        ViewUtils.strokeColor = Color.parseColor("#B0BEC5");
        ViewUtils.emphasisColor = Color.parseColor("#212121");

        // These copy int values, so changing a palette field later does not update the table,
        // button or dialog colours.
        ViewUtils.tableBorderColor = ViewUtils.borderColor;
        ViewUtils.tableTextColor = ViewUtils.darkTextColor;
        ViewUtils.headerColor = ViewUtils.mutedColor;
        ViewUtils.headerTextColor = ViewUtils.whiteColor;
        ViewUtils.rowColor = ViewUtils.paleColor;
        ViewUtils.rowTextColor = ViewUtils.titleColor;
        ViewUtils.cellColor = ViewUtils.dividerColor;
        ViewUtils.cellTextColor = ViewUtils.hintColor;
        ViewUtils.buttonColor = ViewUtils.chipColor;
        ViewUtils.buttonTextColor = ViewUtils.onChipColor;
        ViewUtils.dialogColor = ViewUtils.strokeColor;
        ViewUtils.dialogTextColor = ViewUtils.emphasisColor;
    }
}
