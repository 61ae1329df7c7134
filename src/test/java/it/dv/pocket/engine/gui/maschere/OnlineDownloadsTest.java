/*
 * Runs the screens that download over the network against ServiceStub, a local service rooted in a
 * temporary folder. put writes a file at a path under that folder, and the stub's address goes
 * into the "pocket.services" system property; tearDown stops the stub and clears the property.
 * setUp seeds Italy and France, empties the shared bitmap and drawable caches, and publishes the
 * code, period and subcountry lists. Each test triggers a download and waits with
 * TestCollection.settle, then checks the collection, database, files or tooltip. Many then stop
 * the stub and check the no-network tip and that earlier results are kept.
 */
package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import app.actions.AbstractAdapter;
import app.actions.CollectionUtils;
import app.actions.ColnectMapCodec;
import app.actions.ViewUtils;
import app.catalog.CatalogRepository;
import app.database.AppDatabase;
import app.model.DefaultRow;
import app.model.Folder;
import app.model.Row;
import app.ui.table.DownloadTableAdapter;
import app.host.AppGlobals;
import coin.ui.CoinApplication;
import it.dv.collezione.engine.gui.MascheraInserimento;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoFlags;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraExchange;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraCodici;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraFeedback;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraValute;
import local.ServiceStub;
import query.CatalogQuery;

