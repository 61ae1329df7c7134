/*
 * One test plays eight rounds of the coin comparison game on two coins of one folder. Each round
 * it works out the right coin from the question index, answers right on even rounds and wrong on
 * odd ones, and checks the score rises only on right answers.
 */
package it.dv.pocket.engine.gui.maschere.giochi;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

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
public class MascheraGiocoCompareTest {

    /**
     * The row is appended to the folder's items, which is where the game finds its coins.
     */
    static Row coin(Folder folder, int year, double depth, double height, double offset) {
        Row row = new Row(folder);
        row.label = "coin" + year;
        row.major = year;
        row.depth = depth;
        row.height = height;
        row.offset = offset;
        folder.items.add(row);
        return row;
    }

    @Test
    public void theOlderOrLargerCoinIsTheRightAnswer() throws InterruptedException {
        CoinApplication app = Play.open();
        Folder italy = new Folder();
        italy.items = new ArrayList<>();
        app.items.add(italy);
        Row old = coin(italy, 1950, 1, 10, 5);
        Row young = coin(italy, 2000, 2, 20, 1);
        MascheraGiocoCompare game = Robolectric.buildActivity(MascheraGiocoCompare.class).setup().get();
        Play.settle();

        for (int round = 0; round < 8; round++) {
            int q = game.questionIndex;
            // Questions 0 and 3 or above expect the 1950 coin, questions 1 and 2 the 2000 coin,
            // judged by the year, depth, height and offset set above.
            Row right = q == 0 || q >= 3 ? old : young;
            boolean answerRight = round % 2 == 0;
            Row pick = answerRight ? right : (right == old ? young : old);
            int score = game.score;
            // The click goes to whichever image shows the chosen coin, since either coin can be
            // first.
            game.onClick(pick == game.firstCoin ? game.imgFirst : game.imgSecond);
            assertEquals("question " + q, score + (answerRight ? 1 : 0), game.score);
        }
        assertEquals(8, game.answers);
    }
}
