// Stand-in for androidx.core.app.ActivityOptionsCompat: options for starting an activity, handed on as a Bundle.
package androidx.core.app;

import android.os.Bundle;

public class ActivityOptionsCompat {

    protected ActivityOptionsCompat() {
    }

    /** The options as the platform takes them; none here. */
    public Bundle toBundle() {
        return null;
    }
}
