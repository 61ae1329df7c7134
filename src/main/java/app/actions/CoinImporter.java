/*
 * Loads the collection from the database into memory and imports rows of strings as coins.
 * loadCountries reads every Folder with its rows and citations and links each back to its folder;
 * loadCoinTypes fills each Album with its link labels. importCoinRow reads one String[] by fixed
 * column positions into a new Row and finds the target folder among AppGlobals.application.items.
 * It then checks the position and either appends the coin or replaces a stored one with the same
 * timestamp, saving through CellUpdater. Its result is 1 for an added coin, -1 for a replaced one
 * and 0 for a rejected row.
 */
package app.actions;

import android.content.Context;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.adapter.db.collection.PocketCollectionDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import app.host.AppGlobals;
import app.catalog.CatalogRepository;
import text.Formatter;
import model.Grade;
import app.image.BitmapCodec;
import app.model.Album;
import app.model.Citation;
import app.model.Folder;
import app.model.LinkEntity;
import app.model.PageLinkEntity;
import app.model.Row;
import parser.RangeParser;
import storage.CellUpdater;
import fields.Cell;

public abstract class CoinImporter {

    /**
     * Carica le nazioni e i vari oggetti contenuti
     */
    public static List<Folder> loadCountries(PocketCollectionDatabase db) {
        // Throws NullPointerException when the application object is not yet set, before any
        // database work starts.
        Objects.requireNonNull(AppGlobals.application);
        // Without a session token, ViewUtils.exiting is set and System.exit(0) ends the process,
        // so nothing below runs in that case.
        if (CatalogRepository.instance.getSession().getToken() == null) {
            ViewUtils.exiting = true;
            System.exit(0);
        }

        final List<Folder> folders = db.folderDao().getAll();

        for (Folder folder : folders) {
            // A null or empty location falls back to the folder name.
            if (folder.location == null || folder.location.length() == 0)
                folder.location = folder.name;

            // Rows and citations are both looked up by the folder's imagePath. rows and items
            // refer to the same list, so a change made through either one shows in both.
            folder.rows = folder.items = db.rowDao().findByFolder(folder.imagePath);
            for (Row row : folder.items) {
                row.folder = folder;
                // This pads every row to at least ConfigHelper.customFieldCount values. Longer rows are
                // left as they are.
                while (row.values.size() < ConfigHelper.customFieldCount) {
                    row.values.add(new Cell(""));
                }
            }

            folder.slots = db.citationDao().findByFolder(folder.imagePath);
            // Each citation's memo records the imagePath of the folder that owns it.
            for (Citation citation : folder.slots)
                citation.memo = folder.imagePath;

            for (Row row : folder.items)
                row.folder = folder;
        }

        // Runs once after the loop, so it sees every folder already filled with its rows and
        // citations.
        CountryFinder.resolveAll(folders);
        return folders;
    }


    /**
     * Carica le monete archiviate
     */
    public static List<Album> loadCoinTypes(PocketCollectionDatabase db) {
        final List<Album> coins = db.albumDao().getAll();
        // Two extra DAO queries run per album, one for links and one for page links; only their
        // label strings are added to the album's lists.
        for (Album album : coins) {
            for (LinkEntity link : db.albumDao().findLinks(album.id))
                album.links.add(link.label);
            for (PageLinkEntity pageLink : db.albumDao().findPageLinks(album.id))
                album.pageLinks.add(pageLink.label);
        }
        return coins;
    }

