/*
 * Shows a table of codes filtered by the code text, the name and the group chosen in the spinner,
 * and can hand the chosen code and name back to the screen that opened it. Each edit to either
 * text field, and each group change that follows a touch on the spinner, calls reloadCodes.
 * reloadCodes hides the table, shows the progress bar and runs a PostedTask on the shared
 * executor. The forInsert and forMapCode flags come from saved state, or else from the launching
 * intent, and decide whether the Use button appears. Use returns the code and name as result
 * extras, while Cancel returns RESULT_CANCELED.
 */
package it.dv.pocket.engine.gui.maschere.strumenti;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.table.TableFixHeaders;


import app.host.AppGlobals;
import app.host.BasicMenuActivity;

import app.actions.ViewUtils;

import app.dispatch.ActionRunnable;
import app.dispatch.ActivityLauncher;
import app.dispatch.PostedTask;

import app.ui.grid.TableModel;

/**
 * Maschera che permetter&agrave; di visualizzare i codici catalogo standard
 *
 */
public class MascheraCodici extends BasicMenuActivity implements
        AdapterView.OnItemSelectedListener, View.OnClickListener, View.OnTouchListener,
        TextWatcher, MySpinner.TouchDownListener {

    public static TableModel cache;
    public TableFixHeaders table;
    public boolean forInsert;
    public boolean forMapCode;
    public EditText txtCodice;
    public EditText txtNome;
    public MySpinner cboGruppo;
    /**
     * Set only by a touch-down on the group spinner and cleared by every reload, so only a
     * selection the user makes on the spinner starts a reload.
     */
    public boolean touched;

    /**
     * Shared entry point for every refresh. Clearing touched here means a later spinner selection
     * made by code, such as the one on Reset, does not start a second reload.
     */
    public final void reloadCodes() {
        touched = false;
        findViewById(R.id.tabella).setVisibility(View.INVISIBLE);
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        AppGlobals.executorHolder.executor.execute(new PostedTask(this));
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets the help text and layout, and also takes the saved Bundle, before any findViewById
        // call below.
        initActivity(savedInstanceState, R.string.help_codes,
                R.layout.maschera_codici, true);
        findViewById(R.id.btnReset).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnUse).setOnClickListener(this);
        txtCodice = (EditText) findViewById(R.id.txtCodice);
        txtCodice.addTextChangedListener(this);
        txtNome = (EditText) findViewById(R.id.txtNome);
        txtNome.addTextChangedListener(this);
        cboGruppo = (MySpinner) findViewById(R.id.cboGruppo);
        cboGruppo.setOnItemSelectedListener(this);
        cboGruppo.setOnTouchListener(this);
        cboGruppo.setOnTouchDownListener(this);
        table = (TableFixHeaders) findViewById(R.id.tabella);
        // Saved state takes priority over the intent, so after a restart the flags come from what
        // onSaveInstanceState stored. Setting the field texts also passes through
        // afterTextChanged.
        if (savedInstanceState != null) {
            txtCodice.setText(savedInstanceState.getString("codice"));
            txtNome.setText(savedInstanceState.getString("nome"));
            forInsert = savedInstanceState.getBoolean("forInsert");
            forMapCode = savedInstanceState.getBoolean("forMapCode");
        } else if (getIntent() != null) {
            forInsert = getIntent().getBooleanExtra("forInsert", false);
            forMapCode = getIntent().getBooleanExtra("forMapCode", false);
        }
        // Use is shown when either flag is true and removed from the layout otherwise, so a
        // browse-only screen can only be cancelled or closed.
        findViewById(R.id.btnUse).setVisibility(
                forInsert || forMapCode ? View.VISIBLE : View.GONE);
        // The saved Bundle, which may be null, goes to an ActionRunnable on the shared executor
        // together with this activity.
        AppGlobals.executorHolder.executor
                .execute(new ActionRunnable(this, savedInstanceState));
    }

    /**
     * Apre la maschera con parametri
     *
     * @param callback     activity genitore
     * @param returnResult launcher per elaborare il risultato
     * @param forMapCode   true per visualizzare il tasto associa
     * @param forInsert    flag di inserimento o consultazione
     * @param siglaNazione sigla nazione
     */
    public static void start(final BasicMenuActivity callback,
                             final androidx.activity.result.ActivityResultLauncher<Intent> returnResult, final boolean forMapCode,
                             final boolean forInsert, final String siglaNazione) {
        // The "forMapCode" and "forInsert" keys are the ones onCreate reads back from the intent
        // extras.
        Bundle b = new Bundle();
        b.putBoolean("forMapCode", forMapCode);
        b.putBoolean("forInsert", forInsert);
        b.putString("siglaNazione", siglaNazione);
        // Starts the screen through the caller's result launcher, so the RESULT_OK or
        // RESULT_CANCELED set in onClick reaches that launcher.
        ActivityLauncher.launchForResult(MascheraCodici.class, b, callback, returnResult, 107);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onStart()
     */
    @Override
    public void onStart() {
        // Reloads every time the screen becomes visible, including the first start right after
        // onCreate.
        super.onStart();
        touched = false;
        reloadCodes();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The "codice", "nome", "forInsert" and "forMapCode" keys match the ones onCreate reads
        // when the screen is recreated.
        outState.putString("codice", ViewUtils.getText(txtCodice));
        outState.putString("nome", ViewUtils.getText(txtNome));
        outState.putInt("gruppo", cboGruppo.getSelectedItemPosition());
        outState.putBoolean("forInsert", forInsert);
        outState.putBoolean("forMapCode", forMapCode);
    }

    @Override
    public void onClick(final View v) {
        // Reset clears both filters and selects the first group. It returns before finish(), so
        // the screen stays open. Clearing the fields also goes through the text watcher.
        if (v.getId() == R.id.btnReset) {
            txtCodice.setText("");
            txtNome.setText("");
            cboGruppo.setSelection(0);
            reloadCodes();
            return;
        } else if (v.getId() == R.id.btnCancel) {
            setResult(RESULT_CANCELED, new Intent());
        } else if (v.getId() == R.id.btnUse) {
            final Intent intent = new Intent();
            Bundle extras = new Bundle();
            extras.putString("codice", ViewUtils.getText(txtCodice));
            extras.putString("nome", ViewUtils.getText(txtNome));
            intent.putExtras(extras);
            // imposta l'esito e l'intent da ritornare
            setResult(RESULT_OK, intent);
        } else {
            return;
        }
        // Only Cancel and Use reach this line, because Reset and unknown ids return earlier. Both
        // close the screen after setting their result.
        finish();
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view,
                               final int position, final long id) {
        // Without the touched check, the selection the spinner fires on its own, for example while
        // the layout is being built, would start an extra reload.
        if (parent.getId() == R.id.cboGruppo && touched) {
            reloadCodes();
        }
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
        if (parent.getId() == R.id.cboGruppo && touched) {
            reloadCodes();
        }
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // Forwards a finger lift as a click. Returning false leaves the spinner's own touch
        // handling in place, so it still opens.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            v.performClick();
        }
        return false;
    }

    @Override
    public void onTouchDown(final View v) {
        // Marks that the user touched the group spinner, so the next onItemSelected is allowed to
        // reload.
        if (v.getId() == R.id.cboGruppo) {
            touched = true;
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start,
                                  final int count, final int after) {
        // Do nothing
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start,
                              final int before, final int count) {
        // Do nothing
    }

    /*
     * (non-Javadoc)
     *
     * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
     */
    @Override
    public void afterTextChanged(final Editable s) {
        // Fires after every change, so typing three characters starts three background reloads.
        reloadCodes();
    }
}
