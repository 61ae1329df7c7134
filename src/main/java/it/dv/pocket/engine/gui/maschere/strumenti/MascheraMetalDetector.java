package it.dv.pocket.engine.gui.maschere.strumenti;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyCheckButton;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import app.host.ToolTipUtility;

import app.actions.AppConfig;
import app.actions.ViewUtils;

import app.dispatch.DeferredAction;

/**
 * Classe per la rilevazione campo magnetici (rilevazione metalli)
 */
public class MascheraMetalDetector extends BasicMenuActivity
      implements SensorEventListener, OnClickListener {
    public SensorManager sensorManager = null;

    /** Barra di progresso che indica l'intensità di campo magnetico */
    public ProgressBar progressBar;

    /** Asse x */
    public TextView xText;

    /** Asse y */
    public TextView yText;

    /** Asse z */
    public TextView zText;

    /** pulsante che indica se la vibrazione è abilitata o meno */
    public MyCheckButton vibrateCheck;

    /** pulsante che indica se il suono è abilitato o meno */
    public MyCheckButton soundCheck;

    public TextView fieldText;
    public TextView metalFoundText;

    /** etichetta di avviso se è necessario calibrare la lettura */
    public TextView calibrationText;

    public MediaPlayer mediaPlayer;

    /** valore di campo magnetico preso come riferimento per le calibrazioni */
    public double referenceField = 10000;

    /** true se è in attesa di una calibrazione */
    public boolean calibrationPending = true;

    /** true se i dati del sensore sono precisi */
    public boolean accurate = false;

    /**
     * One queue per axis, holding at most the last 10 readings. historyReady stops the queues from
     * being created again after the first call.
     */
    public final ArrayList<LinkedList<Number>> history = new ArrayList<>();
    public boolean historyReady = false;

    /**
     * Applies the moving average filter
     *
     * @param newArray current array of values
     * @return the new array
     */
    public float[] movingAverage(final float[] newArray) {

        for (int i = 0; i < newArray.length; i++) {
            if (!historyReady) {
                history.add(new LinkedList<>());
            }
            history.get(i).addLast(newArray[i]);
            if (history.get(i).size() > 10) {
                history.get(i).removeFirst();
            }
        }
        historyReady = true;
        float[] result = new float[history.size()];
        for (int i = history.size() - 1; i >= 0; i--) {
            List<Number> subList = history.get(i);
            float value = 0;
            for (int k = 0; k < subList.size(); k++) {
                value += subList.get(k).floatValue();
            }
            if (subList.size() != 0) {
                value /= subList.size();
            }
            result[i] = value;
        }
        return result;
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.btnCalibrazione) {
            calibrationPending = true;
        } else if (view.getId() == R.id.btnClose) {
            finish();
        } else if (view.getId() == R.id.chkSound ||
              view.getId() == R.id.chkVibrate) {
            AppGlobals.executorHolder.executor.execute(
                  new DeferredAction(this));
        }
    }

    @Override
    public void onSensorChanged(final SensorEvent sensorEventArg) {
        synchronized (this) {
            // Readings are dropped until onAccuracyChanged reports HIGH, so neither calibration
            // nor alerts use low-accuracy data.
            if (!accurate) {
                return;
            }
            // Clone the original values since we don't want to modify them
            // directly
            float[] values = sensorEventArg.values.clone();

            // apply the moving average filter
            values = movingAverage(values);

            xText.setText(getString(R.string.magneto_measure, "X",
                  ViewUtils.decimalFormat.format(values[0])));
            yText.setText(getString(R.string.magneto_measure, "Y",
                  ViewUtils.decimalFormat.format(values[1])));
            zText.setText(getString(R.string.magneto_measure, "Z",
                  ViewUtils.decimalFormat.format(values[2])));

            // Field magnitude in microtesla. For example, (30, 40, 0) gives 50, and the bar shows
            // 25 of its 100 maximum, so the bar is full at 200.
            double magneticField = Math.sqrt(
                  Math.pow(values[0], 2) + Math.pow(values[1], 2) +
                        Math.pow(values[2], 2));

            // Update text on screen
            fieldText.setText(getString(R.string.magnetic_field,
                  ViewUtils.decimalFormat.format(magneticField)));

            // Update progress bar on screen
            progressBar.setProgress((int) (magneticField / 2));

            if (calibrationPending) {
                // Only a recalibration requested by the button shows the tooltip.
                if (referenceField != 10000) {
                    ToolTipUtility.showToolTip(this,
                          getText(R.string.calibration_done),
                          5000L);
                }
                referenceField = magneticField;
                calibrationPending = false;
            }
            // The alert fires outside ±30% of the reference. With a reference of 50, that is above
            // 65 or below 35.
            if (magneticField > 1.3 * referenceField ||
                  magneticField < 0.7 * referenceField) {
                metalFoundText.setVisibility(View.VISIBLE);
                // Sound starts only if not already playing, so repeated events do not restart it.
                // Vibration lasts 100 ms for every event in range.
                if (soundCheck.checked && !mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
                if (vibrateCheck.checked) {
                    ViewUtils.vibrate(this, 100);
                }
            } else {
                metalFoundText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAccuracyChanged(final Sensor sensor,
                                  final int accuracy) {
        calibrationText.setVisibility(
              (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_HIGH) ?
                    View.GONE : View.VISIBLE);
        accurate = accuracy == SensorManager.SENSOR_STATUS_ACCURACY_HIGH;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        initActivity(savedInstanceState, R.string.help_metal_detector,
              R.layout.maschera_metal_detector, true);
        // crea il manager per i sensori
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        fieldText = ((TextView) findViewById(R.id.mfValue));
        fieldText.setText(getString(R.string.magnetic_field, "0.00"));
        metalFoundText = ((TextView) findViewById(R.id.txtMetalFound));
        calibrationText = ((TextView) findViewById(R.id.txtCalibrationRequired));
        progressBar = ((ProgressBar) findViewById(R.id.progress_bar));
        progressBar.setMax(100);
        xText = (TextView) findViewById(R.id.xTV);
        xText.setText(getString(R.string.magneto_measure, "X", "0.00"));
        yText = (TextView) findViewById(R.id.yTV);
        yText.setText(getString(R.string.magneto_measure, "Y", "0.00"));
        zText = (TextView) findViewById(R.id.zTV);
        zText.setText(getString(R.string.magneto_measure, "Z", "0.00"));

        findViewById(R.id.btnCalibrazione).setOnClickListener(this);
        findViewById(R.id.btnClose).setOnClickListener(this);
        soundCheck = (MyCheckButton) findViewById(R.id.chkSound);
        soundCheck.setOnClickListener(this);
        vibrateCheck = (MyCheckButton) findViewById(R.id.chkVibrate);
        vibrateCheck.setOnClickListener(this);

        // The config is read as "sound#vibrate", with "1" meaning on. A missing part throws and is
        // treated as off. With no config, both buttons keep their layout state.
        final String metalDetectorConfig = AppConfig.getConfig(
              "METAL_DETECTOR");
        if (metalDetectorConfig != null) {
            String[] parts = metalDetectorConfig.split("#");
            try {
                soundCheck.setChecked("1".equals(parts[0]));
            } catch (Exception e) {
                soundCheck.setChecked(false);
            }
            try {
                vibrateCheck.setChecked("1".equals(parts[1]));
            } catch (Exception e) {
                vibrateCheck.setChecked(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registra l'activity come listener degli eventi dei sensori
        sensorManager.registerListener(this,
              sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
              SensorManager.SENSOR_DELAY_GAME);
        // The player is created on each resume, replacing and releasing any previous one, and is
        // released in onStop, together with unregistering the sensor listener.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(this, R.raw.metal_detector);
    }

    @Override
    public void onStop() {
        super.onStop();
        // se viene chiusa la maschera lascia la risorsa
        sensorManager.unregisterListener(this);
        try {
            mediaPlayer.release();
        } catch (Exception e) {
            ViewUtils.logError(
                  "Error in MascheraMetalDetector.onStop", e);
        }
    }
}
