// Stand-in for it.sephiroth.android.library.xtooltip.Tooltip: a text bubble shown next to a view or a screen point.
package it.sephiroth.android.library.xtooltip;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class Tooltip {

    /**
     * Only BOTTOM exists in this stub; the library's Gravity also has LEFT, RIGHT, TOP and CENTER.
     */
    public enum Gravity { BOTTOM }

    /** The tooltip floats up and down by radius pixels, once each duration. */
    public static final class Animation {
        public static final Animation DEFAULT = new Animation(8, 400L);

        final int radius;
        final long duration;

        private Animation(int radius, long duration) {
            this.radius = radius;
            this.duration = duration;
        }
    }

    public static final class Builder {
        private final Context context;
        /** The view the tooltip points at; null to point at point, in screen coordinates. */
        public View anchorView;
        /** The screen point, or the offset from the anchor view. */
        public Point point = new Point(0, 0);
        /** Moves along while the anchor view moves. */
        public boolean followAnchor;
        public CharSequence text;
        /** Pixels; 0 for no limit. */
        public int maxWidth;
        public boolean showArrow = true;
        /** Null for a tooltip that stays still. */
        public Animation floatingAnimation;
        /** Milliseconds; 0 keeps it until a touch closes it. */
        public long showDuration;
        /** Marks the anchor with a translucent dot while the tooltip shows. */
        public boolean overlay = true;
        private int styleId;
        private ClosePolicy closePolicy = new ClosePolicy(ClosePolicy.TOUCH_INSIDE | ClosePolicy.TOUCH_OUTSIDE);

        public Builder(Context context) {
            this.context = context;
        }

        public Builder styleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder closePolicy(ClosePolicy closePolicy) {
            this.closePolicy = closePolicy;
            return this;
        }

        public Tooltip create() {
            return new Tooltip(this);
        }
    }

    private final Builder builder;
    private PopupWindow window;

    private Tooltip(Builder builder) {
        this.builder = builder;
    }

    /** Shows the bubble below the anchor, its arrow pointing up; fitToScreen keeps it inside the screen. */
    public void show(View parent, Gravity gravity, boolean fitToScreen) {
        // The gravity argument is ignored here, so the bubble always sits below its anchor or
        // point, while the library's Tooltip places it on the side that gravity names.
        final Context context = builder.context;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
        TextView arrow = new TextView(context);
        arrow.setText("\u25B2");
        arrow.setTextColor(Color.DKGRAY);
        TextView bubble = new TextView(context, null, 0, builder.styleId);
        bubble.setText(builder.text);
        if (builder.maxWidth > 0) {
            bubble.setMaxWidth(builder.maxWidth);
        }
        if (builder.showArrow) {
            content.addView(arrow);
        }
        content.addView(bubble);

        window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setClippingEnabled(fitToScreen);
        window.setOutsideTouchable(builder.closePolicy.has(ClosePolicy.TOUCH_OUTSIDE));
        window.setFocusable(builder.closePolicy.has(ClosePolicy.CONSUME));
        if (builder.closePolicy.has(ClosePolicy.TOUCH_INSIDE)) {
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int width = content.getMeasuredWidth();
        final int height = content.getMeasuredHeight();
        Point at = position(width, height);
        window.showAtLocation(parent, android.view.Gravity.NO_GRAVITY, at.x, at.y);

        final View anchor = builder.anchorView;
        if (anchor != null && builder.followAnchor) {
            final ViewTreeObserver.OnPreDrawListener follow = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (window != null && window.isShowing()) {
                        Point moved = position(width, height);
                        window.update(moved.x, moved.y, -1, -1);
                    }
                    return true;
                }
            };
            anchor.getViewTreeObserver().addOnPreDrawListener(follow);
            window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    anchor.getViewTreeObserver().removeOnPreDrawListener(follow);
                }
            });
        }
        if (anchor != null && builder.overlay) {
            final ShapeDrawable dot = new ShapeDrawable(new OvalShape());
            dot.getPaint().setColor(Color.argb(90, 255, 255, 255));
            int size = Math.min(anchor.getWidth(), anchor.getHeight());
            int left = (anchor.getWidth() - size) / 2;
            int top = (anchor.getHeight() - size) / 2;
            dot.setBounds(left, top, left + size, top + size);
            anchor.getOverlay().add(dot);
            content.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    anchor.getOverlay().remove(dot);
                }
            });
        }
        if (builder.floatingAnimation != null) {
            ObjectAnimator floating = ObjectAnimator.ofFloat(content, "translationY", 0f, builder.floatingAnimation.radius);
            floating.setDuration(builder.floatingAnimation.duration);
            floating.setRepeatMode(ValueAnimator.REVERSE);
            floating.setRepeatCount(ValueAnimator.INFINITE);
            floating.start();
        }
        if (builder.showDuration > 0) {
            content.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, builder.showDuration);
        }
    }

    /**
     * This is private in the stub, so callers cannot close a shown tooltip themselves; the
     * library's Tooltip has a public dismiss.
     */
    private void dismiss() {
        if (window != null) {
            window.dismiss();
            window = null;
        }
    }

    /** The top-left screen corner for a bubble of this size centred below the anchor or the point. */
    private Point position(int width, int height) {
        int x = builder.point.x;
        int y = builder.point.y;
        if (builder.anchorView != null) {
            int[] location = new int[2];
            builder.anchorView.getLocationOnScreen(location);
            x += location[0] + builder.anchorView.getWidth() / 2;
            y += location[1] + builder.anchorView.getHeight();
        }
        return new Point(x - width / 2, y);
    }
}
