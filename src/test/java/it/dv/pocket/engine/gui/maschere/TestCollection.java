package it.dv.pocket.engine.gui.maschere;

import android.content.Intent;
import android.os.Parcel;

import app.model.Folder;
import coin.ui.CoinApplication;

/**
 * A collection as the application holds it once BaseApplication.loadConfig is past the licence
 * gate: the databases open, the settings at their defaults, countries and coins in memory.
 */
final class TestCollection {

    private TestCollection() {
    }

    static CoinApplication open() {
        return app.host.JoinFixture.open();
    }

    /** The intent as another activity receives it: its extras written to a parcel and read back. */
    static Intent carried(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** Runs the work the screens hand to the shared executor and then to the main thread. */
    static void settle() throws InterruptedException {
        app.host.JoinFixture.settle();
    }

    /** Stores a country with one period and the coins labelled, and puts it in the collection. */
    static Folder country(String name, String code, String... coins) {
        return app.host.JoinFixture.country(name, code, coins);
    }
}
