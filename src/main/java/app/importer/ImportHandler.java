/*
 * Reads an exported collection archive into the app database in two phases: SAX parsing fills the
 * shared ImportState, then the import methods write that state through the DAOs. loadConfig parses
 * the config XML, which in mode 0 collects PARAM elements into configParams. It then turns the
 * VOLUMI value into Volume objects and the catalog lists into AlbumEntity records. loadWantedList
 * parses the wanted-list XML, which in any other mode turns COIN elements into rows and picture-ID
 * links. importParameters, importBooks and importWantedCoins then clear and refill the tables,
 * advancing the matching progress bar per step, while single-entry failures are added to
 * importState.errors and processing goes on.
 */
package app.importer;

import android.content.Context;

import app.storage.BookListUtils;

import app.host.AppGlobals;

import app.database.AppDatabase;

import app.actions.ConfigHelper;
import app.actions.ViewUtils;

import it.dv.pocket.engine.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import app.model.AlbumEntity;
import app.model.CoinEntity;
import app.model.DefaultRow;
import app.model.Folder;
import app.model.Row;
import app.model.Volume;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import parsing.XmlValueParser;

import ranges.RangeParser;

import storage.ArchiveEntry;
import storage.ArchiveReader;

import app.model.CoinUpdater;

public class ImportHandler extends DefaultHandler {

    /**
     * Chooses what startElement collects: 0 reads PARAM elements, any other value reads COIN
     * elements; it is fixed at construction, so one handler parses either file in only one way.
     */
    public final int mode;
    /**
     * Shared buffers and error list; the load methods fill it and the import methods read it, so
     * imports see only what an earlier load put there.
     */
    public final ImportState importState;

    public ImportHandler(ImportState importState, int mode) {
        super();
        this.mode = mode;
        this.importState = importState;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) {
        Folder currentTable;
        String album = null;

        switch(mode) {
            case 0:
                try {
                    // The key is the local name of the element's first attribute and the value is
                    // that attribute's value; any exception is added to errors instead of stopping
                    // the parse.
                    if (localName.equals("PARAM"))
                        importState.configParams.put(atts.getLocalName(0), atts.getValue(atts.getLocalName(0)));
                } catch (Exception pe) {
                    importState.errors.add(
                            String.format(
                                    AppGlobals.application.getString(R.string.migration_error_parameter),
                                    atts.getLocalName(0),
                                    pe.getMessage()));
                }
                break;
            case 1:
            default:
                // The row's folder is the first one whose imagePath equals the COUNTRY attribute.
                if (localName.equals("COIN")) {
                    album  = atts.getValue("COUNTRY");
                    currentTable = null;
                    for(Folder t : importState.folders)
                        if (t.imagePath.equals(album)) {
                            currentTable = t;
                            break;
                         }
                    // Without a matching folder the element is reported and skipped, since break
                    // leaves the switch before any row is built.
                    if (currentTable == null) {
                        importState.errors.add(
                                String.format(
                                        AppGlobals.application.getString(R.string.migration_error_wanted_country),
                                        XmlValueParser.readText(atts.getValue("VALUE")),
                                        album));
                        break;
                    }

                    // The row is put in wantedRows before its fields are set; the list holds the
                    // same object, so the later assignments show up there.
                    Row tmp = new DefaultRow(currentTable);
                    ((List) importState.wantedRows).add(tmp);

                    tmp.reference = album;
                    tmp.id = XmlValueParser.parseInt(atts.getValue("ID"));
                    tmp.label = XmlValueParser.readText(atts.getValue("VALUE"));

                    tmp.major = XmlValueParser.parseInt(atts.getValue("YEAR"));
                    tmp.minor = XmlValueParser.parseInt(atts.getValue("MONTH"));
                    tmp.micro = XmlValueParser.parseInt(atts.getValue("DAY"));

                    // YEARFROM and YEARTO are read only when AppGlobals.loaded is true; otherwise
                    // level and column keep the values DefaultRow gives them.
                    if (AppGlobals.loaded) {
                        tmp.level = XmlValueParser.parseInt(atts.getValue("YEARFROM"));
                        tmp.column = XmlValueParser.parseInt(atts.getValue("YEARTO"));
                    }

                    tmp.distanceText = XmlValueParser.readString(atts.getValue("KM"));
                    tmp.createdDate = atts.getValue("INSERTDATE");

                    tmp.marked = "1".equals(atts.getValue("MARKED"));
                    tmp.weight = XmlValueParser.parsePrice(atts.getValue("PREZZO1"));
                    tmp.score = XmlValueParser.parsePrice(atts.getValue("PREZZO2"));
                    tmp.total = XmlValueParser.parsePrice(atts.getValue("PREZZO3"));
                    tmp.code = XmlValueParser.readText(atts.getValue("NOTE"));

                    tmp.zoneCode = XmlValueParser.parseInt(atts.getValue("VOLUME"));
                    tmp.blockCode = XmlValueParser.parseInt(atts.getValue("PAGINA"));
                    tmp.lotCode = XmlValueParser.parseInt(atts.getValue("RIGA"));
                    tmp.spaceCode = XmlValueParser.parseInt(atts.getValue("COLONNA"));
                    tmp.alias = XmlValueParser.readString(atts.getValue("ZECCA"));

                    if (tmp.alias == null) tmp.alias = "";

                    String temp = atts.getValue("MINTAGE");
                    // A missing or empty MINTAGE gives 0; any other text goes to Long.parseLong,
                    // whose NumberFormatException is not caught in this method.
                    tmp.duration = (temp == null || (temp.length() == 0)) ? 0 : Long.parseLong(temp);

                    // The second argument is the folder's slot count plus one, e.g. 4 when
                    // currentTable has 3 slots.
                    tmp.slot = XmlValueParser.parsePeriod(atts.getValue("PERIODO"), currentTable.slots.size() + 1);

                    String picID = XmlValueParser.readString(atts.getValue("PICTUREID"));
                    // Picture IDs are keyed in lower case, so IDs differing only by case share one
                    // list, and each coin using the picture appends its id: coins 7 and 9 with ABC
                    // and abc give abc mapped to [7, 9].
                    if (!"".equals(picID)) {
                        List<Long> refs = importState.pictureIds.get(picID.toLowerCase());
                        if (refs == null) refs = new ArrayList<>();
                        refs.add(Long.valueOf(tmp.id));
                        importState.pictureIds.put(picID.toLowerCase(), refs);
                    }
                }
        }
    }

