package app.threading;

import android.os.Handler;
import android.os.Looper;

/**
 * The handler that posts work to the main (UI) thread.
 */
public class HandlerHolder {

    public final int kind;
    public final Handler handler;

    public HandlerHolder(int kind) {
        this.kind = kind;
        this.handler = new Handler(Looper.getMainLooper());
    }
}
