/*
 * Lists the configured languages, each with a flag icon chosen from a parallel array of locale
 * codes. The closed spinner and the dropdown both go through getLanguageView, and only the
 * dropdown rows get extra vertical padding. Each flag is loaded at a 3:2 size derived from the
 * table header row height, so the icons match the row height.
 */
package app.actions;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyLabel;

public class LanguageAdapter extends ArrayAdapter<String> {
    public final String[] languages;
    public final int rowHeight;
    public final int flagWidth;
    public final Activity activity;

    public LanguageAdapter(final Activity activity) {
        super(activity, R.layout.spinner_big_layout, activity.getResources().getStringArray(R.array.config_languages));
        this.languages = activity.getResources().getStringArray(R.array.config_languages);
        // The dimension in pixels is truncated to int.
        this.rowHeight = (int) activity.getResources().getDimension(R.dimen.table_header_row_height);
        // Integer math keeps a 3:2 width to height ratio; a 40 px row gives a 60 px flag, and a 41
        // px row gives 123 / 2 = 61.
        this.flagWidth = this.rowHeight * 3 / 2;
        this.activity = activity;
    }

    /**
     * b_desc is true for dropdown rows and adds 15 px of top and bottom padding. Styling runs only
     * when a new label is created, so a recycled label keeps its earlier padding and colours.
     */
    public View getLanguageView(final int location, final View itemView, final boolean b_desc) {
        MyLabel i = (MyLabel) itemView;
        if (itemView == null) {
            i = new MyLabel(this.activity);
            i.setCompoundDrawablePadding(10);
            i.setGravity(ViewUtils.startGravity() | Gravity.CENTER_VERTICAL);
            i.setTextColor(ViewUtils.getColor(R.color.app_textcolor));
            if (b_desc) {
                i.setPadding(5, 15, 5, 15);
            }
            i.setBackgroundColor(ViewUtils.getColor(android.R.color.transparent));
        }
        // Flag icon for the locale, English flag by default
        int drawable = R.drawable.lng_gb;
        // The locale array is read by the same position as languages, so both arrays must list the
        // languages in the same order and be at least as long.
        final String[] localeLanguages = this.activity.getResources().getStringArray(R.array.config_languages_locale);
        final String language = localeLanguages[location];
        // Codes must match exactly; any code not listed here keeps the English flag.
        if ("de".equals(language)) {
            drawable = R.drawable.lng_de;
        } else if ("cs".equals(language)) {
            drawable = R.drawable.lng_cz;
        } else if ("es".equals(language)) {
            drawable = R.drawable.lng_es;
        } else if ("fr".equals(language)) {
            drawable = R.drawable.lng_fr;
        } else if ("it".equals(language)) {
            drawable = R.drawable.lng_it;
        } else if ("iw".equals(language)) {
            drawable = R.drawable.lng_il;
        } else if ("pt".equals(language)) {
            drawable = R.drawable.lng_pt;
        } else if ("ru".equals(language)) {
            drawable = R.drawable.lng_ru;
        }
        // The bitmap is loaded again on every call, with the flag width and row height passed as
        // its target size.
        ViewUtils.setDrawable(i, new BitmapDrawable(this.activity.getResources(), BitmapScaler.loadScaledBitmap(this.activity, drawable, this.flagWidth, this.rowHeight)));
        i.setText(this.languages[location]);
        return i;
    }

    @Override
    public View getDropDownView(final int location, final View itemView, final ViewGroup viewGroup) {
        return this.getLanguageView(location, itemView, true);
    }

    @Override
    public View getView(final int location, final View itemView, final ViewGroup viewGroup) {
        return this.getLanguageView(location, itemView, false);
    }
}
