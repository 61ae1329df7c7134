// Stand-in for androidx.appcompat.widget.AppCompatCheckBox: a plain CheckBox.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * Adds nothing to CheckBox; the library adds tinting.
 */
public class AppCompatCheckBox extends CheckBox {

    public AppCompatCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
