/*
 * Lists the application's folders as rows with a square scaled icon and a two-line label of name
 * and image path, for spinners and dropdowns. build copies AppGlobals.application.items and can
 * put an empty Folder first. In highlight mode, the row whose imagePath equals the given code is
 * painted yellow and every other row white.
 */
package app.actions;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import app.host.AppGlobals;
import app.model.Folder;
import text.Html2;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyLabel;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter with country icon and label
 */

public class CountryAdapter extends ArrayAdapter<Folder> {
    public final String selectedCode;
    public final List<Folder> items;
    public final boolean highlightSelected;
    public final Activity activity;

    public CountryAdapter(Activity activity, List<Folder> countries, boolean highlight, String code) {
        // Highlight mode uses the smaller item layout, otherwise the big spinner layout.
        super(activity, highlight
                ? R.layout.text_small_item_layout
                : R.layout.spinner_big_layout, countries);
        this.activity = activity;
        items = countries;
        highlightSelected = highlight;
        selectedCode = code;
    }

    public static CountryAdapter newInstance(Activity context, boolean addEmpty) {
        return build(context, addEmpty, false, null);
    }

    public static CountryAdapter build(Activity context, boolean addEmpty, boolean highlight, String code) {
        // A new list is made, so inserting the blank entry leaves the application's own list
        // unchanged.
        List<Folder> items = new ArrayList<Folder>(AppGlobals.application.items);

        if (addEmpty) {
            // The empty Folder sits at index 0, so positions here are one ahead of the source
            // list.
            items.add(0, new Folder());
        }

        return new CountryAdapter(context, items, highlight, code);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view must be a MyLabel made here. Padding, gravity and transparent background
        // are set only when a label is first created.
        MyLabel target = (MyLabel)convertView;
        if (target == null) {
            target = new MyLabel(activity);

            target.setCompoundDrawablePadding(10);
            target.setGravity(Gravity.CENTER_VERTICAL | ViewUtils.gravity());
            target.setBackgroundColor(ViewUtils.getColor(android.R.color.transparent));
        }

        Folder country = items.get(position);
        // The icon side is txtview_height passed through ViewUtils.scaleSize, and it is used for
        // both width and height.
        int txtSize = ViewUtils.scaleSize((int)activity.getResources().getDimension(R.dimen.txtview_height));

        Bitmap countryFlag = country.loadScaledBitmap("", txtSize, txtSize);
        ViewUtils.setDrawable(target, new BitmapDrawable(activity.getResources(), countryFlag));
        if (highlightSelected) {
            // The background is set on every bind, so a recycled row cannot keep another row's
            // yellow; a null code highlights nothing.
            target.setBackgroundColor(selectedCode != null && selectedCode.equals(country.imagePath) ? Color.YELLOW : Color.WHITE);
        }
        target.setText(ViewUtils.fromHtml(Html2.start("<span style='text-align:").append(ViewUtils.isLtr() ? "ltr" : "rtl").append("'><small><font color='#4a2207'>").append(country.name).append("</font><br><font color='#793a10'>").append(country.imagePath).append("</font></small></span>").toString()));

        return target;
    }

}
