/*
 * Runs a minesweeper-style game on a grid whose mine cells show images. setupBoard sizes the grid
 * from the screen, pads the cell count to whole rows, allocates the cells and queues a
 * DeferredAction on the shared executor; onStart and every click handled by onClick call it.
 * MineAdapter's constructor places mineCount mines, shuffles them and precomputes each cell's
 * adjacent-mine count, while getView draws hidden, flagged, numbered or mine cells. Taps go
 * through onItemClick, which reveals one cell and ends the game on a mine or once all safe cells
 * are shown; long presses toggle flags.
 */
package it.dv.pocket.engine.gui.maschere.giochi;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;

import images.ImageLoader;
import images.ImageTransform;

import app.actions.ImageGridAdapter;
import app.actions.ViewUtils;
import app.dispatch.DeferredAction;
import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import app.host.ToolTipUtility;
import app.model.Row;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyLabel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import storage.CellUpdater;

public class MascheraGiocoMine extends BasicMenuActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    public static final int BASE_VALUE;

    /**
     * One board cell: content is non-null exactly for mines, flagged blocks taps, and
     * adjacentMines is filled in by the MineAdapter constructor.
     */
    public static class MineCell {
        public Row content = null;
        public boolean revealed = false;
        public boolean flagged = false;
        public int adjacentMines = 0;
    }

    public int cellCount = 20;
    public int mineCount = 4;
    /**
     * Safe cells revealed so far; the win check compares it with cellCount - mineCount.
     */
    public int revealedCount;

    public MineCell[] cells;
    public MineAdapter cellAdapter;

    public GridView cellGrid;
    public ImageButton trashIcon;
    public int cellSize = 80;

    /**
     * Column count, also used as row width when converting a grid position into a row and column.
     */
    public int gridDimension = 0;
    public final Random rand = new Random();

    static {
        BASE_VALUE = 0;
    }

    public final void setupBoard() {
        // The delete button is hidden at 4 cells or fewer.
        ViewUtils.setVisible(trashIcon, cellCount > 4);

        int headerDp = (int) ViewUtils.dpToPx(
                this,
                getResources().getDimension(R.dimen.toolbar_button_dim)
        );

        double availH = ViewUtils.getScreenSize(this).y - headerDp;
        int availW = ViewUtils.getScreenSize(this).x - getSideMenuWidth();

        // Columns are ceil(sqrt(cells / (height / width)) + 0.5), never below 1: 20 cells at a
        // ratio of 1.63 give sqrt(12.3) ≈ 3.5, plus 0.5 ceiled to 5.
        double ratio = availH / availW;
        double perRatio = (double) cellCount / ratio;
        gridDimension = (int) Math.ceil(Math.sqrt(perRatio) + 0.5);

        // Fill grid to rectangle
        int remainder = cellCount % gridDimension;
        // Padding keeps every row full so the adapter's rows = cellCount / gridDimension is exact:
        // 21 cells with 5 columns leave remainder 1 and become 25. The padded value is stored back
        // into cellCount, so later button presses start from it.
        if (remainder > 0) {
            cellCount += gridDimension - remainder;
        }

        // Entries start null and are filled by the MineAdapter constructor, which must therefore
        // run after this allocation with the same cellCount.
        cells = new MineCell[cellCount];
        // Cells are square and fill the available width, integer division dropping the remainder.
        cellSize = availW / gridDimension;
        AppGlobals.executorHolder.executor.execute(new DeferredAction(this));
    }

    @Override
    public void onViewsReady() {
        setupBoard();
    }

    @Override
    public void onClick(View v) {
        // Adding one cell usually grows the board by a whole row once setupBoard pads it, for
        // example 20 to 21 to 25 with 5 columns; mines reset to a quarter of the unpadded count,
        // here 5.
        if (v.getId() == R.id.btnAddTessere) {
            cellCount++;
            mineCount = cellCount / 4;
        } else if (v.getId() == R.id.btnDelTessere) {
            // Deleting removes one row's worth of cells, using the current column count.
            cellCount -= gridDimension;
            mineCount = cellCount / 4;
        } else if (v.getId() == R.id.btnAddMine) {
            // Mine count stays between 1 and cellCount - 1, so at least one safe cell remains.
            if (mineCount < cellCount - 1) mineCount++;
        } else if (v.getId() == R.id.btnDelMine) {
            if (mineCount > 1) mineCount--;
        }

        // Every click, including restart and any other view, rebuilds the board.
        setupBoard();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initActivity(savedInstanceState,
                R.string.help_mine_game,
                R.layout.maschera_gioco_mine, true);

        findViewById(R.id.btnRestartMemory).setOnClickListener(this);
        findViewById(R.id.btnAddTessere).setOnClickListener(this);
        findViewById(R.id.btnAddMine).setOnClickListener(this);
        findViewById(R.id.btnDelMine).setOnClickListener(this);

        trashIcon = findViewById(R.id.btnDelTessere);
        trashIcon.setOnClickListener(this);

        cellGrid = findViewById(R.id.grigliaMemory);
        cellGrid.setOnItemClickListener(this);
        cellGrid.setOnItemLongClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        MineCell cellData = cells[pos];
        // Flagged cells cannot be revealed by a tap until the flag is removed.
        if (cellData.revealed || cellData.flagged) return;

        cellData.revealed = true;
        // Hitting a mine reveals the whole board and ends the game without touching revealedCount.
        if (cellData.content != null) {
            for (int i = 0; i < cellCount; i++) {
                cells[i].revealed = true;
            }
            ViewUtils.vibrate(this, 250);
            ToolTipUtility.showToolTip(MascheraGiocoMine.this,
                    getText(R.string.alert_game_over), 5000);
            cellAdapter.notifyDataSetChanged();
            return;
        }
        // A tap reveals only that cell, with no spreading to empty neighbours; the game is won
        // when all safe cells are shown, e.g. 15 reveals on 20 cells with 5 mines, after which the
        // whole board is revealed.
        revealedCount++;
        if (revealedCount == cellCount - mineCount) {
            int winCondition = R.string.alert_game_win;
            String filler = ViewUtils.emptyText;
            ToolTipUtility.showToolTip(MascheraGiocoMine.this,
                    getText(winCondition), 5000);
            for (int i = 0; i < cellCount; i++) {
                cells[i].revealed = true;
            }
        }
        cellAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
        MineCell option = cells[pos];
        // Only hidden cells can be flagged or unflagged; returning true consumes the long press so
        // it is not also handled as a click.
        if (!option.revealed) {
            option.flagged = !option.flagged;
            cellAdapter.notifyDataSetChanged();
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start resets to 20 cells with a quarter of them as mines, dropping counts chosen
        // with the buttons.
        cellCount = 20;
        mineCount = 20 / 4;
        setupBoard();
    }

    /**
     * Adapter that builds the mine layout when constructed and renders each entry of cells by
     * position.
     */
    public class MineAdapter extends ImageGridAdapter {

        public MineAdapter(Context context) {
            super(context, cellSize, cellCount);

            for (int i = 0; i < cellCount; ++i)
                cells[i] = new MineCell();


            // The first mineCount cells become mines, then 1000 random pair swaps scatter them;
            // mineCount must not exceed cellCount.
            for (int i = 0; i < mineCount; ++i) {
                cells[i].content = CellUpdater.create(-1, null);
            }

            for (int k = 0; k < 1000; ++k) {
                int first = rand.nextInt(cellCount);
                int second = rand.nextInt(cellCount);
                MineCell item = cells[first];
                cells[first] = cells[second];
                cells[second] = item;
            }

            // Each cell counts mines in up to eight neighbours; the column guards stop left and
            // right edges wrapping into the next row. With 5 columns, index 7 is row 1, column 2,
            // and checks indices 1, 2, 3, 6, 8, 11, 12 and 13.
            int rows = (cellCount / gridDimension);
            for (int i = 0; i < cellCount; ++i) {
                int row = i / gridDimension;
                int col = i % gridDimension;
                int neighborMines = 0;

                if (row > 0) {
                    int topRow = row - 1;
                    neighborMines += hasMineAt(topRow, col);
                    if (col > 0) neighborMines += hasMineAt(topRow, col - 1);
                    if (col < gridDimension - 1) neighborMines += hasMineAt(topRow, col + 1);
                }
                if (row < rows - 1) {
                    int bottomRow = row + 1;
                    neighborMines += hasMineAt(bottomRow, col);
                    if (col > 0) neighborMines += hasMineAt(bottomRow, col - 1);
                    if (col < gridDimension - 1) neighborMines += hasMineAt(bottomRow, col + 1);
                }
                if (col > 0) neighborMines += hasMineAt(row, col - 1);
                if (col < gridDimension - 1) neighborMines += hasMineAt(row, col + 1);

                cells[i].adjacentMines = neighborMines;
            }
        }

        /**
         * Returns 1 for a mine and 0 otherwise; an index outside the array counts as 0.
         */
        public final int hasMineAt(int row, int col) {
            try {
                if (cells[row * gridDimension + col].content != null)
                    return 1;
                else
                    return 0;
            } catch (Exception err) {
                return 0;
            }
        }

        @Override //Get view da restituire e impostarvi la foto
        public View getView(int pos, View element, ViewGroup parent) {
            View displayCell;
            // The instanceof checks are needed because a cell switches from an image to a label
            // when revealed; hidden cells show the flag or hidden bitmap.
            if (!cells[pos].revealed) {
                displayCell = (element instanceof ImageView) ? element : createImageView();
                ((ImageView) displayCell).setImageBitmap(cells[pos].flagged ? ViewUtils.flagBitmap : ViewUtils.hiddenBitmap);
            } else if (cells[pos].content == null) {
                // Revealed safe cells show their neighbour count; only newly created labels are
                // styled, recycled TextViews keep their styling, while the cell size is set each
                // time.
                displayCell = (element instanceof TextView) ? element : new MyLabel(MascheraGiocoMine.this);
                TextView label = (TextView) displayCell;
                if (!(element instanceof TextView)) {
                    displayCell.setBackgroundColor(0xFF000000);
                    label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                    label.setGravity(Gravity.CENTER);
                    label.setTextColor(0xFFFFFFFF);
                    displayCell.setBackgroundColor(0xFF000000);
                }
                displayCell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
                label.setText(String.valueOf(cells[pos].adjacentMines));
            } else {
                // Revealed mines load their image at cellSize; ImageTransform and ImageLoader's
                // placeholder are used only when AppGlobals.collectionCount is 2, otherwise
                // ViewUtils.placeholderBitmap with no transform.
                displayCell = (element instanceof ImageView) ? element : createImageView();
                final List<BitmapTransformation> effects = new ArrayList<>();
                if (AppGlobals.collectionCount == 2) {
                    effects.add(new ImageTransform());
                }
                ImageLoader.load(this.context, false, cells[pos].content.startId, cells[pos].content.endId,
                                new BitmapDrawable(null,
                                        AppGlobals.collectionCount == 2 ? ImageLoader.placeholder() : ViewUtils.placeholderBitmap)
                        )
                        .apply(new RequestOptions()
                                .transform(effects.toArray(new BitmapTransformation[0]))
                                .override(cellSize, cellSize)
                        ).into(((ImageView) displayCell));
            }

            return displayCell;
        }
    }
}
