/*
 * Shows one collection row, read from the "moneta" extra, on a 3D touch surface and wires the
 * screen's controls to it. onCreate binds each button, the check button and the zoom wheel to this
 * activity, fills the info text and queues an init task on the shared executor. onClick then
 * routes each control by view id: it either launches another screen with the row or queues a
 * start, init or post task. The zoom wheel writes the renderer's zoom directly and asks for a
 * redraw. The animation check button owns a Timer that is stored on the surface.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.actions.ViewUtils;
import app.callback.CallbackDispatcher;
import app.coin.insert.Maschera3DInitTask;
import app.coin.insert.Maschera3DPostTask;
import app.coin.insert.Maschera3DStartTask;
import app.dispatch.ActivityLauncher;
import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import app.model.Row;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MyCheckButton;
import it.dv.pocket.engine.gui.RenderTask;
import it.dv.pocket.engine.gui.TouchSurfaceView;
import it.dv.pocket.engine.gui.wheel.Wheel;

import java.util.Timer;

public class Maschera3D extends BasicMenuActivity implements View.OnClickListener, Wheel.ScrollListener {
    public static final int INITIAL_VALUE = 0;

    public TouchSurfaceView touchSurface;
    public TextView infoText;
    public MyButton detailButton;
    public MyButton photoButton;
    public MyButton compareButton;
    public MyButton holoButton;
    public MyButton closeButton;
    public MyButton preferredZoomButton;
    public MyButton resetButton;
    public MyCheckButton animationCheck;
    public Wheel zoomWheel;
    public TextView placeholderText;
    public ImageView placeholderImage;

    /**
     * Row received under the "moneta" extra; it is set only when the intent carries extras, and
     * the detail, photo and compare buttons read it.
     */
    public Row coin;
    /**
     * Registered in onCreate, since AndroidX requires result launchers to exist before the
     * activity starts; it is handed to MascheraCopyFrom so the result reaches CallbackDispatcher.
     */
    public androidx.activity.result.ActivityResultLauncher<Intent> copyFromLauncher;

    @Override
    public void onScroll(float value, int status) {
        TouchSurfaceView surface = this.touchSurface;
        // Maps the wheel value linearly onto the renderer zoom, offset by the surface's zoomBase;
        // value 0.5 with zoomBase 1.0 gives 0.5 * 3 + 1 = 2.5. The status argument is not used.
        surface.renderer.zoom = value * 3.0F + surface.zoomBase;
        // Setting the zoom field does not redraw anything; requestRender asks the surface for a
        // new frame.
        surface.requestRender();
    }

    @Override
    public void onClick(View v) {
        // Only the detail branch fills this bundle; the other branches ignore it.
        Bundle extras = new Bundle();
        if (v.getId() == R.id.btnDetail) {
            // The detail screen receives the row and its folder name; AppGlobals.desktopClass
            // decides which activity opens.
            extras.putString("nome_nazione", coin.folder.name);
            extras.putSerializable("moneta", coin);
            ActivityLauncher.launch(AppGlobals.desktopClass, extras, this);
        } else if (v.getId() == R.id.btnFoto) {
            MascheraFoto.start(this, coin, false, null, null);
        } else if (v.getId() == R.id.btnCompare) {
            MascheraCopyFrom.launch(this, this.copyFromLauncher, coin.folder.imagePath, true);
        } else if (v.getId() == R.id.btnHolo) {
            // Holo mode hides every control except close, then queues a start task with argument
            // 0; close reverses both the visibility and the task choice.
            preferredZoomButton.setVisibility(View.GONE);
            resetButton.setVisibility(View.GONE);
            detailButton.setVisibility(View.GONE);
            photoButton.setVisibility(View.GONE);
            compareButton.setVisibility(View.GONE);
            holoButton.setVisibility(View.GONE);
            infoText.setVisibility(View.GONE);
            zoomWheel.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
            AppGlobals.executorHolder.executor.execute(new Maschera3DStartTask(this, 0));
        } else if (v.getId() == R.id.btnClose) {
            preferredZoomButton.setVisibility(View.VISIBLE);
            resetButton.setVisibility(View.VISIBLE);
            detailButton.setVisibility(View.VISIBLE);
            photoButton.setVisibility(View.VISIBLE);
            compareButton.setVisibility(View.VISIBLE);
            holoButton.setVisibility(View.VISIBLE);
            infoText.setVisibility(View.VISIBLE);
            zoomWheel.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
            // Restores the full control set and queues the init task again, here with argument 1
            // instead of the 0 used by onCreate.
            AppGlobals.executorHolder.executor.execute(new Maschera3DInitTask(this, 1));
        } else if (v.getId() == R.id.btnPreferredZoom) {
            AppGlobals.executorHolder.executor.execute(new Maschera3DPostTask(this, 0));
        } else if (v.getId() == R.id.btnReset) {
            AppGlobals.executorHolder.executor.execute(new Maschera3DStartTask(this, 1));
        } else if (v.getId() == R.id.chkAnimazione && ((MyCheckButton) v).checked) {
            // avvia l'animazione: un rendering ogni 50 ms
            TouchSurfaceView surface = this.touchSurface;
            // The timer and task are kept on the surface so the unchecked branch can reach and
            // cancel them later.
            surface.animationTimer = new Timer();
            surface.animationTask = new RenderTask(surface);
            surface.animationTimer.schedule(surface.animationTask, 0L, 50L);
        } else if (v.getId() == R.id.chkAnimazione) {
            TouchSurfaceView surface = this.touchSurface;
            surface.animationTask.cancel();
            surface.animationTimer.cancel();
            surface.animationTask = null;
            surface.animationTimer = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initActivity loads the help text and the layout, so it must run before any findViewById
        // below.
        this.initActivity(savedInstanceState, R.string.help_3d, R.layout.maschera_3d, true);
        detailButton = findViewById(R.id.btnDetail);
        detailButton.setOnClickListener(this);
        photoButton = findViewById(R.id.btnFoto);
        photoButton.setOnClickListener(this);
        compareButton = findViewById(R.id.btnCompare);
        compareButton.setOnClickListener(this);
        holoButton = findViewById(R.id.btnHolo);
        holoButton.setOnClickListener(this);
        closeButton = findViewById(R.id.btnClose);
        closeButton.setOnClickListener(this);

        preferredZoomButton = findViewById(R.id.btnPreferredZoom);
        preferredZoomButton.setOnClickListener(this);
        resetButton = findViewById(R.id.btnReset);
        resetButton.setOnClickListener(this);

        animationCheck = findViewById(R.id.chkAnimazione);
        animationCheck.setOnClickListener(this);

        zoomWheel = findViewById(R.id.wheelZoom);
        zoomWheel.setOnScrollListener(this);
        placeholderText = findViewById(R.id.lblPlaceholder);
        placeholderImage = findViewById(R.id.imgPlaceholder);
        // Without extras no row is loaded, the info text field stays unassigned and no init task
        // is queued.
        if (this.getIntent().getExtras() != null) {
            coin = (Row) this.getIntent().getExtras().getSerializable("moneta");
            infoText = findViewById(R.id.infoCoin);
            // The info text shows the label on the first line, then the folder name and major
            // joined by a dash.
            infoText.setText(new StringBuilder(this.coin.label).append("\n").append(this.coin.folder.name).append(" - ").append(this.coin.major));
            infoText.setGravity(ViewUtils.getTextGravity());
            AppGlobals.executorHolder.executor.execute(new Maschera3DInitTask(this, 0));
        }

        copyFromLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), new CallbackDispatcher(this));
    }

    /**
     * Entry point for other screens: packs the row under "moneta", the key onCreate reads back.
     */
    public static void start(Activity callingActivity, Row coin) {
        Bundle extras = new Bundle();
        extras.putSerializable("moneta", coin);
        ActivityLauncher.launch(Maschera3D.class, extras, callingActivity);
    }
}
