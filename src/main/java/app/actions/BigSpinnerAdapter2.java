/*
 * Backs a spinner with a single default Volume item and draws both the closed field and the
 * dropdown row as the same blank label on the drawer spinner background.
 */
package app.actions;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import app.model.Volume;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyLabel;

/**
 * Spinner adapter with a single empty row drawn on the drawer spinner background.
 */
public class BigSpinnerAdapter2 extends TintedArrayAdapter<Volume> {
    public final Activity activity;


    public BigSpinnerAdapter2 (Activity activity) {
        // The one-element array gives the spinner exactly one item, a freshly constructed Volume.
        super(activity, R.layout.spinner_big_layout, new Volume[]{new Volume()});
        this.activity = activity;
    }

    @Override
    public View getView(final int location, final View aView, final ViewGroup parentView) {
        // The closed spinner and its dropdown row use the same rendering.
        return getDropDownView(location, aView, parentView);
    }

    @Override
    public View getDropDownView(final int location, final View aView, final ViewGroup parentView) {
        MyLabel textView;
        // White text is set only on a newly made label; a recycled label keeps whatever it already
        // had.
        if (aView == null) {
            textView = new MyLabel(activity);
            textView.setTextColor(Color.WHITE);
        } else {
            textView = (MyLabel) aView;
        }

        // Layout, background and empty text are applied on every call, so a recycled view always
        // ends up looking the same.
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setBackgroundResource(R.drawable.spinner_cassettiera_drawable);
        textView.setText("");

        return textView;
    }

}
