/*
 * Robolectric tests of the minesweeper screen, which lays its cells row by row, gridDimension to a
 * row: a cell with non-null content is a mine and adjacentMines counts the mines among its eight
 * neighbours. The tests play through onItemClick and onItemLongClick, then press btnRestartMemory
 * and btnAddTessere and wait through Play.settle for the new board. They check the neighbour
 * counts, a win, a flagged mine ignoring taps, a loss, and a grid that stays rectangular as it
 * grows.
 */
package it.dv.pocket.engine.gui.maschere.giochi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import coin.ui.CoinApplication;
import it.dv.pocket.engine.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class MascheraGiocoMineTest {

    MascheraGiocoMine game;

    @Before
    public void setUp() throws InterruptedException {
        // No folder is added; this board does not use the collection.
        Play.open();
        game = Robolectric.buildActivity(MascheraGiocoMine.class).setup().get();
        Play.settle();
    }

    @Test
    public void dealsTheMinesAndCountsEachCellsNeighbours() {
        assertEquals(game.cellAdapter, game.cellGrid.getAdapter());
        // Cell i sits at row i / w and column i % w.
        int w = game.gridDimension, mines = 0;
        for (MascheraGiocoMine.MineCell c : game.cells)
            if (c.content != null) mines++;
        assertEquals(game.mineCount, mines);
        for (int i = 0; i < game.cellCount; i++) {
            int expected = 0;
            for (int dr = -1; dr <= 1; dr++)
                for (int dc = -1; dc <= 1; dc++) {
                    int r = i / w + dr, c = i % w + dc;
                    // The column test keeps an edge cell from counting cells on the next row; with
                    // w = 5, cell 4 at dc = +1 gives c = 5, which is rejected instead of being
                    // read as cell 5. The index test cuts off past the last cell.
                    if ((dr != 0 || dc != 0) && r >= 0 && c >= 0 && c < w && r * w + c < game.cellCount
                            && game.cells[r * w + c].content != null) expected++;
                }
            assertEquals("cell " + i, expected, game.cells[i].adjacentMines);
        }
    }

    @Test
    public void revealingEverySafeCellWinsAndAMineEndsTheGame() throws InterruptedException {
        int mine = -1;
        // Only safe cells are tapped; mine ends as the last mine's index.
        for (int i = 0; i < game.cellCount; i++) {
            if (game.cells[i].content == null) game.onItemClick(game.cellGrid, null, i, i);
            else mine = i;
        }
        assertEquals(game.cellCount - game.mineCount, game.revealedCount);
        // The mine was never tapped, yet the win leaves it revealed.
        assertTrue(game.cells[mine].revealed);

        // The mine screen restarts through btnRestartMemory; the new board may place the mines
        // elsewhere, so mine is found again.
        game.findViewById(R.id.btnRestartMemory).performClick();
        Play.settle();
        for (int i = 0; i < game.cellCount; i++)
            if (game.cells[i].content != null) mine = i;
        // The first long click flags the mine, so the tap after it does nothing; the second long
        // click clears the flag and the tap then hits the mine.
        game.onItemLongClick(game.cellGrid, null, mine, mine);
        game.onItemClick(game.cellGrid, null, mine, mine);
        assertFalse("a flagged cell ignores taps", game.cells[mine].revealed);
        game.onItemLongClick(game.cellGrid, null, mine, mine);
        game.onItemClick(game.cellGrid, null, mine, mine);
        // Hitting the mine leaves every cell revealed, mines and safe cells alike.
        for (MascheraGiocoMine.MineCell c : game.cells)
            assertTrue(c.revealed);
    }

    @Test
    public void aMineTappedBeforeTheLastSafeCellEndsTheGameWithoutAWin() {
        // mine is the last mine's index and last is the last safe cell's index.
        int mine = -1, last = -1;
        for (int i = 0; i < game.cellCount; i++)
            if (game.cells[i].content != null) mine = i;
            else last = i;
        for (int i = 0; i < game.cellCount; i++)
            if (game.cells[i].content == null && i != last) game.onItemClick(game.cellGrid, null, i, i);
        game.onItemClick(game.cellGrid, null, mine, mine);
        assertTrue(game.cells[last].revealed);
        // The loss shows the untapped cell but keeps revealedCount one short of a win.
        assertEquals(game.cellCount - game.mineCount - 1, game.revealedCount);
    }

    @Test
    public void addingCellsKeepsTheGridRectangular() throws InterruptedException {
        int cells = game.cellCount;
        game.findViewById(R.id.btnAddTessere).performClick();
        Play.settle();
        assertTrue(game.cellCount > cells);
        // The count stays a whole number of rows, and the adapter is resized to match.
        assertEquals(0, game.cellCount % game.gridDimension);
        assertEquals(game.cellCount, game.cellGrid.getAdapter().getCount());
    }
}
