package app.host;

import android.view.View;
import android.view.ViewGroup;

/**
 * The buttons at the top of a screen's side menu: mode 0 closes the menu, mode 1 switches it
 * between its narrow width (icons only) and the width of its longest title.
 */
public class SideMenuClickListener implements View.OnClickListener {

    public final BasicMenuActivity activity;
    public final View expandButton;
    public final View actionBar;
    public final boolean menuOnLeft;
    public final int mode;

    public SideMenuClickListener(BasicMenuActivity activity, View expandButton, View actionBar, boolean menuOnLeft, int mode) {
        this.activity = activity;
        this.expandButton = expandButton;
        this.actionBar = actionBar;
        this.menuOnLeft = menuOnLeft;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        ViewGroup content = (ViewGroup) actionBar.getParent();
        if (mode == 0) {
            activity.sideMenuGrid.setVisibility(View.GONE);
            activity.sideMenuLayout.setVisibility(View.GONE);
            content.setPadding(0, 0, 0, 0);
            return;
        }
        int narrow = activity.getSideMenuWidth();
        int wide = Math.max(narrow, (int) activity.headerTextWidth);
        boolean expand = activity.sideMenuGrid.getLayoutParams().width <= narrow && wide > narrow;
        int width = expand ? wide : narrow;
        activity.sideMenuGrid.getLayoutParams().width = width;
        activity.sideMenuLayout.getLayoutParams().width = width;
        activity.sideMenuGrid.requestLayout();
        activity.sideMenuLayout.requestLayout();
        content.setPadding(menuOnLeft ? width : 0, 0, menuOnLeft ? 0 : width, 0);
        // The expand button turns to point back once the menu is wide.
        expandButton.setRotation(expand ? 180 : 0);
    }
}
