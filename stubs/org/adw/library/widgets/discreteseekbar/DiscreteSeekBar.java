// Stand-in for org.adw.library.widgets.discreteseekbar.DiscreteSeekBar: a SeekBar over whole values from min to max, with the value shown beside it.
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class DiscreteSeekBar extends LinearLayout {

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    private final SeekBar seekBar;
    private final TextView valueView;
    private final int min;
    private OnProgressChangeListener listener;

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        min = intAttribute(attrs, "dsb_min", 0);
        int max = Math.max(min, intAttribute(attrs, "dsb_max", 100));
        seekBar = new SeekBar(context);
        seekBar.setMax(max - min);
        // The value shows as text beside the bar, where the library shows it in a bubble above the
        // thumb while it is dragged.
        valueView = new TextView(context);
        valueView.setMinEms(2);
        valueView.setGravity(Gravity.CENTER);
        // 160dp at least, and the room the layout gives beyond it
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, getResources().getDisplayMetrics());
        addView(seekBar, new LayoutParams(width, LayoutParams.WRAP_CONTENT, 1f));
        addView(valueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                showValue();
                if (listener != null) {
                    listener.onProgressChanged(DiscreteSeekBar.this, getProgress(), fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(DiscreteSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(DiscreteSeekBar.this);
                }
            }
        });
        seekBar.setProgress(Math.max(min, Math.min(max, intAttribute(attrs, "dsb_value", min))) - min);
        showValue();
    }

    /** A layout attribute of this name in any namespace, or the default. */
    private static int intAttribute(AttributeSet attrs, String name, int defaultValue) {
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if (name.equals(attrs.getAttributeName(i))) {
                    return attrs.getAttributeIntValue(i, defaultValue);
                }
            }
        }
        return defaultValue;
    }

    private void showValue() {
        valueView.setText(String.valueOf(getProgress()));
    }

    public int getProgress() {
        return seekBar.getProgress() + min;
    }

    /** Values outside min..max are brought to the nearer end. */
    public void setProgress(int value) {
        seekBar.setProgress(Math.max(0, Math.min(seekBar.getMax(), value - min)));
        showValue();
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }
}
