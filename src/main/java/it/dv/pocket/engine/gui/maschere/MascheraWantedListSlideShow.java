/*
 * Shows MascheraWantedList.wantedList as a gallery slideshow, one selected row at a time, with its
 * details filled in by showItem. The position field tracks the shown row and moves by taps, left
 * and right swipes (this screen is the swipe tracker's PageNavigation), or a timer task.
 * loadGallery hides the gallery, shows a progress bar and disables the toolbar, then hands the
 * reload to a PostedTask on the shared executor. It runs whenever the sort field, sort direction
 * or front/rear mode changes. Criteria, position and sort settings come from saved state or from
 * the launching intent.
 */
package it.dv.pocket.engine.gui.maschere;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MyCheckButton;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.customview.GalleryForContent;
import it.dv.pocket.engine.gui.ecogallery.EcoGallery;
import it.dv.pocket.engine.gui.ecogallery.EcoGallery2;

import java.util.Timer;
import java.util.TimerTask;

import app.actions.ImageAdapter;
import app.actions.TintedArrayAdapter;
import app.actions.ViewUtils;
import app.actions.WantedListHelper;
import app.callback.CallbackDispatcher;
import app.dispatch.PostedTask;
import gesture.PageNavigation;
import gesture.TouchTracker;
import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import app.coin.insert.FilterLauncher;
import app.coin.insert.WantedListSlideShowTimerTask;
import app.model.Album;
import app.model.DefaultRow;
import app.search.SearchCriteria;

public class MascheraWantedListSlideShow extends BasicMenuActivity implements EcoGallery2.ItemClickListener, EcoGallery2.ItemLongClickListener, View.OnClickListener, AdapterView.OnItemSelectedListener, PageNavigation {

    // ==============================================================================
    // Constants
    public static final int[] toolbarIcons = new int[]{R.drawable.ics_tool_fronte_retro, R.drawable.ics_tool_cross, R.drawable.ics_tool_head};

    // ==============================================================================
    // Methods

    public final void showItem(int pos) {
        // An index past the end wraps to 0. With an empty list the details are cleared by passing
        // null.
        if (MascheraWantedList.wantedList.size() > 0) {
            if (pos >= MascheraWantedList.wantedList.size()) pos = 0;
            ((GalleryForContent) findViewById(R.id.galleryShow)).setSelection(pos);
            currentItem = MascheraWantedList.wantedList.get(pos);
            AppGlobals.detailRenderer.fillWantedCoin(currentItem, this, false);
        } else
            AppGlobals.detailRenderer.fillWantedCoin(null, this, false);

        // Runs in both branches, so the adapter's highlight follows pos even when nothing is
        // shown.
        adapter.selected = pos;
        adapter.notifyDataSetChanged();

    }

    @Override
    public boolean onGalleryItemLongClick(EcoGallery2<?> parent, View view, int pos) {
        showItem(pos);
        // Unlike a plain click, a long click shows the row but leaves position as it was.
        WantedListHelper.createQuickActions(this, currentItem, searchCriteria, resultLauncher).show(view);
        return false;
    }

    @Override
    public void onGalleryItemClick(EcoGallery2<?> parent, int pos) {
        position = pos;
        showItem(pos);
    }

    @Override
    public void showPreviousItem() {
        // Stops at the ends with no wrap. With 3 rows, showNextItem at position 2 does nothing.
        if (position > 0) {
            position--;
            showItem(position);
        }
    }

    @Override
    public void showNextItem() {
        if (position < MascheraWantedList.wantedList.size() - 1) {
            position++;
            showItem(position);
        }
    }

    // ==============================================================================
    // campi
    public SearchCriteria searchCriteria;
    public int position = 0;
    public int sortField = 0;
    /**
     * Defaults are 0 and 2; a fresh launch with extras sets them again to the same values.
     */
    public int sortOrder = 2;
    public EcoGallery gallery;
    public ImageAdapter<DefaultRow> adapter = null;
    /**
     * Cycles through 0, 1 and 2, indexing toolbarIcons for the button image.
     */
    public int frontRearIndex = 0;
    public DefaultRow currentItem;
    public final TouchTracker swipeDetector = new TouchTracker();
    public ActivityResultLauncher<Intent> resultLauncher;

    public MySpinner sortSpinner;
    public MyCheckButton sortDirectionButton;
    public Timer timer;
    public TimerTask timerTask;
    public MyButton frontRearButton;

    // ==============================================================================
    // Utility methods

    public final void loadGallery() {
        // The gallery and toolbar are hidden and locked before the background reload starts, so
        // the user can't change settings while it runs.
        gallery.setVisibility(View.INVISIBLE);
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        ViewUtils.setChildrenEnabled((ViewGroup) findViewById(R.id.toolbar), false);

        AppGlobals.executorHolder.executor.execute(new PostedTask(this));
    }

