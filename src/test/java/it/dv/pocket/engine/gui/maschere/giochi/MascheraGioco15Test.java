/*
 * Tests of the sliding-tile game. setUp opens the play fixture, stores one 64 by 64 PNG in the
 * image table, builds the game screen and settles, so each test starts from a board cut from that
 * picture. Places in tiles run row by row, four to a row on the first board, and the gap is the
 * tile with no image. Moves go through onItemClick with a place number, and the tests read tiles,
 * score and solved afterwards.
 */
package it.dv.pocket.engine.gui.maschere.giochi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.database.AppDatabase;
import app.model.ImageEntity;
import coin.ui.CoinApplication;
import it.dv.pocket.engine.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class MascheraGioco15Test {

    MascheraGioco15 game;

    @Before
    public void setUp() throws InterruptedException {
        Play.open();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ImageEntity image = new ImageEntity();
        image.bytes = png.toByteArray();
        AppDatabase.instance.imageDao().insert(image);
        game = Robolectric.buildActivity(MascheraGioco15.class).setup().get();
        Play.settle();
    }

    /**
     * Returns the place of the gap, or -1 if every tile has an image.
     */
    int empty() {
        for (int i = 0; i < game.tiles.length; i++)
            if (game.tiles[i].image == null) return i;
        return -1;
    }

    @Test
    public void cutsAStoredPictureIntoAShuffledBoard() {
        assertEquals(16, game.tiles.length);
        assertSame(game.tileAdapter, game.gridView.getAdapter());
        // The gap is the piece that belongs in the last place, index 15 of 0 to 15.
        assertEquals(15, game.tiles[empty()].index);
    }

    @Test
    public void onlyATileBesideTheGapSlides() {
        int gap = empty();
        // Eight places are two rows, so the clicked place is never beside the gap; for gap 3 it is
        // 11, for gap 12 it is 4.
        int far = gap < 8 ? gap + 8 : gap - 8;
        game.onItemClick(game.gridView, null, far, far);
        assertEquals(gap, empty());
        assertEquals(0, game.score);

        // a tile at the end of a row is not beside the first place of the next row
        int left = gap % 4 == 0 ? gap - 1 : -1;
        if (left >= 0) {
            game.onItemClick(game.gridView, null, left, left);
            assertEquals(gap, empty());
        }
        // The right neighbour unless the gap is in the last column; for gap 7 that is 6.
        int beside = gap % 4 < 3 ? gap + 1 : gap - 1;
        MascheraGioco15.Tile moved = game.tiles[beside];
        game.onItemClick(game.gridView, null, beside, beside);
        assertSame(moved, game.tiles[gap]);
        assertEquals(beside, empty());
        assertEquals(1, game.score);
    }

    @Test
    public void putsTheTilesBackInOrderToWin() {
        // Tiles are placed by index into solved order, then the gap and tile 14 swap, leaving the
        // gap at place 14 and tile 14 at place 15.
        MascheraGioco15.Tile[] sorted = new MascheraGioco15.Tile[16];
        for (MascheraGioco15.Tile t : game.tiles) sorted[t.index] = t;
        // one move from solved: the last tile left of the gap
        sorted[15] = game.tiles[empty()];
        MascheraGioco15.Tile last = null;
        for (MascheraGioco15.Tile t : game.tiles) if (t.index == 14) last = t;
        sorted[14] = sorted[15];
        sorted[15] = last;
        System.arraycopy(sorted, 0, game.tiles, 0, 16);
        assertFalse(game.isSolved());
        game.onItemClick(game.gridView, null, 15, 15);
        assertTrue(game.solved);
        // Place 14 is now beside the gap at 15, yet the solved board must not move.
        game.onItemClick(game.gridView, null, 14, 14);
        assertTrue("a solved board is still", game.tiles[15].image == null);
    }

    @Test
    public void theAddButtonMakesABiggerBoard() throws InterruptedException {
        // The add button rebuilds the board with 25 tiles, five rows of five.
        game.findViewById(R.id.btnAddTessere).performClick();
        Play.settle();
        assertEquals(25, game.tiles.length);
    }
}
