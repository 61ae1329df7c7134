/*
 * Hosts a gallery whose content follows the mode spinner (an index into SLIDE_IDS) and the source
 * spinner. reload stops playback, makes sure criteria exists, records the loaded mode and source,
 * shows the progress bar, disables the toolbar, swaps the table and detail panes for the maps
 * mode, and runs SlideShowTask on the background executor. Playback uses a java.util.Timer that
 * runs SlideShowTimerTask every SPEEDS[speed] ms; stopPlaying cancels it and is called by reload,
 * by startPlaying and in onPause. A gallery tap shows a coin's details in mode 0 or opens a
 * QuickAction menu in the other modes. criteria, position and mode are restored from the saved
 * state or from the intent extras.
 */
package it.dv.pocket.engine.gui.maschere;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyCheckButton;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.MyWebView;
import it.dv.pocket.engine.gui.ecogallery.EcoGallery;
import it.dv.pocket.engine.gui.ecogallery.EcoGallery2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

import app.actions.AppConfig;
import app.actions.CoinGalleryAdapter;
import app.actions.CountryGalleryAdapter;
import app.actions.ImageAdapter;
import app.actions.ImageGalleryAdapter;
import app.actions.SelectableLayoutAdapter;
import app.actions.TintedArrayAdapter;
import app.actions.ViewUtils;
import app.callback.CallbackDispatcher;
import app.coin.insert.ConfigActionHandler;
import app.coin.insert.FilterLauncher;
import app.coin.insert.SlideShowRowsTask;
import app.coin.insert.SlideShowTask;
import app.coin.insert.SlideShowTimerTask;
import app.dispatch.ActionItemHandler;
import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import app.model.Album;
import app.model.Folder;
import app.model.Row;
import app.search.SearchCriteria;
import me.piruin.quickaction.ActionItem;
import me.piruin.quickaction.QuickAction;

/**
 * Slide show of the collection. The mode (SLIDE_IDS) picks what the gallery shows: the coins that
 * the criteria select, the sets, the groups, the countries, the maps or the books. A coin shows
 * its details below the gallery; the other items open a menu of the screens for them. The coins
 * can be played one after another at a chosen speed, shuffled, sorted and filtered.
 * SlideShowTask loads the lists and SlideShowRefresher shows them.
 */
public class MascheraSlideShow extends BasicMenuActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, EcoGallery2.ItemClickListener {

    /** The modes of the mode spinner, in its order. */
    public static final int[] SLIDE_IDS = {R.string.screens_slide_coins, R.string.set, R.string.group,
            R.string.countries, R.string.map_view_title, R.string.screens_slide_books};
    /** Milliseconds between two coins, chosen in turn by the speed button. */
    public static final int[] SPEEDS = {3000, 1500, 6000};

    /** The search: criteria, filter and options are the one SearchCriteria the jobs read. */
    public SearchCriteria criteria, filter, options;
    /**
     * The coins of mode 0; showItem indexes it by gallery position.
     */
    public List<Row> items = new ArrayList<>();
    /** The sets or groups shown; the gallery reads this list. */
    public List<Album> albums = new ArrayList<>();
    public ImageAdapter<Row> imagesAdapter;
    public CoinGalleryAdapter coinsAdapter;
    public CountryGalleryAdapter countriesAdapter;
    public ImageGalleryAdapter volumesAdapter;
    public SelectableLayoutAdapter mapAdapter;
    /**
     * Its adapter changes with the mode; mode 4 is handled only when it is mapAdapter.
     */
    public EcoGallery gallery;
    /**
     * slideModeSpinner and modeSpinner are the same spinner (both are assigned in onCreate).
     */
    public MySpinner slideModeSpinner, modeSpinner, sourceSpinner;
    public View filterButton, sortButton, collectionButton, searchButton, shuffleButton, speedButton;
    public MyCheckButton playButton;
    /**
     * position is the shown item, selectedPosition the last tapped one, currentSlide the playback
     * index, displayMode cycles 0 to 2, and speed indexes SPEEDS.
     */
    public int position, selectedPosition, currentSlide, displayMode, speed;
    /** Mode and source of the lists loaded, so that a spinner reporting them again reloads nothing. */
    public int loadedMode = -1, loadedSource = -1;
    /**
     * Null means not playing; the play button tests this.
     */
    public Timer timer;
    public ActivityResultLauncher<Intent> resultLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initActivity(savedInstanceState, -1, R.layout.maschera_slideshow, true);
        gallery = findViewById(R.id.galleryShow);
        gallery.setOnItemClickListener(this);
        // The same view is stored in both fields.
        slideModeSpinner = modeSpinner = findViewById(R.id.cboSlideMode);
        List<String> modes = new ArrayList<>();
        for (int id : SLIDE_IDS)
            modes.add(getString(id));
        slideModeSpinner.setAdapter(new TintedArrayAdapter<>(this, R.layout.spinner_big_layout, modes));
        sourceSpinner = findViewById(R.id.cboSorgente);
        sourceSpinner.setAdapter(new TintedArrayAdapter<>(this, R.layout.spinner_big_layout,
                AppGlobals.application.getCollectionNames(getBaseContext())));
        filterButton = findViewById(R.id.btnFiltra);
        sortButton = findViewById(R.id.btnOrdina);
        collectionButton = findViewById(R.id.btnFrontRear);
        searchButton = findViewById(R.id.btnSet);
        playButton = findViewById(R.id.chkAnimazione);
        shuffleButton = findViewById(R.id.btnMescola);
        speedButton = findViewById(R.id.btnVelocita);
        for (View v : new View[]{filterButton, sortButton, collectionButton, searchButton, playButton, shuffleButton, speedButton})
            v.setOnClickListener(this);

