package colors;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.actions.ViewUtils;

/**
 * A colour style of the app: a background and a text colour for each part of the screen. The
 * static methods paint views with the active style: the one set by the game settings, else the
 * one chosen in the configuration (STILE_APP), else the default colours.
 */
public class ColorHelper {

    /** Parts of the screen, as the containerType of labels and check boxes names them. */
    public static final int CONTENT = 0, ACTION_BAR = 1, TOOL_BAR = 2, ROW_1 = 3, ROW_2 = 4, POPUP = 5;

    /** The style set by the game settings, and the one chosen in the configuration. */
    public static ColorHelper current;
    public static ColorHelper appStyle;

    /** Background and text colour of each part, by the indexes above. */
    public final int[] back;
    public final int[] front;

    public ColorHelper(int[] back, int[] front) {
        this.back = back;
        this.front = front;
    }

    /** Style 0 is the default colours; any other is the user's custom colours. */
    public static ColorHelper styleFor(int style) {
        if (style == 0) {
            return new ColorHelper(
                    new int[]{ViewUtils.DEFAULT_BACK_CC, ViewUtils.DEFAULT_BACK_AB, ViewUtils.DEFAULT_BACK_TB,
                            ViewUtils.DEFAULT_BACK_R1, ViewUtils.DEFAULT_BACK_R2, ViewUtils.DEFAULT_BACK_PP},
                    new int[]{ViewUtils.DEFAULT_FRONT_CC, ViewUtils.DEFAULT_FRONT_AB, ViewUtils.DEFAULT_FRONT_TB,
                            ViewUtils.DEFAULT_FRONT_R1, ViewUtils.DEFAULT_FRONT_R2, ViewUtils.DEFAULT_FRONT_PP});
        }
        // CUSTOM_COLORS holds the backgrounds of AB, TB, R1, R2, PP and CC, then their text colours.
        return new ColorHelper(
                new int[]{ViewUtils.customColor5, ViewUtils.customColor0, ViewUtils.customColor1,
                        ViewUtils.customColor2, ViewUtils.customColor3, ViewUtils.customColor4},
                new int[]{ViewUtils.customColor11, ViewUtils.customColor6, ViewUtils.customColor7,
                        ViewUtils.customColor8, ViewUtils.customColor9, ViewUtils.customColor10});
    }

    /** The style in use. */
    public static ColorHelper active() {
        if (current != null) {
            return current;
        }
        return appStyle != null ? appStyle : styleFor(0);
    }

    /** The toolbar's text colour, or its background colour. */
    public int toolBarColor(boolean textColor) {
        return textColor ? front[TOOL_BAR] : back[TOOL_BAR];
    }

    /** The background colour of a part of the screen. */
    public static int getColor(int part) {
        return active().back[part];
    }

    /** The text colour of a part of the screen. */
    public static int getTextColor(int part) {
        return active().front[part];
    }

    /** Paints a view with a part's background, and its text with the part's text colour. */
    private static void paint(View view, int part) {
        view.setBackgroundColor(getColor(part));
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(getTextColor(part));
        }
    }

    public static void applyActionBarColors(View view) {
        paint(view, ACTION_BAR);
    }

    public static void applyToolBarColors(View view) {
        paint(view, TOOL_BAR);
    }

    public static void applyContentColors(View view) {
        paint(view, CONTENT);
    }

    public static void applyPopupColors(View view) {
        paint(view, POPUP);
    }

    /** Table headers look like the action bar. */
    public static void styleHeader(TextView view) {
        paint(view, ACTION_BAR);
    }

    /** Toolbar icons are drawn in the toolbar's text colour. */
    public static void applyColors(ImageView button) {
        button.setColorFilter(getTextColor(TOOL_BAR), PorterDuff.Mode.SRC_IN);
    }

    /** Text buttons keep their tinted background and take the toolbar's text colour. */
    public static void applyColorScheme(TextView button) {
        button.setTextColor(getTextColor(TOOL_BAR));
    }

    /** Text buttons take the toolbar's text colour; other views, such as the side menu, its background. */
    public static void applyTheme(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(getTextColor(TOOL_BAR));
        } else {
            view.setBackgroundColor(getColor(TOOL_BAR));
        }
    }
}
