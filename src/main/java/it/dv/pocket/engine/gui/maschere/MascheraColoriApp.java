/*
 * Shows the user's colour palettes as a table, one row per palette below a header row, and returns
 * the chosen colours and the edited palette list to the caller. onCreate parses the "palettes"
 * extra into rows through addPaletteRow, and serializePalettes turns the rows back into the same
 * kind of string whenever a result is sent. Every button, including the use, delete and edit
 * buttons in each row, goes to onClick, which branches on view id or tag. A delete or edit stores
 * its row in selectedRow before opening a dialog whose listener is handed this activity. The
 * soloPalette flag is cleared after loading, set through setSaveEnabled, reported by
 * hasUnsavedChanges, and decides whether closing returns the palettes.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import palette.PaletteEntry;

import app.actions.DeleteListener;
import app.actions.DialogClickListener;
import app.actions.ViewUtils;

import app.coin.insert.CancelDeleteListener;
import app.coin.insert.DialogClickListeners;
import app.coin.insert.EditPaletteListener;
import app.coin.insert.SavePaletteListener;

import app.host.BasicMenuActivity;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.ColorsView;
import it.dv.pocket.engine.gui.MyEditText;
import it.dv.pocket.engine.gui.MyLabel;

import java.util.ArrayList;

import util.StringUtil;

public class MascheraColoriApp extends BasicMenuActivity implements View.OnClickListener {

    /**
     * Column of the name label in each palette row; the ColorsView sits in column 1 and the three
     * action buttons follow.
     */
    public static final int INITIAL_INDEX = 0;
    public boolean soloPalette;
    public TableLayout table;
    /**
     * Colours from the "currColors" extra, or null when the intent has no extras.
     */
    public int[] currentColors;
    /**
     * Row that a pending delete or edit dialog acts on; it is set before the dialog is shown so
     * the listener can find it.
     */
    public TableRow selectedRow = null;

    /**
     * @return i set di colori nella forma "nome:colori#nome:colori"
     */
    public final String serializePalettes() {
        final ArrayList<PaletteEntry> listaSetColori = new ArrayList<PaletteEntry>();
        // Starts at 1 to skip the header row that onCreate adds first; every later child is cast
        // as a row built by addPaletteRow.
        for (int i = 1; i < table.getChildCount(); i++) {
            final TableRow row = (TableRow) table.getChildAt(i);
            final String nome = ViewUtils.getLabelText((MyLabel) row.getChildAt(INITIAL_INDEX));
            final ColorsView colorsView = (ColorsView) row.getChildAt(1);
            listaSetColori.add(new PaletteEntry(nome, colorsView.colori));
        }
        // Each palette is written with a leading '#', so palettes "A" and "B" give "#A:…#B:…", and
        // substring(1) then drops the first '#'.
        StringBuffer sb = new StringBuffer();
        try {
            for (PaletteEntry ce : listaSetColori) {
                sb.append('#').append(ce.name).append(':').append(StringUtil.formatIntPairs(ce.colori));
            }
            // elimina il primo diesis
            return sb.toString().substring(1);
        } catch (Exception e) {
            // Also reached when the table has no palette rows, because substring(1) on an empty
            // buffer throws; the result is then an empty string.
            return "";
        }
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.btnClose) {
            // The palettes are returned on close only when setSaveEnabled(true) has been called;
            // otherwise the activity finishes without setting a result.
            if (soloPalette) {
                Intent intent = new Intent();
                intent.putExtra("palettes", serializePalettes());
                intent.putExtra("soloPalette", true);
                setResult(RESULT_OK, intent);
            }
            finish();
        } else if (v.getId() == R.id.btnAdd) {
            // The name field is limited by ViewUtils.nameFilters, and SavePaletteListener gets the
            // field to read the name when OK is pressed.
            final MyEditText nome = new MyEditText(this);
            nome.setFilters(ViewUtils.nameFilters);
            new AlertDialog.Builder(this)
                    .setTitle(R.string.add_set).setMessage(R.string.set_insert_name).setView(nome)
                    .setPositiveButton(R.string.ok, new SavePaletteListener(this, nome))
                    .setNegativeButton(R.string.cancel, null).show();
        } else if (v.getId() == R.id.btnDefault) {
            // Returns the built-in ViewUtils back and front colours under the same twelve keys
            // that the use button fills, plus the current palette list.
            Intent intent = new Intent();
            intent.putExtra("coloreBackCC", ViewUtils.backCC);
            intent.putExtra("coloreBackAB", ViewUtils.backAB);
            intent.putExtra("coloreBackTB", ViewUtils.backTB);
            intent.putExtra("coloreBackR1", ViewUtils.backR1);
            intent.putExtra("coloreBackR2", ViewUtils.backR2);
            intent.putExtra("coloreBackPP", ViewUtils.backPP);

            intent.putExtra("coloreFrontCC", ViewUtils.frontCC);
            intent.putExtra("coloreFrontAB", ViewUtils.frontAB);
            intent.putExtra("coloreFrontTB", ViewUtils.frontTB);
            intent.putExtra("coloreFrontR1", ViewUtils.frontR1);
            intent.putExtra("coloreFrontR2", ViewUtils.frontR2);
            intent.putExtra("coloreFrontPP", ViewUtils.frontPP);

            intent.putExtra("palettes", serializePalettes());

            setResult(RESULT_OK, intent);
            finish();
        } else if (v.getId() == R.id.btnDefaultPalettes) {
            // The dialog cannot be dismissed, so a yes or no choice is required; a yes runs
            // DeleteListener with this activity.
            new AlertDialog.Builder(this)
                    .setMessage(R.string.confirm_restore_palettes).setCancelable(false)
                    .setPositiveButton(getString(R.string.yes), new DeleteListener(this))
                    .setNegativeButton(getString(R.string.no), DialogClickListeners.NO_OP)
                    .create().show();
        } else if ("DELETE_BUTTON".equals(v.getTag())) {
            // A button's parent is its TableRow, so the row to delete is found from the clicked
            // view itself.
            selectedRow = (TableRow) v.getParent();
            new AlertDialog.Builder(this)
                    .setMessage(R.string.confirm_delete_item).setCancelable(false)
                    .setPositiveButton(getString(R.string.yes), new DialogClickListener(this))
                    .setNegativeButton(getString(R.string.no),
                            new CancelDeleteListener(MascheraColoriApp.this)).create().show();
        } else if ("EDIT_BUTTON".equals(v.getTag())) {
            // The edit field is pre-filled with the row's current name and uses the same filters
            // as the add dialog.
            selectedRow = (TableRow) v.getParent();
            final MyEditText nome = new MyEditText(this);
            final MyLabel label = (MyLabel) selectedRow.getChildAt(INITIAL_INDEX);
            nome.setText(ViewUtils.getLabelText(label));
            nome.setFilters(ViewUtils.nameFilters);
            new AlertDialog.Builder(this)
                    .setTitle(R.string.edit_set).setMessage(R.string.set_insert_name).setView(nome)
                    .setPositiveButton(R.string.ok, new EditPaletteListener(this, nome))
                    .setNegativeButton(R.string.cancel, null).show();
        } else if ("USE_BUTTON".equals(v.getTag())) {
            // The palette array must hold at least twelve ints: indices 0–5 are the back colours
            // AB, TB, R1, R2, PP, CC and 6–11 are the front colours in the same order, so
            // coloriSet[5] becomes coloreBackCC.
            final TableRow row = (TableRow) v.getParent();
            final ColorsView colorsView = (ColorsView) row.getChildAt(1);
            int[] coloriSet = colorsView.colori;

            final Intent intent = new Intent();
            intent.putExtra("coloreBackAB", coloriSet[0]);
            intent.putExtra("coloreBackTB", coloriSet[1]);
            intent.putExtra("coloreBackR1", coloriSet[2]);
            intent.putExtra("coloreBackR2", coloriSet[3]);
            intent.putExtra("coloreBackPP", coloriSet[4]);
            intent.putExtra("coloreBackCC", coloriSet[5]);

            intent.putExtra("coloreFrontAB", coloriSet[6]);
            intent.putExtra("coloreFrontTB", coloriSet[7]);
            intent.putExtra("coloreFrontR1", coloriSet[8]);
            intent.putExtra("coloreFrontR2", coloriSet[9]);
            intent.putExtra("coloreFrontPP", coloriSet[10]);
            intent.putExtra("coloreFrontCC", coloriSet[11]);

            intent.putExtra("palettes", serializePalettes());

            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initActivity(savedInstanceState, R.string.help_app_colors, R.layout.maschera_colori_app, false);
        findViewById(R.id.btnClose).setOnClickListener(this);
        findViewById(R.id.btnAdd).setOnClickListener(this);
        findViewById(R.id.btnDefault).setOnClickListener(this);
        findViewById(R.id.btnDefaultPalettes).setOnClickListener(this);
        currentColors = null;
        // The extras can be null, and then currentColors stays null.
        if (getIntent().getExtras() != null) {
            currentColors = getIntent().getExtras().getIntArray("currColors");
        }
        table = (TableLayout) findViewById(R.id.tabella);
        String[] coloriStandards = getResources().getStringArray(R.array.palette_list);

        // The header is added before any palette row, which is why serializePalettes starts
        // reading at child 1.
        TableRow row = createHeaderRow(coloriStandards, 0, this);
        table.addView(row, ViewUtils.rowParams);

        // A null string is passed to parsePalettes when the intent carries no extras.
        String palettes = getIntent().getExtras() != null ? getIntent().getExtras().getString("palettes") : null;
        ArrayList<PaletteEntry> parsedSets = StringUtil.parsePalettes(palettes);
        for (PaletteEntry ce : parsedSets) {
            addPaletteRow(ce.name, ce.colori);
        }
        // Cleared after the rows are built, so the screen opens with no unsaved changes until
        // setSaveEnabled(true) is called.
        soloPalette = false;
    }

    @Override
    public boolean hasUnsavedChanges() {
        // The same flag decides whether the close button returns the palettes.
        return soloPalette;
    }

    @Override
    public void setSaveEnabled(boolean enable) {
        soloPalette = enable;
    }

    /**
     * Builds a row with the name label at column 0 and the ColorsView at column 1, which
     * serializePalettes and the use branch read back. The use, delete and edit buttons are tagged
     * with the strings onClick matches, and this activity is their click listener.
     */
    public final void addPaletteRow(String nome, int[] coloriSet) {

        TableRow row = createRow();

        MyLabel label = new MyLabel(this);
        label.setText(nome);
        label.setTextColor(ViewUtils.getColor(R.color.app_textcolor));
        label.setPadding(ViewUtils.paddingH, ViewUtils.paddingV, ViewUtils.paddingH, ViewUtils.paddingV);
        label.setGravity(Gravity.CENTER);
        label.setSingleLine();

        row.addView(label);

        final ColorsView colorsView = new ColorsView(this);
        colorsView.setColori(coloriSet);
        colorsView.setPadding(ViewUtils.paddingH, ViewUtils.paddingV, ViewUtils.paddingH, ViewUtils.paddingV);
        colorsView.setGravity(Gravity.CENTER);

        row.addView(colorsView);

        row.addView(ViewUtils.createButton(R.drawable.ics_tool_commit, this, "USE_BUTTON", R.string.use));
        row.addView(ViewUtils.createButton(R.drawable.ics_tool_delete, this, "DELETE_BUTTON", R.string.remove));
        row.addView(ViewUtils.createButton(R.drawable.ics_tool_edit, this, "EDIT_BUTTON", R.string.modify));

        // The row is appended at the end, after the header and any earlier palettes.
        table.addView(row, ViewUtils.rowParams);
    }
}
