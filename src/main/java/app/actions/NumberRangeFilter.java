package app.actions;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Filter to validate a number type input field against a [min..max] range
 */
public class NumberRangeFilter implements InputFilter {

    public final int min;
    public final int max;

    /**
     * Argument order does not matter. The smaller value becomes min.
     */
    public NumberRangeFilter(int a, int b) {
        min = Math.min(a, b);
        max = Math.max(a, b);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            String text = dest.toString().substring(0, dstart) + dest.toString().substring(dend);
            // This is the text the field would hold after the edit: the replaced range is removed
            // and source is inserted at dstart.
            String inserted = text.substring(0, dstart) + source.toString() + text.substring(dstart);

            // A comma is accepted as the decimal separator.
            double input = Double.parseDouble((inserted).replace(',', '.'));

            // A non-negative value below min is kept, since more digits may still bring it into range.
            if ((input >= min || input >= 0) && input <= max)
                return null;

        } catch (NumberFormatException nfe) {
            ViewUtils.logError("NumberTextFilter - Error", nfe);
        }

        // Returning "" rejects the edit and null accepts it. Text that cannot be parsed, including
        // an empty field, is rejected.
        return "";
    }
}
