/*
 * An ArrayAdapter whose closed views get a settable background colour and fixed padding. Dropdown
 * rows keep the default ArrayAdapter rendering, since only getView is overridden.
 */
package app.actions;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Generic adapter with a configurable background colour
 */
public class TintedArrayAdapter<T> extends ArrayAdapter<T> {

    /**
     * Null means transparent. It is read on each bind, so views already shown change only when
     * rebound.
     */
    public Integer backgroundColor = null;

    public TintedArrayAdapter(Context context, int resource) {
        super(context, resource);
    }

    public TintedArrayAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public TintedArrayAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }

    public TintedArrayAdapter(Context context, int resource, T[] objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);

        v.setBackgroundColor(backgroundColor == null ? ViewUtils.getColor(android.R.color.transparent) : backgroundColor);
        // Padding is in raw pixels, not dp, and is applied on every bind.
        v.setPadding(10, 5, 5, 10);

        return v;
    }
}
