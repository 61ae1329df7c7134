package it.dv.pocket.engine.gui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.activity.result.ActivityResultLauncher;

import it.dv.pocket.engine.gui.maschere.MascheraDialogUltimiArrivi;

import app.host.BasicMenuActivity;

import app.actions.ViewUtils;

/**
* Campo di testo che apre una finestra per la scelta dell'anno
*/
public class MyYearEditText extends MyEditText {
	/**
	* launcher passato alla finestra di scelta
	*/
	public ActivityResultLauncher<Intent> launcher;

	/**
	* Costruttore
	*
	* @param ctx il context
	* @param as gli attributi del tag
	*/
	public MyYearEditText(final Context ctx, AttributeSet as) {
		super(ctx, as);

		// Typing is disabled, so the text changes only through the year dialog.
		setKeyListener(null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		super.onTouchEvent(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// DOWN must be consumed to receive the matching UP, which opens the dialog.
			return true;

		case MotionEvent.ACTION_UP:
			performClick();
			break;

		default:
			return false;
		}

		return true;
	}

	@Override
	public boolean performClick() {
		super.performClick();
		// Disabled fields return false and open no dialog.
		if (isEnabled()) {
			// cerca la finestra REALE
			BasicMenuActivity a = (BasicMenuActivity) ViewUtils.getActivity(getContext());
			if (a != null) {
				MascheraDialogUltimiArrivi.show(a, launcher, ViewUtils.getText(this), true);
			}
			return true;
		}
		return false;
	}
}
