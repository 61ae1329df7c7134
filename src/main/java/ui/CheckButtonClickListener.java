package ui;

import android.view.View;

import it.dv.pocket.engine.gui.MyCheckButton;

/**
 * Click listener of a MyCheckButton: flips its state, then hands the click to the listener the
 * screen gave the button.
 */
public final class CheckButtonClickListener implements View.OnClickListener {

    public final MyCheckButton button;

    public CheckButtonClickListener(MyCheckButton button) {
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        button.setChecked(!button.checked);
        if (button.clickListener != null)
            button.clickListener.onClick(view);
    }
}
