package it.dv.pocket.engine.gui.actionbar;

import android.view.View;

/**
 * An action of the ActionBar: an icon, a title and what a tap does. The screens spell the members
 * in two ways (getIconId or getIconRes, getTitleId or getTitleRes, onClick or onHomeClick); an
 * action overrides either spelling and the other reaches it through these defaults.
 */
public interface HomeAction {

    default int getIconId() {
        return getIconRes();
    }

    default int getIconRes() {
        return getIconId();
    }

    default int getTitleId() {
        return getTitleRes();
    }

    default int getTitleRes() {
        return getTitleId();
    }

    default void onClick(View view) {
        onHomeClick(view);
    }

    default void onHomeClick(View view) {
        onClick(view);
    }
}
