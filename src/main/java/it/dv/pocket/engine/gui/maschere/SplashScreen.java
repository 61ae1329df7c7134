/*
 * Splash activity: shows the app name and version, centres the second label, and starts a
 * DeferredAction on the shared executor for startup work.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import it.dv.pocket.engine.R;


import app.dispatch.DeferredAction;
import app.host.AppGlobals;

public class SplashScreen extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        TextView lbl1 = findViewById(R.id.lbl1);
        // getPackageInfo can throw; a failure is only logged, and the label keeps its layout text.
        try {
            lbl1.setText(getString(R.string.param_param_param, getString(R.string.app_name), " ",
                    getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView lbl2 = findViewById(R.id.lbl2);
        lbl2.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        lbl2.setGravity(Gravity.CENTER_HORIZONTAL);

        // Runs the startup work in the background
        AppGlobals.executorHolder.executor.execute(new DeferredAction(this));
    }

    /**
     * Set once to 0 in the static initializer.
     */
    public static final int ZERO_VALUE;

    static {
        ZERO_VALUE = 0;
    }
}
