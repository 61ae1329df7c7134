/*
 * Renders each string as a two-line HTML label for both the closed spinner and the dropdown. The
 * first line is the text before the first '.', and the second line is the text after the first
 * ':'. Dropdown rows start with an extra line break.
 */
package app.actions;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyLabel;

import java.util.List;

/**
 * Row with two lines
 */
public class SpannedTextAdapter extends ArrayAdapter<String> {
    public final Activity activity;
    public final List<String> items;

    public SpannedTextAdapter(Activity activity, List<String> items) {
        super(activity, R.layout.spinner_big_layout, items);
        this.activity = activity;
        this.items = items;
    }

    public View bindView(int row, View convertView, boolean dropdownMode) {
        MyLabel textView = (MyLabel)convertView;
        // Only new labels get gravity and a transparent background; recycled views must already be
        // MyLabels.
        if (textView == null) {
            textView = new MyLabel(activity);
            textView.setGravity(Gravity.CENTER_VERTICAL | ViewUtils.gravity());
            textView.setBackgroundColor(ViewUtils.getColor(android.R.color.transparent));
        }

        String txtValue = items.get(row);
        StringBuilder rawRow = new StringBuilder(dropdownMode ? "<br>" : "")
                .append("<span style='text-align:").append(ViewUtils.isLtr() ? "ltr" : "rtl")
                .append("'><small><font color='#4a2207'>");

        // With no '.', the whole string forms the first line. For example, "12.5 Euro:Gold" gives
        // "12" and then "Gold".
        int firstDot = txtValue.indexOf('.');
        StringUtils.appendSubstring(txtValue, 0, firstDot < 0 ? txtValue.length() : firstDot, rawRow, "</font><br><font color='#793a10'>");
        // With no ':', indexOf gives -1, so the whole string is repeated on the second line.
        rawRow.append(txtValue.substring(txtValue.indexOf(':') + 1)).append("</font></small></span>");

        textView.setText(ViewUtils.fromHtml(rawRow.toString()));
        return textView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, true);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, false);
    }
}
