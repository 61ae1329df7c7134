/*
 * Imports wanted-list rows from a semicolon-separated text stream, and builds the quick-action
 * popup for one row. importFromCsv skips the header line and looks up each line's country folder.
 * It then fills a DefaultRow field by field, using a running column index that falls back to a
 * default on any parse or bounds failure. Each accepted row either takes over a given id or is
 * appended as new in AppGlobals.application.wantedItems, and is then linked to albums. When
 * AppGlobals.loaded is true the column layout gains four more fields. createQuickActions picks the
 * menu items for the calling screen and hands clicks to QuickActionListener.
 */
package app.actions;

import android.content.Context;
import android.content.Intent;

import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import app.host.ToolTipUtility;
import me.piruin.quickaction.ActionItem;
import app.model.Album;
import app.model.DefaultRow;
import app.model.Folder;
import app.model.Row;
import androidx.activity.result.ActivityResultLauncher;
import app.search.SearchCriteria;
import app.model.CoinUpdater;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraGriglia;
import it.dv.pocket.engine.gui.maschere.MascheraPagina;
import it.dv.pocket.engine.gui.maschere.MascheraWantedListSlideShow;
import me.piruin.quickaction.QuickAction;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class WantedListHelper {
    /**
     * Returns the report lines: index 0 is the count of new rows, index 1 the count of rows
     * imported with an id, then one message per rejected or warned line in input order. For
     * example, 3 new rows, 2 with ids and one warning give ["3", "2", warning]. Rows go into the
     * shared global lists as they are read, so they stay even if a later line fails.
     */
    public static List<String> importFromCsv(final Context context, final InputStream inputStream) {
        final ArrayList<String> obj = new ArrayList<>();
        // addInt counts rows that carried an id, whether or not a matching row existed; i counts
        // rows appended as new.
        int addInt = 0;
        int i = 0;

        try {
            final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            // Formatted once, so every row of one import gets the same created date.
            final String format = ViewUtils.dateFormat.format(new Date());
            Row.sortIndex = -1;
            String string = "";
            int skipTo = -1;
            String str;
            String[] split = null;
            while ((str = bufferedReader.readLine()) != null) {
                skipTo++;
                // The first line is the header
                if (skipTo != 0) {
                    // String.split drops trailing empty fields, so a short line simply runs out of
                    // columns and the later reads take their defaults. A line of only semicolons
                    // gives an empty array and is reported as a missing country.
                    split = str.split(";");
                    String s;
                    if (split.length > 0) {
                        s = split[0].toUpperCase(Locale.US).trim();
                    } else {
                        s = null;
                    }
                    if (s == null) {
                        obj.add(context.getString(R.string.error_import_empty_country, String.valueOf(skipTo)));
                    } else {
                        // The upper-cased, trimmed name is looked up among the global items; no
                        // match means the line is rejected.
                        final Folder nazioneByName = CollectionUtils.findFolder(s, AppGlobals.application.items);
                        if (nazioneByName == null) {
                            // The line number and name go into the message together, as in
                            // "4(XYZ)", and no row is created.
                            obj.add(String.format(context.getString(R.string.error_import_new_country), skipTo + "(" + s + ")"));
                        } else {
                            final DefaultRow wantedRow = new DefaultRow(nazioneByName);
                            wantedRow.createdDate = format;
                            // Collects ", name" for each failed field that warns; reset for every
                            // row.
                            string = "";
                            int x = 1;
                            // Layout when AppGlobals.loaded is false: 0 country, 1 label, 2 major,
                            // 3 level, 4 to 6 weight, score and total, 7 marked, 8 albums, 9 code,
                            // 10 to 13 zoneCode, blockCode, lotCode and spaceCode, 14 alias, 15
                            // duration, 16 slot, 17 summary, 18 id. When loaded is true,
                            // distanceText is inserted at 2, column follows level, and minor and
                            // micro follow spaceCode, which moves the id to 22.
                            try {
                                wantedRow.label = split[x++];
                            } catch (Exception ex) {
                                wantedRow.label = "";
                                string = string + ", " + context.getString(R.string.value);
                            }
                            if (!AppGlobals.loaded) {
                                x = 2;
                            } else {
                                // distanceText exists only in the loaded layout and shifts every
                                // later column by one.
                                try {
                                    wantedRow.distanceText = split[x++];
                                } catch (Exception ex5) {
                                    wantedRow.distanceText = "";
                                    string = string + ", " + context.getString(R.string.km);
                                }
                            }
                            // Each next index is computed before the read, so a failed read still
                            // moves on to the following column.
                            int x6 = x + 1;
                            try {
                                wantedRow.major = Integer.parseInt(split[x]);
                            } catch (Exception ex2) {
                                wantedRow.major = 0;
                                string = string + ", " + context.getString(R.string.year);
                            }
                            int x7 = x6 + 1;
                            // level, column, marked, albums, code, alias, duration, slot, summary
                            // and the id fall back silently. Every other field adds its name to
                            // the warning text.
                            try {
                                wantedRow.level = Integer.parseInt(split[x6]);
                            } catch (Exception ex8) {
                                wantedRow.level = 0;
                            }
                            int x8 = x7;
                            // column exists only in the loaded layout; without it x8 stays equal
                            // to x7.
                            if (AppGlobals.loaded) {
                                x8 = x7 + 1;
                                try {
                                    wantedRow.column = Integer.parseInt(split[x7]);
                                } catch (Exception ex10) {
                                    wantedRow.column = 0;
                                }
                            }
                            int x9 = x8 + 1;
                            try {
                                wantedRow.weight = Double.parseDouble(split[x8]);
                            } catch (Exception ex12) {
                                wantedRow.weight = 0.0;
                                string = string + ", " + context.getString(R.string.price) + " 1";
                            }
                            int x10 = x9 + 1;
                            try {
                                wantedRow.score = Double.parseDouble(split[x9]);
                            } catch (Exception ex14) {
                                wantedRow.score = 0.0;
                                string = string + ", " + context.getString(R.string.price) + " 2";
                            }
                            int x11 = x10 + 1;
                            try {
                                wantedRow.total = Double.parseDouble(split[x10]);
                            } catch (Exception ex16) {
                                wantedRow.total = 0.0;
                                string = string + ", " + context.getString(R.string.price) + " 3";
                            }
                            int x12 = x11 + 1;
                            try {
                                // Only the exact text "1" marks the row; any other value,
                                // including "true", leaves it unmarked.
                                wantedRow.marked = "1".equals(split[x11]);
                            } catch (Exception ex19) {
                                wantedRow.marked = false;
                            }
                            String[] split2;
                            int x13 = x12 + 1;
                            try {
                                // Album names are separated by '|'; a missing column gives no
                                // album links.
                                split2 = split[x12].split("\\|");
                            } catch (Exception ex21) {
                                split2 = new String[0];
                            }
                            int x14 = x13 + 1;
                            try {
                                wantedRow.code = split[x13];
                            } catch (Exception ex25) {
                                wantedRow.code = "";
                            }
                            int x15 = x14 + 1;
                            try {
                                wantedRow.zoneCode = Integer.parseInt(split[x14]);
                            } catch (Exception ex15) {
                                wantedRow.zoneCode = 0;
                                string = string + ", " + context.getString(R.string.book);
                            }
                            int x16 = x15 + 1;
                            try {
                                wantedRow.blockCode = Integer.parseInt(split[x15]);
                            } catch (Exception ex13) {
                                wantedRow.blockCode = 0;
                                string = string + ", " + context.getString(R.string.page);
                            }
                            int x17 = x16 + 1;
                            try {
                                wantedRow.lotCode = Integer.parseInt(split[x16]);
                            } catch (Exception ex17) {
                                wantedRow.lotCode = 0;
                                string = string + ", " + context.getString(R.string.row);
                            }
                            int x18 = x17 + 1;
                            try {
                                wantedRow.spaceCode = Integer.parseInt(split[x17]);
                            } catch (Exception ex23) {
                                wantedRow.spaceCode = 0;
                                string = string + ", " + context.getString(R.string.column);
                            }
                            int x19 = x18;
                            // minor and micro exist only in the loaded layout; x19 advances twice
                            // so that alias is read from the column after micro.
                            if (AppGlobals.loaded) {
                                x19 = x18 + 1;
                                try {
                                    wantedRow.minor = Integer.parseInt(split[x18]);
                                } catch (Exception ex27) {
                                    wantedRow.minor = 0;
                                    string = string + ", " + context.getString(R.string.month);
                                }
                                try {
                                    wantedRow.micro = Integer.parseInt(split[x19]);
                                } catch (Exception ex29) {
                                    wantedRow.micro = 0;
                                    string = string + ", " + context.getString(R.string.day);
                                }
                                x19++;
                            }
                            int x20 = x19 + 1;
                            try {
                                wantedRow.alias = split[x19];
                            } catch (Exception ex31) {
                                wantedRow.alias = "";
                            }
                            int x21 = x20 + 1;
                            try {
                                wantedRow.duration = Long.parseLong(split[x20]);
                            } catch (Exception ex33) {
                                wantedRow.duration = 0;
                            }
                            int x22 = x21 + 1;
                            try {
                                wantedRow.slot = Integer.parseInt(split[x21]);
                            } catch (Exception ex35) {
                                wantedRow.slot = 0;
                            }
                            int x23 = x22 + 1;
                            try {
                                wantedRow.summary = split[x22];
                            } catch (Exception ex37) {
                                wantedRow.summary = "";
                            }
                            // Id of an existing row to replace, -1 for a new row
                            int parseInt = -1;
                            // A missing or non-numeric id keeps -1, so the row is added as new.
                            try {
                                parseInt = Integer.parseInt(split[x23]);
                            } catch (Exception ex39) {
                            }

                            // substring(1) drops only the leading comma. Failures in major and
                            // blockCode give " <year>, <page>" with a leading space.
                            if (string.length() > 0) {
                                final String s15 = context.getString(R.string.error_import_coin_warnings, wantedRow.label, String.valueOf(skipTo), s, string.substring(1));
                                obj.add(ViewUtils.formatMessage(context, s15));
                            }
                            // A blank label rejects the row, after any warnings for it have
                            // already been reported.
                            if (wantedRow.label.trim().length() <= 0) {
                                obj.add(context.getString(R.string.alert_empty_description));
                            } else {
                                if (parseInt != -1) {
                                    final List<DefaultRow> wantedItems3 = AppGlobals.application.wantedItems;
                                    for (final DefaultRow wantedItem2 : wantedItems3) {
                                        // Only the first row with this timestamp is removed. The
                                        // break must follow the remove, because going on with a
                                        // for-each over a list after removing from it can throw
                                        // ConcurrentModificationException.
                                        if (wantedItem2.timestamp == parseInt) {
                                            AppGlobals.application.wantedItems.remove(wantedItem2);
                                            break;
                                        }
                                    }
                                    // The imported row takes the id even when no existing row had
                                    // it.
                                    wantedRow.timestamp = parseInt;
                                    AppGlobals.application.wantedItems.add(wantedRow);
                                    addInt++;
                                    // remove is called with the id on each album's coinIds before
                                    // the album column below adds the id again.
                                    for (final Album cassetto3 : AppGlobals.application.countries) {
                                        cassetto3.coinIds.remove(wantedRow.timestamp);
                                    }
                                } else {
                                    // New rows keep whatever timestamp the DefaultRow constructor
                                    // set.
                                    AppGlobals.application.wantedItems.add(wantedRow);
                                    i++;
                                }
                                // Each name is compared exactly with every album's name. Unknown
                                // names are ignored, and a name shared by several albums links the
                                // row to each of them.
                                for (final String s10 : split2) {
                                    for (final Album cassetto4 : AppGlobals.application.countries) {
                                        if (cassetto4.name.equals(s10)) {
                                            cassetto4.coinIds.add(wantedRow.timestamp);
                                        }
                                    }
                                }
                                // Runs for every accepted row, new or imported with an id.
                                CoinUpdater.update(wantedRow, true);
                            }
                        }
                    }
                }
            }
            bufferedReader.close();
            // Sorted once after all lines, by the natural order of DefaultRow; the sort is skipped
            // if any line throws.
            Collections.sort(AppGlobals.application.wantedItems);
        } catch (Throwable t) {
            final int messageId = R.string.errorReadingCoinsFile;
            final String tag = ViewUtils.TAG;
            ToolTipUtility.showToolTip(context, ViewUtils.formatMessage(context, context.getString(messageId)), 5000L);
        }
        // Inserted at 0 in this order, so the new-row count ends up first and the id count second.
        obj.add(0, String.valueOf(addInt));
        obj.add(0, String.valueOf(i));
        try {
            // The report name starts with the current formatted date; a null stream means no
            // report is written.
            final OutputStream outputStream = ViewUtils.createOutputStream("text/plain", ViewUtils.dateFormat.format(new Date()) + "_reportImportWL.txt");
            if (outputStream != null) {
                // The header ends with the wanted label and ": " with no newline, so the first
                // line written, the new-row count, appears on the header line.
                outputStream.write((context.getString(R.string.import_file) + " - " + ViewUtils.timeFormat.format(new Date()) + "\n" + context.getString(R.string.wanted) + ": ").getBytes("UTF-8"));
                for (final String s16 : obj) {
                    outputStream.write((s16 + "\n").getBytes("UTF-8"));
                }
                outputStream.close();
            }
        } catch (Exception ex38) {
            ViewUtils.logError("WantedListDBAdapter.importFromCsv - Error", ex38);
        }
        return obj;
    }

    /**
     * The ids given here are the ones QuickActionListener.onItemClick switches on. Item 0 shows
     * the row's label with no icon (-1) and reaches the listener's default branch, so it acts only
     * as a title.
     */
    public static QuickAction createQuickActions(final BasicMenuActivity context, final DefaultRow coin, final SearchCriteria criterioRicerca, final ActivityResultLauncher<Intent> resultLauncher) {
        final QuickAction obj = new QuickAction(context);
        obj.addActionItem(new ActionItem(0, coin.label, -1));
        // Edit and remove are left out on page and grid screens.
        if (!(context instanceof MascheraPagina) && !(context instanceof MascheraGriglia)) {
            obj.addActionItem(new ActionItem(1, context.getString(R.string.modify), R.drawable.ics_tool_edit));
        }
        obj.addActionItem(new ActionItem(2, context.getString(R.string.add), R.drawable.ics_tool_insert));
        obj.addActionItem(new ActionItem(3, context.getString(R.string.show_picture), R.drawable.ics_tool_photocamera));
        // The null check must come first, because comparing a null Integer with > 0 unboxes it and
        // throws NullPointerException.
        if (coin.startId != null && coin.startId > 0) {
            obj.addActionItem(new ActionItem(12, context.getString(R.string.graphic_notes), R.drawable.ics_tool_graphic_notes));
        }
        obj.addActionItem(new ActionItem(4, context.getString(R.string.country_detail), R.drawable.ics_tool_countries_on));
        // The slideshow is not offered from inside the slideshow itself.
        if (!(context instanceof MascheraWantedListSlideShow)) {
            obj.addActionItem(new ActionItem(5, context.getString(R.string.slideshow), R.drawable.ics_tool_slideshow_coins));
        }
        if (!(context instanceof MascheraPagina) && !(context instanceof MascheraGriglia)) {
            obj.addActionItem(new ActionItem(6, context.getString(R.string.remove), R.drawable.ics_tool_delete));
        }
        // Move is offered only where the listener can use the page screen's picture launcher.
        if (context instanceof MascheraPagina) {
            obj.addActionItem(new ActionItem(11, context.getString(R.string.move), R.drawable.ics_tool_move_off));
        }
        // The listener gets the same activity, launcher, row and criteria that were used to build
        // the menu.
        obj.setOnActionItemClickListener(new QuickActionListener(context, resultLauncher, coin, criterioRicerca));
        return obj;
    }
}
