package it.dv.pocket.engine.gui.maschere.strumenti;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.Ruler;


import app.actions.AppConfig;
import app.dispatch.DeferredAction;
import app.dispatch.PostedTask;
import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import app.host.UiTask;
import graphics.MeasureListener;

/**
 * Ruler on the screen: the finger moves the edge of the measured area and the length is shown in
 * cm. Calibrating locks the measure while the scale is stretched (+/-) to match a known length;
 * register stores it as CALIBRAZIONE, reset stores 0 (UiTask, then ActionRunnable unlocks).
 */
public class MascheraMisurazioni extends BasicMenuActivity implements View.OnClickListener, MeasureListener {

    /** The one Ruler of the layout, under the names its jobs use. */
    public Ruler ruler;
    public Ruler measureView;
    public Ruler rulerView;
    public TextView resultText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initActivity(savedInstanceState, -1, R.layout.maschera_misurazioni, true);
        ruler = measureView = rulerView = findViewById(R.id.righello);
        resultText = findViewById(R.id.txtMisura);
        ruler.setListener(this);
        for (int id : new int[]{R.id.btnCalibra, R.id.btnPiu, R.id.btnMeno, R.id.btnRegistra, R.id.btnReset})
            findViewById(id).setOnClickListener(this);
        int calibration = 1000;
        try {
            calibration = Integer.parseInt(AppConfig.getConfig("CALIBRAZIONE"));
        } catch (Exception e) {
            // not calibrated yet
        }
        ruler.setScaleSetting(calibration);
        setLocked(false);
        // 1000 means never calibrated: a tooltip on the register button asks for it
        if (calibration == 1000)
            findViewById(R.id.btnRegistra).post(new PostedTask(this));
    }

    /**
     * Locked, the measure stays still and the calibration buttons are shown; unlocked, the finger
     * measures again.
     */
    public void setLocked(boolean locked) {
        ruler.locked = locked;
        int calibrating = locked ? View.VISIBLE : View.GONE;
        findViewById(R.id.btnPiu).setVisibility(calibrating);
        findViewById(R.id.btnMeno).setVisibility(calibrating);
        findViewById(R.id.btnRegistra).setVisibility(calibrating);
        findViewById(R.id.btnReset).setVisibility(calibrating);
        findViewById(R.id.btnCalibra).setVisibility(locked ? View.GONE : View.VISIBLE);
        AppGlobals.mainHandler.handler.post(new DeferredAction(this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCalibra) {
            setLocked(true);
        } else if (v.getId() == R.id.btnPiu || v.getId() == R.id.btnMeno) {
            // from "not calibrated" (1000) the stretch starts at 0
            int setting = ruler.scaleSetting == 1000 ? 0 : ruler.scaleSetting;
            ruler.setScaleSetting(setting + (v.getId() == R.id.btnPiu ? 1 : -1));
            resultText.setText(getString(R.string.param_param, ruler.getMisurazione(), getString(R.string.uom_cm)));
        } else {
            AppGlobals.executorHolder.executor.execute(new UiTask(this, v));
        }
    }
}
