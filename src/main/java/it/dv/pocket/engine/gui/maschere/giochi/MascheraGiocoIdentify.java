/*
 * Runs a coin-identification quiz over every coin in the collection's folders. pickCoin draws
 * currentCoin and runs a PostedTask on the shared executor. nextQuestion fills the spinner with
 * that coin's description among others, and onItemSelected scores the choice and draws again.
 * Answers are compared as the text that describe builds, so the spinner entries and the check use
 * the same strings. The reload button draws a new coin without scoring.
 */
package it.dv.pocket.engine.gui.maschere.giochi;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.TouchSurfaceView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import app.actions.TintedArrayAdapter;
import app.dispatch.PostedTask;
import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import app.host.ToolTipUtility;
import app.model.Folder;
import app.model.Row;

/**
 * Guess the coin: a coin of the collection is shown in 3D (PostedTask loads it into coinLoader)
 * and the player picks it among four descriptions; then the next coin comes.
 */
public class MascheraGiocoIdentify extends BasicMenuActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    /**
     * Null when the collection has no coins; onItemSelected then ignores choices.
     */
    public Row currentCoin;
    public TouchSurfaceView coinLoader;
    public MySpinner spnAnswers;
    /** The answers offered; index 0 is the empty prompt. */
    public final List<String> answers = new ArrayList<>();
    /**
     * score counts right picks and questions counts all scored picks.
     */
    public int score, questions;
    public final Random rand = new Random();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initActivity(savedInstanceState, -1, R.layout.maschera_gioco_identify, true);
        coinLoader = findViewById(R.id.vista3d);
        spnAnswers = findViewById(R.id.cboRisposte);
        spnAnswers.setOnItemSelectedListener(this);
        findViewById(R.id.btnRicarica).setOnClickListener(this);
        pickCoin();
    }

    public static String describe(Row coin) {
        // Joins folder name, label and number text with spaces; with no folder, the name and its
        // trailing space are left out.
        return (coin.folder == null ? "" : coin.folder.name + " ") + coin.label + " " + coin.numberText();
    }

    /**
     * Builds a fresh list on each call, so the shuffle in nextQuestion leaves the folders' own
     * lists in their order.
     */
    public final List<Row> allCoins() {
        List<Row> coins = new ArrayList<>();
        for (Folder folder : AppGlobals.application.items)
            coins.addAll(folder.items);
        return coins;
    }

    /** Draws the next coin and has PostedTask show it. */
    public final void pickCoin() {
        List<Row> coins = allCoins();
        currentCoin = coins.isEmpty() ? null : coins.get(rand.nextInt(coins.size()));
        AppGlobals.executorHolder.executor.execute(new PostedTask(this));
    }

    /** Offers the shown coin's description among up to three others, in random order. */
    public void nextQuestion() {
        List<String> options = new ArrayList<>();
        // The right text goes in first, so it is among the options before the others fill the
        // remaining places.
        options.add(describe(currentCoin));
        List<Row> coins = allCoins();
        Collections.shuffle(coins, rand);
        for (Row coin : coins) {
            String text = describe(coin);
            // Duplicate texts are skipped, so coins with the same description count once and the
            // list can hold fewer than four.
            if (options.size() < 4 && !options.contains(text))
                options.add(text);
        }
        Collections.shuffle(options, rand);
        answers.clear();
        // The blank prompt at position 0 means the spinner does not start on a real answer.
        answers.add("");
        answers.addAll(options);
        spnAnswers.setAdapter(new TintedArrayAdapter<>(this, R.layout.spinner_big_layout, answers));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Selecting the blank prompt scores nothing.
        if (position == 0 || currentCoin == null)
            return;
        questions++;
        boolean right = answers.get(position).equals(describe(currentCoin));
        if (right)
            score++;
        ((TextView) findViewById(R.id.txtPunteggioMemory)).setText(getString(R.string.screens_score, score, questions));
        ToolTipUtility.showToolTip(this, getString(right ? R.string.screens_right_answer : R.string.screens_wrong_answer,
                describe(currentCoin)), 3000);
        pickCoin();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onClick(View v) {
        pickCoin();
    }
}
