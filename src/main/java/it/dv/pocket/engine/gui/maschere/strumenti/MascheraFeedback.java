/*
 * Feedback form with an optional email and a required message. onClick checks the input in order:
 * an empty message or a malformed email shows a tooltip, and an empty email asks for confirmation
 * before going on. Otherwise sendFeedback shows an indeterminate progress dialog and runs a
 * DeferredAction on the shared executor. onStart posts an ActionRunnable to the action bar while
 * the application's item list has fewer than 5 entries.
 */
package it.dv.pocket.engine.gui.maschere.strumenti;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.actionbar.ActionBar;

import java.util.regex.Pattern;

import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import app.host.ToolTipUtility;

import app.actions.ViewUtils;
import app.actions.DialogClickListener;

import app.dispatch.ActionRunnable;
import app.dispatch.DeferredAction;

import app.coin.insert.DownloadNoopListener;

/**
 * Maschera di feedback
 *
 */
public class MascheraFeedback extends BasicMenuActivity implements
        android.view.View.OnClickListener {

    public static final Pattern emailPattern = Pattern.compile("^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");

    public EditText txtEmail;
    public EditText txtFeedback;
    /**
     * Created in onCreate and shown by sendFeedback, which requires onCreate to have run first.
     */
    public ProgressDialog progressDialog;

    public final void sendFeedback() {
        progressDialog.setMessage(getString(R.string.sending_message));
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        // The send itself runs off the UI thread through DeferredAction.
        AppGlobals.executorHolder.executor.execute(new DeferredAction(this));
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.btnClose) {
            finish();
            return;
        } else if (v.getId() != R.id.btnSend) {
            return;
        }
        CharSequence errorMsg;
        // The message is checked first, so the empty-email confirmation is only reached when there
        // is text to send.
        if (ViewUtils.getText(txtFeedback).length() == 0) {
            errorMsg = getText(R.string.alert_feedback_empty);
        } else if (ViewUtils.getText(txtEmail).length() != 0 && !emailPattern.matcher(
                ViewUtils.getText(txtEmail)).matches()) {
            errorMsg = getText(R.string.invalid_email);
        } else if (ViewUtils.getText(txtEmail).length() == 0) {
            // The dialog cannot be cancelled, so the user must choose yes, handled by
            // DialogClickListener, or no, handled by DownloadNoopListener.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.confirm_empty_email)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.yes),
                            new DialogClickListener(this))
                    .setNegativeButton(getString(R.string.no), DownloadNoopListener.INSTANCE);
            AlertDialog alert = builder.create();
            alert.show();
            return;
        } else {
            sendFeedback();
            return;
        }
        // Only the empty-message and invalid-email branches reach this tooltip.
        ToolTipUtility.showToolTip(this, errorMsg, 5000L);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        initActivity(savedInstanceState, R.string.help_feedback,
                R.layout.maschera_feedback, true);
        findViewById(R.id.btnSend).setOnClickListener(this);
        findViewById(R.id.btnClose).setOnClickListener(this);
        txtEmail = (EditText) findViewById(R.id.txtEmail);
        txtFeedback = (EditText) findViewById(R.id.txtFeedback);
        progressDialog = new ProgressDialog(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The post runs only while the application's item list has fewer than 5 entries. It goes
        // through actionBar.post, so it executes after the current UI work.
        if (AppGlobals.application.items.size() < 5) {
            final ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
            actionBar.post(new ActionRunnable(this, actionBar));
        }
    }
}
