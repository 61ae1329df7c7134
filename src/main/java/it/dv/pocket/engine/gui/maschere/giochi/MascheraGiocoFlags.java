/*
 * Runs a flag quiz whose countries are loaded off the main thread. onCreate hands the saved state
 * to an ActionRunnable on the shared executor, and startGame restores the score and draws the
 * first flag. nextFlag picks a random country with a loadable flag and posts a UiTask with its
 * picture, and nextRound fills the answer buttons around currentFlag. onClick scores the tapped
 * button's text and draws the next flag. onSaveInstanceState keeps score and rounds under the keys
 * that startGame reads.
 */
package it.dv.pocket.engine.gui.maschere.giochi;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.View;

import it.dv.pocket.engine.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import app.actions.ViewUtils;
import app.dispatch.ActionRunnable;
import app.entries.CountryEntry;
import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import app.host.ToolTipUtility;
import app.host.UiTask;

/**
 * Guess the flag: a country's flag is shown with four country names, one of them right. The
 * countries come from the catalogue (ActionRunnable fills flagItems), so no coin is needed.
 */
public class MascheraGiocoFlags extends BasicMenuActivity implements View.OnClickListener {

    /**
     * Answer buttons in display order; their count also caps how many names nextRound offers.
     */
    public static final int[] ANSWER_IDS = {R.id.btnRisposta1, R.id.btnRisposta2, R.id.btnRisposta3, R.id.btnRisposta4};

    /**
     * Null until loaded; countriesWithFlag then returns an empty list and no flag is drawn.
     */
    public Object[] flagItems;
    public ImageView flagImage;
    /**
     * Null until the first draw, so onClick ignores taps before then.
     */
    public CountryEntry currentFlag;
    public int score, rounds;
    public final Random rand = new Random();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initActivity(savedInstanceState, -1, R.layout.maschera_gioco_flags, true);
        flagImage = findViewById(R.id.imgBandiera);
        for (int id : ANSWER_IDS)
            findViewById(id).setOnClickListener(this);
        AppGlobals.executorHolder.executor.execute(new ActionRunnable(this, savedInstanceState));
    }

    /** The countries are loaded: the score saved in state comes back and the first flag is drawn. */
    public void startGame(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            score = savedInstanceState.getInt("punteggio");
            rounds = savedInstanceState.getInt("turni");
        }
        showScore();
        nextFlag();
    }

    /** Draws a country that has a flag and has UiTask show it. */
    public final void nextFlag() {
        List<CountryEntry> withFlag = countriesWithFlag();
        // With no country that has a flag, currentFlag keeps its previous value and nothing new is
        // posted.
        if (withFlag.isEmpty())
            return;
        currentFlag = withFlag.get(rand.nextInt(withFlag.size()));
        // The bitmap is loaded again here, after countriesWithFlag loaded it only to test it for
        // null.
        Bitmap flag = ViewUtils.loadFlagBitmap(currentFlag.code);
        AppGlobals.mainHandler.handler.post(new UiTask(this, new BitmapDrawable(getResources(), flag)));
    }

    public final List<CountryEntry> countriesWithFlag() {
        List<CountryEntry> list = new ArrayList<>();
        if (flagItems != null)
            for (Object item : flagItems)
                if (item instanceof CountryEntry && ViewUtils.loadFlagBitmap(((CountryEntry) item).code) != null)
                    list.add((CountryEntry) item);
        return list;
    }

    /** Puts the shown flag's country among three others on the answer buttons. */
    public void nextRound() {
        List<String> names = new ArrayList<>();
        // The right name goes in first so that filling from the shuffled others can't leave it
        // out.
        names.add(currentFlag.country);
        List<CountryEntry> others = countriesWithFlag();
        Collections.shuffle(others, rand);
        for (CountryEntry other : others)
            if (names.size() < ANSWER_IDS.length && !names.contains(other.country))
                names.add(other.country);
        Collections.shuffle(names, rand);
        for (int i = 0; i < ANSWER_IDS.length; i++) {
            Button answer = findViewById(ANSWER_IDS[i]);
            // Buttons past the end of the list are hidden and emptied, so a name left over from a
            // fuller round can't be tapped.
            answer.setVisibility(i < names.size() ? View.VISIBLE : View.GONE);
            answer.setText(i < names.size() ? names.get(i) : "");
        }
    }

    public final void showScore() {
        ((TextView) findViewById(R.id.txtPunteggioMemory)).setText(getString(R.string.screens_score, score, rounds));
    }

    @Override
    public void onClick(View v) {
        if (currentFlag == null)
            return;
        // The answer is right when the tapped button's text equals the country name; a null name
        // counts as wrong.
        boolean right = currentFlag.country != null && currentFlag.country.contentEquals(((Button) v).getText());
        rounds++;
        if (right)
            score++;
        showScore();
        ToolTipUtility.showToolTip(this, getString(right ? R.string.screens_right_answer : R.string.screens_wrong_answer,
                currentFlag.country), 3000);
        nextFlag();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones startGame reads.
        outState.putInt("punteggio", score);
        outState.putInt("turni", rounds);
    }
}
