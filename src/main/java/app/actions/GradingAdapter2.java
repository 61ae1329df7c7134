/*
 * Supplies labels for a selector from one of three sources chosen by the mode flag: 0 takes the
 * application's collection names, 1 the rarity array, and any other value the type array. Dropdown
 * rows use comp_grading_coin and, in mode 0, show an icon for positions with a positive count. The
 * closed view uses spinner_big_layout with only the label, except in dropdown mode, where it
 * reuses the dropdown row.
 */
package app.actions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.host.AppGlobals;
import it.dv.pocket.engine.R;

/**
 * Grading dropdown renderer
 */
public class GradingAdapter2 extends ArrayAdapter<String> {

    public final String[] labels;
    public final Context context;
    /**
     * Read by position only in mode 0, where it needs at least as many entries as labels.
     */
    public final int[] coinCounts;
    public final int mode;
    public final boolean dropDownMode;

    public GradingAdapter2(Context ctx, int modeFlag, int[] counts, boolean dropdown) {
        // The label source is resolved twice, once for the superclass and once for labels, and
        // both calls must give the same list.
        super(ctx, R.layout.comp_grading_coin, modeFlag == 0
                ? AppGlobals.application.getCollectionNames(ctx)
                : ctx.getResources().getStringArray(modeFlag == 1 ? R.array.rarity_coin_list : R.array.type_list));
        coinCounts = counts;
        labels = modeFlag == 0
                ? AppGlobals.application.getCollectionNames(ctx)
                : ctx.getResources().getStringArray(modeFlag == 1 ? R.array.rarity_coin_list : R.array.type_list);
        context = ctx;
        mode = modeFlag;
        dropDownMode = dropdown;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView label;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
            convertView = inflater.inflate(R.layout.comp_grading_coin, parent, false);
            label = (TextView)convertView.findViewById(R.id.txtGrading);
            label.setGravity(Gravity.CENTER_VERTICAL | ViewUtils.gravity());
            label.setCompoundDrawablePadding(10);
            // The TextView is kept as the row's tag, so a recycled row skips findViewById.
            convertView.setTag(label);
        } else {
            label = (TextView)convertView.getTag();
        }

        label.setText(labels[position]);

        Drawable icon = null;
        // The icon is built from the count, sized twice txtview_height per side. Otherwise null is
        // passed, for zero counts and for modes 1 and 2.
        if (mode == 0 && coinCounts[position] > 0) {
            icon = ViewUtils.createScaledDrawable(coinCounts[position], ((int)context.getResources().getDimension(R.dimen.txtview_height)) * 2, ((int)context.getResources().getDimension(R.dimen.txtview_height)) * 2);
        }
        ViewUtils.setDrawable(label, icon);

        // Rows in modes other than 0 get extra padding in raw pixels.
        if (mode != 0) {
            label.setPadding(10, 5, 5, 10);
        }

        // Only in dropdown mode is the row forced to a white background.
        if (dropDownMode) {
            convertView.setBackgroundColor(Color.WHITE);
        }

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // In dropdown mode, the closed spinner shows the full dropdown row, icon included.
        if (dropDownMode) {
            return getDropDownView(position, convertView, parent);
        }

        TextView label;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
            convertView = inflater.inflate(R.layout.spinner_big_layout, parent, false);
            label = (TextView)convertView.findViewById(R.id.spinnerTarget);
            convertView.setTag(label);
            convertView.setBackgroundColor(ViewUtils.getColor(android.R.color.transparent));
        } else {
            label = (TextView)convertView.getTag();
        }

        label.setText(labels[position]);
        return convertView;
    }
}
