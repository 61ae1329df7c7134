/*
 * Shows the catalogue's countries as a grid of flags with names, with the countries owned under
 * the selected map at full opacity and the rest faded. onCreate runs a PostedTask on the
 * background executor; loadMap expects maps and catalogCountries to be filled by then. loadMap
 * builds the map spinner from maps and calls showMap. showMap rebuilds the country rows and asks
 * MascheraDialogNazioniMappa.splitByMap, with the current expression, which rows are owned. The
 * grid positions are indexes into countries, so a tap resolves to a country key that is passed to
 * the map dialog.
 */
package it.dv.pocket.engine.gui.maschere;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MySpinner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.actions.TintedArrayAdapter;
import app.actions.ViewUtils;
import app.dispatch.ActivityLauncher;
import app.dispatch.DeferredAction;
import app.dispatch.PostedTask;
import app.dispatch.ResultHandler;
import app.entries.CountryEntry;
import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import data.OutlineRow;

/**
 * Maps of the collection: a map of the catalogue lists its countries with their flags, those the
 * collection holds in full colour and the others faded. A country opens MascheraDialogMappa; the
 * owned and missing ones are listed by MascheraDialogNazioniMappa. The maps are those of the
 * settings; they and the catalogue's countries are read by MapLoader (PostedTask, MapLoadTask),
 * which then calls loadMap.
 */
