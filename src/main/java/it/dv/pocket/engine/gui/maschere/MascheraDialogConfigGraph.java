/*
 * Edits chart settings: font size on a discrete seek bar, six colors chosen through a color
 * picker, and two flag checkboxes. onCreate reads AppConfig.getChartSettings and shows it: index 0
 * is the font, 1 to 6 the colors, and 7 and 8 the flags, with 1 meaning checked. The color fields
 * hold each button's current value and supply the picker's start color. Save and Default both hand
 * a UiTask with the clicked view to the shared executor, and the Save button's enabled state marks
 * unsaved edits.
 */
package it.dv.pocket.engine.gui.maschere;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MyCheckBox;


import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import app.host.UiTask;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import app.actions.AppConfig;
import app.actions.UiUtils;
import app.actions.UnsavedChangesPrompt;

import app.coin.insert.ConfigActionHandler;

import app.colorpicker.ColorPickerDialog;

public class MascheraDialogConfigGraph extends BasicMenuActivity implements OnClickListener, DiscreteSeekBar.OnProgressChangeListener {

	public DiscreteSeekBar fontSeekBar;
	public MyButton saveButton;
	public MyButton crColorButton, niColorButton, odColorButton, prColorButton, avColorButton, bkColorButton;
	public MyCheckBox showFlagsCheckBox, showAnimationCheckBox;
	/**
	 * Current color for each button, seeded from settings indexes 1 to 6 and shown as the button
	 * background.
	 */
	public int crColor, niColor, odColor, prColor, avColor, bkColor;

    public static final int defaultValue = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		initActivity(savedInstanceState, R.string.help_dialog_config_graph, R.layout.maschera_dialog_config_graph, false);

		saveButton = (MyButton) findViewById(R.id.btnSave);
		saveButton.setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
		findViewById(R.id.btnDefault).setOnClickListener(this);

		// la mappatura di tutti i colori
		crColorButton = (MyButton) findViewById(R.id.btnColCr);
		crColorButton.setOnClickListener(this);
		niColorButton = (MyButton) findViewById(R.id.btnColNI);
		niColorButton.setOnClickListener(this);
        odColorButton = (MyButton) findViewById(R.id.btnColOD);
        odColorButton.setOnClickListener(this);
		prColorButton = (MyButton) findViewById(R.id.btnColPr);
		prColorButton.setOnClickListener(this);
		avColorButton = (MyButton) findViewById(R.id.btnColAv);
		avColorButton.setOnClickListener(this);
		bkColorButton = (MyButton) findViewById(R.id.btnColBk);
		bkColorButton.setOnClickListener(this);

		showFlagsCheckBox = (MyCheckBox) findViewById(R.id.chkShowFlags);
		showFlagsCheckBox.setOnClickListener(this);

		showAnimationCheckBox = (MyCheckBox) findViewById(R.id.chkShowAnimation);
		showAnimationCheckBox.setOnClickListener(this);

		// recupero i settaggi correnti
		int[] settings = AppConfig.getChartSettings();

		// la casella del font
		fontSeekBar = (DiscreteSeekBar) findViewById(R.id.txtFont);
		fontSeekBar.setProgress(settings[0]);
		// The listener is attached after the initial progress is set, so loading does not enable
		// Save.
		fontSeekBar.setOnProgressChangeListener(this);

		crColor = settings[1];
		crColorButton.setBackgroundColor(crColor);
		niColor = settings[2];
		niColorButton.setBackgroundColor(niColor);
		odColor = settings[3];
		odColorButton.setBackgroundColor(odColor);
		prColor = settings[4];
		prColorButton.setBackgroundColor(prColor);
		avColor = settings[5];
		avColorButton.setBackgroundColor(avColor);
		bkColor = settings[6];
		bkColorButton.setBackgroundColor(bkColor);

        // The length checks let an array with only the seven font and color entries leave both
        // boxes unchecked instead of throwing; only the value 1 checks a box.
        showFlagsCheckBox.setChecked(settings.length > 7 && settings[7] == 1);
        showAnimationCheckBox.setChecked(settings.length > 8 && settings[8] == 1);

		// Disabled after loading so the screen opens with no pending changes.
		UiUtils.setButtonEnabled(saveButton, false);
		
		// tastiera sempre chiusa
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@SuppressWarnings("WeakerAccess")
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnSave || v.getId() == R.id.btnDefault) {
			// The clicked view is passed along, the only thing that tells Save from Default here.
			AppGlobals.executorHolder.executor.execute(new UiTask(this, v));
		} else if (v.getId() == R.id.btnCancel) {
			// chiedo conferma di uscire se ci sono stati dei cambiamenti
            new UnsavedChangesPrompt(this) {
                @Override
                public void discardChanges() {
                    MascheraDialogConfigGraph.this.finish();
                }
            }.requestClose(saveButton.isEnabled());
		} else if ("tagColore".equals(v.getTag())) {
            // Color buttons are matched first by their "tagColore" tag, then by id to pick the
            // starting color.
            int key = v.getId();
            int selectedColor;
            try {
                if(key == R.id.btnColCr) {
                    selectedColor = crColor;
                } else if(key == R.id.btnColNI) {
                    selectedColor = niColor;
                } else if(key == R.id.btnColOD) {
                    selectedColor = odColor;
                } else if(key == R.id.btnColPr) {
                    selectedColor = prColor;
                } else if(key == R.id.btnColAv) {
                    selectedColor = avColor;
                } else if(key == R.id.btnColBk) {
                    selectedColor = bkColor;
                } else {
                    // An id outside the six buttons starts the picker at -1.
                    selectedColor = -1;
                }
            } catch(Exception ignored) {
                selectedColor = -1;
            }
            // The handler receives this activity and the pressed button's id as key.
            new ColorPickerDialog(this, selectedColor, new ConfigActionHandler(this, key), false, null).dialog.show();
		}  else {
			// di default abilitamo il pulsante per salvare
			UiUtils.setButtonEnabled(saveButton, !AppConfig.isReadOnly());
		}
	}

    /**
     * Save's enabled state stands for unsaved edits.
     */
    @Override
    public boolean hasUnsavedChanges() {
		return saveButton.isEnabled();
	}

	/**
	 * Read-only mode keeps Save disabled whatever is asked.
	 */
	@Override
	public void setSaveEnabled(boolean saveEnabled) {
		UiUtils.setButtonEnabled(saveButton, saveEnabled && !AppConfig.isReadOnly());
	}

	@Override
	public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
	}

	@Override
	public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
		// Any progress change enables Save unless read-only.
		UiUtils.setButtonEnabled(saveButton, !AppConfig.isReadOnly());
	}

	@Override
	public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
	}
}
