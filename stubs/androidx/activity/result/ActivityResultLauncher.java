// Stand-in for androidx.activity.result.ActivityResultLauncher: starts the contract's activity for a result.
package androidx.activity.result;

import androidx.core.app.ActivityOptionsCompat;

public abstract class ActivityResultLauncher<I> {

    public void launch(I input) {
        launch(input, null);
    }

    /** options may be null. */
    public abstract void launch(I input, ActivityOptionsCompat options);
}