        // Saved state wins; otherwise the intent extras let a caller open the show on given
        // criteria, coin position and mode.
        Bundle state = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        if (state != null) {
            criteria = state.getParcelable("criterioRicerca");
            position = state.getInt("pos_moneta");
            // The mode is set before the listeners are attached, and the reload at the end of
            // onCreate loads once; a later report of the same positions is skipped by
            // onItemSelected.
            slideModeSpinner.setSelection(state.getInt("modo"));
        }
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CallbackDispatcher(this));
        slideModeSpinner.setOnItemSelectedListener(this);
        sourceSpinner.setOnItemSelectedListener(this);
        reload();
    }

    /** Loads the lists again for the criteria, the source and the mode. */
    public void reload() {
        // Playback is stopped before the lists are replaced.
        stopPlaying();
        if (criteria == null)
            criteria = SearchCriteria.create(null, false, null, 0);
        // All three fields point at the same object, so a change through any of them is seen
        // through all.
        filter = options = criteria;
        // Recorded here so that onItemSelected can tell a real change from a repeat of the loaded
        // positions.
        loadedMode = modeSpinner.getSelectedItemPosition();
        loadedSource = sourceSpinner.getSelectedItemPosition();
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        // The toolbar is disabled while the lists load.
        ViewUtils.setChildrenEnabled((ViewGroup) findViewById(R.id.toolbar), false);
        // Mode 4 is the maps mode: the table replaces the detail pane.
        boolean maps = modeSpinner.getSelectedItemPosition() == 4;
        findViewById(R.id.tabella).setVisibility(maps ? View.VISIBLE : View.GONE);
        findViewById(R.id.layDettaglio).setVisibility(maps ? View.GONE : View.VISIBLE);
        // The lists are loaded on the background executor.
        AppGlobals.executorHolder.executor.execute(new SlideShowTask(this, 0));
    }

    public void scrollToPosition(int pos) {
        // Positions outside the gallery are ignored.
        if (pos >= 0 && pos < gallery.getCount()) {
            gallery.setSelection(pos);
            showItem(pos);
        }
    }

    /** Selects the item and, for a coin, shows its details. */
    public void showItem(int pos) {
        if (pos < 0 || pos >= gallery.getCount())
            return;
        position = pos;
        gallery.setSelection(pos);
        // Only in mode 0 are details filled, from items at that position, with the web view
        // scrolled back to the top.
        if (modeSpinner.getSelectedItemPosition() == 0) {
            AppGlobals.detailRenderer.fillCoinDetail(items.get(pos), this);
            ((MyWebView) findViewById(R.id.htmlContent)).scrollTo(0, 0);
        }
    }

    /** The next item of the playing show, from the first again after the last. */
    public void showSlide(int slide) {
        if (gallery.getCount() == 0)
            return;
        // Wraps around: with 5 items, slide 7 shows item 2.
        currentSlide = slide % gallery.getCount();
        showItem(currentSlide);
    }

    public final void stopPlaying() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Guarded, since the button may not exist yet.
        if (playButton != null)
            playButton.setChecked(false);
    }

    public final void startPlaying() {
        // The old timer is cancelled first, so only one timer runs.
        stopPlaying();
        playButton.setChecked(true);
        // Playback continues from the item now shown.
        currentSlide = position;
        timer = new Timer();
        // The first step comes after one period, then one step each period; at speed 1 that is
        // every 1500 ms.
        timer.schedule(new SlideShowTimerTask(this), SPEEDS[speed], SPEEDS[speed]);
    }

    @Override
    public void onClick(View v) {
        if (v == filterButton) {
            FilterLauncher.open(this, resultLauncher, false, criteria);
        } else if (v == searchButton) {
            // The set dialog gets the criteria's filter values, with 111 as the request code.
            MascheraDialogSet.open(this, resultLauncher, criteria.filterValues, null, null, 1, 111);
        } else if (v == sortButton) {
            // Flips the sort direction and loads again so the new order shows.
            criteria.descending = !criteria.descending;
            reload();
        } else if (v == collectionButton) {
            // front, back, both sides
            displayMode = (displayMode + 1) % 3;
            // Reloads with the new display mode.
            reload();
        } else if (v == shuffleButton) {
            // Both lists are shuffled in place, and the gallery is refreshed and returned to its
            // first item.
            Collections.shuffle(items);
            Collections.shuffle(albums);
            gallery.refresh();
            showItem(0);
        } else if (v == speedButton) {
            // Cycles 3000, 1500, 6000 ms and back; a running show is restarted so the new interval
            // takes effect.
            speed = (speed + 1) % SPEEDS.length;
            if (timer != null)
                startPlaying();
        } else if (v == playButton) {
            // The timer, not the button state, decides whether to start or stop.
            if (timer == null)
                startPlaying();
            else
                stopPlaying();
        }
    }

    @Override
    public void onGalleryItemClick(EcoGallery2<?> parent, int pos) {
        // Both fields take the tapped position.
        position = selectedPosition = pos;
        View anchor = gallery;
        switch (modeSpinner.getSelectedItemPosition()) {
            case 0:
                showItem(pos);
                break;
            case 1:
            case 2: {
                QuickAction menu = new QuickAction(this);
                menu.addActionItem(new ActionItem(1, getString(R.string.screens_picture), R.drawable.ics_tool_photocamera));
                // The second entry reads "set" in mode 1 and "group" in mode 2.
                menu.addActionItem(new ActionItem(2, getString(modeSpinner.getSelectedItemPosition() == 1 ? R.string.set : R.string.group), R.drawable.ics_tool_edit));
                menu.addActionItem(new ActionItem(3, getString(R.string.slideshow), R.drawable.ics_tool_slideshow_coins));
                menu.addActionItem(new ActionItem(4, getString(R.string.mnu_table), R.drawable.ics_tool_tables));
                menu.addActionItem(new ActionItem(5, getString(R.string.mnu_grid), R.drawable.ics_tool_grid));
                // The handler gets the set or group at the tapped position.
                menu.setOnActionItemClickListener(new ActionItemHandler(this, albums.get(pos)));
                menu.show(anchor);
                break;
            }
            case 3: {
                // The gallery position is used directly as the index into the application's items.
                Folder country = AppGlobals.application.items.get(pos);
                ViewUtils.showMapMenu(this, country, false, anchor);
                break;
            }
            case 4: {
                // Until the maps are shown (none when none is downloaded) the gallery still holds
                // the last mode's items
                if (gallery.getAdapter() != mapAdapter)
                    break;
                // The countries of the map fill the table; the menu opens the map itself
                mapAdapter.selected = pos;
                // Redraws so the tapped map is marked.
                mapAdapter.notifyDataSetChanged();
                // The gallery position is the index into the map names, and its countries are
                // loaded into the table in the background.
                AppGlobals.executorHolder.executor.execute(
                        new SlideShowRowsTask(this, new ArrayList<>(), AppConfig.getMapNames(false).get(pos), 0));
                QuickAction menu = new QuickAction(this);
                menu.addActionItem(new ActionItem(1, getString(R.string.map_view_title), R.drawable.ics_tool_map));
                // The handler gets the tapped position.
                menu.setOnActionItemClickListener(new ConfigActionHandler(this, pos));
                menu.show(anchor);
                break;
            }
            default: {
                QuickAction menu = new QuickAction(this);
                // The books menu has no picture entry, and its grid and table ids are in the other
                // order from the sets' menu.
                menu.addActionItem(new ActionItem(2, getString(R.string.mnu_page), R.drawable.ics_tool_book));
                menu.addActionItem(new ActionItem(3, getString(R.string.slideshow), R.drawable.ics_tool_slideshow_coins));
                menu.addActionItem(new ActionItem(4, getString(R.string.mnu_grid), R.drawable.ics_tool_grid));
                menu.addActionItem(new ActionItem(5, getString(R.string.mnu_table), R.drawable.ics_tool_tables));
                menu.setOnActionItemClickListener(new ConfigActionHandler(this, pos));
                menu.show(anchor);
                break;
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // A spinner reporting the positions already loaded, for example at first layout, changes
        // nothing.
        if (modeSpinner.getSelectedItemPosition() == loadedMode && sourceSpinner.getSelectedItemPosition() == loadedSource)
            return;
        // New lists start from their first item.
        position = 0;
        reload();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onPause() {
        // Playback stops when the screen leaves the foreground.
        stopPlaying();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("criterioRicerca", criteria);
        // These keys are the ones onCreate reads back.
        outState.putInt("pos_moneta", position);
        outState.putInt("modo", modeSpinner.getSelectedItemPosition());
    }
}
