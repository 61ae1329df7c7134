/*
 * Robolectric tests of the memory game screen: setUp opens the app through Play, adds one folder
 * of twelve rows with timestamps 1 to 12, then builds the activity and lets its queued work run.
 * The tests play by calling onItemClick with grid positions and read the tiles in memTiles, where
 * two tiles match when their rows share a timestamp. Twenty tiles means ten pairs, so only ten of
 * the twelve coins are dealt.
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

import app.model.Folder;
import app.model.Row;
import coin.ui.CoinApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class MascheraGiocoMemoryTest {

    MascheraGiocoMemory game;

    @Before
    public void setUp() throws InterruptedException {
        CoinApplication app = Play.open();
        Folder italy = new Folder();
        italy.items = new java.util.ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            Row coin = new Row(italy);
            // partner() matches tiles by timestamp, so each coin needs its own value.
            coin.timestamp = i;
            coin.label = "coin" + i;
            italy.items.add(coin);
        }
        app.items.add(italy);
        game = Robolectric.buildActivity(MascheraGiocoMemory.class).setup().get();
        // Runs the work the screen queued on the shared executor and main thread, so memTiles is
        // dealt before a test reads it.
        Play.settle();
    }

    /**
     * Linear search for the other tile holding the same coin; it gives -1 if none, which the tests
     * assume never happens.
     */
    int partner(int pos) {
        for (int i = 0; i < game.memTiles.length; i++)
            if (i != pos && game.memTiles[i].data.timestamp == game.memTiles[pos].data.timestamp) return i;
        return -1;
    }

    @Test
    public void dealsPairsOfTheCollectionsCoinsAndWinsWhenAllAreMatched() {
        assertEquals(20, game.memTiles.length);
        assertEquals(game.grigliaAdapter, game.griglia.getAdapter());
        for (int i = 0; i < game.memTiles.length; i++) {
            // A tile matched earlier as some i's partner is skipped, so each pair is clicked only
            // once.
            if (game.memTiles[i].matched) continue;
            int j = partner(i);
            game.onItemClick(game.griglia, null, i, i);
            game.onItemClick(game.griglia, null, j, j);
            assertTrue(game.memTiles[i].matched && game.memTiles[j].matched);
        }
        assertEquals(10, game.tessere);
    }

    @Test
    public void twoDifferentCoinsTurnBackAtTheNextTry() {
        // b is the first of positions 1 and 2 that is not a's partner; for example, partner(0) ==
        // 1 gives b = 2, so a and b never match.
        int a = 0, b = partner(0) == 1 ? 2 : 1;
        game.onItemClick(game.griglia, null, a, a);
        game.onItemClick(game.griglia, null, b, b);
        assertFalse(game.memTiles[a].matched);
        // c is the next position after b, stepping over a's partner; for example, a = 0, b = 1 and
        // partner(0) == 2 give c = 3.
        int c = b + 1 == partner(a) ? b + 2 : b + 1;
        game.onItemClick(game.griglia, null, c, c);
        // The third click hides the unmatched pair before c is shown.
        assertFalse(game.memTiles[a].revealed || game.memTiles[b].revealed);
        assertTrue(game.memTiles[c].revealed);
    }
}