    /**
     * Adds an album only when albumCode names a file inside zp_c, using that file's URI; a code
     * with no file is dropped without an error. The code "-" adds a placeholder with empty path
     * and code for built-in catalogs and nothing for custom ones.
     */
    public void addCatalogEntry(String albumCode, ArchiveReader zp_c, int albumIndex, int maxIndex, int defaultDpi, boolean builtin, String imgFolder) {
        if (!"-".equals(albumCode)) {
            final ArchiveReader album = zp_c.findFile(albumCode);
            if (album != null)
                importState.albums.add(
                    new AlbumEntity(
                        albumIndex,
                        ((ArchiveEntry)album).uri.toString(),
                        albumCode,
                        maxIndex,
                        defaultDpi,
                        builtin,
                        imgFolder));
        } else
            if (builtin) importState.albums.add(new AlbumEntity(albumIndex, "", "", 0, 0, true, null));
    }

    public void importParameters() {
        // The maximum is the parameter count plus 3 for the fixed steps: clearing the param table,
        // clearing the book table and saving the albums, so 10 parameters give 13.
        importState.importNotifier.paramsProgress.setMax(importState.configParams.keySet().size() + 3);

        AppDatabase.instance.paramDao().deleteAll();
        ProgressTicker.increment(importState.importNotifier.paramsProgress);

        AppDatabase.instance.bookDao().deleteAll();
        ProgressTicker.increment(importState.importNotifier.paramsProgress);

        for (String key : importState.configParams.keySet()) {
            AppDatabase.instance.paramDao().insert(new CoinEntity(key, importState.configParams.get(key)));
            ProgressTicker.increment(importState.importNotifier.paramsProgress);
        }

        BookListUtils.saveAll(importState.albums);
        ProgressTicker.increment(importState.importNotifier.paramsProgress);
    }

    public void importBooks() {
        importState.importNotifier.booksProgress.setMax(importState.books.size());

        // Each book is inserted on its own, so one failure is logged with the book's name and the
        // rest still go in; the bar advances for failures too, reaching books.size().
        for (final Volume book : importState.books) {
            try {
                AppDatabase.instance.bookDao().insert(book);
            } catch (Exception e) {
                importState.errors.add(
                        String.format(
                                AppGlobals.application.getString(R.string.migration_error_book),
                                book.name,
                                e.getMessage()));
            }
            ProgressTicker.increment(importState.importNotifier.booksProgress);
        }
    }

