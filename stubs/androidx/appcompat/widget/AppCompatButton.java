// Stand-in for androidx.appcompat.widget.AppCompatButton: a plain Button.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Adds nothing to Button; the library adds tinting.
 */
public class AppCompatButton extends Button {

    public AppCompatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
