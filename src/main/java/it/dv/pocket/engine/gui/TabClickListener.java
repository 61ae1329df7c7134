package it.dv.pocket.engine.gui;

import android.view.View;

/**
 * Click listener of a MyTabButton: selects the tab, then hands the click to the listener the
 * screen gave the button.
 */
public final class TabClickListener implements View.OnClickListener {

    public final MyTabButton button;

    public TabClickListener(MyTabButton button) {
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        button.setChecked(true);
        if (button.clickListener != null)
            button.clickListener.onClick(view);
    }
}
