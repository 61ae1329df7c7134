package it.dv.pocket.engine.adapter.synch;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.adapter.db.collection.PocketCollectionDatabase;
import it.dv.pocket.engine.gui.table.TableFixHeaders;


import app.actions.DialogClickListener2;
import app.actions.ViewUtils;
import app.dispatch.DeferredAction;
import app.dispatch.PostedTask;
import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import app.sync.SyncEvent;
import app.ui.table.SynchDiffAdapter;
import synch.SynchRequest;

/**
 * Synchronisation of the collection with the copy of another device (temp.db): PostedTask opens
 * it and compares (SynchTask), UiTask lists the differences; a difference confirmed is applied by
 * ActionRunnable, and done reopens the collection (DeferredAction) and closes the screen. Bringing
 * the copy over from the other device is not part of this program: temp.db is compared as found.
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
        AppGlobals.executorHolder.executor.execute(new PostedTask(this));
    }

    /** Shows the fields of the difference, local and in the copy; OK applies it (ActionRunnable). */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        syncDatabase = database;
        SyncEvent event = (SyncEvent) parent.getItemAtPosition(position);
        TableFixHeaders table = new TableFixHeaders(this);
        table.setAdapter(new SynchDiffAdapter(this, event.differences));
        table.setMinimumHeight((int) ViewUtils.dpToPx(this, 200));
        new AlertDialog.Builder(this).setTitle(event.description).setMessage(R.string.screens_apply_change)
                .setView(table)
                .setPositiveButton(R.string.ok, new DialogClickListener2(new SynchRequest(this), event))
                .setNegativeButton(R.string.cancel, null).show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSincronizza)
            compare();
        else
            AppGlobals.executorHolder.executor.execute(new DeferredAction(this));
    }
}
