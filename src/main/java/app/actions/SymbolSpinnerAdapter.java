/*
 * Spinner adapter whose entries are drawn in the symbol typeface, centered and enlarged. The
 * selected view and the dropdown rows both reuse ArrayAdapter's default view and pass it through
 * applyStyle. The base text size is captured once in a static field that every instance shares.
 */
package app.actions;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.dv.pocket.engine.R;

public class SymbolSpinnerAdapter extends ArrayAdapter<String> {

    /**
     * Zero means not yet captured; the first styled view sets it.
     */
    public static float textSize = 0F;

    public SymbolSpinnerAdapter(Context context, String[] values) {
        super(context, R.layout.spinner_symbol_big_layout, values);
    }
    
    /**
     * Builds the view of the selected item, with a transparent background.
     */
    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        TextView view = (TextView)super.getView(index, convertView, parent);
        view.setBackgroundColor(UiUtils.resolveColor(android.R.color.transparent));
        SymbolSpinnerAdapter.applyStyle(view, true);
        return view;
    }
    
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Built with super.getView, so dropdown rows use the same layout as the selected item.
        TextView view =  (TextView) super.getView(position, convertView, parent);
        SymbolSpinnerAdapter.applyStyle(view, true);
        return view;
    }

    public static void applyStyle(TextView view, boolean isIcon) {
        view.setTypeface(UiUtils.symbolTypeface);
        view.setGravity(Gravity.CENTER);
        view.setTextScaleX(1.0F);
        // Capturing the size once stops recycled views from growing: a 20px base always gives
        // 32px, never 32 × 1.6 = 51.2 on reuse.
        if(0F == textSize) {
            textSize = view.getTextSize();
        }
    
        // resize the symbols
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 1.60F);
        
        // reset background
        if(isIcon) {
            int color = UiUtils.resolveColor(android.R.color.transparent);
            view.setBackgroundColor(color);
        }
    }

}
