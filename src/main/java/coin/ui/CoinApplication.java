package coin.ui;

import android.app.Activity;

/**
 * The application class the manifest names: the coin catalogue configuration, with no extra work
 * when a screen is ready.
 */
public class CoinApplication extends CoinAppConfig {

    @Override
    public void onScreenReady(Activity activity) {
    }
}
