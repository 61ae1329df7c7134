/*
 * Shows year, month and day fields prefilled from the passed date split on '/'. On OK it checks
 * the numbers and joins them back into the same slash form. Cancel finishes without a result. The
 * clear button, shown only when allowed, and OK both return the text under "nuovaData" with
 * RESULT_OK.
 */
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
 * Date dialog of the year fields: a year, with month and day when known, written as Row writes
 * them ("1861", "1861/05", "1861/05/12"). It answers request 110 with the text in "nuovaData";
 * clear answers "" when the caller allows it.
 */
public class MascheraDialogUltimiArrivi extends BasicMenuActivity implements View.OnClickListener {

    public EditText txtAnno;
    public EditText txtMese;
    public EditText txtGiorno;

    public static void show(BasicMenuActivity activity, ActivityResultLauncher<Intent> launcher, String date, boolean clearable) {
        Bundle args = new Bundle();
        args.putString("data", date);
        args.putBoolean("cancellabile", clearable);
        // Only the launcher path carries request code 110; without a launcher the dialog is
        // started and its answer is not delivered.
        if (launcher == null)
            ActivityLauncher.start(MascheraDialogUltimiArrivi.class, args, activity);
        else
            ActivityLauncher.launch(MascheraDialogUltimiArrivi.class, args, activity, launcher, 110);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initActivity(savedInstanceState, -1, R.layout.maschera_dialog_anno, false);
        txtAnno = findViewById(R.id.txtAnno);
        txtMese = findViewById(R.id.txtMese);
        txtGiorno = findViewById(R.id.txtGiorno);
        findViewById(R.id.btnOk).setOnClickListener(this);
        findViewById(R.id.btnAnnulla).setOnClickListener(this);
        View clear = findViewById(R.id.btnClear);
        clear.setOnClickListener(this);
        // Hidden when the caller did not allow clearing, so an empty date can only come from that
        // button.
        clear.setVisibility(getIntent().getBooleanExtra("cancellabile", false) ? View.VISIBLE : View.GONE);
        String date = getIntent().getStringExtra("data");
        // Filled only on first creation, so text typed before a recreation is not overwritten.
        // Parts beyond the third are ignored.
        if (savedInstanceState == null && date != null) {
            String[] parts = date.split("/");
            EditText[] fields = {txtAnno, txtMese, txtGiorno};
            for (int i = 0; i < parts.length && i < fields.length; i++)
                fields[i].setText(parts[i].trim());
        }
    }

    /** The number in the field, or 0 when it is empty or out of 1..max. */
    public static int read(EditText field, int max) {
        try {
            int n = Integer.parseInt(ViewUtils.textOf(field).trim());
            // For example, "13" with max 12, or "0", gives 0, as does text that is not a number.
            return n >= 1 && n <= max ? n : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAnnulla) {
            finish();
            return;
        }
        // Stays empty for the clear button, which is any button other than cancel and OK.
        String text = "";
        if (v.getId() == R.id.btnOk) {
            int year = read(txtAnno, 9999), month = read(txtMese, 12), day = read(txtGiorno, 31);
            if (year == 0) {
                ToolTipUtility.showToolTip(this, getText(R.string.alert_empty_year), 5000L);
                return;
            }
            text = String.valueOf(year);
            if (month > 0)
                text += "/" + ViewUtils.padNumber(String.valueOf(month), 2);
            // A day without a month is dropped: year 1861 with an empty month and day 12 gives
            // "1861", while 1861, 5, 12 gives "1861/05/12".
            if (month > 0 && day > 0)
                text += "/" + ViewUtils.padNumber(String.valueOf(day), 2);
        }
        Intent data = new Intent();
        data.putExtra("nuovaData", text);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
