package maps;

import android.app.ProgressDialog;

import it.dv.pocket.engine.R;


import app.actions.AppConfig;
import app.catalog.CatalogRepository;
import app.host.AppGlobals;
import app.host.UiTask;
import it.dv.pocket.engine.gui.maschere.MascheraMappa;

/**
 * Reads the maps of the settings and the countries of the catalogue for MascheraMappa off the UI thread, with a
 * progress dialog; UiTask then closes the dialog and has the screen draw the map.
 */
public class MapLoader implements Runnable {

    public final MascheraMappa activity;
    public final String language;
    public final ProgressDialog progressDialog;

    /** Shows the progress dialog and queues the loading. */
    public MapLoader(MascheraMappa activity, String language) {
        this.activity = activity;
        this.language = language;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.wait));
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        AppGlobals.executorHolder.executor.execute(this);
    }

    @Override
    public void run() {
        activity.maps = AppConfig.getMapNames(true);
        activity.catalogCountries = CatalogRepository.instance.countries().all();
        AppGlobals.mainHandler.handler.post(new UiTask(this, activity));
    }
}
