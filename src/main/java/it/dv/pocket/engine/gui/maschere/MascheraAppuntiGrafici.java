/*
 * Shows a finger-drawn sketch for one coin and lets the user recolor, clear, commit or export it.
 * start packs the coin and flags into a bundle and launches the activity; onCreate reads them
 * back, fills the heading and queues a PrintJob on the shared executor. Commit serializes the
 * view's paths into notesData.fileName and queues an ActivityRefresh, while Save renders the view
 * to a JPEG file. The enabled state of the commit button doubles as the unsaved-changes flag used
 * by hasUnsavedChanges and the cancel prompt.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import it.dv.pocket.engine.gui.PathSegment;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MyFingerView;

import java.io.OutputStream;
import java.util.Calendar;
import java.util.List;

import app.actions.AppConfig;
import app.actions.UnsavedChangesPrompt;
import app.actions.ViewUtils;
import insert.PrintJob;
import app.dispatch.ActionDispatcher;
import app.dispatch.ActivityLauncher;
import app.dispatch.ActivityRefresh;
import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import app.host.ToolTipUtility;
import app.model.Attachment;
import app.model.Row;

import app.colorpicker.ColorPickerDialog;

/**
 * is responsible for input and viewing of the SKETCH for coin, and then the related image attachment
 *
 */
public class MascheraAppuntiGrafici extends BasicMenuActivity implements View.OnClickListener {

	/**
	 * Coin being sketched, taken from the "moneta" extra; its timestamp also prefixes exported
	 * file names.
	 */
	public Row coin;
	/**
	 * Receives the serialized sketch in its fileName field on commit.
	 */
	public Attachment notesData;

	public MyFingerView fingerView;
	public MyButton commitButton;
	/**
	 * Set by start and copied back from the extras in onCreate.
	 */
	public boolean forWanted;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.initActivity(savedInstanceState, R.string.help_graphic_notes, R.layout.maschera_appunti_grafici, true);

		fingerView = (MyFingerView) findViewById(R.id.finger);

		try {
			Bundle savedBundle = getIntent().getExtras();
			if (savedBundle != null) {
				// Without extras forWanted stays false, coin stays null and no PrintJob is queued;
				// any exception while reading or showing is only logged, so the listeners below
				// are still attached.
				forWanted = savedBundle.getBoolean("forWanted");
				// The heading gets the label, the folder name or "" without a folder, and " - 3"
				// when major is 3; a major of 0 or less adds nothing.
				coin = (Row) savedBundle.getSerializable("moneta");

				((TextView) findViewById(R.id.infoCoin)).setText(getString(
					R.string.info_item_appunti_grafici, coin.label,
					(coin.folder == null) ? "" : coin.folder.name, coin.major > 0 ? (" - " + coin.major) : ""));

				AppGlobals.executorHolder.executor.execute(new PrintJob(this, 0));
			}
		} catch (Exception ex) {
			ViewUtils.logError("Error in MascheraAppuntiGrafici.onCreate", ex);
		}

		findViewById(R.id.btnAnnulla).setOnClickListener(this);

		commitButton = (MyButton) findViewById(R.id.btnCommit);
		commitButton.setOnClickListener(this);

		findViewById(R.id.btnColor).setOnClickListener(this);
		findViewById(R.id.btnReset).setOnClickListener(this);
		findViewById(R.id.btnSave).setOnClickListener(this);