public class MascheraMappa extends BasicMenuActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

    /** The countries of a map, handed to MascheraDialogNazioniMappa. */
    public static class CountryListHolder implements Serializable {
        /**
         * The holder keeps the very list it is given; the Countries button wraps the activity's
         * current countries list in it.
         */
        public final ArrayList<OutlineRow> countries;

        public CountryListHolder(ArrayList<OutlineRow> countries) {
            this.countries = countries;
        }
    }

    /** The maps of the settings, "file:filter" (AppConfig.getMapNames), in the order of posMappa. */
    public List<String> maps;
    /**
     * Read only by showMap; while it is null the map has no countries.
     */
    public List<CountryEntry> catalogCountries;
    /**
     * Replaced by each showMap; its order is the grid's order, which onItemClick relies on to find
     * the tapped country.
     */
    public ArrayList<OutlineRow> countries = new ArrayList<>();
    public MySpinner mapSpinner;
    public MapView mapView;
    public ActivityResultLauncher<Intent> resultLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initActivity(savedInstanceState, R.string.help_country_map, R.layout.maschera_mappa, true);
        mapSpinner = findViewById(R.id.cboMappa);
        mapView = findViewById(R.id.mappa);
        mapView.setOnItemClickListener(this);
        findViewById(R.id.btnConfigMap).setOnClickListener(this);
        findViewById(R.id.btnNazioni).setOnClickListener(this);
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultHandler(this));
        // Reading the maps and countries runs off the main thread; the screen stays empty until
        // loadMap runs.
        AppGlobals.executorHolder.executor.execute(new PostedTask(this));
    }

    /** The map expression: "file:[folder]", "file:*" or "file:pattern". */
    public final String expression() {
        // Math.max turns a spinner with no selection (-1) into the first map; with no maps the
        // result is null, and the Countries button then does nothing.
        return maps == null || maps.isEmpty() ? null : maps.get(Math.max(0, mapSpinner.getSelectedItemPosition()));
    }

    /** The maps and countries are read: fills the map list, or asks to download maps. */
    public void loadMap() {
        // With no maps, a DeferredAction is posted to the main handler and the spinner is left
        // empty.
        if (maps == null || maps.isEmpty()) {
            AppGlobals.mainHandler.handler.post(new DeferredAction(this));
            return;
        }
        List<String> names = new ArrayList<>();
        // The spinner shows the part before the first ':', so "coins:*" is listed as "coins".
        for (String map : maps)
            names.add(map.substring(0, map.indexOf(':')));
        mapSpinner.setAdapter(new TintedArrayAdapter<>(this, R.layout.spinner_big_layout, names));
        // The map to open first comes from the intent extra posMappa; a position past the list
        // falls back to 0.
        int pos = getIntent().getIntExtra("posMappa", 0);
        mapSpinner.setSelection(pos < names.size() ? pos : 0);
        // The listener is attached after the initial selection, and showMap is then called
        // directly to draw the first map.
        mapSpinner.setOnItemSelectedListener(this);
        showMap();
    }

    public final void showMap() {
        // A new list each time, so a list handed earlier to a CountryListHolder is left unchanged.
        countries = new ArrayList<>();
        // One row per catalogue country, in catalogue order; the numeric arguments are fixed.
        if (catalogCountries != null)
            for (CountryEntry country : catalogCountries)
                countries.add(new OutlineRow(country.country, 0, 0.0, 0, 0, 1, 0.0, country.code));
        Set<String> owned = new HashSet<>();
        // Only the keys of the owned rows are kept; MapView tests them with Set.contains, which is
        // case-sensitive.
        for (OutlineRow row : MascheraDialogNazioniMappa.splitByMap(expression(), countries).owned)
            owned.add(row.key);
        mapView.setCountries(countries, owned);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        showMap();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped cell is already on screen, so it is marked without scrolling.
        mapView.select(countries.get(position).key, false);
        Bundle args = new Bundle();
        args.putString("siglaNazione", countries.get(position).key);
        args.putString("tipoMappa", expression());
        // The dialog gets the country key and the current map expression, with 107 as the request
        // code.
        ActivityLauncher.launch(MascheraDialogMappa.class, args, this, resultLauncher, 107);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnConfigMap) {
            Bundle args = new Bundle();
            // The settings screen opens on tab 2.
            args.putInt("tab", 2);
            ActivityLauncher.launch(MascheraConfig.class, args, this);
        } else if (v.getId() == R.id.btnNazioni && expression() != null) {
            Bundle args = new Bundle();
            args.putSerializable("listaNazioni", new CountryListHolder(countries));
            args.putString("mappa", expression());
            ActivityLauncher.launch(MascheraDialogNazioniMappa.class, args, this);
        }
    }

    /** The countries of the map as flags with names; the selected one is marked. */
    public static class MapView extends GridView {
        /**
         * The list passed to setCountries is held as given, not copied.
         */
        public List<OutlineRow> items = new ArrayList<>();
        /**
         * Keys of the owned countries, given by setCountries.
         */
        public Set<String> owned = new HashSet<>();
        /**
         * Code of the marked country; null marks none, since equalsIgnoreCase(null) is false.
         */
        public String selected;
        public final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled TextView is reused; any other convertView is ignored.
                TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
                OutlineRow row = items.get(position);
                cell.setText(row.text);
                cell.setPadding(4, 4, 4, 4);
                // The flag is loaded for each bound cell; when there is none, the cell shows only
                // the name.
                android.graphics.Bitmap flag = ViewUtils.loadFlagBitmap(row.key);
                cell.setCompoundDrawablesWithIntrinsicBounds(null,
                        flag == null ? null : new BitmapDrawable(getResources(), flag), null, null);
                // Owned countries draw at full opacity and the others at 0.4.
                cell.setAlpha(owned.contains(row.key) ? 1f : 0.4f);
                cell.setBackgroundColor(row.key.equalsIgnoreCase(selected) ? Color.LTGRAY : Color.TRANSPARENT);
                return cell;
            }
        };

        public MapView(Context context, android.util.AttributeSet attrs) {
            super(context, attrs);
            // AUTO_FIT with 96 dp columns fits as many columns as the width allows.
            setNumColumns(AUTO_FIT);
            setColumnWidth((int) ViewUtils.dpToPx(context, 96));
            setAdapter(adapter);
        }

        public void setCountries(List<OutlineRow> countries, Set<String> ownedCodes) {
            items = countries;
            owned = ownedCodes;
            // Redraws every cell, so the faded state follows the new owned set.
            adapter.notifyDataSetChanged();
        }

        /** Marks the country with this code, and with scroll brings it into view. */
        public void select(String code, boolean scroll) {
            selected = code;
            // Redraws so the old mark is cleared and the new one drawn.
            adapter.notifyDataSetChanged();
            // The scroll goes to the first case-insensitive match and is skipped entirely when
            // scroll is false.
            for (int i = 0; scroll && i < items.size(); i++) {
                if (items.get(i).key.equalsIgnoreCase(code)) {
                    smoothScrollToPosition(i);
                    break;
                }
            }
        }
    }
}
