// Stand-in for androidx.appcompat.widget.AppCompatSpinner: a plain Spinner.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * Adds nothing to Spinner; the library adds tinting.
 */
public class AppCompatSpinner extends Spinner {

    public AppCompatSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
