/*
 * Builds an alert dialog whose view holds a colour swatch above three sliders: hue from 0 to 360,
 * saturation and value from 0 to 100. Each slider move writes into hsv and repaints the swatch
 * with its hex code. The ok button goes through a DialogClickListener that is handed this picker,
 * and cancel just closes the dialog.
 */
package app.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.actions.DialogClickListener;

/**
 * Dialog that picks a colour with three sliders: hue, saturation and value. The chosen colour is
 * kept as an HSV triple in hsv; "ok" hands it to the listener as an opaque colour.
 */
public class ColorPickerDialog implements SeekBar.OnSeekBarChangeListener {

	/** Receives the colour chosen with "ok". */
	public interface OnColorSelectedListener {
		void onColorSelected(int color);
	}

	/** The same listener under the name that reports a changed colour. */
	public interface ColorPickListener extends OnColorSelectedListener {
		void onColorChanged(int color);

		/**
		 * Implementations only need onColorChanged, because a selection is forwarded to it.
		 */
		@Override
		default void onColorSelected(int color) {
			onColorChanged(color);
		}
	}

	public final OnColorSelectedListener listener;
	/**
	 * Holds hue in degrees and saturation and value as fractions from 0 to 1, the layout
	 * Color.colorToHSV fills.
	 */
	public final float[] hsv = new float[3];
	public final boolean withAlpha;
	public final AlertDialog dialog;
	public final TextView preview;
	public final SeekBar hueBar, saturationBar, valueBar;

	public ColorPickerDialog(Context context, int color, OnColorSelectedListener listener, boolean withAlpha, String title) {
		this.listener = listener;
		this.withAlpha = withAlpha;
		Color.colorToHSV(color, hsv);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// This is 16 dp in pixels; the swatch is three times as tall, so 48 dp.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		preview = new TextView(context);
		preview.setMinHeight(3 * pad);
		layout.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3 * pad));
		hueBar = addBar(context, layout, 360, Math.round(hsv[0]));
		// Fractions are scaled to slider steps, so saturation 0.5 becomes progress 50.
		saturationBar = addBar(context, layout, 100, Math.round(hsv[1] * 100));
		valueBar = addBar(context, layout, 100, Math.round(hsv[2] * 100));
		// Paints the starting colour before any slider has moved.
		showColor();

		AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(layout)
				.setPositiveButton(android.R.string.ok, new DialogClickListener(this))
				.setNegativeButton(android.R.string.cancel, null);
		// A null or empty title leaves the dialog untitled.
		if (title != null && title.length() > 0) builder.setTitle(title);
		dialog = builder.create();
	}

	private SeekBar addBar(Context context, LinearLayout layout, int max, int progress) {
		SeekBar bar = new SeekBar(context);
		bar.setMax(max);
		bar.setProgress(progress);
		// The listener is set after setProgress, so the starting value does not call back before
		// hueBar and the other bars are assigned. All three bars share this listener.
		bar.setOnSeekBarChangeListener(this);
		layout.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return bar;
	}

	public final int getColor() {
		return Color.HSVToColor(hsv);
	}

	private void showColor() {
		int color = getColor();
		preview.setBackgroundColor(color);
		// The mask drops alpha so that only six hex digits show: 0xFFFF0000 displays as #FF0000.
		preview.setText(String.format("#%06X", color & 0xFFFFFF));
		// dark text on light colours, light text on dark ones
		preview.setTextColor(hsv[2] > 0.6f && hsv[1] < 0.6f ? Color.BLACK : Color.WHITE);
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		// Bars are told apart by reference. Progress is converted back, so hue stays in degrees
		// and saturation progress 75 gives 0.75.
		if (bar == hueBar) hsv[0] = progress;
		else if (bar == saturationBar) hsv[1] = progress / 100f;
		else if (bar == valueBar) hsv[2] = progress / 100f;
		showColor();
	}

	/**
	 * Nothing is needed at touch start or stop, because each progress change already updates hsv
	 * and the swatch.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar bar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
	}
}
