package app.dispatch;

import android.os.Bundle;

import app.image.BitmapCodec;
import app.model.DefaultRow;
import app.model.CoinUpdater;

/**
 * Runs on the shared executor: a wanted entry returned by the detail screen is written with the
 * picture that came back with it under "WANTED_PICTURE".
 */
public final class WantedSaveTask implements Runnable {
    public final DefaultRow wanted;
    public final Bundle extras;

    public WantedSaveTask(DefaultRow wanted, Bundle extras) {
        this.wanted = wanted;
        this.extras = extras;
    }

    @Override
    public void run() {
        CoinUpdater.update(wanted, true);
        BitmapCodec.save(wanted, extras.getByteArray("WANTED_PICTURE"), true);
    }
}
