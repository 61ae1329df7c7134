package it.dv.pocket.engine.gui.actionbar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Action that opens the help screen of an activity.
 */
public class HelpAction implements HomeAction {

    public final Activity activity;
    public final Intent intent;
    public final int iconId;
    public final int titleId;

    public HelpAction(Activity activity, Intent intent, int iconId, int titleId) {
        this.activity = activity;
        this.intent = intent;
        this.iconId = iconId;
        this.titleId = titleId;
    }

    @Override
    public int getIconId() {
        return iconId;
    }

    @Override
    public int getTitleId() {
        return titleId;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(intent);
    }
}