/** The online downloads (AbstractAdapter.run) and the tip service, against the local ServiceStub. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class OnlineDownloadsTest {

    /**
     * TemporaryFolder gives each test a new root, so the files one test puts are gone for the
     * next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ServiceStub service;

    @Before
    public void setUp() throws IOException {
        TestCollection.open();
        TestCollection.country("Italy", "IT");
        TestCollection.country("France", "FR");
        // as loadConfig does: the flags come from the collection, which has none yet
        app.host.BaseApplication.bitmapCache.clear();
        app.host.BaseApplication.drawableCache.clear();
        service = new ServiceStub(folder.getRoot(), 0);
        System.setProperty("pocket.services", service.address());
        // Four countries, one per line with semicolon-separated fields: DE, FR, IT and AT.
        put("service.example/codes", "DE;Germany;Mark\nFR;France;Franc\nIT;Italy;Lira\nAT;Austria;Schilling\n");
        // Germany and Italy get two period lines each; the last field of each line is the currency
        // later asserted.
        put("service.example/periods", "DE;Empire;1873;1873;1918;0;German Empire;1 Mark;GOM\nDE;Euro;0;0;0;0;Federal Republic;1 Euro;EUR\n"
                + "IT;Kingdom;1861;1861;1946;0;Kingdom of Italy;1 Lira;ITL\nIT;Republic;2002;2002;0;0;Italian Republic;1 Euro;EUR\n");
        // One subcountry for DE and two for IT, listed with IT-R before IT-M.
        put("service.example/subcountries", "DE;DE-BY;Bavaria\nIT;IT-R;Rome\nIT;IT-M;Milan\n");
    }

    @After
    public void tearDown() {
        service.stop();
        // keyPrefix is a static that the Colnect filter test sets; resetting it keeps that account
        // from reaching later tests.
        ColnectMapCodec.keyPrefix = "";
        System.clearProperty("pocket.services");
    }

    private void put(String path, String text) throws IOException {
        put(path, text.getBytes(StandardCharsets.UTF_8));
    }

    private void put(String path, byte[] data) throws IOException {
        File file = new File(folder.getRoot(), path);
        // Parent directories are made first, so nested paths such as the per-kind flag files can
        // be written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
    }

    /**
     * A 6 by 4 PNG. Its width of 6 is asserted as a downloaded bitmap's width, and 12 where two
     * such sides are joined side by side.
     */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The text of the last tooltip shown. */
    private static String tip() {
        // The latest popup's last child is taken as the message. If no popup has been shown,
        // getLatestPopupWindow gives null and this throws.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        LinearLayout content = (LinearLayout) popup.getContentView();
        return ((TextView) content.getChildAt(content.getChildCount() - 1)).getText().toString();
    }

    private static String noNetwork() {
        return RuntimeEnvironment.getApplication().getString(R.string.no_network);
    }

    @Test
    public void addCountriesDownloadListsTheCatalogueAndAddsTheTicked() throws InterruptedException {
        MascheraAddMultiNazione screen = Robolectric.buildActivity(MascheraAddMultiNazione.class).setup().get();
        TestCollection.settle();
        screen.findViewById(R.id.btnDownload).performClick();
        TestCollection.settle();
        // All four catalogue lines are listed, including the two countries already held.
        assertEquals(4, screen.countryTable.getAdapter().getCount());

        // Filtering on "an" and ticking every row adds Germany. France matches too but is already
        // held, so the collection grows from two countries to three.
        screen.nameField.setText("an");
        TestCollection.settle();
        screen.findViewById(R.id.btnSelectAll).performClick();
        screen.findViewById(R.id.btnOk).performClick();
        TestCollection.settle();
        assertEquals(3, AppGlobals.application.items.size());
        Folder germany = CollectionUtils.findFolder("DE", AppGlobals.application.items);
        assertEquals("Germany", germany.name);
        // Germany's two slots match its two period lines.
        assertEquals(2, germany.slots.size());
        assertTrue(screen.isFinishing());

        // With the stub stopped, a new screen's download shows the no-network tip but still lists
        // four countries, so the earlier catalogue stays available.
        service.stop();
        MascheraAddMultiNazione again = Robolectric.buildActivity(MascheraAddMultiNazione.class).setup().get();
        again.findViewById(R.id.btnDownload).performClick();
        TestCollection.settle();
        assertEquals(noNetwork(), tip());
        assertEquals(4, again.countryTable.getAdapter().getCount());
    }

    @Test
    public void theGroupNarrowsTheAddSeveralListToItsRowsAfterADownload() throws InterruptedException, IOException {
        // The codes file is replaced to add Bavaria, whose code DE-BY places it under DE.
        put("service.example/codes", "DE;Germany;Mark\nDE-BY;Bavaria;Thaler\nFR;France;Franc\nIT;Italy;Lira\n");
        MascheraAddMultiNazione screen = Robolectric.buildActivity(MascheraAddMultiNazione.class).setup().get();
        TestCollection.settle();
        screen.findViewById(R.id.btnDownload).performClick();
        TestCollection.settle();
        assertEquals(4, screen.countryTable.getAdapter().getCount());
        assertEquals("DE - Germany", screen.groupSpinner.getItemAtPosition(1));
        screen.onTouchDown(screen.groupSpinner);
        screen.groupSpinner.setSelection(1);
        TestCollection.settle();
        // Group DE narrows the list to Germany and Bavaria, with Bavaria second.
        assertEquals(2, screen.countryList.rows.size());
        assertEquals("DE-BY", screen.countryList.rows.get(1).code);
    }

    @Test
    public void countriesAddedFromTheCatalogueShowTheCurrencyOfTheirCurrentPeriod() throws InterruptedException {
        MascheraAddMultiNazione screen = Robolectric.buildActivity(MascheraAddMultiNazione.class).setup().get();
        TestCollection.settle();
        screen.findViewById(R.id.btnDownload).performClick();
        TestCollection.settle();
        // "Ger" matches Germany alone, so only it is added.
        screen.nameField.setText("Ger");
        TestCollection.settle();
        screen.findViewById(R.id.btnSelectAll).performClick();
        screen.findViewById(R.id.btnOk).performClick();
        TestCollection.settle();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MascheraNazione.class).putExtra("nazione", "Germany");
        MascheraNazione form = Robolectric.buildActivity(MascheraNazione.class, intent).setup().get();
        // Of Germany's two period lines, the shown EUR comes from the Euro line, not GOM from the
        // Empire line.
        assertEquals("EUR", form.currencyField.getText().toString());
    }

    private static String cell(ViewGroup table, int row, int column) {
        // Table rows are ViewGroups of TextViews, and indexes are child positions, so row 0 is the
        // header.
        return ((TextView) ((ViewGroup) table.getChildAt(row)).getChildAt(column)).getText().toString();
    }

    @Test
    public void theCatalogueDownloadBringsPeriodsAndRegionsToTheCountryFormAndTheCodesScreen() throws Exception {
        // The add-several screen is used only to run the catalogue download that stores periods
        // and subcountries.
        Robolectric.buildActivity(MascheraAddMultiNazione.class).setup().get().findViewById(R.id.btnDownload).performClick();
        TestCollection.settle();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MascheraNazione.class).putExtra("nazione", "Italy");
        MascheraNazione form = Robolectric.buildActivity(MascheraNazione.class, intent).setup().get();
        TestCollection.settle();
        form.findViewById(R.id.btnInfoNazione).performClick();
        ShadowActivity.IntentForResult toInfo = shadowOf(form).getNextStartedActivityForResult();
        MascheraValute info = Robolectric.buildActivity(MascheraValute.class, toInfo.intent).setup().get();
        TestCollection.settle();
        info.findViewById(R.id.btnOkCurrencies).performClick();
        // The currencies screen's result is fed back to the form by hand; the periods and
        // subcountries tables are filled after it.
        shadowOf(form).receiveResult(toInfo.intent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        TestCollection.settle();
        // a header row, then a row each
        assertEquals(3, form.periodsTable.getChildCount());
        // Row 1, column 1 is Kingdom, Italy's first period line.
        assertEquals("Kingdom", cell(form.periodsTable, 1, 1));
        // the currency of the periods file, not its summary
        assertEquals("EUR", form.currencyField.getText().toString());
        assertEquals("ITL", cell(form.periodsTable, 1, 2));
        assertEquals(3, form.subcountriesTable.getChildCount());
        // IT-M comes first although the file lists IT-R first, so the rows are not shown in file
        // order.
        assertEquals("IT-M", cell(form.subcountriesTable, 1, 0));

        MascheraInserimento insert = Robolectric.buildActivity(MascheraInserimento.class, new Intent().putExtra("nome_nazione", "Italy")).setup().get();
        TestCollection.settle();
        insert.mintButton.performClick();
        ShadowActivity.IntentForResult toCodes = shadowOf(insert).getNextStartedActivityForResult();
        MascheraCodici codes = Robolectric.buildActivity(MascheraCodici.class, toCodes.intent).setup().get();
        TestCollection.settle();
        codes.onTouchDown(codes.cboGruppo);
        // Position 3 of the group spinner is asserted to be Italy, whose two subcountries make up
        // the table.
        codes.cboGruppo.setSelection(3);
        TestCollection.settle();
        assertEquals("IT - Italy", codes.cboGruppo.getSelectedItem());
        assertEquals(2, codes.table.getAdapter().getCount());
        // Row 1 is clicked and Use pressed. The mint button then reads IT-R, the second of the two
        // as they are shown.
        codes.table.getAdapter().getView(1, 0, null, codes.table).performClick();
        codes.findViewById(R.id.btnUse).performClick();
        shadowOf(insert).receiveResult(toCodes.intent, shadowOf(codes).getResultCode(), shadowOf(codes).getResultIntent());
        assertEquals("IT-R", insert.mintButton.getText().toString());
    }

    @Test
    public void settingsUpdatesBringCodesFlagsMapsAndEdgesForTheGameAndTheMap() throws Exception {
        // IT has flags under two kinds and FR under one; DE has none at all.
        put("service.example/flags/1/IT", png());
        put("service.example/flags/0/IT", png());
        put("service.example/flags/1/FR", png());
        put("service.example/maps/list", "worldmap.svg\n");
        put("service.example/maps/worldmap.svg", "<svg/>");
        put("colnect.com/#/coins/edges", "Plain\nReeded\n");
        app.actions.AppConfig.pendingEntries = app.storage.BookListUtils.loadCatalogs();
        MascheraConfig config = Robolectric.buildActivity(MascheraConfig.class).setup().get();
        TestCollection.settle();
        // Codes, flags and maps are updated in turn. settle after each press lets one download
        // finish before the next begins.
        for (int button : new int[]{R.id.btnUpdateCodes, R.id.btnUpdateFlags, R.id.btnUpdateMaps}) {
            config.findViewById(button).performClick();
            TestCollection.settle();
        }
        // The catalogue now holds all four codes from the codes file, in code order.
        assertEquals(Arrays.asList("AT - Austria", "DE - Germany", "FR - France", "IT - Italy"), CatalogQuery.all());
        assertNotNull(ViewUtils.loadFlagBitmap("FR"));
        // No flag file exists for DE, so no bitmap loads.
        assertNull(ViewUtils.loadFlagBitmap("DE"));
        // pressed again without overwrite: each flag is stored already, which is no failure
        config.findViewById(R.id.btnUpdateFlags).performClick();
        TestCollection.settle();
        // Not even a popup appears after the second flags press.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        // The map list's "worldmap.svg" yields a map coded "worldmap", and the file is stored in
        // the storage dir.
        assertEquals("worldmap", CatalogRepository.instance.maps().all().get(0).code);
        assertTrue(new File(ViewUtils.getStorageDir(), "worldmap.svg").isFile());

        // the identifiers need both lists: with the shapes missing it fails
        config.findViewById(R.id.btnUpdateIdentifiers).performClick();
        TestCollection.settle();
        // Only the edges list exists at this point, so the update ends with the download-error
        // tip.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.download_error), tip());
        put("colnect.com/#/coins/shapes", "Round\n");
        config.findViewById(R.id.btnUpdateIdentifiers).performClick();
        TestCollection.settle();
        // Once the shapes list is put, the update succeeds and cachedNames holds the two edge
        // names.
        assertEquals(Arrays.asList("Plain", "Reeded"), AbstractAdapter.cachedNames);

        MascheraGiocoFlags game = Robolectric.buildActivity(MascheraGiocoFlags.class).setup().get();
        TestCollection.settle();
        // Only Italy and France have flags, so the game draws from those two.
        assertEquals(2, game.countriesWithFlag().size());
        assertTrue(Arrays.asList("IT", "FR").contains(game.currentFlag.code));

        MascheraMappa map = Robolectric.buildActivity(MascheraMappa.class).setup().get();
        TestCollection.settle();
        // The map knows all four catalogue countries and marks the two in the collection as owned.
        assertEquals(4, map.mapView.items.size());
        assertEquals(2, map.mapView.owned.size());
        assertTrue(map.mapView.owned.contains("IT"));
    }

    @Test
    public void countryFlagsAndOneKindOfFlag() throws Exception {
        // IT flags exist under kinds 1 and 2 but not yet under kind 0.
        put("service.example/flags/1/IT", png());
        put("service.example/flags/2/IT", png());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MascheraNazione.class).putExtra("nazione", "Italy");
        MascheraNazione screen = Robolectric.buildActivity(MascheraNazione.class, intent).setup().get();
        TestCollection.settle();
        screen.findViewById(R.id.btnDownloadFlags).performClick();
        TestCollection.settle();
        assertNotNull(ViewUtils.loadFlagBitmap("IT"));
        // The bitmap loads, yet drawableData stays null while no kind-0 flag exists.
        assertNull(app.image.options.ImageOptions.findFlag("IT").drawableData);

        put("service.example/flags/0/IT", png());
        // Built with "IT" and "0" after the kind-0 file is put, the provider fills drawableData
        // once settle has let it finish.
        new app.actions.EmptyTileProvider(screen, 19, true, Arrays.asList("IT", "0"));
        TestCollection.settle();
        assertNotNull(app.image.options.ImageOptions.findFlag("IT").drawableData);
    }

    @Test
    public void theCardsSamplesAreAddedToTheCountrysFiles() throws Exception {
        // The samples list names two files, and both are served.
        put("service.example/samples/list", "card.htm\nlist.txt\n");
        put("service.example/samples/card.htm", "<b>card</b>");
        put("service.example/samples/list.txt", "list");
        Intent intent = TestCollection.carried(new Intent().putExtra("nazione", CollectionUtils.findFolder("IT", AppGlobals.application.items)));
        MascheraSchede screen = Robolectric.buildActivity(MascheraSchede.class, intent).setup().get();
        TestCollection.settle();
        screen.findViewById(R.id.btnSamples).performClick();
        TestCollection.settle();
        // Both files are offered, with card.htm first.
        assertEquals(2, screen.fileSpinner.getCount());
        assertEquals("card.htm", screen.fileEntries.get(0).fileName);

        service.stop();
        // Pressed again with the stub stopped: the tip reports no network and both earlier entries
        // remain.
        screen.findViewById(R.id.btnSamples).performClick();
        TestCollection.settle();
        assertEquals(noNetwork(), tip());
        assertEquals(2, screen.fileSpinner.getCount());
    }

    @Test
    public void exchangeRatesForLatestAndAPastDate() throws Exception {
        // The latest rates file has two rates and the past one three; each file's first line is
        // the date it covers.
        put("service.example/rates/EUR/latest", "2024-05-10\nUSD;1.08\nGBP;0.86\n");
        put("service.example/rates/EUR/2024-01-05", "2024-01-05\nUSD;1.09\nGBP;0.85\nCHF;0.93\n");
        MascheraExchange screen = Robolectric.buildActivity(MascheraExchange.class).setup().get();
        TestCollection.settle();
        assertEquals(View.VISIBLE, screen.ratesTable.getVisibility());
        assertEquals(2, screen.ratesTable.getAdapter().getCount());
        // The date field shows the date from the first line of the latest file, formatted day
        // first.
        assertEquals("10/05/2024", screen.dateInput.getText().toString());

        screen.quantityInput.setText("10");
        // The month index is zero-based, so 0 is January, and the chosen day is the one the second
        // rates file is stored under.
        screen.dateInput.onDateSet(null, 2024, 0, 5);
        TestCollection.settle();
        assertEquals(3, screen.ratesTable.getAdapter().getCount());
        // sorted by code: CHF, GBP, USD; the rate column shows the rate times the quantity
        View cell = screen.ratesTable.getAdapter().getView(2, 0, null, screen.ratesTable);
        // Rows sorted by code put USD at index 2: 1.09 times the quantity 10 gives 10.9, formatted
        // with rateFormat.
        assertEquals(ViewUtils.rateFormat.format(1.09 * 10), ((TextView) cell.findViewById(R.id.textField)).getText().toString());

        screen.dateInput.onDateSet(null, 2023, 0, 2);
        TestCollection.settle();
        // No file exists for the last date chosen, so the table is hidden.
        assertEquals(View.GONE, screen.ratesTable.getVisibility());
    }

    /** The download screen opened as helpRes's caller does, with the site's coins of Peru listed. */
    private MascheraDownload listPeru(int helpRes) throws Exception {
        return listPeru(new Intent(RuntimeEnvironment.getApplication(), MascheraDownload.class).putExtra("helpRes", helpRes)
                .putExtra("nazione", CollectionUtils.findFolder("IT", AppGlobals.application.items)));
    }

    private MascheraDownload listPeru(Intent intent) throws Exception {
        // The index page offers Peru and Chile; together with a first entry, the country spinner
        // holds the 3 asserted later.
        put("worldcoingallery.com/index.php", "<SELECT>>Choose a country<OPTION VALUE='worldcoingallery.com/countries/Peru.php'>Peru</OPTION>"
                + "<OPTION VALUE='worldcoingallery.com/countries/Chile.php'>Chile</OPTION></SELECT>");
        // Peru's page lists three coins. Only km303 links a picture, stored as a PNG under its
        // image path.
        put("worldcoingallery.com/countries/Peru.php", "<input name='coins[w1]'><a href=display.php?image=pe/303&w=1>km303</a> 1 Sol (1991-2005)<br>"
                + "<input name='coins[w2]'>km304 5 Soles (1994)<br><input name='coins[w3]'>km305 10 Soles (1995)<br>");
        put("worldcoingallery.com/countries/pe/303.jpg", png());
        MascheraDownload screen = Robolectric.buildActivity(MascheraDownload.class, intent).setup().get();
        TestCollection.settle();
        // Index 1 is Peru; the spinner is touched first, then set, as every spinner change here
        // is.
        screen.onTouchDown(screen.nationExtSpinner);
        screen.nationExtSpinner.setSelection(1);
        TestCollection.settle();
        return screen;
    }

    /** Clicks the cell of cell type (1 text, 2 check box) in the row of the coin labelled so. */
    private static void click(MascheraDownload screen, String label, int type) {
        DownloadTableAdapter table = (DownloadTableAdapter) screen.tableHeaders.getAdapter();
        // Starts at column -1 and moves right until row 0's cell type matches the one asked for.
        int column = -1;
        while (table.getCellType(0, column) != type) column++;
        for (int row = 0; row < table.getCount(); row++) {
            if (table.items.get(row).label.equals(label)) {
                View cell = table.getView(row, column, null, screen.tableHeaders);
                // For check-box cells the click goes to the inner check box rather than the cell.
                cell = type == 2 ? cell.findViewById(android.R.id.checkbox) : cell;
                // A disabled cell would ignore the click, so it is asserted enabled first.
                assertTrue(cell.isEnabled());
                // Every row with that label is clicked, not only the first.
                cell.performClick();
            }
        }
    }

    @Test
    public void newByWebListsTheSitesCountriesAndCoinsApartFromTheCollection() throws Exception {
        MascheraDownload screen = listPeru(R.string.help_wantedlist_download);
        assertEquals(3, screen.nationExtSpinner.getCount());
        // Peru sits at index 1 of the site's countries, while the collection still holds two
        // countries: listing adds nothing to it.
        assertEquals("Peru", AppGlobals.application.catalogItems.get(1).name);
        assertEquals(2, AppGlobals.application.items.size());
        assertEquals(3, AbstractAdapter.currentItems.size());
        assertEquals("1 Sol", AbstractAdapter.currentItems.get(0).label);
        // level holds 1991, the first year of the range given for 1 Sol.
        assertEquals(1991, AbstractAdapter.currentItems.get(0).level);

        // the wanted list's import (mode 8): the ticked coins become wanted coins with their pictures
        click(screen, "1 Sol", 2);
        click(screen, "10 Soles", 2);
        screen.findViewById(R.id.btnDownload).performClick();
        // The confirmation's negative button goes on with the save.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestCollection.settle();
        assertTrue(screen.isFinishing());
        assertEquals(2, AppGlobals.application.wantedItems.size());
        // Both wanted coins are also in the database's default rows.
        assertEquals(2, AppDatabase.instance.archives().getDefaultRows().size());
        DefaultRow sol = AppGlobals.application.wantedItems.get(0).label.equals("1 Sol") ? AppGlobals.application.wantedItems.get(0) : AppGlobals.application.wantedItems.get(1);
        // The coins take the code of the "nazione" folder, Italy.
        assertEquals("IT", sol.reference);
        // 1 Sol, the coin with a picture on the site, gets that picture stored.
        assertNotNull(app.image.BitmapCodec.readPicture(sol.startId, true));
    }

    @Test
    public void newByWebWithTheServiceStoppedSaysTheNetworkIsMissingAndStaysOpen() throws Exception {
        MascheraInserimento insert = Robolectric.buildActivity(MascheraInserimento.class, new Intent().putExtra("nome_nazione", "Italy")).setup().get();
        TestCollection.settle();
        insert.findViewById(R.id.btnNewByWeb).performClick();
        // The stub is stopped after New By Web is pressed but before the download screen is built,
        // so its first listing fails.
        service.stop();
        MascheraDownload screen = Robolectric.buildActivity(MascheraDownload.class, shadowOf(insert).getNextStartedActivityForResult().intent).setup().get();
        TestCollection.settle();
        assertEquals(noNetwork(), tip());
        // Both the country spinner and the coin table stay empty, and the screen does not close.
        assertEquals(0, screen.nationExtSpinner.getCount());
        assertEquals(0, screen.tableHeaders.getAdapter().getCount());
        assertTrue(!screen.isFinishing());
    }

    /** Ticks two coins on the New By Web screen (its multiple choice) and saves them without places. */
    private MascheraDownload saveTwo() throws Exception {
        MascheraDownload screen = listPeru(R.string.help_ext_list);
        // Multiple choice is switched on before ticking, so the check boxes accept clicks.
        screen.findViewById(R.id.btnSelezioneMultipla).performClick();
        click(screen, "1 Sol", 2);
        click(screen, "5 Soles", 2);
        screen.findViewById(R.id.btnDownload).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestCollection.settle();
        return screen;
    }

    @Test
    public void newByWebSavesTheTickedCoinsIntoTheCountry() throws Exception {
        Folder italy = CollectionUtils.findFolder("IT", AppGlobals.application.items);
        MascheraDownload screen = saveTwo();
        // The screen returns result code 1 once the coins are saved.
        assertEquals(1, shadowOf(screen).getResultCode());
        assertEquals(2, italy.items.size());
        assertEquals(2, AppDatabase.instance.rows().findByFolder("IT").size());
        for (Row coin : italy.items) {
            assertTrue(coin.id > 0);
            // Each saved coin has a database id, and its timestamp equals that id.
            assertEquals(coin.id, coin.timestamp);
        }
        Row sol = italy.items.get(0).label.equals("1 Sol") ? italy.items.get(0) : italy.items.get(1);
        // "303" comes from km303, and 2005 is the last year of the range.
        assertEquals("303", sol.distanceText);
        assertEquals(2005, sol.column);
        assertNotNull(app.image.BitmapCodec.readPicture(sol.startId, false));

        // the list is kept, but the picture does not come: nothing is stored
        service.stop();
        saveTwo();
        // With the stub stopped, the second save shows the no-network tip and the country's coins
        // stay at two, in memory and in the database.
        assertEquals(noNetwork(), tip());
        assertEquals(2, italy.items.size());
        assertEquals(2, AppDatabase.instance.rows().findByFolder("IT").size());
    }

    @Test
    public void thePhotoScreensDownloadShowsTheCoinsPictureToConfirm() throws Exception {
        MascheraDownload screen = listPeru(R.string.help_download_picture);
        // Type 1 is the text cell. 5 Soles has no picture, so the download-error tip appears.
        click(screen, "5 Soles", 1);
        TestCollection.settle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.download_error), tip());
        click(screen, "1 Sol", 1);
        TestCollection.settle();
        // 1 Sol's picture is the 6-pixel-wide PNG put for it.
        assertEquals(6, AbstractAdapter.lastBitmap.getWidth());
        // Confirming the picture dialog ends the screen with RESULT_OK.
        screen.confirmDialog.findViewById(R.id.btnDownOK).performClick();
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /**
     * The insert screen's New By Web on the catalogue site or Colnect, the coin "1 Sol" tapped, its
     * detail taken with OK: the insert screen that the coin came back to.
     */
    private MascheraInserimento takeOneSolIntoTheInsertScreen(boolean colnect) throws Exception {
        MascheraInserimento insert = Robolectric.buildActivity(MascheraInserimento.class, new Intent().putExtra("nome_nazione", "Italy")).setup().get();
        TestCollection.settle();
        insert.findViewById(R.id.btnNewByWeb).performClick();
        ShadowActivity.IntentForResult toDownload = shadowOf(insert).getNextStartedActivityForResult();
        MascheraDownload screen = colnect ? listColnect(toDownload.intent) : listPeru(toDownload.intent);
        click(screen, "1 Sol", 1);
        TestCollection.settle();
        ShadowActivity.IntentForResult toDetail = shadowOf(screen).getNextStartedActivityForResult();
        MascheraExtDetail detail = Robolectric.buildActivity(MascheraExtDetail.class, toDetail.intent).setup().get();
        detail.findViewById(R.id.btnOk).performClick();
        // Results travel back by hand: detail to download screen, then download screen to insert
        // screen, in that order.
        shadowOf(screen).receiveResult(toDetail.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        shadowOf(insert).receiveResult(toDownload.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return insert;
    }

    @Test
    public void newByWebTakesOneCoinThroughItsDetailIntoTheInsertScreen() throws Exception {
        MascheraInserimento insert = takeOneSolIntoTheInsertScreen(false);
        assertEquals("1 Sol", insert.nameField.getText().toString());

        insert.findViewById(R.id.btnSaveMoneta).performClick();
        TestCollection.settle();
        Row coin = CollectionUtils.findFolder("IT", AppGlobals.application.items).items.get(0);
        assertEquals("1 Sol", coin.label);
        assertTrue(coin.id > 0);
        assertEquals(coin.id, coin.timestamp);
        // The picture downloaded with 1 Sol is saved with the coin.
        assertNotNull(app.image.BitmapCodec.readPicture(coin.startId, false));
    }

    /** A Colnect coin line (README): name, id, picture ids, KM, years, weight and picture addresses. */
    private static String colnectCoin(String name, int id) {
        // Builds 27 empty fields and fills a few before joining them with ";". For example, id 101
        // gives picture ids "101001|101002", "KM# 101", the years 1991 and 2005, two picture
        // addresses and the value 7.5 in field 13.
        String[] fields = new String[27];
        Arrays.fill(fields, "");
        fields[0] = name;
        fields[1] = "" + id;
        fields[2] = id + "001|" + id + "002";
        fields[3] = "KM# " + id;
        fields[4] = "1991";
        fields[5] = "2005";
        fields[8] = "https://i.colnect.net/f/" + id + "/r.jpg";
        fields[9] = "https://i.colnect.net/f/" + id + "/o.jpg";
        fields[13] = "7.5";
        return String.join(";", fields) + "\n";
    }

    /** The download screen with the Colnect site chosen and the coins of its Peru listed; only 1 Sol has pictures. */
    private MascheraDownload listColnect(Intent intent) throws Exception {
        // The catalogue site's index lists no countries here, so the country entries come from the
        // Colnect list once that site is chosen.
        put("worldcoingallery.com/index.php", "<SELECT>>Choose a country</SELECT>");
        put("colnect.com/#/coins/countries", "87;Peru\n15;Chile\n");
        // The coin list is stored under 87, Peru's id in the countries list.
        put("colnect.com/#/coins/list/87", colnectCoin("1 Sol", 101) + colnectCoin("5 Soles", 102));
        // Only coin 101's pictures are put; coin 102's addresses have no files behind them.
        put("i.colnect.net/f/101/o.jpg", png());
        put("i.colnect.net/f/101/r.jpg", png());
        MascheraDownload screen = Robolectric.buildActivity(MascheraDownload.class, intent).setup().get();
        TestCollection.settle();
        screen.onTouchDown(screen.siteSpinner);
        // Index 1 of the site spinner is the Colnect site; the country spinner is filled only
        // after this change settles.
        screen.siteSpinner.setSelection(1);
        TestCollection.settle();
        screen.onTouchDown(screen.nationExtSpinner);
        screen.nationExtSpinner.setSelection(1);
        TestCollection.settle();
        return screen;
    }

    private MascheraDownload listColnect(int helpRes) throws Exception {
        return listColnect(new Intent(RuntimeEnvironment.getApplication(), MascheraDownload.class).putExtra("helpRes", helpRes)
                .putExtra("nazione", CollectionUtils.findFolder("IT", AppGlobals.application.items)));
    }

    @Test
    public void colnectListsACountrysCoinsWithThumbnailsAndImportsTheTickedIntoTheWantedList() throws Exception {
        // The thumbnail file for the first picture id of coin 101.
        put("i.colnect.net/images/t/101/001/xx.jpg", png());
        MascheraDownload screen = listColnect(R.string.help_wantedlist_download);
        assertEquals(3, screen.nationExtSpinner.getCount());
        DownloadTableAdapter table = (DownloadTableAdapter) screen.tableHeaders.getAdapter();
        assertEquals(2, table.getCount());
        Row listed = table.items.get(0).id == 101 ? table.items.get(0) : table.items.get(1);
        assertEquals("1 Sol", listed.label);
        assertEquals("KM# 101", listed.distanceText);
        assertEquals(2005, listed.column);
        int column = -1;
        while (table.getCellType(0, column) != 4) column++;
        ImageView thumbnail = table.getView(table.items.indexOf(listed), column, null, screen.tableHeaders).findViewById(android.R.id.icon);
        // The thumbnail loads in the background. This polls up to 500 times at 10 ms each, roughly
        // five seconds, idling the main looper so the result posted to it is applied.
        for (int i = 0; i < 500 && thumbnail.getDrawable().getIntrinsicWidth() <= 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(thumbnail.getDrawable().getIntrinsicWidth() > 0);

        // mode 15: the ticked coins become wanted coins, 1 Sol with its two sides as one picture
        click(screen, "1 Sol", 2);
        click(screen, "5 Soles", 2);
        screen.findViewById(R.id.btnDownload).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestCollection.settle();
        assertTrue(screen.isFinishing());
        assertEquals(2, AppGlobals.application.wantedItems.size());
        DefaultRow sol = AppGlobals.application.wantedItems.get(0).label.equals("1 Sol") ? AppGlobals.application.wantedItems.get(0) : AppGlobals.application.wantedItems.get(1);
        // 12 pixels is two 6-pixel-wide sides placed next to each other.
        assertEquals(12, app.image.BitmapCodec.decode(sol.startId, true).getWidth());
    }

    @Test
    public void colnectSavesTheTickedCoinsIntoTheCountryWithTheirPictures() throws Exception {
        MascheraDownload screen = listColnect(R.string.help_ext_list);
        screen.findViewById(R.id.btnSelezioneMultipla).performClick();
        click(screen, "1 Sol", 2);
        click(screen, "5 Soles", 2);
        screen.findViewById(R.id.btnDownload).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestCollection.settle();
        assertEquals(1, shadowOf(screen).getResultCode());
        Folder italy = CollectionUtils.findFolder("IT", AppGlobals.application.items);
        assertEquals(2, AppDatabase.instance.rows().findByFolder("IT").size());
        Row sol = italy.items.get(0).label.equals("1 Sol") ? italy.items.get(0) : italy.items.get(1);
        Row soles = italy.items.get(0) == sol ? italy.items.get(1) : italy.items.get(0);
        assertEquals("KM# 101", sol.distanceText);
        assertEquals(12, app.image.BitmapCodec.decode(sol.startId, false).getWidth());
        // 5 Soles has no pictures, so it is saved without a startId.
        assertNull(soles.startId);
    }

    @Test
    public void colnectPhotoDownloadShowsTheCoinsTwoSides() throws Exception {
        MascheraDownload screen = listColnect(R.string.help_download_picture);
        click(screen, "5 Soles", 1);
        TestCollection.settle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.download_error), tip());
        click(screen, "1 Sol", 1);
        TestCollection.settle();
        assertEquals(12, AbstractAdapter.lastBitmap.getWidth());
    }

    @Test
    public void colnectTakesOneCoinThroughItsDetailIntoTheInsertForm() throws Exception {
        MascheraInserimento insert = takeOneSolIntoTheInsertScreen(true);
        assertEquals("1 Sol", insert.nameField.getText().toString());
        // The KM text fills the period field, and field 13, 7.5, fills the catalog field.
        assertEquals("KM# 101", insert.periodField.getText().toString());
        assertEquals("7.5", insert.catalogField.getText().toString());

        insert.findViewById(R.id.btnSaveMoneta).performClick();
        TestCollection.settle();
        Row coin = CollectionUtils.findFolder("IT", AppGlobals.application.items).items.get(0);
        assertEquals("1 Sol", coin.label);
        assertEquals(12, app.image.BitmapCodec.decode(coin.startId, false).getWidth());
    }

    /** Filter pressed: the ids of the coins the table shows then. */
    private static List<Long> filter(MascheraDownload screen) throws InterruptedException {
        screen.findViewById(R.id.btnFiltro).performClick();
        TestCollection.settle();
        List<Long> ids = new ArrayList<>();
        for (Row row : ((DownloadTableAdapter) screen.tableHeaders.getAdapter()).items) ids.add(row.id);
        // The ids are sorted so the comparison does not depend on the table's order.
        Collections.sort(ids);
        return ids;
    }

    @Test
    public void colnectFilterNarrowsTheListByYearValueKmAndTheAccountsWantedList() throws Exception {
        // the account of the settings, as the start reads it (COLN_ACCOUNT)
        ColnectMapCodec.keyPrefix = "me";
        MascheraDownload screen = listColnect(R.string.help_wantedlist_download);
        // The list is rewritten after the screen opened, adding coin 103 with its years changed to
        // 2010 and empty. 103 showing up below shows that each filter press fetches the list
        // again.
        put("colnect.com/#/coins/list/87", colnectCoin("1 Sol", 101) + colnectCoin("5 Soles", 102)
                + colnectCoin("5 Soles", 103).replace(";1991;2005;", ";2010;;"));
        // The account's wanted list holds 101 and 103.
        put("colnect.com/#/coins/account/me/wanted", "101\n103\n");
        screen.yearFromEdit.setText("2010");
        // A start year of 2010 leaves only 103, since the others begin in 1991.
        assertEquals(Arrays.asList(103L), filter(screen));
        screen.yearFromEdit.setText("");
        screen.valueEdit.setText("5 soles");
        screen.kmEdit.setText("km# 102");
        // The lower-case value and KM still match coin 102, so matching ignores case. Coin 103
        // shares the value but not the KM.
        assertEquals(Arrays.asList(102L), filter(screen));
        screen.valueEdit.setText("");
        screen.kmEdit.setText("");
        // After two presses of the login button, the filter returns exactly the account's wanted
        // ids.
        screen.findViewById(R.id.btnLogin).performClick();
        screen.findViewById(R.id.btnLogin).performClick();
        assertEquals(Arrays.asList(101L, 103L), filter(screen));
    }

    @Test
    public void aFailedColnectListLeavesNoCoinsOfTheCountryBefore() throws Exception {
        MascheraDownload screen = listColnect(R.string.help_wantedlist_download);
        service.stop();
        screen.onTouchDown(screen.nationExtSpinner);
        // Chile is chosen with the stub stopped: the tip appears and the table is empty, with none
        // of Peru's coins left behind.
        screen.nationExtSpinner.setSelection(2);
        TestCollection.settle();
        assertEquals(noNetwork(), tip());
        assertEquals(0, screen.tableHeaders.getAdapter().getCount());
    }

    /** The Colnect settings, opened from the download screen, saved with this account; back on the download screen. */
    private static void saveColnectAccount(MascheraDownload screen, String account) throws InterruptedException {
        screen.findViewById(R.id.btnConfigColnect).performClick();
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        MascheraDialogConfigColnect settings = Robolectric.buildActivity(MascheraDialogConfigColnect.class, started).setup().get();
        settings.colnectAccountField.setText(account);
        settings.saveButton.performClick();
        TestCollection.settle();
        // The settings screen's result is delivered back to the download screen by hand.
        shadowOf(screen).receiveResult(started, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
    }

    @Test
    public void backFromTheColnectSettingsTheAccountButtonFollowsTheSavedAccount() throws Exception {
        MascheraDownload screen = listColnect(R.string.help_wantedlist_download);
        // With no account saved yet, the login button starts disabled.
        assertFalse(screen.loginButton.isEnabled());
        saveColnectAccount(screen, "me");
        assertTrue(screen.loginButton.isEnabled());
        assertTrue(screen.downloadButton.isEnabled());
        screen.loginButton.performClick();
        // One press moves loginState to 1; saving an empty account disables the button again and
        // resets the state to 0, while download stays enabled.
        assertEquals(1, screen.loginState);
        saveColnectAccount(screen, "");
        assertFalse(screen.loginButton.isEnabled());
        assertEquals(0, screen.loginState);
        assertTrue(screen.downloadButton.isEnabled());
    }

    @Test
    public void feedbackReachesTheServiceAndTheDialogCloses() throws Exception {
        put("feedback.example/tipService.php", "OK\n");
        MascheraFeedback screen = Robolectric.buildActivity(MascheraFeedback.class).setup().get();
        screen.txtEmail.setText("me@example.org");
        // The "&" and euro sign check that the comment is form-encoded, so it survives the split
        // on "&" below.
        screen.txtFeedback.setText("Nice & 5 \u20ac");
        screen.findViewById(R.id.btnSend).performClick();
        TestCollection.settle();
        // The stub records each post in a "posted" file: the path, a tab, then the body.
        String posted = new String(Files.readAllBytes(new File(folder.getRoot(), "posted").toPath()), StandardCharsets.UTF_8);
        assertTrue(posted, posted.startsWith("/feedback.example/tipService.php\t"));
        String comment = null;
        // The body after the first tab is split on "&". substring(9) drops the nine characters of
        // "commento=" before decoding.
        for (String field : posted.substring(posted.indexOf('\t') + 1).trim().split("&"))
            if (field.startsWith("commento="))
                comment = URLDecoder.decode(field.substring(9), "UTF-8");
        // The email and the text arrive joined by "#".
        assertEquals("me@example.org#Nice & 5 \u20ac", comment);
        assertTrue(!screen.progressDialog.isShowing());
        assertEquals(screen.getString(R.string.ok_feedback_send), tip());

        service.stop();
        screen.txtFeedback.setText("Again");
        screen.findViewById(R.id.btnSend).performClick();
        TestCollection.settle();
        assertTrue(!screen.progressDialog.isShowing());
        // With the stub stopped, the error message is formatted with the no-network text and the
        // progress dialog is closed again.
        assertEquals(screen.getString(R.string.error_feedback_send, noNetwork()), tip());
    }
}
