/*
 * onCreate fills the fields from the caller's "old_" extras and the materials from saved state or
 * the caller, then builds the catalogue through addCoin from the coins matching the "nazione" and
 * "anno" extras. A pick in the list (onItemClick) overwrites the fields, the materials and
 * bookmarkForCoin from that coin. onClick opens the materials dialog, answers with the field texts
 * on OK, or just closes. The grades list is the state every step shares: showMaterials shows it, a
 * pick replaces it, and it is saved across recreation and returned.
 */
package it.dv.collezione.engine.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraDialogMateriali;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.actions.AppConfig;
import app.actions.ViewUtils;
import app.dispatch.ActionDispatcher;
import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import app.model.Folder;
import app.model.Row;
import model.Grade;
import model.MaterialListHolder;

/**
 * Extended characteristics of a coin (request 103): km number, weight, diameter, years from and
 * to, and material. They start from the caller's values and can be copied from a coin of the
 * same country and year already in the catalogue (the collection and the wanted list), then
 * edited. OK answers "km", "peso", "diametro", "anno_da", "anno_a", "bookmarkForCoin" and the
 * materials under "materiali".
 */
public class MascheraCatalogo extends BasicMenuActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The coin's materials, edited in place; onSaveInstanceState stores this list and onCreate
     * restores it.
     */
    public final ArrayList<Grade> grades = new ArrayList<>();
    /**
     * Filled by addCoin in the same order as the list labels, so a list position is an index into
     * this list.
     */
    public final List<Row> catalog = new ArrayList<>();
    public EditText txtKm, txtPeso, txtDiametro, txtAnnoDa, txtAnnoA;
    /**
     * Starts as the caller's value and takes the folder imagePath of a picked coin that has a
     * folder.
     */
    public String bookmarkForCoin;
    public ActivityResultLauncher<Intent> resultLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initActivity(savedInstanceState, R.string.help_insert, R.layout.maschera_catalogo, false);
        txtKm = findViewById(R.id.txtPdfKm);
        txtPeso = findViewById(R.id.txtPdfPeso);
        txtDiametro = findViewById(R.id.txtPdfDiametro);
        txtAnnoDa = findViewById(R.id.txtPdfAnnoDa);
        txtAnnoA = findViewById(R.id.txtPdfAnnoA);
        findViewById(R.id.txtPdfMateriale).setOnClickListener(this);
        findViewById(R.id.btnOk).setOnClickListener(this);
        findViewById(R.id.btnAnnulla).setOnClickListener(this);
        // Results of screens started through resultLauncher, such as the materials dialog, go to
        // ActionDispatcher.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActionDispatcher(this));

        // With no extras an empty bundle is read, so "anno" gives 0, the strings give null and
        // "nazione" is null, which lets every folder through below.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        Folder nation = (Folder) extras.getSerializable("nazione");
        int year = extras.getInt("anno");
        bookmarkForCoin = extras.getString("bookmarkForCoin");
        // The fields take the caller's values only on first creation, so a recreation does not
        // overwrite what was typed.
        if (savedInstanceState == null) {
            txtKm.setText(extras.getString("old_km"));
            txtPeso.setText(extras.getString("old_peso"));
            txtDiametro.setText(extras.getString("old_diametro"));
            txtAnnoDa.setText(extras.getString("old_anno_da"));
            txtAnnoA.setText(extras.getString("old_anno_a"));
        }
        // Saved materials take precedence over the caller's "old_materiale"; anything that is not
        // a List, null included, leaves grades empty.
        Serializable materials = savedInstanceState != null ? savedInstanceState.getSerializable("materiali")
                : extras.getSerializable("old_materiale");
        if (materials instanceof List)
            grades.addAll((List<Grade>) materials);
        showMaterials();

        // The catalogue: coins of the same country and year, in the collection and in the wanted list
        List<String> labels = new ArrayList<>();
        // A null nation lets every folder in; otherwise only folders whose imagePath equals the
        // nation's are read, so a nation with a null imagePath matches none.
        for (Folder folder : AppGlobals.application.items) {
            if (nation == null || (nation.imagePath != null && nation.imagePath.equals(folder.imagePath)))
                for (Row coin : folder.items)
                    addCoin(coin, year, labels);
        }
        // Wanted coins are skipped when the "for_wantedlist" extra is true; a wanted coin with no
        // folder is kept whatever the nation.
        if (AppGlobals.application.wantedItems != null && !extras.getBoolean("for_wantedlist"))
            for (Row coin : AppGlobals.application.wantedItems)
                if (nation == null || coin.folder == null || (nation.imagePath != null && nation.imagePath.equals(coin.folder.imagePath)))
                    addCoin(coin, year, labels);
        ListView list = findViewById(R.id.listCatalogo);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(this);
    }

    /**
     * Keeps a coin only if its major equals year and it has km text, a weight (depth) or a
     * diameter (height). && binds tighter than ||, so a 1990 coin with blank km, depth 0 and
     * height 3.5 is kept for year 1990.
     */
    public final void addCoin(Row coin, int year, List<String> labels) {
        if (coin.major != year || (coin.distanceText == null || coin.distanceText.length() == 0) && coin.depth == 0 && coin.height == 0)
            return;
        catalog.add(coin);
        // The label joins the km string, the coin's km text (blank when null), its label, its
        // weight followed by g, and its diameter converted by ViewUtils.toDisplay.
        labels.add(getString(R.string.km) + " " + (coin.distanceText == null ? "" : coin.distanceText) + " - " + coin.label
                + " - " + ViewUtils.decimalFormat.format(coin.depth) + " g - "
                + ViewUtils.decimalFormat.format(ViewUtils.toDisplay(coin.height)));
    }

    public final void showMaterials() {
        ((EditText) findViewById(R.id.txtPdfMateriale)).setText(AppConfig.formatMaterials(grades));
    }

    /** Copies the characteristics of the chosen catalogue coin into the fields. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Row coin = catalog.get(position);
        txtKm.setText(coin.distanceText);
        // A zero weight, diameter or year is shown as an empty field rather than 0.
        txtPeso.setText(coin.depth == 0 ? "" : ViewUtils.decimalFormat.format(coin.depth));
        txtDiametro.setText(coin.height == 0 ? "" : ViewUtils.decimalFormat.format(ViewUtils.toDisplay(coin.height)));
        txtAnnoDa.setText(coin.level == 0 ? "" : String.valueOf(coin.level));
        txtAnnoA.setText(coin.column == 0 ? "" : String.valueOf(coin.column));
        // Materials are replaced only when the picked coin has some, so a coin without components
        // keeps the current list.
        if (coin.components != null && coin.components.size() > 0) {
            grades.clear();
            grades.addAll(coin.components);
            showMaterials();
        }
        if (coin.folder != null)
            bookmarkForCoin = coin.folder.imagePath;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txtPdfMateriale) {
            MascheraDialogMateriali.open(this, resultLauncher, grades);
        } else if (v.getId() == R.id.btnOk) {
            Bundle result = new Bundle();
            result.putString("km", ViewUtils.textOf(txtKm));
            result.putString("peso", ViewUtils.textOf(txtPeso));
            result.putString("diametro", ViewUtils.textOf(txtDiametro));
            result.putString("anno_da", ViewUtils.textOf(txtAnnoDa));
            result.putString("anno_a", ViewUtils.textOf(txtAnnoA));
            result.putString("bookmarkForCoin", bookmarkForCoin);
            // Materials go back wrapped in a MaterialListHolder, while onSaveInstanceState stores
            // the bare list.
            result.putSerializable("materiali", new MaterialListHolder(grades));
            setResult(Activity.RESULT_OK, new Intent().putExtras(result));
            finish();
        } else if (v.getId() == R.id.btnAnnulla) {
            // Cancel finishes without setResult, so the caller gets the default RESULT_CANCELED.
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("materiali", grades);
    }
}
