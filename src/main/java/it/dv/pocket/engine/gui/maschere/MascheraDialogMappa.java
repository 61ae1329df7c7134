/*
 * Shows information about a map area and opens views filtered by it. onStart reads a country code
 * and a map type. A type that parseType reads as 1 names a folder directly; otherwise the code is
 * matched against folder image paths and against their Subcountry tags. The matches fill
 * searchCriteria, mapName, selectedItem and an info text with item counts, and they decide which
 * buttons are visible or enabled. onClick uses this state to open the table, grid or slideshow
 * views, the desktop screen, a map menu or a flag download.
 */
package it.dv.pocket.engine.gui.maschere;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;

import app.actions.AppConfig;
import app.actions.CollectionUtils;
import app.actions.EmptyTileProvider;
import app.actions.ViewUtils;
import app.dispatch.ActivityLauncher;
import app.host.ActionTask;
import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import app.model.Album;
import app.model.Folder;
import app.model.Row;

import app.search.SearchCriteria;
import model.Subcountry;

import app.actions.StringUtils;

import app.catalog.CatalogRepository;

import entities.Picture;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class MascheraDialogMappa extends BasicMenuActivity implements View.OnClickListener {
    public ImageButton flagButton;
    public String mapName;
    public String mapCode;
    public String countryCode;
    /**
     * Folder image paths, or the map code, used as the filter by the table, grid and slideshow
     * buttons. When it is empty those buttons are hidden.
     */
    public List<String> searchCriteria;
    public MyButton tableButton;
    public MyButton gridButton;
    public MyButton slideshowButton;
    public MyButton menuButton;
    /**
     * First row of the matched folder whose subtitle equals the country code; the flag button
     * passes it on.
     */
    public Row selectedItem;
    /**
     * country is a folder whose imagePath equals the code; parentCountry is a folder that lists
     * the code among its Subcountry tags.
     */
    public Folder country = null;
    public Folder parentCountry = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initActivity(savedInstanceState, R.string.help_dialog_map, R.layout.maschera_dialog_mappa, false);

        findViewById(R.id.btnAnnulla).setOnClickListener(this);
        findViewById(R.id.btnDownloadFlag).setOnClickListener(this);
        tableButton = findViewById(R.id.btnTabella);
        tableButton.setOnClickListener(this);
        gridButton = findViewById(R.id.btnGriglia);
        gridButton.setOnClickListener(this);
        slideshowButton = findViewById(R.id.btnSlideshow);
        slideshowButton.setOnClickListener(this);
        menuButton = findViewById(R.id.btnMenu);
        menuButton.setOnClickListener(this);

        flagButton = findViewById(R.id.bandieraNazione);
        flagButton.setOnClickListener(this);
    }

    /**
     * Setup runs here rather than in onCreate, so it repeats each time the activity becomes
     * visible. searchCriteria is recreated first so criteria are not added twice.
     */
    @Override
    public void onStart() {
        super.onStart();

        searchCriteria = new ArrayList<>();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            countryCode = extras.getString("siglaNazione");
            if (countryCode != null) {
                // Normalised with Locale.US so the comparisons below do not depend on the device
                // locale.
                countryCode = countryCode.trim().toUpperCase(Locale.US);
            }

            String type = extras.getString("tipoMappa");
            // Only the part after the first ':' is used; with no ':' indexOf returns -1 and the
            // whole string is kept.
            type = type.substring(type.indexOf(':') + 1);

            selectedItem = null;

            boolean downloadEnabled = false;

            if (ViewUtils.parseType(type) == 1) {

                mapCode = StringUtils.stripEnds(type, 1, 1);
                country = CollectionUtils.findFolder(mapCode, AppGlobals.application.items);

                int found = 0;

                if (country != null) {
                    searchCriteria.add(mapCode);
                    mapName = country.name;

                    // Counts every row whose subtitle matches the code, ignoring case, but keeps
                    // only the first one as selectedItem. The count, 0 when no folder matched,
                    // goes to the ActionTask.
                    for (Row row : country.items) {
                        if (row.subtitle.equalsIgnoreCase(countryCode)) {
                            found += 1;
                            if (selectedItem == null) {
                                selectedItem = row;
                            }
                        }
                    }
                }

                AppGlobals.executorHolder.executor.execute(new ActionTask(
                        this,
                        found
                ));

                Bitmap countryFlag = ViewUtils.loadBitmap(countryCode);

                if (countryFlag == null && mapCode.equals("RRM")) {
                    countryFlag = ViewUtils.loadBitmap("RRM");
                }

                flagButton.setImageBitmap(countryFlag);

                // Download is offered only for a found folder whose image path is one of three
                // codes, and only while no flag bitmap is available.
                downloadEnabled = country != null
                        && (country.imagePath.equals("US") || country.imagePath.equals("RU") || country.imagePath.equals("DE"))
                        && countryFlag == null;

                flagButton.setEnabled(country != null);

            } else {

                List<Subcountry> states;
                Pattern pattern;
                String subcountryName = "";

                String infoNazione = "";

                // Carica il nome della nazione
                for (Folder folder : AppGlobals.application.items) {

                    // There is no break, so every folder is scanned. A later match replaces
                    // country or parentCountry, and each match adds that folder's path to the
                    // criteria.
                    if (folder.imagePath.equals(countryCode)) {
                        country = folder;
                        searchCriteria.add(folder.imagePath);
                    }

                    states = folder.tags;

                    for (Subcountry sub : states) {

                        if (sub.code.equals(countryCode)) {
                            parentCountry = folder;
                            subcountryName = sub.name;
                            searchCriteria.add(folder.imagePath);
                        }
                    }
                }

                pattern = AppConfig.getSubcollectionPattern();

                // With no match, ActionTask gets -1 instead of a count, no flag is shown and
                // mapName stays null, which disables the flag button below.
                if (country == null && parentCountry == null) {
                    mapName = null;
                    flagButton.setImageBitmap(null);
                    AppGlobals.executorHolder.executor.execute(new ActionTask(
                            this,
                            -1
                    ));

                } else {

                    if (country != null) {

                        // Crea l'info descrittiva sulla nazione
                        String header = "" + "\n" + getString(R.string.items) + ' ' + country.name + ": ";

                        // A type written as -name- counts only the folder's rows listed in the
                        // album of that name; for example, "-A-" counts rows of album A. Any other
                        // type shows the total row count.
                        if (type.startsWith("-") && type.endsWith("-")) {
                            infoNazione = header + countItems(country, type.substring(1, type.length() - 1));

                        } else {
                            infoNazione = header + country.items.size();

                            // When the subcollection pattern matches the folder description, rows
                            // whose descriptions also match are counted and appended under the
                            // SUBCOLLECTION label. A null pattern skips this step.
                            if (pattern != null && pattern.matcher(country.description).find()) {
                                int specialCount = 0;

                                for (Row wr : country.items) {
                                    if (pattern.matcher(wr.description).find()) {
                                        specialCount += 1;
                                    }
                                }

                                StringBuilder builder = new StringBuilder().append(infoNazione).append("  ");
                                builder.append(AppConfig.getConfig("SUBCOLLECTION"));
                                builder.append(": ");
                                builder.append(specialCount);

                                infoNazione = builder.toString();
                            }
                        }

                        mapName = country.name;
                    }

                    if (parentCountry != null) {

                        // The subcountry line is appended after any country line, so a code that
                        // is both a folder and a tag shows both counts, and mapName ends as the
                        // parent folder's name.
                        String header = infoNazione + "\n" + getString(R.string.items) + ' ' + subcountryName + " ("
                                + parentCountry.name + "): ";

                        if (type.startsWith("-") && type.endsWith("-")) {
                            infoNazione = header + "  " + countItems(parentCountry, type.substring(1, type.length() - 1));

                        } else {
                            infoNazione = header + parentCountry.items.size();

                            if (pattern != null && pattern.matcher(parentCountry.description).find()) {
                                int specialCount = 0;

                                for (Row wr : parentCountry.items) {
                                    if (pattern.matcher(wr.description).find()) {
                                        specialCount += 1;
                                    }
                                }

                                infoNazione = new StringBuilder().append(infoNazione).append("  ")
                                        .append(AppConfig.getConfig("SUBCOLLECTION"))
                                        .append(": ")
                                        .append(specialCount)
                                        .toString();
                            }
                        }

                        mapName = parentCountry.name;
                    }

                    flagButton.setImageBitmap(ViewUtils.loadBitmap(countryCode));
                    ((TextView) findViewById(R.id.txtInfoNazione)).setText(infoNazione + "   ");
                }

                flagButton.setEnabled(mapName != null);
            }

            findViewById(R.id.btnDownloadFlag).setVisibility(downloadEnabled ? View.VISIBLE : View.GONE);
        }

        // The search buttons need at least one criterion and are hidden without one.
        tableButton.setVisibility(searchCriteria.isEmpty() ? View.GONE : View.VISIBLE);
        gridButton.setVisibility(searchCriteria.isEmpty() ? View.GONE : View.VISIBLE);
        slideshowButton.setVisibility(searchCriteria.isEmpty() ? View.GONE : View.VISIBLE);
        menuButton.setVisibility(searchCriteria.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

        Bundle bundle = null;
        Class<?> targetActivity = null;

        if (v.getId() == R.id.bandieraNazione) {
            // The flag button finishes this activity and opens the desktop screen with a name and
            // selectedItem. The name comes from a folder whose imagePath equals the code, falling
            // back to mapName for a subcountry.
            bundle = new Bundle();
            // Load country name
            String countryName = null;
            for (Folder tile : AppGlobals.application.items) {
                if (tile.imagePath.equals(countryCode)) {
                    countryName = tile.name;
                    break;
                }
            }

            if (countryName == null) {
                countryName = mapName;
            }

            bundle.putString("nome_nazione", countryName);
            bundle.putSerializable("moneta", selectedItem);
            finish();
            targetActivity = AppGlobals.desktopClass;

        } else if (v.getId() == R.id.btnDownloadFlag) {

            // Collects the file names of every catalog picture for the map's numeric id and hands
            // them to an EmptyTileProvider set on the view model.
            List<Picture> coinList = CatalogRepository.instance.catalogDao()
                    .findByCountry(ViewUtils.parseId(mapCode));

            ArrayList<String> missingPictures = new ArrayList<>();

            for (Picture picture : coinList) {
                missingPictures.add(picture.fileName);
            }

            // Task downloader
            viewModel.adapter = new EmptyTileProvider(this, 5, false, missingPictures);

        } else if (v.getId() == R.id.btnAnnulla) {
            finish();

        } else if (v.getId() == R.id.btnMenu) {
            // Uses the direct folder when one was found, otherwise the parent folder of the
            // subcountry.
            ViewUtils.showMapMenu(
                    this,
                    country == null ? parentCountry : country,
                    false,
                    menuButton);

        } else {

            bundle = new Bundle();
            // The criteria carry the collected folder paths; every other filter field gets a fixed
            // literal value.
            bundle.putParcelable("criterioRicerca",
                    new SearchCriteria(searchCriteria, 0, -100000, null, 0, -100000.0, 0, 0.0, 0, 0.0, 0, 0, 0, 0, 0,
                            null, null, null, 0, 0, 0, 0, 0, null, null, null, 0, true, 0, 0, -100000, -100000, null,
                            0, 0));

            if (v.getId() == R.id.btnTabella) {
                targetActivity = MascheraTabelle.class;

            } else if (v.getId() == R.id.btnGriglia) {
                targetActivity = MascheraGriglia.class;

            } else if (v.getId() == R.id.btnSlideshow) {
                targetActivity = MascheraSlideShow.class;
            }
        }

        // Download, cancel and menu leave targetActivity null, so nothing is launched for them.
        if (targetActivity != null) {
            ActivityLauncher.launch(targetActivity, bundle, this);
        }
    }

    /**
     * Looks up the first album with exactly this name and counts its row ids that resolve to a row
     * of this folder, comparing image paths ignoring case. Ids that resolve to null are skipped,
     * and a missing album gives 0.
     */
    public final int countItems(Folder folder, String albumName) {
        for (Album set : AppGlobals.application.countries) {
            if (set.name.equals(albumName)) {
                int result = 0;

                for (Long rowId : set.rowIds) {
                    Row row = CollectionUtils.findRow(rowId);
                    if (row != null && row.folder.imagePath.equalsIgnoreCase(folder.imagePath)) {
                        result++;
                    }
                }

                return result;
            }
        }

        return 0;
    }

    /**
     * When the view-model task is cleared, the flag bitmap is reloaded. The download button stays
     * visible only when countryCode is one of the three codes and no flag loads.
     */
    @Override
    public void clearViewModelTask() {
        super.clearViewModelTask();

        Bitmap countryFlag = ViewUtils.loadBitmap(countryCode);
        flagButton.setImageBitmap(countryFlag);

        findViewById(R.id.btnDownloadFlag).setVisibility((!countryCode.equals("US")
                && !countryCode.equals("RU")
                && !countryCode.equals("DE")) || countryFlag != null ? View.GONE : View.VISIBLE);
    }
}
