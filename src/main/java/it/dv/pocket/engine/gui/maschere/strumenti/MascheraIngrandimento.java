/*
 * A magnifier screen built on CameraView, where pinch and the zoom buttons change the zoom, a tap
 * focuses, the torch toggle drives the flash and an effects dialog offers colour filters. The
 * freeze button or a long tap captures a picture, which the camera listener decodes into
 * screenshotView before switching to screenshot mode through showScreenshot. In that mode the
 * close button returns to the live preview instead of finishing, and the save button writes the
 * shown image to a timestamped PNG. In onClick, only the zoom branches reach the final setZoom
 * call; every other branch returns first.
 */
package it.dv.pocket.engine.gui.maschere.strumenti;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.gesture.Gesture;
import com.otaliastudios.cameraview.gesture.GestureAction;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MyCheckButton;

import java.io.OutputStream;
import java.util.Calendar;

import app.host.BasicMenuActivity;
import app.host.ToolTipUtility;

import app.actions.ViewUtils;

import app.coin.insert.EditPaletteListener;

public class MascheraIngrandimento extends BasicMenuActivity implements
      OnClickListener {
    public static final int NO_VALUE = 0;
    public CameraView cameraView;
    public ImageView screenshotView;
    public MyButton zoomUpButton;
    public MyButton zoomDownButton;
    public MyButton effectsButton;
    public MyButton freezeButton;
    public MyButton saveButton;
    public MyCheckButton torchButton;
    /**
     * A working value for onClick only: it is reloaded from the camera before each step, so it
     * never drifts from the real zoom.
     */
    public float zoomLevel = 0f;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        initActivity(savedInstanceState, R.string.help_magnifying_glass,
              R.layout.maschera_ingrandimento, true);

        // get the camera view
        cameraView = findViewById(R.id.camera);
        // Binding to the activity lifecycle lets the library open and close the camera with the
        // activity, with no explicit open or close calls here.
        cameraView.setLifecycleOwner(this);
        cameraView.mapGesture(Gesture.PINCH, GestureAction.ZOOM);
        cameraView.mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS);
        cameraView.mapGesture(Gesture.LONG_TAP, GestureAction.TAKE_PICTURE);
        // Both takePictureSnapshot from the freeze button and the long-tap TAKE_PICTURE gesture
        // deliver their result to this callback.
        cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(PictureResult result) {
                // convert the byte[] data to a Bitmap
                Bitmap pic = BitmapFactory
                      .decodeByteArray(result.getData(), 0,
                            result.getData().length);
                // show the scaled picture in screenshotView
                screenshotView.setImageBitmap(
                      Bitmap.createScaledBitmap(pic, result.getSize().getWidth(),
                            result.getSize().getHeight(), false));
                // show the screenshot
                showScreenshot(true);
            }
        });

        // These buttons are kept as fields because showScreenshot hides or shows them; the close
        // button stays visible in both modes.
        zoomUpButton = findViewById(R.id.btnZoomUp);
        zoomUpButton.setOnClickListener(this);
        zoomDownButton = findViewById(R.id.btnZoomDown);
        zoomDownButton.setOnClickListener(this);
        torchButton = findViewById(R.id.chkTorch);
        torchButton.setOnClickListener(this);
        effectsButton = findViewById(R.id.btnEffects);
        effectsButton.setOnClickListener(this);
        freezeButton = findViewById(R.id.btnFreeze);
        freezeButton.setOnClickListener(this);
        saveButton = findViewById(R.id.btnSave);
        saveButton.setOnClickListener(this);
        findViewById(R.id.btnClose).setOnClickListener(this);

        screenshotView = findViewById(R.id.screenshot);
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.btnZoomUp) {
            // CameraView zoom runs from 0 to 1, and a step is skipped if it would leave that
            // range; e.g. at 0.95 a zoom-up would give 1.05, so zoomLevel stays 0.95 and that
            // value is set again.
            zoomLevel = cameraView.getZoom();
            if (zoomLevel + 0.1 <= 1f) {
                zoomLevel = zoomLevel + 0.1f;
            }
        } else if (view.getId() == R.id.btnZoomDown) {
            zoomLevel = cameraView.getZoom();
            if (zoomLevel - 0.1 >= 0f) {
                zoomLevel = zoomLevel - 0.1f;
            }
        } else if (view.getId() == R.id.chkTorch) {
            // The checked state has already been toggled when this runs, so checked means the
            // torch should be on.
            cameraView.setFlash(torchButton.checked ?
                  Flash.TORCH : Flash.OFF);
            return;
        } else if (view.getId() == R.id.btnEffects) {
            // The labels and the class names are two resource arrays read side by side; the dialog
            // shows the labels and the listener receives the class list.
            final String[] filters = getResources().getStringArray(
                  R.array.camera_filters);
            final String[] filterClasses = getResources().getStringArray(
                  R.array.camera_filters_classes);
            new AlertDialog.Builder(this)
                  .setTitle(getString(R.string.color_effect_dialog_title))
                  .setItems(filters,
                        new EditPaletteListener(this, filterClasses))
                  .create().show();
            return;
        } else if (view.getId() == R.id.btnFreeze) {
            // take a screenshot
            cameraView.takePictureSnapshot();
            return;
        } else if (view.getId() == R.id.btnClose) {
            // Close works in two stages: while a screenshot is shown it only goes back to the live
            // camera, and only from the live view does it finish the activity.
            if (screenshotView.getVisibility() == View.GONE) {
                // close the activity
                finish();
            } else {
                // hide the screenshot
                showScreenshot(false);
            }
            return;
        } else if (view.getId() == R.id.btnSave) {
            // The timestamp in the name comes from the shared ViewUtils.dateFormat, so the format
            // and uniqueness of saved names depend on it.
            final String filename = "screenshot_" +
                  ViewUtils.dateFormat.format(Calendar.getInstance()
                        .getTime()) + ".png";
            boolean saved = true;
            try {
                OutputStream saveFile = ViewUtils.openOutputStream("image/png",
                      filename);
                // A null stream means no place to write; it gets its own tooltip and returns
                // before the result tooltip below.
                if (saveFile == null) {
                    ToolTipUtility.showToolTip(this,
                          getText(R.string.verify_report_path),
                          5000L);
                    return;
                }
                try {
                    // The PNG is made from what screenshotView draws, through its drawing cache,
                    // not from the decoded camera bitmap.
                    screenshotView.buildDrawingCache();
                    screenshotView.getDrawingCache()
                          .compress(Bitmap.CompressFormat.PNG, 100, saveFile);
                } finally {
                    // The stream is closed even if compressing fails; an exception from
                    // compressing or from closing counts as a failed save.
                    saveFile.close();
                }
            } catch (Exception e) {
                saved = false;
            }
            // show a tooltip
            ToolTipUtility.showToolTip(this, saved ? String.format(
                        getString(R.string.export_completed), filename) :
                        getString(R.string.cannot_save_picture),
                  5000L);
            return;
        } else {
            return;
        }
        // Only the zoom-up and zoom-down branches reach this line.
        cameraView.setZoom(zoomLevel);
    }

    /**
     * Shows the screenshot and hide the camera view
     *
     * @param screenshot <code>true</code> to show the screenshot
     */
    public final void showScreenshot(final boolean screenshot) {
        // Screenshot mode hides the live camera and its capture controls and shows the image with
        // the save button; live mode does the reverse, so saving is only offered while a
        // screenshot is shown.
        cameraView.setVisibility(screenshot ? View.GONE : View.VISIBLE);
        screenshotView.setVisibility(screenshot ? View.VISIBLE : View.GONE);
        zoomUpButton.setVisibility(screenshot ? View.GONE : View.VISIBLE);
        zoomDownButton.setVisibility(screenshot ? View.GONE : View.VISIBLE);
        torchButton.setVisibility(screenshot ? View.GONE : View.VISIBLE);
        effectsButton.setVisibility(screenshot ? View.GONE : View.VISIBLE);
        freezeButton.setVisibility(screenshot ? View.GONE : View.VISIBLE);
        saveButton.setVisibility(screenshot ? View.VISIBLE : View.GONE);
    }
}
