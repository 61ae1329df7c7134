/*
 * Builds the collections table of the configuration mask from AppGlobals.collectionList. Each call
 * to populate clears the table, adds a header row taken from a string-array resource, and then
 * adds one row per collection with its name and tool buttons tagged with action strings. Because
 * it rebuilds from scratch, populate is also the refresh path that RefreshRunnable and
 * ShowNameExistsRunnable call.
 */
package app.config;

import android.content.res.Resources;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;

import app.actions.ViewUtils;
import app.host.AppGlobals;
import model.Collection;

/**
 * Aggiunge la tabella delle collezioni.
 */
public class CollectionTable {

    /**
     * Maschera configurazione.
     */
    public final MascheraConfig config;

    public CollectionTable(final MascheraConfig aConfig) {
        config = aConfig;
    }

    /**
     * Aggiunge la tabella delle collezioni in maschera.
     */
    public void populate() {
        final TableLayout tabColl = (TableLayout) config
                .findViewById(R.id.tblConfCollezioni);
        // Clearing first lets repeated calls rebuild the table instead of appending duplicate
        // rows.
        tabColl.removeAllViews();

        // Aggiungo l'intestazione
        final Resources resources = config.getResources();
        final String[] colonne = resources
                .getStringArray(R.array.collection_config_column_list);
        tabColl.addView(config.createHeaderRow(colonne, -1, null),
                ViewUtils.rowLayoutParams);

        // Aggiungo le righe
        for (final Collection raccolta : AppGlobals.collectionList) {
            final TableRow row = config.createRow();

            final TextView nome = config.createTextView(raccolta.name,
                    ViewUtils.defaultGravity(), false);
            // The Collection object is stored on the name cell under this key, so the row's
            // collection can be read back from the view.
            nome.setTag(R.id.idSezioneCinese1, raccolta);
            row.addView(nome);

            // The current collection gets an empty cell instead of a switch button, so its columns
            // stay aligned with other rows; currentCollection must not be null.
            if (raccolta.id.longValue() == AppGlobals.currentCollection.id.longValue()) {
                row.addView(config.createTextView("", ViewUtils.defaultGravity(), false));
            } else {
                row.addView(ViewUtils.createToolButton(R.drawable.ics_tool_play,
                        config, "CHANGE_COLLECTION", R.string.set_current));
            }
            row.addView(ViewUtils.createToolButton(R.drawable.ics_tool_edit,
                    config, "RENAME_COLLECTION", R.string.modify));
            // The same check applies to the delete column, so no delete button is offered for the
            // current collection.
            if (raccolta.id.longValue() == AppGlobals.currentCollection.id.longValue()) {
                row.addView(config.createTextView("", ViewUtils.defaultGravity(), false));
            } else {
                row.addView(ViewUtils.createToolButton(R.drawable.ics_tool_delete,
                        config, "DELETE_COLLECTION", R.string.remove));
            }
            // Row layout params are shared with the header, keeping the columns aligned.
            tabColl.addView(row, ViewUtils.rowLayoutParams);
        }
    }
}
