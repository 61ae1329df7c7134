/*
 * Plays the sliding puzzle on a picture. startGame, called in onStart and after each button, sets
 * tileCount, shows the remove button only above 3 per side, and runs a PostedTask that loads the
 * picture. The TileAdapter constructor fills tiles, which must already be sized gridSize by
 * gridSize, with pieces of the picture and shuffles them. A tap swaps a tile with an empty
 * neighbour, counts the move in score and checks whether the puzzle is solved. tiles, score and
 * solved are shared between the tap handler and the adapter.
 */
package it.dv.pocket.engine.gui.maschere.giochi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import it.dv.pocket.engine.R;

import java.util.Random;

import app.actions.ViewUtils;
import app.dispatch.PostedTask;
import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import app.host.ToolTipUtility;

/**
 * The fifteen puzzle on a coin picture: the picture is cut into gridSize by gridSize tiles, the
 * last one left empty, and shuffled; a tile next to the empty place slides into it. PostedTask
 * loads and scales the picture, and UiTask builds the board with TileAdapter.
 */
public class MascheraGioco15 extends BasicMenuActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /** One piece of the picture; index is its place in the solved picture. */
    public static class Tile {
        /**
         * The tile's place in the solved picture; isSolved compares it with the tile's current
         * place.
         */
        public final int index;
        /**
         * Null marks the empty place.
         */
        public final Bitmap image;

        public Tile(int index, Bitmap image) {
            this.index = index;
            this.image = image;
        }
    }

    /** Tiles per side, both for the board (gridSize) and for cutting the picture (tileCount). */
    public int gridSize = 4;
    /**
     * Set equal to gridSize by each startGame.
     */
    public int tileCount = 4;
    /**
     * Pixel side of each cell; getView sizes every cell with it.
     */
    public int tileSize;
    /**
     * Moves made, shown after each move.
     */
    public int score;
    /**
     * Once true, taps are ignored.
     */
    public boolean solved;
    /**
     * The board in row-major order: place p is row p / gridSize, column p % gridSize.
     */
    public Tile[] tiles;
    public TileAdapter tileAdapter;
    public GridView gridView;
    /**
     * Drives the shuffle.
     */
    public final Random rand = new Random();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initActivity(savedInstanceState, -1, R.layout.maschera_gioco15, true);
        gridView = findViewById(R.id.grigliaGioco15);
        gridView.setOnItemClickListener(this);
        findViewById(R.id.btnRestartMemory).setOnClickListener(this);
        findViewById(R.id.btnAddTessere).setOnClickListener(this);
        findViewById(R.id.btnDelTessere).setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new game begins each time the screen starts, including on return from another screen.
        startGame();
    }

    public final void startGame() {
        tileCount = gridSize;
        // The remove button hides at 3 per side, so the board does not shrink below 3.
        ViewUtils.setVisible(findViewById(R.id.btnDelTessere), gridSize > 3);
        AppGlobals.executorHolder.executor.execute(new PostedTask(this));
    }

    /** Pixels of the screen width left out of the board: the side menu and a border. */
    public int margin() {
        // Sidebar width plus 16 dp.
        return getSideMenuWidth() + (int) ViewUtils.dpToPx(this, 16);
    }

    @Override
    public void onClick(View v) {
        // The restart button changes no size and only starts a new game.
        if (v.getId() == R.id.btnAddTessere) gridSize++;
        else if (v.getId() == R.id.btnDelTessere) gridSize--;
        startGame();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Taps on the empty place or after a win do nothing.
        if (solved || tiles[pos].image == null)
            return;
        int col = pos % gridSize;
        // Up and down may fall off the board and are checked below; left and right are -1 at an
        // edge so a move never wraps to the next row. With gridSize 4 and pos 4 (column 0) the
        // candidates are 0, 8, -1 and 5.
        int[] neighbours = {pos - gridSize, pos + gridSize, col > 0 ? pos - 1 : -1, col < gridSize - 1 ? pos + 1 : -1};
        for (int n : neighbours) {
            // Only one place is empty, so at most one candidate can match.
            if (n >= 0 && n < tiles.length && tiles[n].image == null) {
                Tile t = tiles[n];
                tiles[n] = tiles[pos];
                tiles[pos] = t;
                score++;
                ((TextView) findViewById(R.id.txtPunteggioMemory)).setText(getString(R.string.param_param, "  ", String.valueOf(score)));
                tileAdapter.notifyDataSetChanged();
                // The check runs after each move.
                solved = isSolved();
                if (solved)
                    ToolTipUtility.showToolTip(this, getText(R.string.alert_game_win), 5000);
                return;
            }
        }
    }

    /**
     * Solved when every tile, the empty one included, is at its own index.
     */
    public final boolean isSolved() {
        for (int i = 0; i < tiles.length; i++)
            if (tiles[i].index != i)
                return false;
        return true;
    }

    public class TileAdapter extends BaseAdapter {

        public final Context context;

        /** Cuts the picture into the tiles and shuffles them by random moves of the empty place. */
        public TileAdapter(Context context, Bitmap picture) {
            this.context = context;
            // Both axes use the width divided by gridSize, and leftover pixels are dropped: a
            // width of 403 with 4 per side gives pieces of 100.
            int side = picture.getWidth() / gridSize;
            for (int i = 0; i < tiles.length; i++) {
                // The last place starts empty.
                tiles[i] = new Tile(i, i == tiles.length - 1 ? null
                        : Bitmap.createBitmap(picture, (i % gridSize) * side, (i / gridSize) * side, side, side));
            }
            int empty = tiles.length - 1;
            // 20 tries per tile, 320 for a 4 by 4 board; tries that fall off the board are
            // skipped. Shuffling only by legal moves keeps the puzzle solvable.
            for (int moves = 0; moves < tiles.length * 20; moves++) {
                int[] next = {empty - gridSize, empty + gridSize, empty % gridSize > 0 ? empty - 1 : -1,
                        empty % gridSize < gridSize - 1 ? empty + 1 : -1};
                // One of the four directions at random; the -1 entries and off-board places fail
                // the test below.
                int n = next[rand.nextInt(4)];
                if (n >= 0 && n < tiles.length) {
                    Tile t = tiles[n];
                    tiles[n] = tiles[empty];
                    tiles[empty] = t;
                    empty = n;
                }
            }
        }

        @Override
        public int getCount() {
            return tiles.length;
        }

        @Override
        public Object getItem(int position) {
            return tiles[position];
        }

        @Override
        public long getItemId(int position) {
            // The id is the tile's solved index, not its current place.
            return tiles[position].index;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView img = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
            // Each cell is tileSize square, and FIT_XY stretches the piece to fill it.
            img.setLayoutParams(new AbsListView.LayoutParams(tileSize, tileSize));
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            // The empty place shows no image.
            img.setImageBitmap(tiles[position].image);
            return img;
        }
    }
}