    /**
     * Importa una riga contenente una moneta.
     *
     * @return
     * - 0: errore di importazione, la riga non e' stata aggiunta
     * - 1: moneta importata e inserita correttamente
     * - -1: moneta modificata
     */
    public static int importCoinRow(Context context, String[] row, List<String> errors, int index, int[] zbls) {
        String countryErrorMessage;
        String countryCode = null;

        // The country code is column 0, upper-cased with Locale.US so the result does not depend
        // on the device locale, then trimmed. A blank cell gives an empty code, not null.
        if (row.length > 0)
            countryCode = row[0].toUpperCase(Locale.US).trim();

        // Only an empty row array reaches this branch.
        if (countryCode == null) {
            errors.add(String.format(context.getString(R.string.error_import_empty_country), Formatter.format("", index)));
            return 0;
        }

        // Each failed field appends ", " and that field's label; the first comma is stripped when
        // the message is built.
        String warnings = "";
        final Folder country = CollectionUtils.findFolder(countryCode, AppGlobals.application.items);

        if (country != null) {
            final Row coin = new Row(country);
            coin.createdDate = ViewUtils.dateFormat.format(new Date());

            //value
            try {
                // Every field below follows the same pattern: a missing column (index out of
                // bounds) or a value that fails to parse falls back to a default. Only some fields
                // add a warning; level, column, position, index and the other silent ones are
                // defaulted without notice.
                coin.label = row[1];
            } catch (Exception e) {
                coin.label = "";
                warnings = warnings + ", " + context.getString(R.string.value);
            }

            //major
            try {
                // Example: "1999" gives 1999, while "" or "1999a" gives 0 and adds the
                // R.string.year label to the warnings.
                coin.major = Integer.parseInt(row[2]);
            } catch (Exception e) {
                coin.major = 0;
                warnings = warnings + ", " + context.getString(R.string.year);
            }

            //distanceText
            try {
                coin.distanceText = row[3];
            } catch (Exception e) {
                coin.distanceText = "";
                warnings = warnings + ", " + context.getString(R.string.km);
            }

            //level
            try {
                coin.level = Integer.parseInt(row[4]);
            } catch (Exception e) {
                coin.level = 0;
            }

            //column
            try {
                coin.column = Integer.parseInt(row[5]);
            } catch (Exception e) {
                coin.column = 0;
            }

            //weight
            try {
                coin.weight = Double.parseDouble(row[6]);
            } catch (Exception e) {
                coin.weight = 0;
                warnings = warnings + ", " + context.getString(R.string.price);
            }

            //description
            try {
                coin.description = row[7];
            } catch (Exception e) {
                coin.description = "";
                warnings = warnings + ", " + context.getString(R.string.currency);
            }

            //zoneCode
            try {
                coin.zoneCode = Integer.parseInt(row[8]);
            } catch (Exception e) {
                coin.zoneCode = 0;
                warnings = warnings + ", " + context.getString(R.string.book);
            }

            //blockCode
            try {
                coin.blockCode = Integer.parseInt(row[9]);
            } catch (Exception e) {
                coin.blockCode = 0;
                warnings = warnings + ", " + context.getString(R.string.page);
            }

            //lotCode
            try {
                coin.lotCode = Integer.parseInt(row[10]);
            } catch (Exception e) {
                coin.lotCode = 0;
                warnings = warnings + ", " + context.getString(R.string.row);
            }

            //spaceCode
            try {
                coin.spaceCode = Integer.parseInt(row[11]);
            } catch (Exception e) {
                coin.spaceCode = 0;
                warnings = warnings + ", " + context.getString(R.string.column);
            }

            // The four codes are replaced together from zbls[0] to zbls[3] only when all four are
            // 0, whether read as 0 or defaulted, so zbls needs at least four entries. A row with
            // any one code set keeps all four of its own values.
            if (coin.zoneCode == 0 && coin.blockCode == 0 && coin.lotCode == 0 && coin.spaceCode == 0) {
                //se non ha il catalogo moneta, prendo l'ultima usata.
                coin.zoneCode = zbls[0];
                coin.blockCode = zbls[1];
                coin.lotCode = zbls[2];
                coin.spaceCode = zbls[3];
            }

            //flagged
            try {
                // Only the exact string "1" counts as true; "true", " 1" or a missing column give
                // false.
                coin.flagged = "1".equals(row[12]);
            } catch (Exception e) {
                coin.flagged = false;
            }

            //marked
            try {
                coin.marked = "1".equals(row[13]);
            } catch (Exception e) {
                coin.marked = false;
            }

            //depth
            try {
                coin.depth = Double.parseDouble(row[14]);
            } catch (Exception e) {
                coin.depth = 0;
                warnings = warnings + ", " + context.getString(R.string.weight);
            }

            //height
            try {
                coin.height = Double.parseDouble(row[15]);
            } catch (Exception e) {
                coin.height = 0;
                warnings = warnings + ", " + context.getString(R.string.diameter);
            }

            //position
            try {
                coin.position = Integer.parseInt(row[16]);
            } catch (Exception e) {
                coin.position = 0;
            }

            //index
            try {
                coin.index = Integer.parseInt(row[17]);
            } catch (Exception e) {
                coin.index = 0;
            }

            //slot
            try {
                coin.slot = Integer.parseInt(row[18]);
            } catch (Exception e) {
                coin.slot = 0;
            }

            //attempts
            try {
                coin.attempts = Integer.parseInt(row[19]);
            } catch (Exception e) {
                coin.attempts = 0;
            }
            //startId
            try {
                coin.startId = Long.parseLong(row[20]);
            } catch (Exception e) {
                // A missing or unparsable start id becomes null rather than 0, and the save step
                // below checks for null before using it.
                coin.startId = null;
            }
            //code
            try {
                coin.code = row[21];
            } catch (Exception e) {
                coin.code = "";
            }
            //components
            try {
                // If the column is missing or RangeParser.parse throws, components holds one
                // default Grade instead of being empty.
                coin.components = RangeParser.parse(row[22]);
            } catch (Exception e) {
                coin.components = new ArrayList<>();
                coin.components.add(new Grade());
            }
            //alias
            try {
                coin.alias = row[23];
            } catch (Exception e) {
                coin.alias = "";
            }
            //offset
            try {
                coin.offset = Double.parseDouble(row[24]);
            } catch (Exception e) {
                coin.offset = 0;
            }
            //subtitle
            try {
                coin.subtitle = row[25];
            } catch (Exception e) {
                coin.subtitle = "";
            }
            //count
            try {
                coin.count = Integer.parseInt(row[26]);
            } catch (Exception e) {
                coin.count = 0;
            }
            //repeats
            try {
                coin.repeats = Integer.parseInt(row[27]);
            } catch (Exception e) {
                coin.repeats = 0;
            }
            //duration
            try {
                coin.duration = Long.parseLong(row[28]);
            } catch (Exception e) {
                coin.duration = 0;
            }
            //minor
            try {
                coin.minor = Integer.parseInt(row[29]);
            } catch (Exception e) {
                coin.minor = 0;
            }   
            //micro
            try {
                coin.micro = Integer.parseInt(row[30]);
            } catch (Exception e) {
                coin.micro = 0;
            }
            //prefix
            try {
                coin.prefix = row[31];
            } catch (Exception e) {
                coin.prefix = "";
            }
            //bonus
            try {
                coin.bonus = Double.parseDouble(row[32]);
            } catch (Exception e) {
                coin.bonus = 0;
                warnings = warnings + ", " + context.getString(R.string.purchase_price);
            }
            //enabled
            try {
                // Unlike the other flags, a missing column leaves enabled true, while a present
                // value other than "1" makes it false.
                coin.enabled = "1".equals(row[33]);
            } catch (Exception e) {
                coin.enabled = true;
            }
            //extra
            try {
                coin.extra = row[34];
            } catch (Exception e) {
                coin.extra = "";
            }
            //summary
            try {
                coin.summary = row[35];
            } catch (Exception e) {
                coin.summary = "";
            }

            // Columns up to 35 are fixed. When AppGlobals.loaded is true, six more columns
            // (selected, quota, width, rank, caption, locked) use 36 to 41 and custom values start
            // at 42; otherwise custom values start at 36.
            int column = 36;
            if (AppGlobals.loaded) {
                //selected
                try {
                    coin.selected = "1".equals(row[column]);
                } catch (Exception e) {
                    coin.selected = false;
                }
                column++;
                //quota
                try {
                    coin.quota = Integer.parseInt(row[column]);
                } catch (Exception e) {
                    coin.quota = 0;
                }
                column++;
            }
            if (AppGlobals.loaded) {
                //thickness
                try {
                    coin.width = Double.parseDouble(row[column]);
                } catch (Exception e) {
                    coin.width = 0;
                    warnings = warnings + ", " + context.getString(R.string.thickness);
                }
                column++;

                //rank
                try {
                    coin.rank = Integer.parseInt(row[column]);
                } catch (Exception e) {
                    coin.rank = 0;
                }
                column++;

                //legend
                try {
                    coin.caption = row[column];
                } catch (Exception e) {
                    coin.caption = "";
                }
                column++;

                //locked
                try {
                    coin.locked = "1".equals(row[column]);
                } catch (Exception e) {
                    coin.locked = false;
                }
                column++;
            }

            //valori personalizzati
            for (int t = 0; t < ConfigHelper.customFieldCount; t++) {
                // One column per custom field follows in order, and a missing column stores an
                // empty string. Example with customFieldCount 3 and loaded true: values are read
                // from columns 42, 43 and 44 and the ID from 45.
                try {
                    coin.values.get(t).value = row[column];
                } catch (Exception e) {
                    coin.values.get(t).value = "";
                }
                column++;
            }

            //ID Coin
            long id = 0;
            try {
                // The ID is parsed as a long. A blank, missing or unparsable value leaves 0,
                // and the row is then treated as a new coin.
                id = Long.parseLong(row[column]);
            } catch (Exception e) {
            }

            // Warnings are reported before the position check, so one row can add a message to
            // errors and still return 1 or -1.
            if (warnings.length() > 0) {
                // substring(1) removes only the leading comma of the collected list.
                countryErrorMessage = String.format(context.getString(R.string.error_import_coin_warnings), coin.label, Formatter.format("", index), countryCode, warnings.substring(1));
                errors.add(ViewUtils.formatMessage(context, ViewUtils.formatMessage(context, countryErrorMessage)));
            }

            //valida la riga importata
            countryErrorMessage = CollectionUtils.checkPosition(context, id, coin.zoneCode, coin.blockCode, coin.lotCode, coin.spaceCode, coin.label, country.name);
            // checkPosition returns null when the position is accepted. A message is turned into a
            // single line and added to errors at the end, and the row is not imported.
            if (countryErrorMessage != null) {
                countryErrorMessage = countryErrorMessage.replace('\n', ' ');
            } else {
                // An ID of 0 means a new coin; any other ID replaces the stored coin whose
                // timestamp equals it.
                if (id == 0) {
                    //salvo la nuova moneta nella nazione
                    coin.reference = country.imagePath;
                    // The list is sorted again after each insert, so the folder keeps the order
                    // defined by Row's compareTo.
                    country.items.add(coin);
                    Collections.sort(country.items);

                    // startId is cleared before saving, and the saved value is used only
                    // afterwards: a positive id loads that image through BitmapCodec and attaches
                    // it to the new coin.
                    final Long start_id = coin.startId;
                    coin.startId = null;
                    CellUpdater.update(coin, true);

                    if (start_id != null && start_id > 0)
                        BitmapCodec.collect(coin, BitmapCodec.load(start_id, false), false);
                    return 1;
                } else {
                    //carico la moneta vecchia e la elimino.
                    for (Folder old : AppGlobals.application.items) {
                        // Every folder is searched, because the old coin may sit in a folder other
                        // than the target country. break leaves only the inner loop, which must
                        // stop once remove has changed the list it is iterating.
                        for (Row vecchiaMoneta : old.items) {
                            if (id == vecchiaMoneta.timestamp) {
                                //appena la trovo, la tolgo dal DB
                                old.items.remove(vecchiaMoneta);
                                CellUpdater.remove(vecchiaMoneta);
                                break;
                            }
                        }
                    }
                    //salvo la nuova con lo stesso ID della vecchia
                    coin.timestamp = id;
                    // The new row takes over the old timestamp, and it is added even when no
                    // stored coin had that timestamp.
                    coin.reference = country.imagePath;
                    country.items.add(coin);
                    CellUpdater.update(coin, true);
                    Collections.sort(country.items);
                    return -1;
                }
            }

        } else {
            // An unknown country code is reported with the row index and the code in parentheses.
            String NUOVA_NAZIONE = context.getString(R.string.error_import_new_country);
            //nazione nuova nel file
            countryErrorMessage = String.format(NUOVA_NAZIONE, index + "(" + countryCode + ")");
        }
        // Reached both for a failed position check and for an unknown country; the row counts as
        // an error and the result is 0.
        errors.add(countryErrorMessage);
        return 0;
    }
}
