/*
 * Runs a two-coin quiz over the whole collection. nextQuestion picks a question number and two
 * coins whose compared values are known and differ, then posts a DeferredAction to the main
 * handler. onClick scores the tapped picture and draws again. valueOf is where a coin becomes the
 * number compared for the current questionIndex, and both the draw and the scoring go through it.
 * firstCoin, secondCoin and questionIndex are the state that onClick reads; when both coins are
 * null, no playable pair was found.
 */
package it.dv.pocket.engine.gui.maschere.giochi;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import it.dv.pocket.engine.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.dispatch.DeferredAction;
import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import app.host.ToolTipUtility;
import app.model.Folder;
import app.model.Row;

/**
 * Compare game: two coins of the collection and a question (which is older, heavier, bigger,
 * worth more); the player taps the coin that answers it. DeferredAction shows the question and
 * the two pictures.
 */
public class MascheraGiocoCompare extends BasicMenuActivity implements View.OnClickListener {

    /**
     * Both are null after a failed draw, and onClick then ignores taps on the pictures.
     */
    public Row firstCoin;
    public Row secondCoin;
    /**
     * Drawn in nextQuestion from 0 up to the number of wanted names; valueOf maps 0 to 2 to their
     * own fields and every other index to offset.
     */
    public int questionIndex;
    public ImageView imgFirst;
    public ImageView imgSecond;
    /**
     * score counts right taps and answers counts all taps on a valid pair; neither is ever reset
     * here.
     */
    public int score, answers;
    public final Random rand = new Random();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initActivity(savedInstanceState, -1, R.layout.maschera_gioco_compare, true);
        imgFirst = findViewById(R.id.imgPrimaMoneta);
        imgSecond = findViewById(R.id.imgSecondaMoneta);
        imgFirst.setOnClickListener(this);
        imgSecond.setOnClickListener(this);
        findViewById(R.id.btnRicarica).setOnClickListener(this);
        nextQuestion();
    }

    /** The compared quantity of a coin for the current question; 0 when unknown. */
    public final double valueOf(Row coin) {
        switch (questionIndex) {
            case 0:
                // older: the smaller year answers, so years count negated
                return coin.major == 0 ? 0 : -coin.major;
            case 1:
                return coin.depth;
            case 2:
                return coin.height;
            default:
                return coin.offset;
        }
    }

    /** Draws a question and two coins that both answer it with different values. */
    public final void nextQuestion() {
        firstCoin = secondCoin = null;
        // The question count is the length of that names array; if it is 0, the loop below never
        // runs and the pair stays null.
        int questions = AppGlobals.application.getWantedNames(getBaseContext()).length;
        // Allows up to twice that many draws and stops as soon as a pair is found; each draw may
        // land on a different question.
        for (int attempt = 0; attempt < questions * 2 && secondCoin == null; attempt++) {
            questionIndex = rand.nextInt(questions);
            List<Row> known = new ArrayList<>();
            for (Folder folder : AppGlobals.application.items)
                for (Row coin : folder.items)
                    if (valueOf(coin) != 0)
                        known.add(coin);
            if (known.size() < 2)
                continue;
            firstCoin = known.get(rand.nextInt(known.size()));
            // Twenty random tries to find a coin with a different value; drawing the first coin
            // again is rejected because its value equals itself.
            for (int i = 0; i < 20 && secondCoin == null; i++) {
                Row other = known.get(rand.nextInt(known.size()));
                if (valueOf(other) != valueOf(firstCoin))
                    secondCoin = other;
            }
            // With no differing coin, the first one is dropped so the outer loop tries again; a
            // final failure leaves both null.
            if (secondCoin == null)
                firstCoin = null;
        }
        // Posted whether or not a pair was found.
        AppGlobals.mainHandler.handler.post(new DeferredAction(this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnRicarica) {
            nextQuestion();
            return;
        }
        if (firstCoin == null || secondCoin == null)
            return;
        Row chosen = v == imgFirst ? firstCoin : secondCoin;
        Row other = v == imgFirst ? secondCoin : firstCoin;
        // The two values differ, so exactly one picture answers right. For the year question, 1890
        // against 1950 compares -1890 > -1950, so the older coin is right.
        boolean right = valueOf(chosen) > valueOf(other);
        answers++;
        if (right)
            score++;
        ((TextView) findViewById(R.id.txtPunteggioMemory)).setText(getString(R.string.screens_score, score, answers));
        ToolTipUtility.showToolTip(this, getString(right ? R.string.screens_right_answer : R.string.screens_wrong_answer,
                chosen.label + " " + chosen.numberText()), 3000);
        nextQuestion();
    }
}
