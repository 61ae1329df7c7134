package it.dv.pocket.engine.gui.maschere;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.activity.result.ActivityResultLauncher;

import it.dv.pocket.engine.R;

import app.actions.ViewUtils;
import app.dispatch.ActivityLauncher;
import app.host.BasicMenuActivity;
import app.host.ToolTipUtility;

/**
 * Year dialog of the year fields: a year, or a span written "from/to" (e.g. "1861/1878"). It
 * answers request 110 with the text in "nuovaData"; clear answers "" when the caller allows it.
 */
public class MascheraDialogUltimiArrivi extends BasicMenuActivity implements View.OnClickListener {

    public EditText txtAnnoDa;
    public EditText txtAnnoA;

    public static void show(BasicMenuActivity activity, ActivityResultLauncher<Intent> launcher, String year, boolean clearable) {
        Bundle args = new Bundle();
        args.putString("anno", year);
        args.putBoolean("cancellabile", clearable);
        if (launcher == null)
            ActivityLauncher.start(MascheraDialogUltimiArrivi.class, args, activity);
        else
            ActivityLauncher.launch(MascheraDialogUltimiArrivi.class, args, activity, launcher, 110);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initActivity(savedInstanceState, -1, R.layout.maschera_dialog_anno, false);
        txtAnnoDa = findViewById(R.id.txtAnnoDa);
        txtAnnoA = findViewById(R.id.txtAnnoA);
        findViewById(R.id.btnOk).setOnClickListener(this);
        findViewById(R.id.btnAnnulla).setOnClickListener(this);
        View clear = findViewById(R.id.btnClear);
        clear.setOnClickListener(this);
        clear.setVisibility(getIntent().getBooleanExtra("cancellabile", false) ? View.VISIBLE : View.GONE);
        if (savedInstanceState == null) {
            String year = getIntent().getStringExtra("anno");
            if (year != null) {
                int slash = year.indexOf('/');
                txtAnnoDa.setText(slash == -1 ? year : year.substring(0, slash));
                txtAnnoA.setText(slash == -1 ? "" : year.substring(slash + 1));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAnnulla) {
            finish();
            return;
        }
        String text = "";
        if (v.getId() == R.id.btnOk) {
            String from = ViewUtils.textOf(txtAnnoDa).trim();
            String to = ViewUtils.textOf(txtAnnoA).trim();
            if (from.length() == 0) {
                ToolTipUtility.showToolTip(this, getText(R.string.alert_empty_year), 5000L);
                return;
            }
            text = to.length() == 0 ? from : from + "/" + to;
        }
        Intent data = new Intent();
        data.putExtra("nuovaData", text);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
