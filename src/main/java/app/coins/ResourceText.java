/*
 * Appends the localized string for a resource id, followed by a code, to a StringBuilder the
 * caller supplies.
 */
package app.coins;

import android.app.Activity;

public final class ResourceText {

    public static void appendResource(Activity context, int id, StringBuilder sb, String code) {
        sb.append(context.getString(id));
        sb.append(code);
    }

}
