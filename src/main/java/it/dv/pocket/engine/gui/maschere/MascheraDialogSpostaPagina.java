/*
 * Four spinners pick a source volume and page and a target volume and place; choosing a volume
 * refills the page lists. On OK and a confirmation, movePage moves the page object between the
 * volumes' page lists. It then walks every coin of the collection and of the wanted list through
 * renumber, which rewrites the coin's volume and 1-based page number to match the new order. Only
 * rows whose place changed are collected and handed, with all volumes, to PocketTask on the
 * executor.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MySpinner;

import java.util.ArrayList;
import java.util.List;

import app.actions.AppConfig;
import app.actions.BoxSpinnerAdapter;
import app.actions.PocketTask;
import app.actions.TintedArrayAdapter;
import app.coin.insert.CancelDialogListener;
import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import app.model.DefaultRow;
import app.model.Folder;
import app.model.Row;
import app.model.Volume;
import model.BookPage;

/**
 * Moves a page of a book (with the coins placed on it) to another place, in the same book or in
 * another one. The pages after it move up, those after the new place move down, and the coins
 * follow their pages. PocketTask stores the books and the changed coins.
 */
public class MascheraDialogSpostaPagina extends BasicMenuActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    public MySpinner fromVolumeSpinner;
    public MySpinner fromPageSpinner;
    public MySpinner toVolumeSpinner;
    public MySpinner toPageSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initActivity(savedInstanceState, R.string.help_config, R.layout.maschera_dialog_sposta_pagina, false);
        fromVolumeSpinner = findViewById(R.id.cboVolumeDa);
        fromPageSpinner = findViewById(R.id.cboPaginaDa);
        toVolumeSpinner = findViewById(R.id.cboVolumeA);
        toPageSpinner = findViewById(R.id.cboPaginaA);
        fromVolumeSpinner.setAdapter(new BoxSpinnerAdapter(this, AppConfig.subcollections));
        toVolumeSpinner.setAdapter(new BoxSpinnerAdapter(this, AppConfig.subcollections));
        fromVolumeSpinner.setOnItemSelectedListener(this);
        toVolumeSpinner.setOnItemSelectedListener(this);
        findViewById(R.id.btnOk).setOnClickListener(this);
        findViewById(R.id.btnAnnulla).setOnClickListener(this);
    }

    /** The pages of the volume as "number: name"; extra adds one more place at the end. */
    public final void fillPages(MySpinner spinner, Volume volume, boolean extra) {
        List<String> pages = new ArrayList<>();
        // With extra there is one entry more than the pages. For example, pages A, B and an
        // unnamed one give "1: A", "2: B", "3" and "4", the place after the last page. A null
        // volume gives an empty list.
        int count = volume == null ? 0 : volume.pages.size() + (extra ? 1 : 0);
        for (int i = 0; i < count; i++) {
            String name = i < volume.pages.size() ? volume.pages.get(i).name : null;
            pages.add(name == null || name.length() == 0 ? String.valueOf(i + 1) : (i + 1) + ": " + name);
        }
        spinner.setAdapter(new TintedArrayAdapter<>(this, R.layout.spinner_big_layout, pages));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        Volume from = (Volume) fromVolumeSpinner.getSelectedItem();
        Volume to = (Volume) toVolumeSpinner.getSelectedItem();
        // The source pages are refilled only when the source volume changes. The target list is
        // refilled on both, since its extra place depends on whether the two volumes differ.
        if (parent == fromVolumeSpinner)
            fillPages(fromPageSpinner, from, false);
        // In another volume the page can also go after the last one
        fillPages(toPageSpinner, to, to != from);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAnnulla) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (fromPageSpinner.getCount() > 0 && toPageSpinner.getCount() > 0) {
            new AlertDialog.Builder(this).setMessage(R.string.screens_confirm_move_page)
                    .setPositiveButton(R.string.ok, (dialog, which) -> movePage())
                    .setNegativeButton(R.string.cancel, CancelDialogListener.INSTANCE).show();
        }
    }

    /** Numbers the pages and coins again, then hands the save to PocketTask. */
    public final void movePage() {
        Volume from = (Volume) fromVolumeSpinner.getSelectedItem();
        Volume to = (Volume) toVolumeSpinner.getSelectedItem();
        // Spinner positions are 0-based, while page numbers in the coins are 1-based.
        int fromPage = fromPageSpinner.getSelectedItemPosition() + 1;
        int toPage = toPageSpinner.getSelectedItemPosition() + 1;
        // The page is removed before it is inserted, so in the same volume the target index refers
        // to the shortened list. Moving page 1 of A, B, C, D to place 3 gives B, C, A, D.
        BookPage page = from.pages.remove(fromPage - 1);
        to.pages.add(toPage - 1, page);

        List<Row> rows = new ArrayList<>();
        for (Folder folder : AppGlobals.application.items) {
            for (Row row : folder.items) {
                // Covers every coin of every folder; only those whose place changed are passed on
                // to be stored.
                if (renumber(row, from.id, fromPage, to.id, toPage))
                    rows.add(row);
            }
        }
        List<DefaultRow> wanted = new ArrayList<>();
        // The wanted list can be null, in which case no wanted coins are renumbered.
        if (AppGlobals.application.wantedItems != null) {
            for (DefaultRow row : AppGlobals.application.wantedItems) {
                if (renumber(row, from.id, fromPage, to.id, toPage))
                    wanted.add(row);
            }
        }
        // Disabled so a second tap cannot start another move while PocketTask runs.
        findViewById(R.id.btnOk).setEnabled(false);
        AppGlobals.executorHolder.executor.execute(new PocketTask(this,
                AppConfig.subcollections.toArray(new Volume[0]), rows, wanted));
    }

    /** The new place of a coin after the move; true when it changed. */
    public static boolean renumber(Row row, int fromVolume, int fromPage, int toVolume, int toPage) {
        int volume = row.zoneCode, page = row.blockCode;
        // With the move above (page 1 to place 3 in one volume), a coin on page 1 goes to 3, one
        // on 2 to 1, and one on 3 to 2. One on 4 drops to 3 and is raised back to 4.
        if (volume == fromVolume && page == fromPage) {
            volume = toVolume;
            page = toPage;
        } else {
            // The drop runs before the raise, so the target comparison uses the page numbers of
            // the list after removal.
            if (volume == fromVolume && page > fromPage)
                page--;
            if (volume == toVolume && page >= toPage)
                page++;
        }
        if (volume == row.zoneCode && page == row.blockCode)
            return false;
        row.zoneCode = volume;
        row.blockCode = page;
        return true;
    }
}
