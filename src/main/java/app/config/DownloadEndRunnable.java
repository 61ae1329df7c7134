/*
 * Applies a list of MapFile entries to a MapsTable and is meant to be run later, on the owner's UI
 * thread. Only file names ending in ".svg" are kept, and each is added to the shared names list at
 * most once. With kind 0 it builds the spinner adapter and then fills the table from the saved
 * "MAPPE" configuration by calling addMapRow. With any other kind it adds newly downloaded names
 * to the spinner of the first map row and then rebuilds spinnerAdapter over the full names list.
 */
package app.config;

import android.widget.TableRow;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MySpinner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.actions.AppConfig;
import app.actions.TintedArrayAdapter;
import app.actions.ViewUtils;
import app.entries.MapFile;

public final class DownloadEndRunnable implements Runnable {

    public final int kind;
    public final MapsTable owner;
    /**
     * Raw list cast to List<MapFile> in run; null means there is nothing to add.
     */
    public final List items;
    public final ArrayList names;

    public DownloadEndRunnable(final MapsTable aOwner, final List aItems,
                               final ArrayList aNames, final int aKind) {
        kind = aKind;
        owner = aOwner;
        items = aItems;
        names = aNames;
    }

    @Override
    public final void run() {
        // 0: caricamento iniziale della tabella, altrimenti fine dei download.
        switch (kind) {
            default: {
                try {
                    if (items != null) {
                        for (final MapFile mapFile : (List<MapFile>) items) {
                            // Lowercasing with the default locale makes the ".svg" check
                            // case-insensitive; names already present are skipped to avoid
                            // duplicates.
                            if (!mapFile.fileName.toLowerCase(Locale.getDefault())
                                    .endsWith(".svg") || names.contains(mapFile.fileName)) {
                                continue;
                            }
                            names.add(mapFile.fileName);
                            // Child 0 is the header, so more than one child means at least one map
                            // row exists whose spinner can be updated.
                            if (owner.layout.getChildCount() > 1) {
                                boolean nomatch = true;
                                for (int k = owner.spinnerAdapter.getCount() - 1; k >= 0; k--) {
                                    final String obj = owner.spinnerAdapter.getItem(k);
                                    if ((obj != null) && obj.equals(mapFile.fileName)) {
                                        nomatch = false;
                                        break;
                                    }
                                }
                                if (nomatch) {
                                    ((TintedArrayAdapter<String>) ((MySpinner) ((TableRow) owner.layout
                                            .getChildAt(1)).getChildAt(0)).getAdapter()).add(
                                            mapFile.fileName);
                                }
                            }
                        }
                    }
                } catch (final Exception se) {
                    // Errors are only logged; the adapter below is still rebuilt, so the names
                    // gathered so far are kept.
                    ViewUtils.logError("Error in MaskConfig-onEndDownloads", se);
                }
                // Rows added from now on by addMapRow use this adapter over the full names list.
                owner.spinnerAdapter = new TintedArrayAdapter<>(owner.config,
                        R.layout.spinner_big_layout, names);
                break;
            }
            case 0: {
                if (items != null) {
                    for (final MapFile file : (List<MapFile>) items) {
                        // Unlike the download branch, null entries are skipped here.
                        if (file == null || !file.fileName.toLowerCase(Locale.getDefault())
                                .endsWith(".svg") || names.contains(file.fileName)) {
                            continue;
                        }
                        names.add(file.fileName);
                    }
                }
                owner.spinnerAdapter = new TintedArrayAdapter<>(owner.config,
                        R.layout.spinner_big_layout, names);

                // Popola la tabella.
                final String mappe = AppConfig.getConfig("MAPPE");
                if ((mappe != null) && (mappe.length() > 0)) {
                    // Entries are separated by "|" and each one reads
                    // "spinner:url:border:fill:hidden:enabled".
                    final String[] maps = mappe.split("\\|");
                    String saved = "";
                    for (final String map : maps) {
                        // A piece with fewer than three fields is kept and joined to the next one
                        // with its "|" restored. For example, "a.svg:x" then "y:1:0:1:1" gives
                        // "a.svg:x|y:1:0:1:1", which loads with url "x|y".
                        if (saved.length() > 0) {
                            saved += "|" + map;
                        } else {
                            saved = map;
                        }
                        final String[] v = saved.split(":");
                        if (v.length < 3) {
                            continue;
                        }

                        // A flag is on only for "1"; missing trailing fields count as off, so a
                        // three-field entry loads with fill, hidden and enabled unchecked.
                        owner.addMapRow(v[0], v[1], v[2].equals("1"), (v.length > 3)
                                        && v[3].equals("1"), (v.length > 4) && v[4].equals("1"),
                                (v.length > 5) && v[5].equals("1"));
                        saved = "";
                    }
                }
                // Save is turned off once loading ends, so the screen starts with nothing to save.
                owner.config.setSaveEnabled(false);
                break;
            }
        }
    }
}
