// Stand-in for me.piruin.quickaction.ActionItem: one entry (id, title, icon) of a QuickAction popup.
package me.piruin.quickaction;

public class ActionItem {
    public final int actionId;
    public final String title;
    /** A drawable resource, or -1 for none. */
    public final int iconRes;

    public ActionItem(int actionId, String title, int iconRes) {
        this.actionId = actionId;
        this.title = title;
        this.iconRes = iconRes;
    }
}
