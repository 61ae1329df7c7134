package app.actions;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.host.AppGlobals;

/**
 * The helpers of ViewUtils under the name some screens use, with the few more they call.
 */
public final class UiUtils extends ViewUtils {

    private UiUtils() {
    }

    /** The picture of a gallery item without one. */
    public static Bitmap defaultBitmap;
    /** The value a field starts with in the bulk update screen: empty. */
    public static String defaultValue = "";
    /** Size of a volume in the selectable gallery. */
    public static LinearLayout.LayoutParams galleryItemParams = new LinearLayout.LayoutParams(160, 120);

    public static int resolveColor(int colorId) {
        return getColor(colorId);
    }

    /** A drawable resource scaled to the given size in pixels. */
    public static Drawable loadScaledIcon(int drawableId, int width, int height) {
        return new BitmapDrawable(AppGlobals.application.getResources(),
                scaleBitmap(getBitmap(drawableId), width, height));
    }

    public static Drawable getDrawable(int drawableId, int width, int height) {
        return loadScaledIcon(drawableId, width, height);
    }

    /** A mutable copy, which callers may draw on. */
    public static Bitmap copyBitmap(Bitmap bitmap) {
        return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /** Text as sent: trimmed, with Windows line ends made plain. */
    public static String normalizeText(String text) {
        return text == null ? "" : text.replace("\r\n", "\n").trim();
    }

    public static boolean[] loadFeatureFlags(Context context, String appName) {
        return checkUpdates(context, appName);
    }

    public static ProgressDialog showProgressDialog(Context context, int messageId) {
        return showProgress(context, messageId);
    }

    public static void showToast(Context context, int messageId) {
        Toast.makeText(context, messageId, Toast.LENGTH_LONG).show();
    }

    /** Closes a dialog that is showing: dismissed, or cancelled when dismiss is false. */
    public static void closeDialog(Dialog dialog, boolean dismiss) {
        if (dialog != null && dialog.isShowing()) {
            if (dismiss) {
                dialog.dismiss();
            } else {
                dialog.cancel();
            }
        }
    }
}