    public void importWantedCoins() {
        // The extra 1 in the maximum covers clearing the wanted table before the rows are saved.
        importState.importNotifier.wantedProgress.setMax(importState.wantedRows.size() + 1);

        final Context context = AppGlobals.application;

        AppDatabase.instance.wantedDao().deleteAll();
        ProgressTicker.increment(importState.importNotifier.wantedProgress);

        for (final DefaultRow newRow : importState.wantedRows) {
            try {
                // Each row is saved on its own; a failure records the row's label and reference
                // and the loop goes on.
                CoinUpdater.save(newRow, false);
            } catch (Exception e) {
                importState.errors.add(
                        ViewUtils.formatMessage(
                                context,
                                String.format(
                                        context.getString(R.string.migration_error_wanted),
                                        newRow.label,
                                        newRow.reference)));
            }
            ProgressTicker.increment(importState.importNotifier.wantedProgress);
        }
    }

    public void loadConfig(ArchiveReader zp, ArchiveReader zp_c) throws Exception {

        // Earlier results are cleared first so a repeated load does not duplicate parameters,
        // books or albums; errors are not cleared here.
        importState.configParams.clear();
        importState.books.clear();
        importState.albums.clear();

        SAXParserFactory factory = SAXParserFactory.newInstance();
        // Element names are matched by their local name, as Android's parser gives by default.
        factory.setNamespaceAware(true);
        SAXParser parser = factory.newSAXParser();
        XMLReader xr = parser.getXMLReader();
        xr.setContentHandler(this);
        // external entities are never loaded
        xr.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));

        // The file is config.xml when AppGlobals.loaded is true and configStamps.xml otherwise.
        final String suffix = AppGlobals.loaded ? "" : "Stamps";
        InputStream is = XmlValueParser.openStream("config" + suffix + ".xml", zp);

        // A missing config file throws and ends the whole load, unlike the wanted list, which is
        // optional.
        if (is == null) throw new Exception(AppGlobals.application.getString(R.string.migration_error_directory));
        try {
            xr.parse(new InputSource(is));
        } finally {
            is.close();
        }

        // VOLUMI is taken out of the parameters so it is stored only as books, not as a raw value.
        String volumeList = importState.configParams.remove("VOLUMI");

        // VOLUMI is a |-separated list of entries shaped id:tp-range. E.g. 12:C3#Vx-1-5 gives
        // countryId 12, listTableName Vx, categoryIndex 1, suq 3 and range text 1-5; 7:ABC- gives
        // listTableName ABC, categoryIndex 0, suq 0 and a null range. Blank entries are skipped,
        // and one lacking : or a later - throws into the catch and is reported.
        for (final String bookIndex : (volumeList == null || volumeList.trim().length() <= 0) ? new String[]{} : volumeList.split("\\|"))
            if (bookIndex != null && bookIndex.trim().length() > 0) {
                try {
                    int countryId = Integer.parseInt(bookIndex.substring(0, bookIndex.indexOf(':')));
                    String tp = bookIndex.substring(bookIndex.indexOf(':') + 1, bookIndex.indexOf('-', bookIndex.indexOf(':')));

                    String listTableName;
                    int suq = 0, categoryIndex = 0;
                    if (tp.indexOf('#') == -1) {
                        listTableName = tp;
                    }
                    else {
                        listTableName = tp.substring(tp.indexOf('#') + 1);

                        // C as tp's first character gives 1; otherwise a listTableName starting
                        // with V gives 2, and anything else leaves 0.
                        if (tp.charAt(0) == 'C') categoryIndex = 1;
                        else if (listTableName.charAt(0) == 'V') categoryIndex = 2;

                        // When # is the second character, as in X#Vy, no digits sit before it and
                        // suq stays 0.
                        if (tp.charAt(1) != '#') suq = Integer.parseInt(tp.substring(1, tp.indexOf('#')), 10);
                    }

                    final Volume book = new Volume(
                            countryId,
                            listTableName,
                            categoryIndex,
                            suq,
                            bookIndex.endsWith("-") ? null : RangeParser.parse(bookIndex.substring(bookIndex.indexOf('-', bookIndex.indexOf(':')) + 1)));
                    importState.books.add(book);
                } catch (Exception e) {
                    importState.errors.add(
                            String.format(
                                    AppGlobals.application.getString(R.string.migration_error_book),
                                    bookIndex,
                                    e.getMessage()));
                }
            }

        // These keys are dropped so importParameters never writes them to the parameter table.
        importState.configParams.remove("FOLDER_IMPORT_JPG");
        importState.configParams.remove("FOLDER_IMPORT_CSV");
        importState.configParams.remove("CONFIG_TABLE_EBAY_ORDERS");
        importState.configParams.remove("CONFIG_TABLE_EBAY_ITEMS");
        importState.configParams.remove("CONFIG_TABLE_TUTTE");
        importState.configParams.remove("CONFIG_TABLE_NON_IDENT");

        // Only an exact "0" stays "0"; any other value, or a missing key, is stored as "1".
        importState.configParams.put("CHECKANIMAZIONE", "0".equals(importState.configParams.get("CHECKANIMAZIONE")) ? "0" : "1");

        // Updates static state in ConfigHelper as a side effect of loading, from the CUSTOM_FIELDS
        // value.
        ConfigHelper.customFieldCount = ConfigHelper.parseCustomFields(importState.configParams.get("CUSTOM_FIELDS")).length;

        // The three PDF keys are removed before the path check, so they stay out of the parameters
        // even when the method returns early.
        final String catalogPath = importState.configParams.remove("PDF_PATH");
        final String standardList = importState.configParams.remove("PDF_CATALOGS");
        final String customList = importState.configParams.remove("PDF_CUSTOMS");

        // Without a path ending in Resources/Catalogs/ no albums are added; the error is recorded
        // and the method returns normally, with books and parameters already set.
        if ((catalogPath == null) || (!catalogPath.endsWith("Resources/Catalogs/"))) {
            importState.errors.add(AppGlobals.application.getString(R.string.migration_error_catalogs));
            return;
        }

        ArchiveReader zp_c_tmp;
        if (zp_c != null) {
            zp_c_tmp = zp_c.findFile("Catalogs");
            if (zp_c_tmp != null) {
                // Standard catalogs take album indexes from 0 by list position and custom ones
                // start at 5. For position i the maximum index is i*100+1501 and the default dpi
                // is i*100+1600 below 5, else 0: i=1 gives index 0, 1601 and 1700; i=5 gives index
                // 4, 2001 and 0.
                int i = 1;
                int j = 5;

                for (final String albumCode : (standardList == null) ? new String[]{} : standardList.split("\\|")) {
                    if (AppGlobals.loaded)
                        addCatalogEntry(albumCode, zp_c_tmp, i - 1, i * 100 + 1500 + 1, i < 5 ? i * 100 + 1600 : 0, true, null);

                    // i advances even when AppGlobals.loaded is false and nothing is added, so
                    // positions stay tied to list order.
                    i++;
                }

                for (final String albumCode : (customList == null) ? new String[]{} : customList.split("\\|")) {
                    // Custom entries are code#max#dpi with an optional fourth #folder part; fewer
                    // than two parts are skipped without using an index. A missing or non-numeric
                    // max or dpi becomes 0, e.g. ABC#10 gives max 10, dpi 0 and no folder.
                    final String tmp2[] = albumCode.split("#");

                    if (tmp2.length >= 2) {
                        int maxIndex, defaultDpi;

                        try { maxIndex = Integer.parseInt(tmp2[1]); } catch (Exception e) { maxIndex = 0;}
                        try { defaultDpi = Integer.parseInt(tmp2[2]); } catch (Exception e) { defaultDpi = 0;}
                        addCatalogEntry(tmp2[0], zp_c_tmp, j, maxIndex, defaultDpi, false, tmp2.length <= 3 ? null : tmp2[3]);
                        j++;
                    }
                }
            }
            else importState.errors.add(AppGlobals.application.getString(R.string.migration_error_catalogs));
        } else importState.errors.add(AppGlobals.application.getString(R.string.migration_error_catalogs));
    }

    /**
     * A missing wanted-list file is not an error: rows and picture IDs are just left empty. Rows
     * are collected only when this handler's mode is not 0.
     */
    public void loadWantedList(ArchiveReader zp) throws IOException, ParserConfigurationException, SAXException {

        importState.wantedRows.clear();
        importState.pictureIds.clear();

        // Same naming as the config: wantedlist.xml or wantedlistStamps.xml.
        final String filePrefix = AppGlobals.loaded ? "" : "Stamps";

        SAXParserFactory factory = SAXParserFactory.newInstance();
        // Element names are matched by their local name, as Android's parser gives by default.
        factory.setNamespaceAware(true);
        SAXParser parser = factory.newSAXParser();

        XMLReader xr = parser.getXMLReader();
        xr.setContentHandler(this);
        // external entities are never loaded
        xr.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));

        InputStream is = XmlValueParser.openStream("wantedlist" + filePrefix + ".xml", zp);
        if (is != null) {
            try {
                xr.parse(new InputSource(is));
            } finally {
                is.close();
            }
        }
    }
}