    // ==============================================================================
    // metodi standard dell'Activity
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnFiltra)
            FilterLauncher.open(this, resultLauncher, true, searchCriteria);
        else if (v.getId() == R.id.btnSet) {
            // Set and group differ only in the type passed (1 or 2) and the request code. The
            // preselected value is the single filter value only when exactly one is present. For
            // example [x] preselects x, and [x, y] preselects nothing.
            MascheraDialogSet.launch(this, resultLauncher, searchCriteria != null ?
                    Album.filter(searchCriteria.filterValues, 1) : null,
                    searchCriteria == null || searchCriteria.filterValues == null || searchCriteria.filterValues.size() != 1 ?
                            null : searchCriteria.filterValues.get(0), null, 1, 111);
        } else if (v.getId() == R.id.btnGroup) {
            MascheraDialogSet.launch(this, resultLauncher, searchCriteria != null ?
                            Album.filter(searchCriteria.filterValues, 2) : null,
                    searchCriteria == null || searchCriteria.filterValues == null ||
                            searchCriteria.filterValues.size() != 1 ?
                            null : searchCriteria.filterValues.get(0), null, 2,
                    137);
        } else if (v.getId() == R.id.chkVersoOrdinamento)
            loadGallery();
        else if (v.getId() == R.id.chkAnimazione) {
            // When checked, the timer task runs at once and then every 2000 ms. When unchecked,
            // the task and the timer thread are both cancelled and dropped.
            if (((MyCheckButton) v).checked) {
                timer = new Timer();
                timerTask = new WantedListSlideShowTimerTask(this);
                timer.schedule(timerTask, 0, 2000);
            } else {
                timerTask.cancel();
                timer.cancel();
                timerTask = null;
                timer = null;
            }
        } else if (v.getId() == R.id.btnFrontRear) {
            // Wraps after the third icon: 2 becomes 3, which is reset to 0.
            frontRearIndex++;

            if (frontRearIndex == 3)
                frontRearIndex = 0;
            frontRearButton.setImageDrawable(ViewUtils.loadDrawable(toolbarIcons[frontRearIndex]));
            loadGallery();
        }

    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        initActivity(savedInstanceState, R.string.help_wantedlist_slideshow, R.layout.maschera_wantedlist_slideshow, true);

        // If the list screen hasn't built the static list yet, it is built unfiltered so the
        // gallery has data.
        if (MascheraWantedList.wantedList == null)
            MascheraWantedList.filterWantedList(null);

        gallery = findViewById(R.id.galleryShow);
        // The gallery adapter is made over the shared static list itself, not a copy.
        gallery.setAdapter(new ImageAdapter<>(this, MascheraWantedList.wantedList, ViewUtils.imageOptions, true));
        gallery.setOnItemClickListener(this);
        gallery.setOnItemLongClickListener(this);
        gallery.setLongClickable(true);
        gallery.postInvalidate();

        findViewById(R.id.btnFiltra).setOnClickListener(this);
        findViewById(R.id.btnSet).setOnClickListener(this);
        findViewById(R.id.btnGroup).setOnClickListener(this);
        frontRearButton = findViewById(R.id.btnFrontRear);
        frontRearButton.setOnClickListener(this);
        sortDirectionButton = findViewById(R.id.chkVersoOrdinamento);
        sortDirectionButton.setOnClickListener(this);
        sortSpinner = findViewById(R.id.cboColonnaOrdinamento);
        sortSpinner.setOnItemSelectedListener(this);
        sortSpinner.setAdapter(new TintedArrayAdapter(this, R.layout.spinner_big_layout, AppGlobals.application.getCollectionNames(getBaseContext())));
        findViewById(R.id.chkAnimazione).setOnClickListener(this);
        if (savedInstanceState != null) {
            searchCriteria = savedInstanceState.getParcelable("criterioRicerca");
            position = savedInstanceState.getInt("posizione");
            sortField = savedInstanceState.getInt("campoOrd");
            sortOrder = savedInstanceState.getInt("ordinamento");
        } else {
            final Bundle startingBundle = getIntent().getExtras();
            // With no saved state and no extras, the field defaults stay in place. pos_moneta is
            // optional and falls back to 0.
            if (startingBundle != null) {
                searchCriteria = startingBundle.getParcelable("criterioRicerca");
                if (startingBundle.containsKey("pos_moneta"))
                    position = startingBundle.getInt("pos_moneta");
                else
                    position = 0;
                sortField = 0;
                sortOrder = 2;
            }
        }
        sortSpinner.setSelection(sortField);
        // The front/rear button appears only when collectionCount is exactly 2.
        frontRearButton.setVisibility(AppGlobals.collectionCount != 2 ? View.GONE : View.VISIBLE);
        findViewById(R.id.imgFoto).setVisibility(View.GONE);
        loadGallery();
        // Hands this screen, as its PageNavigation, to the swipe tracker.
        swipeDetector.navigation = this;

        // Registered in onCreate, as AndroidX requires before STARTED. Results go to
        // CallbackDispatcher.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CallbackDispatcher(this));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only touches below the gallery's top edge are fed to the swipe tracker. Every event
        // still reaches normal dispatch.
        if (event.getY() > gallery.getY()) swipeDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("criterioRicerca", searchCriteria);
        outState.putInt("posizione", position);
        outState.putInt("campoOrd", sortField);
        outState.putInt("ordinamento", sortOrder);
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        loadGallery();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onDestroy() {
        // Stops the slideshow timer so its task doesn't keep running after the activity is
        // destroyed.
        if (timer != null) {
            if (timerTask != null) timerTask.cancel();
            timer.cancel();
            timerTask = null;
            timer = null;
        }
        super.onDestroy();
    }

}
