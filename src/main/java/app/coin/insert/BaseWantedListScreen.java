/*
 * Drives the screen for editing one wanted-list entry. onClick sends each button to a tooltip, a
 * launched screen or a dialog. For the OK button it parses the position text, checks it for
 * conflicts, and builds a DefaultRow that goes in a Bundle to a UiTask on the shared executor.
 * Subclasses supply field enabling, extra launch arguments and wanted-specific row fields through
 * the four abstract methods. The OK button's enabled state also serves as the unsaved-changes
 * flag. The country and period spinners mark the form dirty only after onTouch has flagged a real
 * touch.
 */
package app.coin.insert;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MyEditText;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.MyYearEditText;
import it.dv.pocket.engine.gui.maschere.MascheraAcquisizioneFoto;
import it.dv.pocket.engine.gui.maschere.MascheraDialogPosizione;
import it.dv.pocket.engine.gui.maschere.MascheraDialogSet;
import it.dv.pocket.engine.gui.maschere.MascheraWantedCopyFrom;

import java.util.ArrayList;
import java.util.List;

import app.actions.AppConfig;
import app.actions.TintedArrayAdapter;
import app.actions.UnsavedChangesPrompt;
import app.actions.ViewUtils;
import app.dispatch.ActivityLauncher;
import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import app.host.ToolTipUtility;
import app.host.UiTask;
import app.model.Citation;
import app.model.DefaultRow;
import app.model.Folder;
import app.model.Row;
import input.IdParser;
import androidx.activity.result.ActivityResultLauncher;
import text.TextFormat;

/**
 * Basic screen for the wanted list.
 */
public abstract class BaseWantedListScreen extends BasicMenuActivity implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemSelectedListener, View.OnTouchListener, TextWatcher {
	public static final int NO_OP_FLAG = 0;
	/**
	 * Shared by the photo, slideshow, position and copy-from launches; the launch helpers pass
	 * their own request codes, such as 103 and 102, alongside it.
	 */
	public ActivityResultLauncher<Intent> resultLauncher;

	public MyEditText valueEdit;
	public MyYearEditText yearEdit;
	public MyEditText kmEdit;
	public MyEditText pickerEdit;
	public MyEditText price1Edit;
	public MyEditText price2Edit;
	public MyEditText price3Edit;
	public MyEditText notesEdit;
	public MyEditText positionEdit;
	public MyEditText mintageEdit;
	public MyEditText templateIdEdit;
	public AutoCompleteTextView mintEdit;
	public MySpinner countrySpinner;
	public MySpinner periodSpinner;
	public MyButton firstButton;
	public MyButton spareButton;
	public MyButton okButton;

	/**
	 * Copied into row.createdDate on save and kept across recreation under "dataIns".
	 */
	public String insertDate;
	/**
	 * Zero means the entry has no id yet; the set and group buttons refuse to open until it is
	 * non-zero, and the value becomes row.timestamp on save.
	 */
	public long wantedId;
	/**
	 * Set by onTouch and cleared by onItemSelected, so only a touch-started country change
	 * rebuilds the dependent adapters.
	 */
	public boolean countryTouched;
	public boolean periodTouched;
	/**
	 * Mirrors the last setListenersEnabled argument and is forwarded to every launched screen.
	 */
	public boolean tutorial;
	public byte[] photo;
	/** The wanted coin's picture, decoded off the UI thread for the photo view. */
	public Bitmap image;
	/**
	 * Written into row.order when the row is built.
	 */
	public int tmpPosition;

	/**
	 * Holds the mint suggestion dialog opened by the btnZecca branch.
	 */
	public AlertDialog dialog;


