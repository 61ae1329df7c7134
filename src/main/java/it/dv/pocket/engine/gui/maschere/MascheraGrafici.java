/*
 * Draws a pie chart that counts the collection's coins, optionally narrowed by a SearchCriteria,
 * grouped by the kind the spinner picks: the folder name, the major field or the formatted weight.
 * onCreate restores the criteria and the spinner position, then refreshChart rebuilds the whole
 * chart from AppGlobals.application.items. A spinner change and unchecking the filter toggle both
 * redraw through refreshChart. The filter and the chart settings screen are opened through
 * resultLauncher, whose results go to a CallbackDispatcher. criteria is the one piece of state
 * kept between redraws, and it is saved with the spinner position in onSaveInstanceState.
 */
package it.dv.pocket.engine.gui.maschere;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyCheckButton;
import it.dv.pocket.engine.gui.MySpinner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.actions.AppConfig;
import app.actions.CollectionUtils;
import app.actions.TintedArrayAdapter;
import app.actions.ViewUtils;
import app.callback.CallbackDispatcher;
import app.coin.insert.FilterLauncher;
import app.dispatch.ActivityLauncher;
import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import app.model.Row;
import app.search.SearchCriteria;

/**
 * Chart of the coins (those the filter selects) by country, by year or by face value, drawn with
 * the font size, colours and animation of the chart settings (MascheraDialogConfigGraph).
 */
public class MascheraGrafici extends BasicMenuActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Null means no filter: refreshChart then passes null for both filter arguments, and the
     * toggle shows off.
     */
    public SearchCriteria criteria;
    public MyCheckButton filterToggle;
    public MySpinner typeSpinner;
    public PieChart chart;
    public ActivityResultLauncher<Intent> resultLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initActivity(savedInstanceState, -1, R.layout.maschera_grafici, true);
        chart = findViewById(R.id.chartGrafico);
        filterToggle = findViewById(R.id.chkFiltro);
        filterToggle.setOnClickListener(this);
        findViewById(R.id.btnConfig).setOnClickListener(this);
        typeSpinner = findViewById(R.id.cboTipoGrafico);
        typeSpinner.setAdapter(new TintedArrayAdapter<>(this, R.layout.spinner_big_layout,
                getResources().getStringArray(R.array.screens_chart_types)));
        // On a fresh start criteria stays null and the spinner keeps its first entry.
        if (savedInstanceState != null) {
            criteria = savedInstanceState.getParcelable("criterioRicerca");
            typeSpinner.setSelection(savedInstanceState.getInt("tipo"));
        }
        // The toggle state is not saved on its own; it is derived from whether criteria survived.
        filterToggle.setChecked(criteria != null);
        // The listener is attached after the restored selection is set, and the chart is then
        // drawn explicitly once at the end of onCreate.
        typeSpinner.setOnItemSelectedListener(this);
        // The launcher is registered during onCreate, as the Activity Result API requires
        // registration before the activity starts.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CallbackDispatcher(this));
        refreshChart();
    }

    /** Counts the coins under each key of the chosen kind and draws them. */
    public void refreshChart() {
        List<Row> coins = CollectionUtils.filterCoins(AppGlobals.application.items, criteria,
                criteria == null ? null : criteria.filterCountries(AppGlobals.application.items));
        int type = typeSpinner.getSelectedItemPosition();
        // LinkedHashMap keeps the keys in the order the coins first produce them, so the slices
        // follow the order of the coin list.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Row coin : coins) {
            // Position 0 keys by folder name, and coins without a folder share the "" slice;
            // position 1 keys by major; any other position keys by the weight as valueFormat
            // prints it, so weights that format alike share one slice.
            String key = type == 0 ? (coin.folder == null ? "" : coin.folder.name)
                    : type == 1 ? String.valueOf(coin.major) : ViewUtils.valueFormat.format(coin.weight);
            // Counting by key: the keys A, B, A give A=2 and B=1, which become two entries in that
            // order.
            Integer n = counts.get(key);
            counts.put(key, n == null ? 1 : n + 1);
        }
        ArrayList<PieEntry> entries = new ArrayList<>();
        for (Map.Entry<String, Integer> e : counts.entrySet())
            entries.add(new PieEntry(e.getValue(), e.getKey()));

        // font#colour 1..5#background#flags#animation
        int[] settings = AppConfig.getChartSettings();
        PieDataSet dataSet = new PieDataSet(entries, "");
        List<Integer> colors = new ArrayList<>();
        // Indexes 1 to 5 of the settings are the five slice colours, which the data set uses in
        // turn.
        for (int i = 1; i <= 5; i++)
            colors.add(settings[i]);
        dataSet.setColors(colors);
        // A font size of 0 or less in the settings falls back to 14.
        dataSet.setValueTextSize(settings[0] > 0 ? settings[0] : 14);
        PieData data = new PieData(dataSet);
        data.setValueTextColor(Color.BLACK);
        chart.getDescription().setText("");
        // The legend is off, so the only labels are the entry labels drawn in black on the slices.
        chart.getLegend().setEnabled(false);
        chart.setEntryLabelColor(Color.BLACK);
        chart.setBackgroundColor(settings[6]);
        chart.setData(data);
        // The centre shows the number of coins after filtering, for example "42" for 42 coins, not
        // the number of slices.
        chart.setCenterText(String.valueOf(coins.size()));
        // Only the value 1 in the animation slot animates, for 1500 ms on each axis; any other
        // value draws at once.
        if (settings[8] == 1)
            chart.animateXY(1500, 1500);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnConfig) {
            // 135 is the request code handed with the launch of the settings screen.
            ActivityLauncher.launch(MascheraDialogConfigGraph.class, null, this, resultLauncher, 135);
        } else if (v.getId() == R.id.chkFiltro) {
            // The toggle shows whether a filter is in use: on opens the filter, off drops it
            if (filterToggle.isChecked()) {
                FilterLauncher.open(this, resultLauncher, false, criteria);
                // The toggle is set back from criteria itself, so it reads on only while a filter
                // is actually set.
                filterToggle.setChecked(criteria != null);
            } else {
                // Dropping the criteria and redrawing shows the chart of every coin again.
                criteria = null;
                refreshChart();
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        refreshChart();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are the ones onCreate reads back.
        outState.putParcelable("criterioRicerca", criteria);
        outState.putInt("tipo", typeSpinner.getSelectedItemPosition());
    }
}
