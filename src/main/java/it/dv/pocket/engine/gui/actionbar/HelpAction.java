package it.dv.pocket.engine.gui.actionbar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.host.ToolTipUtility;
import it.dv.pocket.engine.R;

/**
 * Action that opens the help screen of an activity. A screen without a help page (resHelp -1)
 * shows the no-help tip instead, as the search key does.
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
        if (intent.getIntExtra("resHelp", -1) == -1)
            ToolTipUtility.showToolTip(activity, activity.getText(R.string.no_help_available), 5000L);
        else
            activity.startActivity(intent);
    }
}
