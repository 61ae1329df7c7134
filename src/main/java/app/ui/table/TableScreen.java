package app.ui.table;

import java.util.List;

import app.model.Album;
import it.dv.pocket.engine.gui.maschere.MascheraWantedList;

/**
 * The wanted list's table together with the sets it shows them for. A set removed from albums is
 * deleted from the database in the background (ActionRunnable) and the table is drawn again.
 */
public class TableScreen extends WantedListAdapter {

    public final List<Album> albums;

    public TableScreen(MascheraWantedList screen, int sort, int[] settings, List<Album> albums) {
        super(screen, sort, settings);
        this.albums = albums;
    }
}
