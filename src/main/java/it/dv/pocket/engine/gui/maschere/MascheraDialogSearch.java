/*
 * Offers the folder names as autocomplete suggestions; picking one closes the dialog and opens the
 * desktop activity with the name under "nome_nazione".
 */
package it.dv.pocket.engine.gui.maschere;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import it.dv.pocket.engine.R;

import java.util.ArrayList;

import app.host.BasicMenuActivity;
import app.host.AppGlobals;

import app.actions.ViewUtils;
import app.actions.TintedArrayAdapter;

import app.model.Folder;

import app.dispatch.ActivityLauncher;

public class MascheraDialogSearch extends BasicMenuActivity 
	implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	public AutoCompleteTextView countryInput;

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.closeButton)
			finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		initActivity(savedInstanceState, R.string.help_search_country, R.layout.maschera_dialog_search_country, false);
		//impostiamo le operazioni
		findViewById(R.id.closeButton).setOnClickListener(this);
		countryInput = (AutoCompleteTextView)findViewById(R.id.txtNazione);
		countryInput.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		finish();
		final Bundle args = new Bundle();
		// The name is read from the clicked suggestion view itself.
		args.putString("nome_nazione", ViewUtils.readText((TextView)view));
		ActivityLauncher.start(AppGlobals.desktopClass, args, this);
	}

	
	@Override
	public void onStart() {
		super.onStart();
		// Rebuilt on every start, so the suggestions follow the current folder list, in its order.
		ArrayList<String> nazioni = new ArrayList<String>();
		for(Folder nazione : AppGlobals.application.items)
			nazioni.add(nazione.name);
		countryInput.setAdapter(new TintedArrayAdapter<String>(this, R.layout.spinner_big_layout, nazioni));
	}
}
