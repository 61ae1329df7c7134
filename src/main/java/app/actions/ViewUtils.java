package app.actions;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.DocumentsContract;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TreeSet;

import app.dispatch.ActionItemHandler;
import app.host.AppGlobals;
import app.host.BaseApplication;
import app.host.BasicMenuActivity;
import app.host.ToolTipUtility;
import app.model.Folder;
import app.model.Row;
import app.search.SearchCriteria;
import colors.ColorHelper;
import it.dv.pocket.engine.R;
import me.piruin.quickaction.ActionItem;
import me.piruin.quickaction.QuickAction;

/**
 * Shared static helpers of the screens: logging, reading and enabling views, sizes and gravity,
 * number and date formats, colours and drawables, files, and the small state that screens hand on
 * to each other. Resources are read through AppGlobals.application.
 * UiUtils extends this class, so the same helpers are reachable under that name too.
 * checkUpdates is a stand-in for the update service, which is not rebuilt: it reports no update.
 */
public class ViewUtils {

    protected ViewUtils() {
    }

    // ------------------------------------------------------------------ logging

    public static final String TAG = "PocketEngine";
    public static final String LOG_TAG = TAG;
    public static final String tag = TAG;
    /** Folder of debug.log, set by getStorageDir. */
    public static String LOG_DIR = "";

    /** Logs an error; with CONFIG_DEBUG set to "1" it is also added to LOG_DIR/debug.log. */
    public static void logError(String message, Throwable error) {
        Log.e(TAG, message, error);
        if ("1".equals(AppConfig.getConfig("CONFIG_DEBUG")) && LOG_DIR.length() > 0) {
            try (PrintWriter out = new PrintWriter(new FileOutputStream(LOG_DIR + "debug.log", true))) {
                out.println(displayDateFormat.format(new Date()) + " " + message);
                if (error != null) {
                    error.printStackTrace(out);
                }
            } catch (IOException e) {
                Log.w(TAG, "Cannot write debug.log", e);
            }
        }
    }

    public static void logException(String message, Throwable error) {
        logError(message, error);
    }

    public static void logInfo(String message) {
        Log.i(TAG, message);
    }

    public static void logMessage(String message) {
        logInfo(message);
    }

    public static void logWarning(String message) {
        Log.w(TAG, message);
    }

    public static void warn(String message) {
        logWarning(message);
    }

    // ------------------------------------------------------------------ reading views

    /** The text of a text view, an edit field, a label or a text button; "" when it has none. */
    public static String getText(TextView view) {
        CharSequence text = view.getText();
        return text == null ? "" : text.toString();
    }

    public static String textOf(TextView view) {
        return getText(view);
    }

    public static String text(TextView view) {
        return getText(view);
    }

    public static String readText(TextView view) {
        return getText(view);
    }

    public static String getTextValue(TextView view) {
        return getText(view);
    }

    public static String getValue(TextView view) {
        return getText(view);
    }

    public static String getAutoCompleteText(TextView view) {
        return getText(view);
    }

    public static String readAutoCompleteText(TextView view) {
        return getText(view);
    }

    public static String getButtonText(TextView view) {
        return getText(view);
    }

    public static String buttonText(TextView view) {
        return getText(view);
    }

    public static String readButtonText(TextView view) {
        return getText(view);
    }

    public static String getLabelText(TextView view) {
        return getText(view);
    }

    /** Reads a whole stream into memory and closes it. */
    public static byte[] readBytes(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    public static byte[] readAllBytes(InputStream in) throws IOException {
        return readBytes(in);
    }

    // ------------------------------------------------------------------ enabling and showing

    /** Enables or disables a control; a disabled one is drawn faded so the two states differ. */
    public static void setEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        view.setAlpha(enabled ? 1f : 0.4f);
    }

    public static void setButtonEnabled(View view, boolean enabled) {
        setEnabled(view, enabled);
    }

    public static void setEnabledState(View view, boolean enabled) {
        setEnabled(view, enabled);
    }

    public static void setImageButtonEnabled(View view, boolean enabled) {
        setEnabled(view, enabled);
    }

    public static void setViewEnabled(View view, boolean enabled) {
        setEnabled(view, enabled);
    }

    public static void setEnabledIf(View view, boolean enabled) {
        setEnabled(view, enabled);
    }

    public static void updateOkButton(View view, boolean enabled) {
        setEnabled(view, enabled);
    }

