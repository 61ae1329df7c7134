/*
 * Robolectric test of the metal detector screen: it adds a shadow magnetometer, opens the
 * measurement screen, and launches the detector through the menu entry with its title string.
 * Robolectric only records the started intent, so the test checks that intent and builds the
 * detector from it. It then feeds field vectors to the sensor listeners and reads the progress
 * bar.
 */
package it.dv.pocket.engine.gui.maschere.strumenti;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import coin.ui.CoinApplication;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.giochi.Play;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class MascheraMetalDetectorTest {

    static void send(ShadowSensorManager sensors, Sensor sensor, float x, float y) {
        // z is 0, so the field strength is the length of (x, y).
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{x, y, 0}).build());
    }

    @Test
    public void theBarFollowsTheFieldStrength() {
        ShadowSensorManager sensors = shadowOf((SensorManager) Play.open().getSystemService(Context.SENSOR_SERVICE));
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // The sensor is added before either screen is created.
        sensors.addSensor(magnetometer);
        MascheraMisurazioni ruler = Robolectric.buildActivity(MascheraMisurazioni.class).setup().get();
        ruler.launchMenuItem(R.string.metal_detector_title);
        Intent started = shadowOf(ruler).getNextStartedActivity();
        // Robolectric records the intent without starting the activity, so the next line builds
        // the detector from it.
        assertEquals(MascheraMetalDetector.class.getName(), started.getComponent().getClassName());
        MascheraMetalDetector detector = Robolectric.buildActivity(MascheraMetalDetector.class, started).setup().get();

        detector.onAccuracyChanged(magnetometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        // a field of 50 microtesla, then the average of 50 and 150: the bar is full at 200
        send(sensors, magnetometer, 30, 40);
        // (30, 40) has length 50, and 50 of 200 is 25 percent.
        assertEquals(25, detector.progressBar.getProgress());
        send(sensors, magnetometer, 90, 120);
        // (90, 120) has length 150; the average (50 + 150) / 2 = 100 is 50 percent of 200.
        assertEquals(50, detector.progressBar.getProgress());
    }
}
