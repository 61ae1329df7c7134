package app.ui.table;

/**
 * Posted to the main thread once a background change of the wanted list is done: tells the
 * table to draw its rows again.
 */
public final class TableRefresh implements Runnable {

    public final WantedListAdapter adapter;

    public TableRefresh(WantedListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.dataObservable.notifyChanged();
    }
}
