/*
 * Creates or edits an Album, either a coin set or a group by subject, in a form activity. onCreate
 * wires the buttons and text fields, fills them from a serialized Album in the intent extras or
 * reads only a group type, and runs a ListUpdater on the shared executor. Typing in any field
 * enables OK unless the app is read-only. OK checks the name against the in-memory list
 * AppGlobals.application.countries, writes the fields into the matching or newly appended Album,
 * re-sorts the list and passes the album to a UiTask. The flag and photo buttons open other
 * activities through resultLauncher, whose results go to a CallbackDispatcher.
 */
package it.dv.pocket.engine.gui.maschere;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyFlagButton;
import it.dv.pocket.engine.gui.MyLabel;
import it.dv.pocket.engine.gui.actionbar.ActionBar;

import java.util.ArrayList;
import java.util.Collections;

import app.actions.AppConfig;
import app.actions.ViewUtils;
import app.callback.CallbackDispatcher;
import app.stock.GiacenzaNazione;
import app.dispatch.ActivityLauncher;
import app.dispatch.ListUpdater;
import app.filters.CharFilter;
import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import app.host.ToolTipUtility;
import app.host.UiTask;
import images.ImageLoader;
import app.model.Album;

/** modifica di un Set monete */
public class MascheraSet extends BasicMenuActivity implements View.OnClickListener, TextWatcher {

	/** l'id. del Set */
	public Long albumId = null; 

	/** possibili flags */
	public ArrayList<GiacenzaNazione> countries = new ArrayList<GiacenzaNazione>(); 

	public EditText nameEdit;
	public EditText valueEdit;
	public EditText noteEdit;
	public ImageButton okButton;
	public MyFlagButton countryFlags;
	public ImageView photoView;
	/**
	 * 1 means a coin set; any other value sets the title, label and help text for a group by
	 * subject.
	 */
	public int groupType;
	/**
	 * Registered at the end of onCreate and shared by the country dialog and photo launches.
	 */
	public ActivityResultLauncher<Intent> resultLauncher;

	/**
	 * Set on the name field in onCreate; which characters pass is decided by CharFilter from these
	 * two strings.
	 */
	public static final InputFilter[] NAME_FILTER = 
		new InputFilter[] { new CharFilter(" _.:;#-[]?()!=@{}+'", "|") };

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// The layout is handed to initActivity, so the view lookups below depend on this call
		// coming first.
		initActivity(savedInstanceState, R.string.help_set, R.layout.maschera_set, true);

		this.findViewById(R.id.btnAnnulla).setOnClickListener(this);

		okButton = ((ImageButton)this.findViewById(R.id.btnOk));
		okButton.setOnClickListener(this);

		this.findViewById(R.id.btnNote).setOnClickListener(this);
		this.findViewById(R.id.btnFoto).setOnClickListener(this);
		countryFlags = ((MyFlagButton)this.findViewById(R.id.cboNazioni));
		countryFlags.setOnClickListener(this);

		nameEdit = ((EditText)this.findViewById(R.id.txtName));
		nameEdit.setFilters(NAME_FILTER);
		nameEdit.addTextChangedListener(this);
		noteEdit = ((EditText)this.findViewById(R.id.txtNote));
		noteEdit.addTextChangedListener(this);
		valueEdit = ((EditText)this.findViewById(R.id.txtValue));
		valueEdit.addTextChangedListener(this);

		photoView = (ImageView)this.findViewById(R.id.imgFoto);

