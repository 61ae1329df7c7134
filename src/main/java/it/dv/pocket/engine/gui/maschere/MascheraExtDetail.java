package it.dv.pocket.engine.gui.maschere;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyWebView;

import app.host.AppGlobals;
import app.host.BasicMenuActivity;

/**
 * Detail of a coin of the external site's list (AppGlobals.application.currentCollection), opened
 * from MascheraDownload. Select answers RESULT_OK and deselect RESULT_CANCELED, both with the
 * "posizione" of the row in the list, so the list marks or unmarks it.
 */
public class MascheraExtDetail extends BasicMenuActivity implements View.OnClickListener {

    public int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initActivity(savedInstanceState, R.string.help_ext_list, R.layout.maschera_ext_detail, false);
        position = getIntent().getIntExtra("posizione", -1);
        findViewById(R.id.btnOk).setOnClickListener(this);
        findViewById(R.id.btnAnnulla).setOnClickListener(this);
        AppGlobals.detailRenderer.fillCoinDetail(AppGlobals.application.currentCollection, this);
        ((MyWebView) findViewById(R.id.htmlContent)).scrollTo(0, 0);
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        data.putExtra("posizione", position);
        setResult(v.getId() == R.id.btnOk ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        finish();
    }
}
