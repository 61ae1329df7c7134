/*
 * Lists the album names of one type as a checkable table and returns the ticked names. The
 * starting ticks come, in order of priority, from saved state, from the albums that already hold
 * the given coin, or from the passed list plus one extra name. Typing in the filter rebuilds the
 * table adapter over the same selection list. On OK, when a coin was given, the coin's id is added
 * to or removed from each album of the type whose tick differs, those albums are saved on the
 * background executor, and the list is returned.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.dispatch.ActionDispatcher;
import app.dispatch.ActivityLauncher;
import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import app.model.Album;
import app.model.Row;
import app.database.AlbumHelper;
import table.TableAdapter;

/**
 * Chooses sets (type 1) or groups (type 2) by name, with a text filter; new ones are made with
 * MascheraSet. The chosen names come back in "listaRicerca". Opened for a coin, the ticks say
 * which of them hold the coin, and OK stores that.
 */
public class MascheraDialogSet extends BasicMenuActivity implements View.OnClickListener, TextWatcher {

    /** Names of the albums of the type that pass the filter, and of the others. */
    public List<String> enabledItems, disabledItems;
    /** The album type shown. */
    public int dateValue;
    public String filterValue = "";
    public TableFixHeaders table;
    public ArrayList<String> selection = new ArrayList<>();
    public int layout = R.layout.item_check_table;
    public Row coin;
    public ActivityResultLauncher<Intent> resultLauncher;

    public static void launch(BasicMenuActivity activity, ActivityResultLauncher<Intent> launcher, List<String> selected,
                              String name, Row coin, int type, Integer requestCode) {
        // Arguments go under "selezione", "nome", "moneta" and "tipo", which onCreate reads back.
        // The list is copied because a Bundle takes only an ArrayList.
        Bundle args = new Bundle();
        if (selected != null)
            args.putStringArrayList("selezione", new ArrayList<>(selected));
        args.putString("nome", name);
        args.putSerializable("moneta", coin);
        args.putInt("tipo", type);
        // Without a launcher the screen is only started, and no result comes back to the caller.
        if (launcher == null)
            ActivityLauncher.start(MascheraDialogSet.class, args, activity);
        else
            ActivityLauncher.launch(MascheraDialogSet.class, args, activity, launcher, requestCode);
    }

    public static void start(BasicMenuActivity activity, ActivityResultLauncher<Intent> launcher, List<String> selected,
                             String name, Row coin, int type, Integer requestCode) {
        launch(activity, launcher, selected, name, coin, type, requestCode);
    }

    public static void open(BasicMenuActivity activity, ActivityResultLauncher<Intent> launcher, List<String> selected,
                            String name, Row coin, int type, Integer requestCode) {
        launch(activity, launcher, selected, name, coin, type, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // An intent without extras is read as an empty Bundle, so the type falls back to 1 (sets).
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        dateValue = extras.getInt("tipo", 1);
        initActivity(savedInstanceState, dateValue == 1 ? R.string.help_set : R.string.help_group_of_subjects,
                R.layout.maschera_dialog_set, false);
        table = findViewById(R.id.tabella);
        coin = (Row) extras.getSerializable("moneta");
        // Saved ticks win over both the coin and the passed names, so a recreation keeps what the
        // user changed.
        if (savedInstanceState != null) {
            selection = savedInstanceState.getStringArrayList("selezione");
        } else if (coin != null) {
            // Only albums of the shown type are checked, so albums of the other type that hold the
            // coin are left out.
            long id = coinId();
            for (Album album : AppGlobals.application.countries)
                if (album.groupType == dateValue && album.coinIds.contains(id))
                    selection.add(album.name);
        } else {
            if (extras.getStringArrayList("selezione") != null)
                selection.addAll(extras.getStringArrayList("selezione"));
            String name = extras.getString("nome");
            // The extra name is added only once, even if the passed list already held it.
            if (name != null && !selection.contains(name))
                selection.add(name);
        }
        ((EditText) findViewById(R.id.txtFiltro)).addTextChangedListener(this);
        findViewById(R.id.btnNuovo).setOnClickListener(this);
        findViewById(R.id.btnOk).setOnClickListener(this);
        findViewById(R.id.btnAnnulla).setOnClickListener(this);
        // Registered during onCreate, as the Activity Result API requires; the new-album screen
        // answers through it.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActionDispatcher(this));
        refreshTable();
    }

    /** The coin's id in the albums; a wanted coin comes with its id negated in timestamp. */
    public final long coinId() {
        // For example, timestamp -42 with id 7 gives 42, while a timestamp of 0 or more gives the
        // id itself, 7.
        return coin.timestamp < 0 ? -coin.timestamp : coin.id;
    }

    public final void refreshTable() {
        enabledItems = new ArrayList<>();
        disabledItems = new ArrayList<>();
        // An empty filter matches every name of the type, because contains("") is always true.
        // Lower-casing both sides makes the match case-insensitive.
        String filter = filterValue.toLowerCase(Locale.getDefault());
        for (Album album : AppGlobals.application.countries) {
            // Albums of the other type also fall into disabledItems, not only those that fail the
            // filter.
            boolean shown = album.groupType == dateValue && album.name.toLowerCase(Locale.getDefault()).contains(filter);
            (shown ? enabledItems : disabledItems).add(album.name);
        }
        // The adapter is built anew on each call and gets the selection list itself, not a copy,
        // so the ticks shown follow that list across filter changes.
        table.setAdapter(new TableAdapter(this, selection, layout, enabledItems, table, dateValue));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnNuovo) {
            MascheraSet.start(this, resultLauncher, null, dateValue);
        } else if (v.getId() == R.id.btnAnnulla) {
            finish();
        } else if (v.getId() == R.id.btnOk) {
            if (coin != null) {
                final long id = coinId();
                final List<Album> changed = new ArrayList<>();
                for (Album album : AppGlobals.application.countries) {
                    // Albums of the other type are never touched, whatever names the selection
                    // holds.
                    if (album.groupType != dateValue)
                        continue;
                    boolean chosen = selection.contains(album.name);
                    // Only albums whose membership flips are changed and saved; an unchanged tick
                    // costs no write.
                    if (chosen != album.coinIds.contains(id)) {
                        if (chosen)
                            album.coinIds.add(id);
                        else
                            album.coinIds.remove(id);
                        changed.add(album);
                    }
                }
                // The coin ids are edited on the calling thread, and only the saving of the
                // changed albums runs on the executor. The result is returned without waiting for
                // it.
                AppGlobals.executorHolder.executor.execute(() -> {
                    for (Album album : changed)
                        AlbumHelper.saveAlbum(album);
                });
            }
            Intent result = new Intent();
            // The list is returned even without a coin, in which case nothing is stored.
            result.putStringArrayListExtra("listaRicerca", selection);
            setResult(Activity.RESULT_OK, result);
            finish();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimmed, so spaces around the text do not narrow the match.
        filterValue = s.toString().trim();
        refreshTable();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("selezione", selection);
    }
}