    /** Enables or disables a group and every view inside it. */
    public static void setEnabledRecursive(ViewGroup group, boolean enabled) {
        group.setEnabled(enabled);
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                setEnabledRecursive((ViewGroup) child, enabled);
            } else {
                child.setEnabled(enabled);
            }
        }
    }

    public static void setEnableRecursive(ViewGroup group, boolean enabled) {
        setEnabledRecursive(group, enabled);
    }

    public static void setChildrenEnabled(ViewGroup group, boolean enabled) {
        setEnabledRecursive(group, enabled);
    }

    public static void setEnabledAll(ViewGroup group, boolean enabled) {
        setEnabledRecursive(group, enabled);
    }

    public static void setViewsEnabled(ViewGroup group, boolean enabled) {
        setEnabledRecursive(group, enabled);
    }

    /** Shows a view, or removes it from the layout. */
    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** A view its screen has removed (GONE) stays so; any other is shown, or hidden in its place. */
    public static void setVisibleIf(View view, boolean visible) {
        if (view.getVisibility() != View.GONE) view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public static void showView(View view, boolean visible) {
        setVisible(view, visible);
    }

    public static void setContainerVisible(View view, boolean visible) {
        setVisible(view, visible);
    }

    // ------------------------------------------------------------------ icons and backgrounds

    /** Puts a drawable at the start of a text view (null removes it). */
    public static void setIcon(TextView view, Drawable drawable) {
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
    }

    public static void setDrawable(TextView view, Drawable drawable) {
        setIcon(view, drawable);
    }

    public static void setLeftDrawable(TextView view, Drawable drawable) {
        setIcon(view, drawable);
    }

    public static void setLeftImage(TextView view, Drawable drawable) {
        setIcon(view, drawable);
    }

    public static void setStartDrawable(TextView view, Drawable drawable) {
        setIcon(view, drawable);
    }

    public static void setBackgroundImage(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /** Tints a drawable with the toolbar colours of the current style: text colour or background. */
    public static void tintDrawable(Drawable drawable, boolean front) {
        if (drawable != null) {
            drawable.setColorFilter(ColorHelper.active().toolBarColor(front), PorterDuff.Mode.MULTIPLY);
        }
    }

    public static void applyTint(Drawable drawable, boolean front) {
        tintDrawable(drawable, front);
    }

    public static void applyBackground(Drawable drawable, boolean front) {
        tintDrawable(drawable, front);
    }

    public static void tintBackground(Drawable drawable, boolean front) {
        tintDrawable(drawable, front);
    }

    /** Gives a text widget the app's text typeface, when one is loaded. */
    public static void styleView(View view) {
        if (typeface != null && view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        }
    }

    public static void applyDefaults(View view) {
        styleView(view);
    }

    public static void applyStyle(View view) {
        styleView(view);
    }

    /** A left-to-right gradient between two colours. */
    public static Drawable gradientBackground(int startColor, int endColor) {
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
    }

    public static Drawable backgroundDrawable(int startColor, int endColor) {
        return gradientBackground(startColor, endColor);
    }

    /** A swatch filled with the back colour and framed with the front colour. */
    public static Drawable createColorDrawable(int backColor, int frontColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backColor);
        drawable.setStroke(4, frontColor);
        return drawable;
    }

    /** A box filled with the colour, framed by a dark border of the given width in pixels. */
    public static Drawable getBorderDrawable(int borderWidth, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setStroke(borderWidth, Color.DKGRAY);
        return drawable;
    }

    /** A round badge of the given size showing the number. */
    public static Drawable createScaledDrawable(int number, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(chipColor);
        float radius = Math.min(width, height) / 2f;
        canvas.drawCircle(width / 2f, height / 2f, radius, paint);
        paint.setColor(onChipColor);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius);
        canvas.drawText(String.valueOf(number), width / 2f, height / 2f - (paint.descent() + paint.ascent()) / 2f, paint);
        return new BitmapDrawable(AppGlobals.application.getResources(), bitmap);
    }

    /** The grade overlay of a grid cell: a small badge with the grade number. */
    public static Drawable getGradeDrawable(int grade) {
        int size = (int) dpToPx(AppGlobals.application, 16);
        return createScaledDrawable(grade, size, size);
    }

    // ------------------------------------------------------------------ resources

    public static int getColor(int colorId) {
        return AppGlobals.application.getColor(colorId);
    }

    public static int colorOf(int colorId) {
        return getColor(colorId);
    }

    public static Drawable getDrawable(int drawableId) {
        return AppGlobals.application.getDrawable(drawableId);
    }

    public static Drawable loadDrawable(int drawableId) {
        return getDrawable(drawableId);
    }

    public static Bitmap getBitmap(int drawableId) {
        return BitmapFactory.decodeResource(AppGlobals.application.getResources(), drawableId);
    }

    public static String getString(Context context, int stringId) {
        return context.getString(stringId);
    }

    /** The flag image of a country code, from the flags loaded at start; null when there is none. */
    public static Bitmap loadBitmap(String code) {
        return code == null ? null : BaseApplication.bitmapCache.get(code);
    }

    public static Bitmap loadFlag(String code) {
        return loadBitmap(code);
    }

    public static Bitmap loadFlagBitmap(String code) {
        return loadBitmap(code);
    }

    public static Bitmap getFlagBitmap(String code) {
        return loadBitmap(code);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** An image button with an icon, a tag and a description, whose clicks go to the screen. */
    public static ImageButton createIconButton(int iconId, Context context, String buttonTag, int descriptionId) {
        ImageButton button = new ImageButton(context);
        button.setImageResource(iconId);
        button.setTag(buttonTag);
        button.setContentDescription(context.getString(descriptionId));
        if (context instanceof View.OnClickListener) {
            button.setOnClickListener((View.OnClickListener) context);
        }
        return button;
    }

    public static ImageButton createButton(int iconId, Context context, String buttonTag, int descriptionId) {
        return createIconButton(iconId, context, buttonTag, descriptionId);
    }

    public static ImageButton createToolButton(int iconId, Context context, String buttonTag, int descriptionId) {
        return createIconButton(iconId, context, buttonTag, descriptionId);
    }

    // ------------------------------------------------------------------ sizes and screen

    /** Converts density-independent pixels to pixels with the display density. */
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float dpToPx(float dp, Context context) {
        return dpToPx(context, dp);
    }

    public static float dp(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static float scaleDimension(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static float scaleDimension(float dp, Context context) {
        return dpToPx(context, dp);
    }

    public static float scaledPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static float getScaledSize(float dp, Context context) {
        return dpToPx(context, dp);
    }

    public static int scaledSize(float dp, Context context) {
        return (int) dpToPx(context, dp);
    }

    public static int scaleSize(int dp) {
        return (int) dpToPx(AppGlobals.application, dp);
    }

    /** An icon fits a row of the given height with a small margin: three quarters of it. */
    public static int getIconSize(int rowHeight) {
        return rowHeight * 3 / 4;
    }

    public static int toSpacing(int rowHeight) {
        return getIconSize(rowHeight);
    }

    /** The size of the screen in pixels. */
    public static Point getScreenSize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        return size;
    }

    public static Point getDisplaySize(Context context) {
        return getScreenSize(context);
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait() {
        return isPortrait(AppGlobals.application);
    }

    public static boolean isLandscape(Context context) {
        return !isPortrait(context);
    }

    /** A tablet has at least 600dp on its shortest side. */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isCompactLayout(Context context) {
        return !isLargeScreen(context);
    }

    // ------------------------------------------------------------------ direction and gravity

    /** True when the current language is written right to left. */
    public static boolean isRightToLeft() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isRtl() {
        return isRightToLeft();
    }

    public static boolean isLeftToRight() {
        return !isRightToLeft();
    }

    public static boolean isLtr() {
        return isLeftToRight();
    }

    /** Numbers align at the end of their cell in left-to-right languages, as in the other tables. */
    public static boolean isEndAligned() {
        return isLeftToRight();
    }

    /** The side menu sits at the start of the screen: left for left-to-right languages. */
    public static boolean isMenuOnLeft() {
        return isLeftToRight();
    }

    /** The horizontal gravity where text starts in the current language. */
    public static int startGravity() {
        return isRightToLeft() ? Gravity.RIGHT : Gravity.LEFT;
    }

    public static int getStartGravity() {
        return startGravity();
    }

    public static int gravity() {
        return startGravity();
    }

    public static int getGravity() {
        return startGravity();
    }

    public static int textGravity() {
        return startGravity();
    }

    public static int getTextGravity() {
        return startGravity();
    }

    public static int defaultGravity() {
        return startGravity();
    }

    public static int getNameGravity() {
        return startGravity();
    }

    public static int alignGravity() {
        return startGravity();
    }

    // ------------------------------------------------------------------ numbers, units and dates

    /** Numbers as shown, with grouping and up to two decimals. */
    public static final DecimalFormat numberFormat = new DecimalFormat("#,##0.##");
    /** Numbers for edit fields: a dot and no grouping, so Double.parseDouble reads them back. */
    public static final DecimalFormat decimalFormat = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
    public static final DecimalFormat exportNumberFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    public static final DecimalFormat priceFormat = new DecimalFormat("#,##0.00");
    public static final DecimalFormat valueFormat = priceFormat;
    public static final DecimalFormat rateFormat = new DecimalFormat("#,##0.####");
    /** Dates as typed and stored: day/month/year, as the date fields write them. */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
    /** Date and time for the headers of reports. */
    public static final SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
    public static final SimpleDateFormat timeFormat = displayDateFormat;
    /** Date and time inside file names. */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
    public static final SimpleDateFormat fileDateFormat = DATE_FORMAT;

    public static String format(DecimalFormat format, double value) {
        return format.format(value);
    }

    /** A stored date as shown; dates are stored as they are shown. */
    public static String formatDate(String date) {
        return date == null ? "" : date;
    }

    public static String formatDisplayDate(String date) {
        return formatDate(date);
    }

    /** Pads on the right with spaces to the width, for fixed-width export. */
    public static String pad(String value, int width) {
        StringBuilder builder = new StringBuilder(value == null ? "" : value);
        while (builder.length() < width) {
            builder.append(' ');
        }
        return builder.toString();
    }

    /** Pads on the left with zeros to the width: ("7", 2) gives "07". */
    public static String padNumber(String value, int width) {
        StringBuilder builder = new StringBuilder(value == null ? "" : value);
        while (builder.length() < width) {
            builder.insert(0, '0');
        }
        return builder.toString();
    }

    public static String padLeft(String value, int width) {
        return padNumber(value, width);
    }

    /** Lengths are stored in millimetres and shown in centimetres when UNITAMISURA is "1". */
    private static boolean showsCentimetres() {
        return "1".equals(AppConfig.getConfig("UNITAMISURA"));
    }

    public static double toDisplayLength(double millimetres) {
        return showsCentimetres() ? millimetres / 10 : millimetres;
    }

    public static double toDisplay(double millimetres) {
        return toDisplayLength(millimetres);
    }

    public static double toDisplayUnit(double millimetres) {
        return toDisplayLength(millimetres);
    }

    public static double convertDimension(double millimetres) {
        return toDisplayLength(millimetres);
    }

    public static double toDisplayArea(double squareMillimetres) {
        return showsCentimetres() ? squareMillimetres / 100 : squareMillimetres;
    }

    public static double normalize(double squareMillimetres) {
        return toDisplayArea(squareMillimetres);
    }

    /** A value as typed in the shown unit, back in millimetres. */
    public static double toStorage(double value) {
        return showsCentimetres() ? value * 10 : value;
    }

    public static double toStorageValue(double value) {
        return toStorage(value);
    }

    public static double fromDisplayUnit(double value) {
        return toStorage(value);
    }

    public static double fromStorageValue(double millimetres) {
        return toDisplayLength(millimetres);
    }

    /** Amounts have no unit to convert: shown as they are. */
    public static double toDisplayValue(double value) {
        return value;
    }

    // ------------------------------------------------------------------ coins

    /** The face of a coin, taken as a disc of its diameter (height), in square millimetres. */
    public static double areaOf(Row row) {
        return Math.PI * row.height * row.height / 4;
    }

    /** The face value in the reference currency: 0 for flagged rows, else weight times the folder factor. */
    public static double computeAdjustedWeight(Row row) {
        return row.flagged || row.folder == null ? 0 : row.weight * row.folder.factor;
    }

    /** The number rows sort by when Row.sortIndex is -2: their valuation. */
    public static double sortValue(Row row) {
        return row.offset;
    }

    /** A map type: 1 for a country map written as "[CODE]", 0 for any other. */
    public static int parseType(String type) {
        return type != null && type.startsWith("[") && type.endsWith("]") ? 1 : 0;
    }

    /** The number a map code holds, as the catalogue keys countries; 0 when it holds none. */
    public static long parseId(String code) {
        try {
            return Long.parseLong(code.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The mints already used in a country's rows, sorted, for a list or an auto-complete field. */
    public static ArrayAdapter<String> mintAdapter(Context context, Folder country, boolean asList) {
        TreeSet<String> mints = new TreeSet<>();
        if (country != null && country.rows != null) {
            for (Row row : country.rows) {
                if (row.alias != null && row.alias.trim().length() > 0) {
                    mints.add(row.alias.trim());
                }
            }
        }
        return new ArrayAdapter<>(context, asList ? android.R.layout.simple_list_item_1
                : android.R.layout.simple_dropdown_item_1line, new ArrayList<>(mints));
    }

    public static ArrayAdapter<String> createMintAdapter(Context context, Folder country, boolean asList) {
        return mintAdapter(context, country, asList);
    }

    public static ArrayAdapter<String> createPositionAdapter(Context context, Folder country, boolean asList) {
        return mintAdapter(context, country, asList);
    }

    // ------------------------------------------------------------------ menus

    /**
     * The quick actions of a country: detail, add, grid, table, totals and slide show, run by
     * MenuActionListener.
     */
    private static void showCountryMenu(Activity activity, String countryName, Folder country, boolean subCollections, View anchor) {
        QuickAction menu = new QuickAction(activity);
        menu.addActionItem(new ActionItem(0, countryName, -1));
        menu.addActionItem(new ActionItem(1, activity.getString(R.string.country_detail), R.drawable.ics_tool_countries_on));
        if (country != null) {
            menu.addActionItem(new ActionItem(2, activity.getString(R.string.add), R.drawable.ics_tool_insert));
        }
        menu.addActionItem(new ActionItem(3, activity.getString(R.string.grid), R.drawable.ics_tool_grid));
        menu.addActionItem(new ActionItem(4, activity.getString(R.string.table_subtitle), R.drawable.ics_tool_tables));
        menu.addActionItem(new ActionItem(5, activity.getString(R.string.total), R.drawable.ics_tool_stats));
        if (country != null) {
            menu.addActionItem(new ActionItem(9, activity.getString(R.string.slideshow), R.drawable.ics_tool_slideshow_coins));
        }
        menu.setOnActionItemClickListener(new MenuActionListener(countryName, activity, country, subCollections));
        menu.show(anchor);
    }

    public static void showCountryMenu(Activity activity, Folder country, boolean subCollections, View anchor) {
        showCountryMenu(activity, country.name, country, subCollections, anchor);
    }

    public static void showMapMenu(Activity activity, Folder country, boolean subCollections, View anchor) {
        showCountryMenu(activity, country, subCollections, anchor);
    }

    /** The quick actions of a year: its grid and its slide show, run by ActionItemHandler. */
    private static void showYearMenu(Activity activity, String year, View anchor) {
        QuickAction menu = new QuickAction(activity);
        menu.addActionItem(new ActionItem(0, year, -1));
        menu.addActionItem(new ActionItem(1, activity.getString(R.string.grid), R.drawable.ics_tool_grid));
        menu.addActionItem(new ActionItem(2, activity.getString(R.string.slideshow), R.drawable.ics_tool_slideshow_coins));
        menu.setOnActionItemClickListener(new ActionItemHandler(year, activity));
        menu.show(anchor);
    }

    /**
     * The menu of a table cell: section 'A' is a year; a cell of a coin row opens the menu of the
     * coin, and any other key that names a country the country's menu.
     */
    public static void openDetails(char section, String key, String number, boolean subCollections,
                                   Activity activity, Object item, int type, View anchor, Object settings) {
        if (section == 'A') {
            showYearMenu(activity, key, anchor);
            return;
        }
        Folder country = CollectionUtils.findFolder(key, AppGlobals.application.items);
        if (item instanceof Row) {
            showRowActions(activity, (Row) item, anchor, subCollections, -1, null);
        } else if (country != null) {
            showCountryMenu(activity, key, country, subCollections, anchor);
        }
    }

    public static void showCellMenu(char section, String key, String number, boolean subCollections,
                                    Activity activity, Object item, int type, View anchor, Object settings) {
        openDetails(section, key, number, subCollections, activity, item, type, anchor, settings);
    }

    /**
     * The quick actions of a coin: picture, extra pictures, graphic notes (with a picture), 3D and
     * delete, run by CoinMenuListener.
     */
    public static void showRowActions(Activity activity, Row row, View anchor, boolean subCollections,
                                      int position, SearchCriteria criteria) {
        if (row != null && row.folder != null) {
            QuickAction menu = new QuickAction(activity);
            menu.addActionItem(new ActionItem(0, row.label, -1));
            menu.addActionItem(new ActionItem(1, activity.getString(R.string.show_picture), R.drawable.ics_tool_photocamera));
            menu.addActionItem(new ActionItem(2, activity.getString(R.string.extra_pictures), R.drawable.ics_tool_photocamera_head_img));
            if (row.startId != null && row.startId > 0) {
                menu.addActionItem(new ActionItem(3, activity.getString(R.string.graphic_notes), R.drawable.ics_tool_graphic_notes));
            }
            menu.addActionItem(new ActionItem(4, activity.getString(R.string.view_3d), R.drawable.ics_tool_swap));
            menu.addActionItem(new ActionItem(5, activity.getString(R.string.delete), R.drawable.ics_tool_delete));
            menu.setOnActionItemClickListener(new CoinMenuListener((BasicMenuActivity) activity, row));
            menu.show(anchor);
        }
    }

    public static void showCoinMenu(Activity activity, Row row, View anchor, boolean subCollections,
                                    int position, SearchCriteria criteria) {
        showRowActions(activity, row, anchor, subCollections, position, criteria);
    }

    public static void openRow(Activity activity, Row row, View anchor, boolean subCollections,
                               int position, SearchCriteria criteria) {
        showRowActions(activity, row, anchor, subCollections, position, criteria);
    }

    public static void openItem(boolean grid, boolean related, Row row, Activity activity, boolean subCollections,
                                int type, int position, Object unused, View anchor, SearchCriteria criteria) {
        showRowActions(activity, row, anchor, subCollections, position, criteria);
    }

    // ------------------------------------------------------------------ messages

    /** A message ready to show; messages are shown as they are written, null as "". */
    public static String formatMessage(Context context, String message) {
        return message == null ? "" : message;
    }

    public static String buildMessage(Context context, String message) {
        return formatMessage(context, message);
    }

    public static String formatLabel(Context context, String message) {
        return formatMessage(context, message);
    }

    public static String formatText(Context context, String message) {
        return formatMessage(context, message);
    }

    public static String localize(Context context, String message) {
        return formatMessage(context, message);
    }

    public static String styleMessage(Context context, String message) {
        return formatMessage(context, message);
    }

    public static String styledText(Context context, String message) {
        return formatMessage(context, message);
    }

    /** Plain text as HTML: special characters escaped and line breaks kept. */
    public static String toHtml(Context context, String message) {
        return TextUtils.htmlEncode(formatMessage(context, message)).replace("\n", "<br>");
    }

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    /** Shows a string resource as a tool tip for five seconds. */
    public static void showMessage(Activity activity, int messageId) {
        ToolTipUtility.showToolTip(activity, activity.getText(messageId), 5000L);
    }

    /** Shows a progress dialog with a message, which the caller dismisses. */
    public static ProgressDialog showProgress(Context context, int messageId) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getText(messageId));
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /** Redraws the screen after a delay in milliseconds. */
    public static void scheduleRefresh(final Activity activity, int delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.getWindow().getDecorView().invalidate();
            }
        }, delayMs);
    }

    // ------------------------------------------------------------------ device

    public static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static Activity getActivity(Context context) {
        return findActivity(context);
    }

    /**
     * The app's language when appLanguage is set and LOCALE is configured; otherwise the
     * device's language.
     */
    public static String currentLanguage(boolean appLanguage) {
        String configured = appLanguage ? AppConfig.getConfig("LOCALE") : null;
        return configured != null && configured.length() > 0 ? configured : Locale.getDefault().getLanguage();
    }

    public static String getLocale(boolean appLanguage) {
        return currentLanguage(appLanguage);
    }

    /** Maker and model, with the device name when full is set. */
    public static String getDeviceInfo(boolean full) {
        return Build.MANUFACTURER + " " + Build.MODEL + (full ? " (" + Build.DEVICE + ")" : "");
    }

    public static String getSystemInfo() {
        return "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    /**
     * The update service is not rebuilt here: it reports no update for the app, the codes, the
     * maps and the ids.
     */
    public static boolean[] checkUpdates(Context context, String appName) {
        return new boolean[4];
    }

    public static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /** True when the camera may be used; otherwise asks for the permission. */
    public static boolean isCameraReady(Activity activity) {
        if (activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
        return false;
    }

    /**
     * True when files may be written; the app's own folder needs no permission from Android 10 on,
     * older versions ask for it.
     */
    public static boolean hasStoragePermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= 29 || activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        return false;
    }

    public static boolean checkStorage(Activity activity) {
        return hasStoragePermission(activity);
    }

    public static boolean checkStoragePermission(Activity activity) {
        return hasStoragePermission(activity);
    }

    public static void vibrate(Context context, int milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }

    // ------------------------------------------------------------------ files

    /** Root of the app's files; appRootPath is set from it at start. */
    public static String appRootPath;
    public static String localPath;
    public static String tempPath;
    /** Prefixes of temporary files, to which callers add ".jpg"; set by getStorageDir. */
    public static String cacheDir;
    public static String cameraTempPath;
    public static String tempDir;
    public static String tempPhotoPath;

    /**
     * The app's folder on external storage (internal storage when there is none). Also sets the
     * temporary file prefixes and the log folder inside it.
     */
    public static File getStorageDir() {
        File dir = AppGlobals.application.getExternalFilesDir(null);
        if (dir == null) {
            dir = AppGlobals.application.getFilesDir();
        }
        dir.mkdirs();
        String temp = new File(dir, "temp").getAbsolutePath();
        // the camera writes tempPhotoPath and the crop cacheDir; each is read under its other name
        cacheDir = tempDir = temp + "_crop";
        tempPhotoPath = cameraTempPath = temp + "_camera";
        LOG_DIR = dir.getAbsolutePath() + "/";
        return dir;
    }

    /**
     * Opens a new file for export in the app's folder, named as given ('/' becomes '-'); null
     * when it cannot be created. The type is the file's mime type; the name carries its extension.
     */
    public static OutputStream openOutputStream(String mimeType, String fileName) {
        return openOutputStream(null, mimeType, fileName);
    }

    /**
     * The same in the given folder, as REPORT_PATH holds it: a document tree Uri from the folder
     * picker, or a file path; the app's folder when it is empty.
     */
    public static OutputStream openOutputStream(String folder, String mimeType, String fileName) {
        String name = fileName.replace('/', '-');
        try {
            if (folder == null || folder.length() == 0) {
                return new FileOutputStream(new File(getStorageDir(), name));
            }
            Uri tree = Uri.parse(folder);
            if (!"content".equals(tree.getScheme())) {
                return new FileOutputStream(new File(tree.getPath(), name));
            }
            ContentResolver resolver = AppGlobals.application.getContentResolver();
            Uri document = DocumentsContract.createDocument(resolver, DocumentsContract.buildDocumentUriUsingTree(tree,
                    DocumentsContract.getTreeDocumentId(tree)), mimeType, name);
            return document == null ? null : resolver.openOutputStream(document);
        } catch (Exception e) {
            logError("Cannot create " + name, e);
            return null;
        }
    }

    public static OutputStream createOutputStream(String mimeType, String fileName) {
        return openOutputStream(mimeType, fileName);
    }

    // ------------------------------------------------------------------ layout parameters and padding

    public static final int PADDING = 8;
    public static int padding = PADDING;
    public static int buttonPadding = PADDING;
    public static int cellPadding = PADDING;
    public static int paddingH = 10;
    public static int paddingV = 6;
    public static int paddingHorizontal = paddingH;
    public static int paddingVertical = paddingV;
    public static int headerPaddingH = paddingH;
    public static int headerPaddingV = paddingV;
    /** Padding and margin in pixels, set from dp at start. */
    public static int paddingPx;
    public static int marginPx;
    /** Position where a header row goes into a table: the top. */
    public static final int ROW_INDEX = 0;

    public static final TableLayout.LayoutParams TABLE_ROW_PARAMS =
            new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    public static TableLayout.LayoutParams rowLayoutParams = TABLE_ROW_PARAMS;
    public static TableLayout.LayoutParams rowParams = TABLE_ROW_PARAMS;
    /** Gallery images; the sizes from the screen are set at start in smallLayout and largeLayout. */
    public static final LinearLayout.LayoutParams DEFAULT_LAYOUT_PARAMS =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    public static LinearLayout.LayoutParams imageOptions = DEFAULT_LAYOUT_PARAMS;
    public static LinearLayout.LayoutParams smallLayout;
    public static LinearLayout.LayoutParams largeLayout;
    public static LinearLayout.LayoutParams compactParams = new LinearLayout.LayoutParams(200, 200);
    public static LinearLayout.LayoutParams expandedParams = new LinearLayout.LayoutParams(400, 400);
    public static LinearLayout.LayoutParams normalParams =
            new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
    public static LinearLayout.LayoutParams wideParams =
            new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2f);

    // ------------------------------------------------------------------ colours

    /** Default colours of the parts of the app (background, then text). */
    public static final int DEFAULT_BACK_AB = 0xFF37474F;
    public static final int DEFAULT_BACK_TB = 0xFF546E7A;
    public static final int DEFAULT_BACK_R1 = 0xFFECEFF1;
    public static final int DEFAULT_BACK_R2 = 0xFFCFD8DC;
    public static final int DEFAULT_BACK_PP = 0xFFFFFFFF;
    public static final int DEFAULT_BACK_CC = 0xFFF5F5F5;
    public static final int DEFAULT_FRONT_AB = 0xFFFFFFFF;
    public static final int DEFAULT_FRONT_TB = 0xFFFFFFFF;
    public static final int DEFAULT_FRONT_R1 = 0xFF212121;
    public static final int DEFAULT_FRONT_R2 = 0xFF212121;
    public static final int DEFAULT_FRONT_PP = 0xFF212121;
    public static final int DEFAULT_FRONT_CC = 0xFF212121;
    /** The defaults as the colour screen's default button returns them. */
    public static final int backAB = DEFAULT_BACK_AB, backTB = DEFAULT_BACK_TB, backR1 = DEFAULT_BACK_R1,
            backR2 = DEFAULT_BACK_R2, backPP = DEFAULT_BACK_PP, backCC = DEFAULT_BACK_CC;
    public static final int frontAB = DEFAULT_FRONT_AB, frontTB = DEFAULT_FRONT_TB, frontR1 = DEFAULT_FRONT_R1,
            frontR2 = DEFAULT_FRONT_R2, frontPP = DEFAULT_FRONT_PP, frontCC = DEFAULT_FRONT_CC;
    /** The default CUSTOM_COLORS, in the order of the custom colours below. */
    public static final int color1 = DEFAULT_BACK_AB, color2 = DEFAULT_BACK_TB, color3 = DEFAULT_BACK_R1,
            color4 = DEFAULT_BACK_R2, color5 = DEFAULT_BACK_PP, color6 = DEFAULT_BACK_CC,
            color7 = DEFAULT_FRONT_AB, color8 = DEFAULT_FRONT_TB, color9 = DEFAULT_FRONT_R1,
            color10 = DEFAULT_FRONT_R2, color11 = DEFAULT_FRONT_PP, color12 = DEFAULT_FRONT_CC;
    /**
     * The user's colours from CUSTOM_COLORS: backgrounds of the action bar, toolbar, rows 1 and 2,
     * popups and content, then their text colours. ColorHelper's custom style reads them.
     */
    public static int customColor0 = color1, customColor1 = color2, customColor2 = color3, customColor3 = color4,
            customColor4 = color5, customColor5 = color6, customColor6 = color7, customColor7 = color8,
            customColor8 = color9, customColor9 = color10, customColor10 = color11, customColor11 = color12;
    /** Colours of the small games, set by GameSettingsObservable. */
    public static int gameColorA, gameColorB, gameColorC, gameColorD, gameColorE, gameColorF,
            gameColorG, gameColorH, gameColorI, gameColorJ, gameColorK, gameColorL;
    /** Table and chip colours, set at start by CoinAppConfig. */
    public static int borderColor = 0xFFB0BEC5, darkTextColor = 0xFF212121, mutedColor = 0xFF78909C,
            whiteColor = Color.WHITE, paleColor = 0xFFECEFF1, titleColor = 0xFF212121,
            dividerColor = 0xFFCFD8DC, hintColor = 0xFF212121, chipColor = 0xFF627884,
            onChipColor = Color.WHITE, strokeColor = 0xFFB0BEC5, emphasisColor = 0xFF212121;
    public static int tableBorderColor = borderColor, tableTextColor = darkTextColor, headerColor = mutedColor,
            headerTextColor = whiteColor, rowColor = paleColor, rowTextColor = titleColor,
            cellColor = dividerColor, cellTextColor = hintColor, buttonColor = chipColor,
            buttonTextColor = onChipColor, dialogColor = strokeColor, dialogTextColor = emphasisColor;
    /** Alternating rows of the statistics lists. */
    public static int textColor = darkTextColor, textColorAlt = darkTextColor, rowColorAlt = Color.WHITE;
    public static int backgroundColor = Color.TRANSPARENT;
    /** Colours of the book and briefcase volumes, by colour index. */
    public static final int[] bookColorValues = {0xFF8D6E63, 0xFFC62828, 0xFF2E7D32, 0xFF1565C0,
            0xFF6A1B9A, 0xFFF9A825, 0xFF212121, 0xFFEF6C00};
    public static final int[] briefcaseColorValues = {0xFF212121, 0xFF5D4037, 0xFF1565C0, 0xFFC62828,
            0xFF2E7D32, 0xFF9E9E9E};

    // ------------------------------------------------------------------ fonts, names and symbols

    /** The font of numbers and symbols (fonts/numeri.ttf), loaded at start. */
    public static Typeface numberTypeface;
    public static Typeface symbolTypeface;
    public static Typeface typeface;
    /** Shapes of a coin by index, as symbols (0 is none). */
    public static final String[] shapeSymbols = {" ", "\u25CF", "\u25A0", "\u25B2", "\u25C6", "\u2B1F", "\u2B22", "\u25AC", "\u2731"};
    public static final String[] shapes = shapeSymbols;
    public static final String[] shapeNames = shapeSymbols;
    public static final String[] secondaryNames = shapeSymbols;
    /** Edges of a coin by index, as symbols (0 is none). */
    public static final String[] borderSymbols = {" ", "\u25CB", "\u2699", "\u24B6", "\u273F", "\u25CC"};
    public static final String[] borders = borderSymbols;
    public static final String[] borderNames = borderSymbols;
    public static final String[] primaryNames = borderSymbols;
    public static final String[] groupNames = borderSymbols;
    public static final String[] sortNames = shapeSymbols;
    /** Palette names are stored as "#name:colours", so they may hold neither '#' nor ':'. */
    public static final InputFilter[] nameFilters = {new InputFilter.LengthFilter(30), new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (c != '#' && c != ':') {
                    kept.append(c);
                }
            }
            return kept.length() == end - start ? null : kept;
        }
    }};
    public static String emptyText = "";
    public static String message = "";
    public static String text = "";

    // ------------------------------------------------------------------ images

    public static Bitmap coinImage;
    public static Bitmap coinFlagImage;
    public static Bitmap flagBitmap;
    public static Bitmap hiddenBitmap;
    public static Bitmap placeholderBitmap;
    public static Bitmap unknownCoinBitmap;
    public static Drawable unknownCoinDrawable;
    public static Drawable placeholder;
    public static Drawable placeholderImage;
    public static Drawable placeholderDrawable;
    public static Drawable noPhotoDrawable;
    public static Drawable defaultPicture;
    public static int placeholderResId = R.drawable.unknown_coin;

    // ------------------------------------------------------------------ state handed between screens

    public static Row currentCoin;
    public static String currentCountryName;
    public static int savedPage;
    public static int savedVolume;
    public static boolean savedVerso;
    public static int selectedVolumeId;
    public static int selectedPosition;
    public static int lastPageIndex;
    public static int lastSubType;
    public static boolean lastSubcollection;
    public static int lastTableType;
    public static SearchCriteria lastAddCriteria;
    public static SearchCriteria lastAddSearch;
    public static SearchCriteria pageSearch;
    public static SearchCriteria searchCriteria;
    public static int pageFirstIndex, pageLastIndex, tableFirstIndex, tableLastIndex;
    public static Boolean pageSwitch = Boolean.FALSE;
    public static Boolean tableSwitch = Boolean.FALSE;
    public static int pageX, pageY;
    public static Object pendingSelection, pendingSource, pendingExtra;
    public static Boolean pendingFlag = Boolean.FALSE;
    public static int pendingPosition, pendingOffset, pendingScrollX, pendingScrollY;
    public static Boolean reloadRequired = Boolean.FALSE;
    public static boolean exiting;
    public static boolean returnToHome;
    public static boolean homeClicked;
    public static boolean ready;
    /** The filter the page screen opens the filter dialog with; null for none. */
    public static SearchCriteria filterMode;
    public static int nonIdentType;
    public static int tableType;
    public static boolean subCollection;
    /** The desktop's adapter, which the side menu of the other screens shows too. */
    public static BaseAdapter desktopAdapter;
    public static BaseAdapter listAdapter;
}
