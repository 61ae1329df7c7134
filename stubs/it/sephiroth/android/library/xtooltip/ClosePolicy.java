// Stand-in for it.sephiroth.android.library.xtooltip.ClosePolicy: which touches close a tooltip, as flags.
package it.sephiroth.android.library.xtooltip;

public class ClosePolicy {
    public static final int TOUCH_INSIDE = 2;
    public static final int TOUCH_OUTSIDE = 4;
    /** The closing touch is not passed on to what lies under the tooltip. */
    public static final int CONSUME = 8;

    final int policy;

    public ClosePolicy(int policy) {
        this.policy = policy;
    }

    boolean has(int flag) {
        return (policy & flag) != 0;
    }
}
