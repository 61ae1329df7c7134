package app.host;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.Toast;

import it.dv.pocket.engine.R;
import it.sephiroth.android.library.xtooltip.Tooltip;
import it.sephiroth.android.library.xtooltip.Tooltip.Builder;
import it.sephiroth.android.library.xtooltip.Tooltip.Gravity;

import app.actions.ViewUtils;

import it.sephiroth.android.library.xtooltip.ClosePolicy;

/**
 * Utility class for displaying not-intrusive tooltips.
 */
public class ToolTipUtility {

	/**
	 * Shows a not-intrusive message near the bottom of the screen,
	 * falling back to a Toast when no tooltip can be shown.
	 * @param context     Context.
	 * @param message     Message to display.
	 * @param durationMs  Duration in milliseconds.
	 */
	public static void showToolTip(final Context context, final CharSequence message, final long durationMs) {
		try {
			final Activity activity = ViewUtils.findActivity(context);
			// Without an Activity there is nothing to anchor to; throwing here falls through to
			// the Toast.
			if (activity == null) {
				throw new Exception();
			}
			final Point screenSize = ViewUtils.getScreenSize(context);
			// Anchor is centered horizontally, 10% above the bottom, e.g. 1080x1920 gives (540,
			// 1728).
			screenSize.x = screenSize.x / 2;
			screenSize.y = (int) (screenSize.y - (screenSize.y * 0.1d));
			Builder xTooltip = new Builder(context);
			xTooltip.anchorView = null;
			xTooltip.point = new Point(screenSize.x, screenSize.y);
			// Text of the tooltip
			xTooltip.text = message;
			// Style
			xTooltip.styleId(R.style.ToolTipAltStyle);
			xTooltip.showArrow = false;
			xTooltip.closePolicy(new ClosePolicy(6));
			// Duration in milliseconds
			xTooltip.showDuration = durationMs;
			xTooltip.overlay = false;
			// If the action bar item is missing or showing fails, the Throwable is caught and a
			// Toast is shown instead.
			xTooltip.create().show(activity.findViewById(R.id.actionbar_item), Gravity.BOTTOM, false);
		} catch (Throwable e) {
			// The fallback ignores durationMs and always uses LENGTH_SHORT.
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows a tooltip on top of a view.
	 * @param context  Context.
	 * @param view     Target view.
	 * @param message  Message to display.
	 */
	public static void showViewToolTip(final Context context, final View view, final CharSequence message) {
		try {
			Builder xTooltip = new Builder(context);

			xTooltip.anchorView = view;
			xTooltip.followAnchor = true;
			xTooltip.point = new Point(0, 0);
			// Text of the tooltip
			xTooltip.text = message;
			// Style
			xTooltip.styleId(R.style.ToolTipAltStyle);
			xTooltip.maxWidth = 500;

			xTooltip.showArrow = true;

			xTooltip.floatingAnimation = Tooltip.Animation.DEFAULT;
			xTooltip.closePolicy(new ClosePolicy(6));
			// Duration in milliseconds
			xTooltip.showDuration = 2000L;
			xTooltip.overlay = true;
			// Create/Show the tooltip and anchor it to the view specified.
			xTooltip.create().show(view, Gravity.BOTTOM, false);
		} catch (Throwable e) {
			// Unlike showToolTip, there is no Toast fallback here; the message is dropped after
			// logging.
			ViewUtils.logError("Error in ToolTipUtility: ", e);
		}
	}

}
