/*
 * Runs a pair-matching memory game on a grid of image tiles. avviaGioco sizes the grid from the
 * screen through calcGridSize, allocates the tile array and queues an ActivityRefresh on the
 * shared executor; onStart and the three buttons handled in onClick restart it. Each grid tap goes
 * to onItemClick, which alternates first and second picks through primoTurno, compares the two
 * tiles' Row timestamps to find a pair, updates the score label and tells the adapter to redraw.
 * MemoryAdapter draws each tile as a hidden bitmap or, once revealed, as its image loaded at about
 * grid width.
 */
package it.dv.pocket.engine.gui.maschere.giochi;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;

import images.ImageLoader;
import images.ImageTransform;

import app.actions.ImageGridAdapter;
import app.actions.ViewUtils;
import app.dispatch.ActivityRefresh;
import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import app.host.ToolTipUtility;
import app.model.Row;

import it.dv.pocket.engine.R;

import java.util.Random;

public class MascheraGiocoMemory extends BasicMenuActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * A single grid tile wrapping its Row; revealed decides whether the adapter shows the image,
     * and matched locks the tile against further taps once its pair is found.
     */
    public class MemoryTile {
        public final Row data;
        public final boolean faceDown;
        public boolean revealed;
        public boolean matched;
        public MemoryTile(Row item, boolean fd) {
            data = item; faceDown = fd;
            revealed = false; matched = false;
        }
    }

    /**
     * turnedIndex and turnsTaken hold the grid positions of the current first and second pick,
     * with -1 meaning no tile; tessere counts completed pairs and is compared with tilesCount / 2
     * to detect a win.
     */
    public int turnedIndex, turnsTaken, tessere;
    /**
     * Score shown to the player, raised once per accepted tap, so a lower value means fewer moves.
     */
    public int punteggio;

    public MemoryTile[] memTiles;

    public MemoryAdapter grigliaAdapter;
    public GridView griglia;
    public ImageButton btnDelTess;
    public int tilesCount = 20;
    public int currSize = 80;
    /**
     * True when the next accepted tap is the first of a pair; flipped after every accepted tap.
     */
    public boolean primoTurno;
    /**
     * Column count computed by calcGridSize; it is at least 1 because it is the ceiling of a value
     * of at least 0.5.
     */
    public int righeOrig = 0;
    public final Random rand = new Random();

    @Override
    public void onViewsReady() {
        avviaGioco();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start resets the board to 20 tiles, dropping any count chosen with the add and
        // delete buttons.
        tilesCount = 20;
        avviaGioco();
    }

    public final void avviaGioco() {
        // The delete button is hidden at 2 tiles or fewer, so the visible controls cannot take the
        // board below one pair.
        ViewUtils.setVisible(btnDelTess, tilesCount > 2);
        // A fresh array with tilesCount empty slots replaces the previous board, so all earlier
        // reveal and match state is dropped.
        memTiles = new MemoryTile[tilesCount];
        calcGridSize();
        AppGlobals.executorHolder.executor.execute(new ActivityRefresh(MascheraGiocoMemory.this));
    }

    public final void calcGridSize() {
        // Available height is the screen height minus the toolbar dimension, and available width
        // is the screen width minus the side menu.
        double altezza = ViewUtils.getScreenSize(MascheraGiocoMemory.this).y
                - (int) ViewUtils.dpToPx(
                     this,
                     getResources().getDimension(R.dimen.toolbar_button_dim)
                );
        int larghezza = ViewUtils.getScreenSize(MascheraGiocoMemory.this).x
                - getSideMenuWidth();
        // Columns grow with the square root of tiles per unit of aspect: with 1760 px of height
        // and 1080 px of width the ratio is about 1.63, area is 20 / 1.63 ≈ 12.3, its root ≈ 3.5,
        // plus 0.5 ceiled gives 5 columns.
        double gridRatio = altezza / (double) larghezza;
        double area = (double) tilesCount / gridRatio;
        righeOrig = (int) Math.ceil(Math.sqrt(area) + 0.5);

        // Tiles are square and fill the available width across righeOrig columns, integer division
        // dropping the remainder: 1080 / 5 gives 216.
        currSize = larghezza / righeOrig;
    }

    @Override
    public void onClick(View v) {
        // The restart button has an empty branch so it falls through to avviaGioco with the count
        // unchanged; counts move by 2 so the board keeps whole pairs, and any other view returns
        // without restarting.
        if (v.getId() == R.id.btnRestartMemory);
        else if (v.getId() == R.id.btnAddTessere) tilesCount += 2;
        else if (v.getId() == R.id.btnDelTessere) tilesCount -= 2;
        else return;
        avviaGioco();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A rotation changes the screen ratio, so size and columns are recomputed and the adapter
        // is reattached so the grid rebuilds its cells at the new size; grigliaAdapter must
        // already be set.
        calcGridSize();
        grigliaAdapter.size = currSize;
        grigliaAdapter.layoutParams = new AbsListView.LayoutParams(currSize, currSize);
        griglia.setNumColumns(righeOrig);
        griglia.setAdapter(grigliaAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initActivity(savedInstanceState,
                R.string.help_memory_game,
                R.layout.maschera_gioco_con_griglia, true);
        findViewById(R.id.btnRestartMemory).setOnClickListener(this);

        findViewById(R.id.btnAddTessere).setOnClickListener(this);
        btnDelTess = findViewById(R.id.btnDelTessere);
        btnDelTess.setOnClickListener(this);

        griglia = findViewById(R.id.grigliaMemory);
        griglia.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        MemoryTile option = memTiles[pos];
        // Taps on a face-up or paired tile are ignored and do not count toward the score.
        if (option.revealed || option.matched) return;

        option.revealed = true;

        // On a first pick the two tiles of the last unmatched pair are turned face down before the
        // new position is recorded; a matched pair is not hidden because its indices were reset to
        // -1.
        if (primoTurno) {
            if (turnedIndex != -1)
                memTiles[turnedIndex].revealed = false;
            if (turnsTaken != -1)
                memTiles[turnsTaken].revealed = false;
            turnedIndex = pos;
        } else {
            // On a second pick two tiles form a pair when their Row timestamps are equal; both
            // become matched and the indices are cleared, otherwise both stay visible until the
            // next first pick hides them.
            turnsTaken = pos;
            if (option.data.timestamp
                    ==
                    memTiles[turnedIndex].data.timestamp) {
                option.matched = memTiles[turnedIndex].matched = true;
                ++tessere;
                turnedIndex = turnsTaken = -1;
            }
        }
        // The tapped tile's label and code are shown, with a duration argument of 5000, on every
        // accepted tap, matched or not.
        ToolTipUtility.showToolTip(this, option.data.label + " " + option.data.code, 5000);
        punteggio++;
        int sumsPoints = punteggio;
        ((TextView) findViewById(R.id.txtPunteggioMemory)).setText(getString(R.string.param_param, "  ", String.valueOf(sumsPoints)));
        // Toggled after the reveal logic so the next tap is handled as the other half of the pair.
        primoTurno = !primoTurno;
        grigliaAdapter.notifyDataSetChanged();
        // The game is won once every pair is matched, for example 10 pairs on a 20-tile board.
        if (tessere == tilesCount / 2) {
            int winMessage = R.string.alert_game_win;
            String empty = ViewUtils.emptyText;
            ToolTipUtility.showToolTip(this, getText(winMessage), 5000);
        }
    }

    /**
     * Grid adapter built with the current currSize and tilesCount that renders each entry of
     * memTiles by position.
     */
    public class MemoryAdapter extends ImageGridAdapter {

        public MemoryAdapter(Context context) {
            super(context, currSize, tilesCount);
        }

        @Override //Get view da restituire e impostarvi la foto
        public View getView(int pos, View element, ViewGroup parent) {
            // Recycled views are cast to ImageView because this adapter only creates image cells.
            ImageView img = (element != null) ? (ImageView) element : createImageView();
            MemoryTile option = memTiles[pos];
            try {
                // Unrevealed tiles, including ones turned back after a failed pair, show the
                // shared hidden bitmap; revealed ones load their image from startId and endId,
                // sized to currSize * righeOrig and passed through ImageTransform only when
                // AppGlobals.collectionCount is 2.
                if (!option.revealed) {
                    img.setImageBitmap(ViewUtils.hiddenBitmap);
                } else {
                    (AppGlobals.collectionCount == 2 ?
                            ImageLoader.load(MascheraGiocoMemory.this, false, option.data.startId,
                                    option.data.endId, new BitmapDrawable(null, ImageLoader.placeholder()))
                                    .apply(
                                            new RequestOptions()
                                                    .transform(new ImageTransform())
                                                    .override(currSize * righeOrig, currSize * righeOrig)
                                    )
                            :
                            ImageLoader.load(MascheraGiocoMemory.this, false, option.data.startId,
                                    option.data.endId, new BitmapDrawable(null, ImageLoader.placeholder()))
                                    .apply(
                                            new RequestOptions()
                                                    .override(currSize * righeOrig, currSize * righeOrig)
                                    ))
                            .into(img);
                }
            } catch (Exception err) {
                // A failed load is logged and the view is still returned, so the cell keeps
                // whatever image it held.
                ViewUtils.logError("Error in MascheraGiocoMemory.setFoto", err);
            }
            return img;
        }
    }
}