		// Commit starts disabled, so a freshly opened sketch counts as unchanged until something
		// enables it.
		setSaveEnabled(false);
	}

	/**
	 * display view of sketch for the specified coin
	 *
	 *
	 * @param fatherActivity activity that opens the sketch view
	 * @param coin coin to which correspond the drawing
	 * @param forWanted 'true' if the drawing is made for a coin wanted
	 */
	public static void start(Activity fatherActivity, Row coin, boolean forWanted) {
		// Also stores the folder name under "nome_nazione", or "" when the coin has no folder.
		Bundle b = new Bundle();
		b.putSerializable("moneta", coin);
		b.putString("nome_nazione", (coin.folder == null) ? "" : coin.folder.name);
		b.putBoolean("forWanted", forWanted);

		ActivityLauncher.launch(MascheraAppuntiGrafici.class, b, fatherActivity);
	}

	@Override
	public boolean hasUnsavedChanges() {
		// The commit button state is the only change tracker: enabled means unsaved work.
		return commitButton.isEnabled();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnAnnulla) {
			// Cancel asks before discarding only when commit is enabled; discardChanges finishes
			// this activity.
			new UnsavedChangesPrompt(this) {

				@Override
				public void discardChanges() {
					MascheraAppuntiGrafici.this.finish();
				}
			}.requestClose(commitButton.isEnabled());
		} else {
			if (v.getId() == R.id.btnCommit) {
				// serialises the sketch: version, background size, then each path with its values
				List<PathSegment> paths = fingerView.commands;
				// Example: a 800x600 background with a move to 10,20 and a line to 30,40 in color c
				// gives "1:800:600#M:c:10.0:20.0#L:c:30.0:40.0", the form loadSketch reads. With no background the
				// header is "1:0:0". With no paths the result is "".
				String dump;
				if (paths != null && !paths.isEmpty()) {
					StringBuilder builder = new StringBuilder("1:");
					Bitmap background = fingerView.backgroundBitmap;
					if (background != null) {
						builder.append(background.getWidth());
						builder.append(':');
						builder.append(fingerView.backgroundBitmap.getHeight());
					} else {
						builder.append("0:0");
					}
					// Each segment writes its type and color, then every coordinate in order; a
					// segment with null coords adds only type and color.
					for (PathSegment segment : fingerView.commands) {
						builder.append('#');
						builder.append(segment.type);
						builder.append(':');
						builder.append(segment.color);
						float[] points = segment.coords;
						if (points != null) {
							for (float f : points) {
								builder.append(':');
								builder.append(f);
							}
						}
					}
					dump = builder.toString();
				} else {
					dump = "";
				}
				// notesData must be non-null here; the string is stored before the refresh is
				// queued.
				notesData.fileName = dump;
				AppGlobals.executorHolder.executor.execute(new ActivityRefresh(this));
			} else {
				if (v.getId() == R.id.btnColor) {
					// The picker starts from the view's current color and reports back through an
					// ActionDispatcher on this activity.
					new ColorPickerDialog(this, fingerView.getCurrColor(), new ActionDispatcher(this), false, null)
						.dialog.show();
				} else {
					if (v.getId() == R.id.btnReset) {
						// Passing nulls loads an empty sketch; enabling commit marks the clearing
						// as a change to keep.
						fingerView.loadSketch(null, null, this);
						setSaveEnabled(true);
					} else {
						if (v.getId() == R.id.btnSave) {
							// A coin timestamp T gives "T_" plus the current time formatted by
							// ViewUtils.dateFormat plus ".jpg".
							String fileName = coin.timestamp + "_" + ViewUtils.dateFormat.format(Calendar.getInstance().getTime()) + ".jpg";
							boolean saved;
							try {
								OutputStream out = ViewUtils.openOutputStream("image/jpeg", fileName);
								// A null stream means no destination could be opened; the user is
								// pointed at the report path and no result tooltip follows.
								if (out == null) {
									ToolTipUtility.showToolTip(this,
										getText(R.string.verify_report_path), 5000L);
									return;
								}
								try {
									// The view is drawn into a bitmap of its current size and
									// compressed at quality 100; a zero width or height makes
									// createBitmap throw, which lands in the catch and reports
									// failure, and the finally closes the stream either way.
									Bitmap bitmap = Bitmap.createBitmap(fingerView.getWidth(), fingerView.getHeight(), Bitmap.Config.ARGB_8888);
									Canvas canvas = new Canvas(bitmap);
									fingerView.draw(canvas);
									bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
								} finally {
									out.close();
								}
								saved = true;
							} catch (Exception e) {
								saved = false;
							}
							ToolTipUtility.showToolTip(this, saved ? String.format(getString(R.string.export_completed), fileName)
								: getString(R.string.cannot_save_picture), 5000L);
						}
					}
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void setSaveEnabled(boolean enabled) {
		// In read-only mode the commit button stays disabled whatever is requested.
		ViewUtils.setViewEnabled(commitButton, enabled && !AppConfig.isReadOnly());
	}
}
