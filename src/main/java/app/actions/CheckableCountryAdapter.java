/*
 * Shows each Folder as a row with a square icon, a two-line label of name and image path, and a
 * checkbox. Check marks are kept in a boolean array indexed by list position. The adapter is the
 * click listener of every checkbox: getView stores the row position in the checkbox tag, and
 * onClick reads it back to update that slot. Because of this, state lives in the array rather than
 * in the recycled views.
 */
package app.actions;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import app.model.Folder;
import it.dv.pocket.engine.R;

import java.util.List;

/**
 * Adapter with checkable selector
 */

public class CheckableCountryAdapter extends ArrayAdapter<Folder> implements View.OnClickListener {

    /**
     * One flag per item, sized from the list at construction, so it covers only the items present
     * then.
     */
    public final boolean[] checkedStates;
    public final List<Folder> items;
    public final Activity activity;

    public CheckableCountryAdapter(Activity activity, List<Folder> countries) {
        super(activity, R.layout.spinner_big_layout, countries);
        items = countries;
        this.activity = activity;
        checkedStates = new boolean[countries.size()];
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = activity.getLayoutInflater().inflate(R.layout.country_check_item, parent, false);
        }

        TextView target = (TextView)v.findViewById(R.id.country);
        target.setGravity(Gravity.CENTER_VERTICAL | ViewUtils.gravity());

        Folder country = items.get(position);

        // The icon is square, with both sides equal to the txtview_height dimension.
        ViewUtils.setDrawable(target, new BitmapDrawable(activity.getResources(), country.loadScaledBitmap("", (int)activity.getResources().getDimension(R.dimen.txtview_height), (int)activity.getResources().getDimension(R.dimen.txtview_height))));
        target.setText(ViewUtils.fromHtml("<span style='text-align:" + (ViewUtils.isLtr() ? "ltr" : "rtl") + "'><small><font color='#4a2207'>" + country.name + "</font><br><font color='#793a10'>" + country.imagePath + "</font></small></span>"));

        CheckBox cb = (CheckBox)v.findViewById(R.id.selezione);
        // A recycled view still shows the previous row's check, so the box is reset from the
        // stored state on every bind.
        cb.setChecked(checkedStates[position]);
        cb.setOnClickListener(this);
        // The tag is replaced on every bind, so onClick writes to the row currently shown, not the
        // one the view was first built for.
        cb.setTag(position);

        return v;
    }

    @Override
    public void onClick(View v) {
        // A CheckBox toggles before its click listener runs, so isChecked already gives the new
        // state.
        int position = (Integer)v.getTag();
        checkedStates[position] = ((CheckBox)v).isChecked();
    }
}
