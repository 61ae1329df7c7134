package app.actions;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws its text in the symbol font (symbol true) or in the app's text font.
 */
public class SymbolSpan extends MetricAffectingSpan {

    public final boolean symbol;

    public SymbolSpan(boolean symbol) {
        this.symbol = symbol;
    }

    private void apply(TextPaint paint) {
        Typeface face = symbol ? ViewUtils.symbolTypeface : ViewUtils.typeface;
        if (face != null) {
            paint.setTypeface(face);
        }
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }
}
