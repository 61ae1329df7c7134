/*
 * Builds an explicit Intent for a screen class, copying in extras when they are given. It either
 * starts the screen at once from a Context or hands the Intent to an ActivityResultLauncher. The
 * many public names all lead to two launch overloads: those taking a Context start directly, and
 * those taking a caller, a launcher and a request code go through the result path.
 */
package app.dispatch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;

import app.host.BasicMenuActivity;

/**
 * Starts the app's screens with their extras. The result forms record the request code in the
 * caller's menuMode, which the result callbacks read to tell one request from another.
 */
public final class ActivityLauncher {

    /**
     * No instances; only the static entry points are used.
     */
    private ActivityLauncher() {
    }

    public static Intent intentFor(Class<?> screen, Bundle extras, Context context) {
        Intent intent = new Intent(context, screen);
        // Null extras leave the intent with none.
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    public static void launch(Class<?> screen, Bundle extras, Context context) {
        context.startActivity(intentFor(screen, extras, context));
    }

    public static void launch(Class<?> screen, Bundle extras, BasicMenuActivity caller,
                              ActivityResultLauncher<Intent> launcher, int requestCode) {
        // Set before launching, so the value is already there when the result arrives. menuMode is
        // one field, so a later request overwrites an earlier one that is still waiting.
        caller.menuMode = requestCode;
        launcher.launch(intentFor(screen, extras, caller));
    }

    public static void start(Class<?> screen, Bundle extras, Context context) {
        launch(screen, extras, context);
    }

    public static void start(Class<?> screen, Bundle extras, BasicMenuActivity caller,
                             ActivityResultLauncher<Intent> launcher, int requestCode) {
        launch(screen, extras, caller, launcher, requestCode);
    }

    public static void open(Class<?> screen, Bundle extras, Context context) {
        launch(screen, extras, context);
    }

    public static void launchActivity(Class<?> screen, Bundle extras, Context context) {
        launch(screen, extras, context);
    }

    public static void startScreen(Class<?> screen, Bundle extras, Context context) {
        launch(screen, extras, context);
    }

    public static void launchForResult(Class<?> screen, Bundle extras, BasicMenuActivity caller,
                                       ActivityResultLauncher<Intent> launcher, int requestCode) {
        launch(screen, extras, caller, launcher, requestCode);
    }

    public static void startForResult(Class<?> screen, Bundle extras, BasicMenuActivity caller,
                                      ActivityResultLauncher<Intent> launcher, int requestCode) {
        launch(screen, extras, caller, launcher, requestCode);
    }

    public static void startScreenForResult(Class<?> screen, Bundle extras, BasicMenuActivity caller,
                                            ActivityResultLauncher<Intent> launcher, int requestCode) {
        launch(screen, extras, caller, launcher, requestCode);
    }
}
