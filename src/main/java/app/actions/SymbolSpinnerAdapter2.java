/*
 * Spinner adapter over parallel symbol and code arrays. The closed spinner shows only the symbol,
 * enlarged in the symbol typeface, while each drop-down row shows the symbol and then the code,
 * styled with spans.
 */
package app.actions;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.dv.pocket.engine.R;

public class SymbolSpinnerAdapter2 extends ArrayAdapter<String> {

    public final String[] symbols;
    public final String[] codes;
    /**
     * Captured from the first view styled as the selected item and shared by every instance;
     * selected items are drawn at 1.6 times this size.
     */
    public static float baseTextSize;

    public SymbolSpinnerAdapter2(Context context, String[] symbols, String[] codes) {
        super(context, R.layout.spinner_symbol_big_layout, symbols);
        this.symbols = symbols;
        this.codes = codes;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Built from the plain getView of ArrayAdapter, so drop-down rows use the same layout as
        // the closed spinner.
        TextView view = (TextView) super.getView(position, convertView, parent);

        // codes must be at least as long as symbols, since both are indexed by the same position.
        String s = this.symbols[position] + " " + this.codes[position];
        SpannableStringBuilder sb = new SpannableStringBuilder(s);
        // Only the first character gets SymbolSpan(true); the rest, through the code, gets
        // SymbolSpan(false).
        sb.setSpan(new SymbolSpan(true), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        sb.setSpan(new SymbolSpan(false), 1, s.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        view.setText(sb);
        styleView(view, false);
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setBackgroundColor(ViewUtils.getColor(android.R.color.transparent));
        styleView(view, true);
        return view;
    }

    public static void styleView(TextView view, boolean selectedItem) {
        if (selectedItem) {
            view.setTypeface(ViewUtils.symbolTypeface);

            // Read only once, so a recycled view that is already enlarged is not scaled again.
            // With 20 px captured, every call sets 32 px; reading the view each time would give 32
            // and then 51.2.
            if (SymbolSpinnerAdapter2.baseTextSize == 0) {
                SymbolSpinnerAdapter2.baseTextSize = view.getTextSize();
            }
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, SymbolSpinnerAdapter2.baseTextSize * 1.6f);
        }

        view.setGravity(Gravity.CENTER);
        view.setTextScaleX(1.0f);
        view.setBackgroundColor(ViewUtils.getColor(android.R.color.transparent));
    }


}
