package it.dv.pocket.engine.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraMisurazioni;

import java.text.DecimalFormat;

import graphics.MeasureListener;

/**
 * Righello orizzontale
 */
public class Ruler extends View implements View.OnTouchListener {
	/**
	 * Formato numeri
	 */
	public static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#.00");

	/**
	 * colore di background della riga orizzontale
	 */
	public static int backgroundColor = 0xffffffff;

	/**
	 * colore delle linee
	 */
	public static int lineColor = 0xff000000;

	/**
	 * Paint per le linee
	 */
	public final Paint linePaint = new Paint();

	/**
	 * Paint per il testo
	 */
	public final Paint textPaint;

	/**
	 * Paint per l'area occupata
	 */
	public final Paint fillPaint;

	/**
	 * Paint per l'ombra
	 */
	public final Paint shadowPaint;

	/**
	 * Pixels per millimetre on this display, which is the tick spacing before any scale setting.
	 */
	public final float baseScale;

	/**
	 * Altezza della vista
	 */
	public float viewHeight;

	/**
	 * La larghezza della vista
	 */
	public float viewWidth;

	/**
	 * spostamento dell'origine al variare del tocco sullo schermo
	 */
	public float scrollX = 20;

	/**
	 * Fattore di scala
	 */
	public int scaleSetting;

	public float scale;

	/**
	 * Flag che indica se la vista è bloccata
	 */
	public boolean locked = false;

	public MeasureListener listener = null;

	public int textSize = 12;

	public int tickHeight = 20;

	public boolean drawShadow = false;

	/**
	 * Costruttore
	 *
	 * @param ctx il contesto
	 * @param as gli attributi
	 */
	public Ruler(Context ctx, AttributeSet as) {
		super(ctx, as);

		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(0f);

		linePaint.setAntiAlias(false);

		linePaint.setColor(lineColor);

		textPaint = new Paint(linePaint);

		textPaint.setAntiAlias(true);

		fillPaint = new Paint(linePaint);
		fillPaint.setColor(Color.argb(128, 128, 128, 128));
		fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		shadowPaint = new Paint(linePaint);
		shadowPaint.setColor(Color.BLACK);
		shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		shadowPaint.setAntiAlias(true);

		// distanza tra i tick: 1 mm in pixel
		baseScale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 1, getResources().getDisplayMetrics());

		scale = baseScale;

		setOnTouchListener(this);
	}

	public void setScaleSetting(int s) {
		scaleSetting = s;
		// The setting adds tenths of a pixel per millimetre: 20 adds 2 px. The value 1000 is
		// stored but leaves scale unchanged. A negative result becomes 1.
		if (s != 1000) {
			scale = baseScale + (float) s / 10f;
			if (scale < 0)
				scale = 1;
			postInvalidate();
		}
	}

	/**
	 * Il valore attuale della misurazione (non del righello in sè)
	 *
	 * @return il valore in cm
	 */
	public String getMisurazione() {
		// scale is pixels per millimetre, so scale × 10 is pixels per cm: scrollX 126 at scale 6.3
		// reads 2.00. Values below 1 print without a leading zero, as in ".50".
		float n = scrollX / (scale * 10);

		return DECIMAL_FORMAT.format(n);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// sfondo
		canvas.drawColor(backgroundColor);

		final int measuredWidth = getMeasuredWidth();
		int tick = 0;
		float x;

		// There is one tick per millimetre up to the measured width, so tick 10 is 1 cm.
		while ((x = tick * scale) < measuredWidth) {
			// disegna la linea secondo il tipo di posizione (se è
			// riferita ad un cm, mezzo cm o frazione)
			float h;
			if (tick % 10 == 0) {
				h = 33;
			} else if (tick % 5 == 0) {
				h = 17;
			} else {
				h = 10;
			}
			canvas.drawLine(x, viewHeight - h, x, viewHeight, linePaint);

			if (tick % 10 == 0) {
				// scrive il numero dei cm; tranne che per lo 0 lo
				// sposta a sinistra di 4 pixel
				float indent = tick * scale;
				// Label 0 is not shifted, so it is not drawn past the left edge.
				int inside = tick == 0 ? 0 : 4;
				canvas.drawText(String.valueOf(tick / 10), indent - inside, viewHeight - 40, textPaint);
			}

			tick++;
		}

		if (!locked) {
			// area occupata - deve disegnare SOPRA anche il testo
			canvas.drawRect(scrollX, 0, viewWidth - 2, viewHeight - 1, fillPaint);
		}
	}

	@Override
	public void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
		viewHeight = newHeight;
		viewWidth = newWidth;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A locked ruler still consumes touches, so nothing underneath reacts to them.
		if (locked)
			return true;

		// recupera il valore X massimo tra tutti i tocchi
		int count = event.getPointerCount();
		// Starting at 0 lets any touch count, and the rightmost finger sets the edge.
		float x = 0;
		for (int i = 0; i < count; i++) {
			if (event.getX(i) > x) {
				x = event.getX(i);
			}
		}

		// The edge trails the finger by 150 px: a touch at 250 puts it at 100. Touches at 150 or
		// less leave it unchanged.
		if (x > 150) {
			// sposta il bordo dell'area misurata
			scrollX = x - 150;
			postInvalidate();
		}

		if (listener != null) {
			// The listener must be a MascheraMisurazioni. The readout refreshes on every touch
			// event, whether or not the edge moved.
			MascheraMisurazioni misurazioni = (MascheraMisurazioni) listener;
			misurazioni.resultText.setText(misurazioni.getString(R.string.param_param, getMisurazione(),
					misurazioni.getString(R.string.uom_cm)));
		}

		return true;
	}

	/** Moves the edge of the measured area to x pixels, so 0 measures nothing. */
	public void reset(int x) {
		scrollX = x;
		postInvalidate();
	}

	public void setListener(MeasureListener l) {
		listener = l;
	}
}
