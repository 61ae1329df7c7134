/*
 * Spinner adapter over a list of strings that draws the closed spinner and each dropdown entry
 * with the same row: the text with an icon on its start side chosen by position. Row views are
 * inflated once and keep their TextView in the view tag for reuse.
 */
package app.actions;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.dv.pocket.engine.R;

import java.util.List;

/**
 * Spinner Adapter delle condizioni esistenti.
 */
public class GradingSpinnerAdapter extends ArrayAdapter<String> {

    public final Context context;
    public final List<String> items;
    /**
     * Icons by position: entry 0 gets the first, entry 7 the last, and entries past the eighth get
     * none.
     */
    public static final int[] drawableIds = new int[]{
            R.drawable.ics_tool_world,
            R.drawable.ics_tool_calendar,
            R.drawable.ics_tool_value,
            R.drawable.ics_tool_book,
            R.drawable.ics_tool_unidentified_x,
            R.drawable.ics_tool_fronte_retro,
            R.drawable.ics_tool_set,
            R.drawable.ics_tool_group
    };

    public GradingSpinnerAdapter(Context context, List<String> items) {
        super(context, R.layout.comp_grading_coin, items);
        this.items = items;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both the selected view and the dropdown entries go through getDropDownView.
        return getDropDownView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView txtGrading;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.
                    LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.comp_grading_coin, parent, false);

            txtGrading = (TextView) convertView.findViewById(R.id.txtGrading);
            txtGrading.setGravity(Gravity.CENTER_VERTICAL | UiUtils.getStartGravity());
            txtGrading.setCompoundDrawablePadding(10);
            convertView.setTag(txtGrading);
        } else {
            txtGrading = (TextView) convertView.getTag();
        }
        txtGrading.setText(items.get(position));
        final Drawable drawableLeft;
        // Setting null for positions beyond the array also removes an icon left on a recycled row;
        // for example, position 8 gets no drawable.
        if (position < drawableIds.length) {
            final int id = drawableIds[position];
            // The icon is scaled to a square whose side is the txtview_height dimension, in
            // pixels.
            drawableLeft = UiUtils.getDrawable(id, (int) context.getResources().
                    getDimension(R.dimen.txtview_height), (int) context.
                    getResources().getDimension(R.dimen.txtview_height));
        } else {
            drawableLeft = null;
        }
        UiUtils.setStartDrawable(txtGrading, drawableLeft);
        txtGrading.setPadding(10, 5, 5, 10);
        return convertView;
    }

}