	/**
	 * Dispatches on the clicked view's id; the Bundle is used only by the km and OK branches.
	 */
	public void onClick(View v) {
		Bundle b = new Bundle();
		
		if (v.getId() == R.id.btnFotoWL) {
			// The selected country folder supplies the image path, so with no countries the photo
			// screen is not opened.
			if (countrySpinner.getAdapter().getCount() == 0) {
				ToolTipUtility.showToolTip(this, getText(R.string.no_countries), 5000);
				return;
			}
			MascheraAcquisizioneFoto.start(this, resultLauncher,
					((Folder) countrySpinner.getSelectedItem()).imagePath, photo, null, null);
		} else if (v.getId() == R.id.btnKmWL) {
			if (ViewUtils.text(yearEdit).length() == 0) {
				ToolTipUtility.showToolTip(this, getText(R.string.alert_empty_year), 5000);
			} else {
				b.putSerializable("nazione", (Folder) countrySpinner.getSelectedItem());
				putExtraArgs(b);
				b.putBoolean("tutorial", tutorial);
				b.putBoolean("for_wantedlist", true);
				ActivityLauncher.launch(AppGlobals.slideshowClass, b, this, resultLauncher, 103);
			}
		} else if (v.getId() == R.id.btnSet || v.getId() == R.id.btnGroup) {
			// A zero wantedId means the entry has never been saved, so there is no id to attach a
			// set or group to.
			if (wantedId == 0) {
				ToolTipUtility.showToolTip(this, getText(R.string.alert_wantedlist_save_before_set), 5000);
			} else {
				Row row = new DefaultRow((Folder) countrySpinner.getSelectedItem());
				// The set dialog gets the wanted id negated in the row timestamp, with mode 1 for
				// btnSet and 2 for btnGroup.
				row.timestamp = -wantedId;
				MascheraDialogSet.launch(this, null, null, null,
						row, v.getId() == R.id.btnSet ? 1 : 2, null);
			}
		} else if (v.getId() == R.id.btnWLOk) {
			// check the required country is not empty
			if (countrySpinner.getAdapter().getCount() == 0) {
				ToolTipUtility.showToolTip(this, getText(R.string.no_countries), 5000);
				return;
			}

			// determine the coordinates
			String[] vincolo = ViewUtils.text(positionEdit).split(" ");
			int zone = 0;
			int block = 0;
			int lot = 0;
			int space = 0;
			// Each part is parsed in its own try so one bad or missing token zeroes only that
			// part.
			try {
				zone = Integer.parseInt(vincolo[0]);
			} catch (Exception e) {
				// is empty or not a number
			}
			try {
				block = Integer.parseInt(vincolo[1]);
			} catch (Exception e) {
				// is empty or not a number
			}
			try {
				lot = Integer.parseInt(vincolo[2]);
			} catch (Exception e) {
				// is empty or not a number
			}
			try {
				space = Integer.parseInt(vincolo[3]);
			} catch (Exception e) {
				// is empty or not a number
			}

			// validate
			String errorMsg = null;
			String value = ViewUtils.text(valueEdit).trim();
			long id = wantedId;
			String countryDescription = ((Folder) countrySpinner.getSelectedItem()).name;
			// An empty description wins over any position error, and the conflict check is skipped
			// in that case.
			if (value.trim().length() == 0) {
				errorMsg = getString(R.string.alert_empty_description);
			} else {
				// verify position constraints
				String positionConflict = null;
				// Runs only when config CHECKVINCOLI is "1" and some part is non-zero; an all-zero
				// position never conflicts.
				if ("1".equals(AppConfig.getConfig("CHECKVINCOLI")) && (zone != 0 || block != 0 || lot != 0 || space != 0)) {
					// check if the position is already used in the folders
					for (Folder fld : AppGlobals.application.items) {
						for (Row row : fld.items) {
							if (row.zoneCode == zone && row.blockCode == block && row.lotCode == lot && row.spaceCode == space) {
								// The conflict text is "label (folder name)", appended after the
								// formatted message.
								positionConflict = TextFormat.join(new StringBuilder().append(row.label).append(" ("), row.folder.name, ")");
								break;
							}
						}
						if (positionConflict != null) {
							break;
						}
					}

					if (positionConflict != null) {
						// conflict found: build the message
						errorMsg = String.format(getString(R.string.alert_incorrect_position), value, countryDescription) + positionConflict;
					} else {
						// not found - check the other rows, excluding this one
						for (Row row : AppGlobals.application.wantedItems) {
							if (row.timestamp != id && row.zoneCode == zone && row.blockCode == block
									&& row.lotCode == lot && row.spaceCode == space) {
								positionConflict = TextFormat.join(new StringBuilder().append(row.label).append(" ("), row.folder.name, ")");
								break;
							}
						}

						if (positionConflict != null) {
							errorMsg = String.format(getString(R.string.alert_incorrect_position), value, countryDescription) + positionConflict;
						}
					}
				}
			}

			// validate
			if (errorMsg == null) {
				Folder fld = (Folder) countrySpinner.getSelectedItem();
				Row row = new DefaultRow(fld);

				row.label = value;
				// The year text goes through the row's own parser rather than a plain integer
				// parse.
				row.parseNumber(ViewUtils.text(yearEdit));
				row.distanceText = ViewUtils.text(kmEdit);
				row.createdDate = insertDate;
				row.timestamp = wantedId;
				row.order = tmpPosition;
				// applyWanted runs before the prices, notes, position, mint, mintage, template id
				// and period are set, so any of those it writes are overwritten below.
				applyWanted(row);
				try {
					// An empty or unparseable price is stored as 0, as are the other two prices.
					row.weight = Double.parseDouble(ViewUtils.text(price1Edit));
				} catch (Exception e) {
					row.weight = 0;
				}
				try {
					row.score = Double.parseDouble(ViewUtils.text(price2Edit));
				} catch (Exception e) {
					row.score = 0;
				}
				try {
					row.total = Double.parseDouble(ViewUtils.text(price3Edit));
				} catch (Exception e) {
					row.total = 0;
				}
				row.code = ViewUtils.text(notesEdit);
				row.zoneCode = zone;
				row.blockCode = block;
				row.lotCode = lot;
				row.spaceCode = space;
				row.alias = ViewUtils.text(mintEdit);
				try {
					// Mintage text goes through IdParser before Long.parseLong; any failure stores
					// 0.
					row.duration = Long.parseLong(IdParser.parse(ViewUtils.text(mintageEdit)));
				} catch (Exception e) {
					row.duration = 0;
				}
				row.summary = ViewUtils.text(templateIdEdit);
				// Index 0 of the period adapter is the blank Citation added in onItemSelected, so
				// an unchosen period gives that entry's rank.
				row.slot = ((Citation) periodSpinner.getSelectedItem()).rank;
				b.putSerializable("WANTED_FOR_DETAIL", row);
				AppGlobals.executorHolder.executor.execute(new UiTask(this, b));
			} else {
				// The tooltip points at the description field when it is empty, otherwise at the
				// position button.
				View v1 = value.trim().length() == 0 ? findViewById(R.id.txtValoreWL) : findViewById(R.id.btnPosizione);
				ToolTipUtility.showViewToolTip(this, v1, errorMsg);
			}
		} else if (v.getId() == R.id.btnWLAnnulla) {
			// The enabled OK button is the dirty flag passed to the prompt; discarding closes the
			// screen.
			new UnsavedChangesPrompt(BaseWantedListScreen.this) {
				@Override
				public void discardChanges() {
					BaseWantedListScreen.this.finish();
				}
			}.requestClose(okButton.isEnabled());
		} else if (v.getId() == R.id.btnWLCopy) {
			if (countrySpinner.getAdapter().getCount() == 0) {
				ToolTipUtility.showToolTip(this, getText(R.string.no_countries), 5000);
				return;
			}
			// The copy-from screen opens only once the prompt allows discarding current edits;
			// menuMode is set to 100 just before launch.
			new UnsavedChangesPrompt(this) {
				@Override
				public void discardChanges() {
					Intent i = new Intent(BaseWantedListScreen.this, MascheraWantedCopyFrom.class);
					i.putExtra("nazione", ((Folder) countrySpinner.getSelectedItem()).imagePath);
					BaseWantedListScreen.this.menuMode = 100;
					BaseWantedListScreen.this.resultLauncher.launch(i, null);
				}
			}.requestClose(okButton.isEnabled());
		} else if (v.getId() == R.id.btnNote) {
			ViewGroup.LayoutParams lp = notesEdit.getLayoutParams();
			int h = this.getResources().getDimensionPixelSize(R.dimen.txtview_height);

			// Toggles the notes height between one row height h and 5h, for example 40px to 200px
			// and back; any other current height goes to h.
			lp.height = lp.height == h ? h * 5 : h;
			notesEdit.setLayoutParams(lp);

		} else if (v.getId() == R.id.btnPosizione) {
			// Unlike the photo button, this returns silently when there are no countries.
			if (countrySpinner.getAdapter().getCount() == 0) {
				return;
			}

			MascheraDialogPosizione.launch(this, resultLauncher, ViewUtils.text(positionEdit),
					((Folder) countrySpinner.getSelectedItem()).imagePath,
					tutorial, true, null, 102);
		} else if (v.getId() == R.id.btnZecca) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(R.string.mint);
			ListView listView = new ListView(this);
			// The suggestion list is built from the selected country with the flag true, while the
			// mint field's own adapter is built with false.
			listView.setAdapter(ViewUtils.createPositionAdapter(this,
					(Folder) countrySpinner.getSelectedItem(), true));
			listView.setOnItemClickListener(new SuggestionClickListener(this, listView));
			alert.setView(listView);
			dialog = alert.create();
			dialog.show();
		}

	}

	public abstract void setFieldsEnabled(boolean enabled);
	public abstract void onSaveExtras(Bundle out);
	public abstract void putExtraArgs(Bundle out);
	/**
	 * Called while the row is built, after timestamp and order are set and before the remaining
	 * fields.
	 */
	public abstract void applyWanted(Row wanted);

	/**
	 * Also stores the flag in tutorial; focus listeners show each field's tooltip, and pickerEdit
	 * gets a click listener instead.
	 */
	public final void setListenersEnabled(boolean enabled) {
		tutorial = enabled;
		valueEdit.setOnFocusChangeListener(enabled ? this : null);
		yearEdit.setOnFocusChangeListener(enabled ? this : null);
		kmEdit.setOnFocusChangeListener(enabled ? this : null);
		pickerEdit.setOnClickListener(enabled ? this : null);
		price1Edit.setOnFocusChangeListener(enabled ? this : null);
		price2Edit.setOnFocusChangeListener(enabled ? this : null);
		price3Edit.setOnFocusChangeListener(enabled ? this : null);
		notesEdit.setOnFocusChangeListener(enabled ? this : null);
		positionEdit.setOnFocusChangeListener(enabled ? this : null);
		mintEdit.setOnFocusChangeListener(enabled ? this : null);
		mintageEdit.setOnFocusChangeListener(enabled ? this : null);
		templateIdEdit.setOnFocusChangeListener(enabled ? this : null);

		setFieldsEnabled(enabled);
	}

	/**
	 * Only onTextChanged acts; the other two TextWatcher callbacks are required but do nothing.
	 */
	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * Saves the visible fields, photo bytes, ids and period index under fixed keys, then lets the
	 * subclass add its own.
	 */
	@Override
	public void onSaveInstanceState(Bundle out) {
		super.onSaveInstanceState(out);
		out.putString("valore", ViewUtils.text(valueEdit));
		out.putByteArray("foto", this.photo);
		out.putString("anno", ViewUtils.text(yearEdit));
		out.putString("km", ViewUtils.text(kmEdit));
		out.putString("prezzo1", ViewUtils.text(price1Edit));
		out.putString("prezzo2", ViewUtils.text(price2Edit));
		out.putString("prezzo3", ViewUtils.text(price3Edit));
		out.putString("notes", ViewUtils.text(notesEdit));
		out.putString("posizione", ViewUtils.text(positionEdit));
		out.putString("dataIns", insertDate);
		out.putLong("id", wantedId);
		// The period is saved by position in its adapter, not by value.
		out.putInt("periodo", periodSpinner.getSelectedItemPosition());
		out.putString("zecca", ViewUtils.text(mintEdit));
		out.putString("mintage", ViewUtils.text(mintageEdit));
		out.putString("idForTemplate", ViewUtils.text(templateIdEdit));
		out.putInt("posTmp", this.tmpPosition);
		out.putBoolean("tutorial", tutorial);
		// With an empty country adapter the selected item is null; the exception is logged and the
		// remaining state is still saved.
		try {
			out.putString("nazione", ((Folder) countrySpinner.getSelectedItem()).imagePath);
		} catch (Exception e) {
			ViewUtils.logError("Error in BasicaMascheraWantedList.onSaveInstance", e);
		}

		this.onSaveExtras(out);
	}

	/**
	 * Opens the grid screen with request code 115; a DefaultRow goes under "moneta", any other row
	 * under "monetaInHavingList", and a null row adds nothing.
	 */
	public static void launchCoinScreen(BasicMenuActivity activity, ActivityResultLauncher<Intent> launcher, boolean tutorial, Row row) {
		Bundle b = new Bundle();
		b.putBoolean("tutorial", tutorial);
		if (row != null) {
			b.putSerializable((row instanceof DefaultRow) ? "moneta" : "monetaInHavingList", row);
		}
		ActivityLauncher.launch(AppGlobals.gridClass, b, activity, launcher, 115);
	}


	//--------------------------------------------------------------------------
	// EVENT HANDLERS
	//--------------------------------------------------------------------------
	@Override
	public boolean hasUnsavedChanges() {
		return okButton.isEnabled();
	}

	@Override
	public void setSaveEnabled(boolean value) {
		ViewUtils.setEnabled(okButton, value);
	}

	/**
	 * Shows the field's content description as a tooltip each time it gains focus.
	 */
	public void onFocusChange(View v, boolean focus) {
		if (v.hasFocus()) {
			ToolTipUtility.showViewToolTip(this, v, v.getContentDescription());
		}
	}

	public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
		if (parent.getId() == R.id.cboNazioniWL) {
			// ignore selections not started by a touch
			if (countryTouched) {
				countryTouched = false;
				Folder fld = (Folder) countrySpinner.getSelectedItem();
				List<Citation> citations = new ArrayList<>();
				citations.add(new Citation());
				citations.addAll(fld.slots);
				periodSpinner.setAdapter(new TintedArrayAdapter(this, R.layout.spinner_big_layout, citations));
				periodSpinner.setSelection(0);
				mintEdit.setAdapter(ViewUtils.createPositionAdapter(this, fld, false));
			} else {
				return;
			}
		} else if (parent.getId() == R.id.cboPeriodoWL) {
			// ignore selections not started by a touch
			if (periodTouched) {
				periodTouched = false;
			} else {
				return;
			}
		}
		// Reached by touched country or period selections and by any other spinner, marking the
		// form dirty.
		ViewUtils.setEnabled(okButton, true);
	}

	public void onNothingSelected(AdapterView<?> parent) {
		ViewUtils.setEnabled(okButton, true);
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		ViewUtils.setEnabled(okButton, true);
	}

	/**
	 * Returning false lets the spinner open normally.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.cboNazioniWL) {
			countryTouched = true;
		} else if (v.getId() == R.id.cboPeriodoWL) {
			if (periodSpinner.getAdapter() != null) {
				periodTouched = true;
				// Interception of spinner with no items
				if (periodSpinner.getAdapter().getCount() == 1) {
					ToolTipUtility.showViewToolTip(this, findViewById(R.id.cboPeriodoWL),
							getString(R.string.tutorial_ins_coin_no_periods));
					return true;
				}
			}
		}
		return false;
	}

}
