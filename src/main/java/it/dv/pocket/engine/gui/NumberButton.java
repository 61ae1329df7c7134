package it.dv.pocket.engine.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraDialogBook;

import app.actions.ViewUtils;

/**
* Widget per la modifica di un valore numerico, quantità, ecc.
*/
public class NumberButton extends LinearLayout implements View.OnClickListener, TextWatcher {
	/**
	 * Valore minimo attribuibile
	 */
	public int minValue = 1;

	/**
	 * Valore massimo
	 */
	public int maxValue = Integer.MAX_VALUE;

	public EditText E;

	/**
	 * Receives every change notification; any implementation of OnChangeNumberListener is accepted.
	 */
	public OnChangeNumberListener listener = null;

	/**
	* Listener per la notifica della modifica del numero
	*/
	public interface OnChangeNumberListener {
		void onNumberChanged(NumberButton button);
	}

	/**
	* Costruttore
	*
	* @param context il context dell'applicazione
	* @param attrs i parametri di configurazione
	*/
	public NumberButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		int txtsize = -1;
		int btnWidth = -1;
		int textWidth = -1;
		// A size of -1 means unset. Only positive sizes are applied below.
		final TypedArray l = context.obtainStyledAttributes(attrs, R.styleable.NumberButton);
		boolean editable = l.getBoolean(R.styleable.NumberButton_editable, true);
		boolean vertical = l.getBoolean(R.styleable.NumberButton_vertical, false);
		btnWidth = l.getDimensionPixelSize(R.styleable.NumberButton_buttonWidth, -1);
		textWidth = l.getDimensionPixelSize(R.styleable.NumberButton_textWidth, -1);
		txtsize = l.getDimensionPixelSize(R.styleable.NumberButton_numberTextSize, -1);
		l.recycle();

		int layout = R.layout.number_button_hor;

		if (vertical)
			layout = R.layout.number_button_ver;

		LayoutInflater.from(context).inflate(layout, this);

		TextView B = (TextView) findViewById(R.id.button_add);
		B.setOnClickListener(this);
		B.setTextColor(ViewUtils.getColor(R.color.app_textcolor));

		B = (TextView) findViewById(R.id.button_sub);
		B.setOnClickListener(this);
		B.setTextColor(ViewUtils.getColor(R.color.app_textcolor));

		E = (EditText) findViewById(R.id.text_count);
		E.addTextChangedListener(this);
		E.setOnClickListener(this);

		setEditable(editable);
		E.setTextColor(ViewUtils.getColor(R.color.app_textcolor));
		if (txtsize > 0)
			E.setTextSize(txtsize);

		// larghezza fissa dei pulsanti?
		if (btnWidth > 0) {
			// Both buttons share this one LayoutParams instance.
			LayoutParams lp = new LayoutParams(btnWidth, LayoutParams.MATCH_PARENT);
			findViewById(R.id.button_sub).setLayoutParams(lp);
			findViewById(R.id.button_add).setLayoutParams(lp);
		}

		if (textWidth > 0) {
			LayoutParams lp = new LayoutParams(textWidth, LayoutParams.MATCH_PARENT);
			findViewById(R.id.text_count).setLayoutParams(lp);
		}
	}

	public void afterTextChanged(Editable s) {}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	/**
	 * Clamping calls setText, which re-enters this method with the clamped text. The listener can
	 * then be notified twice for one edit.
	 */
	public void onTextChanged(CharSequence text, int start, int before, int count) {
		int value = getValue();
		if (value < minValue) {
			E.setText(String.valueOf(minValue));
			value = minValue;
		}
		if (value > maxValue) {
			E.setText(String.valueOf(maxValue));
		}

		if (listener != null) {
			listener.onNumberChanged(this);
		}
	}

	private void setEditable(boolean editable) {
		E.setFocusable(editable);
		// Without a key listener the field takes no typing. DigitsKeyListener allows digits only,
		// with no sign or decimal point.
		E.setKeyListener(editable ? new DigitsKeyListener() : null);
	}

	/**
	* recupera il numero
	*
	* @return il numero
	*/
	public int getValue() {
		try {
			// Empty, non-numeric or too long text is replaced with 1 and reported, even when 1 is
			// below minValue. The resulting onTextChanged then raises it to minValue.
			return Integer.parseInt(ViewUtils.getText(E));
		} catch (NumberFormatException e) {
			ViewUtils.logError("NumberButton.getValue - Error", e);
			E.setText("1");
			if (listener != null) {
				listener.onNumberChanged(this);
			}
			return 1;
		}
	}

	public void onClick(View v) {
		int id = v.getId();
		int value = getValue();
		if (id == R.id.button_sub) {
			// Results outside the bounds are clamped in setValue.
			value--;
		} else if (id == R.id.button_add) {
			value++;
		} else if (id == R.id.text_count) {
			// se ho premuto sull'editbox, sposta il cursore alla fine
			// del testo
			E.setSelection(ViewUtils.getText(E).length());
			return;
		} else {
			// nessuna azione
			return;
		}
		setValue(value);
	}

	/**
	* Imposta il numero massimo attribuibile. Se viene tentato di includere un valore maggiore, il
	* numero viene impostato al valore massimo.
	*
	* @param value il valore massimo
	*/
	public void setMaxValue(int value) {
		// The current text is not rechecked here. The bound applies from the next edit or
		// setValue.
		maxValue = value;
	}

	/**
	* Imposta il numero minimo attribuibile. Se viene tentato di includere un valore minore, il
	* numero viene impostato al valore minimo.
	*
	* @param value il valore minimo
	*/
	public void setMinValue(int value) {
		// The current text is not rechecked here. The bound applies from the next edit or
		// setValue.
		minValue = value;
	}

	/**
	* Listener per la notifica della modifica del valore del numero.
	*
	* @param h il listener
	*/
	public void setOnChangeNumberListener(OnChangeNumberListener h) {
		listener = h;
	}

	/**
	* Imposta un nuovo valore. Se il valore esce fuori dai due confini (minimo e massimo), viene
	* impostato l'opportuno estremo.
	*
	* @param value il valore
	*/
	public void setValue(int value) {
		if (value < minValue) {
			value = minValue;
		} else if (value > maxValue) {
			value = maxValue;
		}
		// setText also triggers onTextChanged, which notifies the listener, so a change is
		// reported there as well as below.
		E.setText(String.valueOf(value));
		if (listener != null) {
			listener.onNumberChanged(this);
		}
	}
}
