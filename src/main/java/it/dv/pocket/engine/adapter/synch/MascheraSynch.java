package it.dv.pocket.engine.adapter.synch;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.adapter.db.collection.PocketCollectionDatabase;

import java.util.concurrent.ThreadPoolExecutor;

import app.dispatch.ActionRunnable;
import app.dispatch.DeferredAction;
import app.dispatch.PostedTask;
import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import app.sync.SyncEvent;

/**
 * Synchronisation of the collection with the copy of another device (temp.db): PostedTask opens
 * it and compares, UiTask lists the differences; a difference taken is applied by ActionRunnable,
 * and done reopens the collection (DeferredAction) and closes the screen.
 */
public class MascheraSynch extends BasicMenuActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /** The other device's copy; syncDatabase is the same database, as the applying job reads it. */
    public PocketCollectionDatabase database;
    public PocketCollectionDatabase syncDatabase;
    public ListView listView;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initActivity(savedInstanceState, R.string.help_config, R.layout.maschera_synch, false);
        listView = findViewById(R.id.listDifferenze);
        listView.setOnItemClickListener(this);
        findViewById(R.id.btnSincronizza).setOnClickListener(this);
        findViewById(R.id.btnFine).setOnClickListener(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.wait));
        progressDialog.setIndeterminate(true);
        compare();
    }

    public final void compare() {
        progressDialog.show();
        ((ThreadPoolExecutor) AppGlobals.executorHolder.executor).execute(new PostedTask(this));
    }

    /** Applies the difference taken to the collection. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        syncDatabase = database;
        view.setEnabled(false);
        ((ThreadPoolExecutor) AppGlobals.executorHolder.executor).execute(
                new ActionRunnable(this, (SyncEvent) parent.getItemAtPosition(position)));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSincronizza)
            compare();
        else
            ((ThreadPoolExecutor) AppGlobals.executorHolder.executor).execute(new DeferredAction(this));
    }
}