		// Defaults: with no id the form creates a new album, and the group type is 1 unless the
		// extras say otherwise.
		albumId = null;
		groupType = 1;
		final Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("coinSet")) {
				final Album coinSet = (Album)(this.getIntent().getExtras().getSerializable("coinSet"));
				if (coinSet != null) {
					this.albumId = coinSet.id;
					nameEdit.setText(coinSet.name);
					// The album's countries are copied into this activity's own list, which later
					// becomes the saved album's list.
					this.countries.clear();
					this.countries.addAll(coinSet.countries);
					noteEdit.setText(coinSet.notes);
					// The numeric value is shown as text; for example 12.5 becomes "12.5".
					valueEdit.setText(String.valueOf(coinSet.value));
					groupType = coinSet.groupType;
					AppGlobals.executorHolder.executor.execute(new ListUpdater(this, coinSet));
				}
			} else {
				// Bundle.getInt returns 0 when the key is absent, so starting with neither album
				// nor groupBy gives 0, which is shown as a group by subject.
				groupType = extras.getInt("groupType");
			}
		}
		refreshFlags();
		// The setText calls above fire onTextChanged and enable OK; disabling it here means OK
		// lights up only after the user edits something.
		ViewUtils.setEnabled(okButton, false);
		setTitle(getString(groupType == 1 ? R.string.set : R.string.group_by_subject));
		((ActionBar)findViewById(R.id.actionbar)).setTitle(groupType == 1 ? R.string.set : R.string.group_by_subject);
		((MyLabel)this.findViewById(R.id.lblGroupType)).setText(groupType == 1 ? R.string.set : R.string.group);

		helpResId = groupType == 1 ? R.string.help_set : R.string.help_group_of_subjects;
		// Registered during onCreate, as AndroidX requires registration before the activity is
		// started.
		this.resultLauncher = this.registerForActivityResult(
				new ActivityResultContracts.StartActivityForResult(), 
				new CallbackDispatcher(this));
	}

	public static void start(final BasicMenuActivity parent, final ActivityResultLauncher<Intent> resultLauncher, final Album coinSet, final Integer groupBy) {
		final Bundle extras = new Bundle();
		if (coinSet != null) {
			// A copy with its photo cleared goes into the extras, so the photo bytes are not
			// serialized with the intent.
			Album coinSetNoPhoto = coinSet.copy();
			coinSetNoPhoto.photo = null;
			extras.putSerializable("coinSet", coinSetNoPhoto);
		}
		if (groupBy != null) {
			extras.putInt("groupType", groupBy);
		}
		if (resultLauncher != null) {
			ActivityLauncher.launchForResult(MascheraSet.class, extras, parent, resultLauncher, 119);
		} else {
			ActivityLauncher.launch(MascheraSet.class, extras, parent);
		}
	}

	@Override
	public void onClick(final View v) {
		if (v.getId() == R.id.btnAnnulla) {
			this.setResult(RESULT_CANCELED, new Intent());
			this.finish();
		} else if (v.getId() == R.id.btnOk) {
			final String name = ViewUtils.getText(nameEdit);
			int messageResourceId = 0;
			if (name.length() == 0) {
				messageResourceId = R.string.set_insert_name;
			} else {
				boolean duplicate = false;
				for (Album checkAlbum : AppGlobals.application.countries) {
					// Names match ignoring case, and the album being edited is skipped by id.
					// Example: editing id 5 "Euro" and typing "euro" matches only itself, but
					// another album with id 7 named "EURO" is a duplicate.
					if (checkAlbum.name.equalsIgnoreCase(name) && !(this.albumId != null && (this.albumId.longValue() == checkAlbum.id.longValue()))) {
						duplicate = true;
						break;
					}
				}
				if (duplicate) {
					messageResourceId = R.string.set_name_exists;
				}
			}
			// On a validation error a tooltip shows for 5000 ms and the activity stays open.
			if (messageResourceId != 0) {
				ToolTipUtility.showToolTip(this, getText(messageResourceId), 5000L);
			} else {
				this.setResult(RESULT_OK, new Intent());
			    Album set = null;
			    if (this.albumId != null) {
			        // si tratta di una modifica di un Set esistente
                	for (Album local_memory_element : AppGlobals.application.countries) {
                		if (local_memory_element.id.longValue() == albumId.longValue()) {
                			set = local_memory_element;
                			break;
                		}
                	}
                } else { // albumId == null
                    // si tratta di un nuovo Set
                    set = new Album(groupType);
					// The new album is appended before its fields are filled, and the list holds
					// the same object, so the writes below land in the list.
					AppGlobals.application.countries.add(set);
                }
                if (set != null) { // comunque dovrebbe essere sempre non null
                	set.name = name;
                	set.countries = countries;
                	try {
						// An empty or unparsable value such as "abc" is saved as 0.
						set.value = Double.parseDouble(ViewUtils.getText(valueEdit));
                	} catch (Exception ex) {
                		set.value = 0d;
                	}
                	set.notes = ViewUtils.getText(noteEdit);
                	set.photo = ImageLoader.getBytes(photoView);
                }
                // Re-sorted because the name may have changed; the order comes from Album's own
                // comparison.
                Collections.sort(AppGlobals.application.countries);
				AppGlobals.executorHolder.executor.execute(new UiTask(this, set));
			}
		} else if (v.getId() == R.id.cboNazioni) {
			// The current country codes are sent to the country dialog with forWanted false, under
			// request code 113.
			final ArrayList<String> countryCodes = new ArrayList<String>();
			for (GiacenzaNazione country : countries) {
				countryCodes.add(country.code);
			}
			final Bundle extras = new Bundle();
			extras.putStringArrayList("listaNazioni", countryCodes);
			extras.putBoolean("forWanted", false);
			ActivityLauncher.launchForResult(MascheraDialogCountries.class, extras, this, resultLauncher, 113);
		} else if (v.getId() == R.id.btnNote) {
			final ViewGroup.LayoutParams lp = noteEdit.getLayoutParams();
			final int defaultHeight = this.getResources().getDimensionPixelSize(R.dimen.txtview_height);
			// Toggles the note height: default height becomes five times larger, any other height
			// goes back to default; with 40 px, 40 becomes 200 and 200 becomes 40.
			lp.height = lp.height == defaultHeight ? 5 * defaultHeight : defaultHeight;
			noteEdit.setLayoutParams(lp);
		} else if (v.getId() == R.id.btnFoto) {
			// Passes the current photo bytes, the "SET" kind and the album id, or 0 for an album
			// not yet saved.
			MascheraAcquisizioneFoto.start(
					this, 
					resultLauncher, 
					null, 
					ImageLoader.getBytes(photoView), 
					"SET", 
					this.albumId == null ? 0l : albumId.longValue());
		}
	}

	@Override
	public boolean hasUnsavedChanges() {
		// Unsaved changes are tracked only through the enabled state of the OK button.
		return okButton.isEnabled();
	}

	@Override
	public void setSaveEnabled(boolean enabled) {
		ViewUtils.setEnabled(okButton, enabled);
	}

	@Override
	public void afterTextChanged(final Editable s) {
	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		// Any change to name, value or notes enables OK, unless the app is read-only.
		ViewUtils.setEnabled(okButton, !AppConfig.isReadOnly());
	}

	/**
	 * Rebuilds the flag images in the order of countries; an empty list gives the button no flags.
	 */
	public final void refreshFlags() {
		final ArrayList<Bitmap> imageBitmaps = new ArrayList<Bitmap>();
		for (GiacenzaNazione country : countries) {
			imageBitmaps.add(ViewUtils.loadFlag(country.code));
		}
		countryFlags.setFlags(imageBitmaps);
	}
	
}
