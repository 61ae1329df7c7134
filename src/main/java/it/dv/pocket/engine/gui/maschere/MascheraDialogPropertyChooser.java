/*
 * Edits the columns of a TableConfig in two drag-sort lists: shown columns (sizes > 0) and hidden
 * ones, each in the order given by order[]. Drag listeners call moveItem and transferItem, and
 * each edit enables the save button, which doubles as the unsaved-changes flag. Save writes each
 * label's list and position back into order and sizes; Default calls reset. Either way a
 * PostedTask is then run on the shared executor.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.ext.dslv.DragSortListView;
import it.dv.pocket.engine.gui.MyButton;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Locale;

import app.host.BasicMenuActivity;
import app.host.AppGlobals;

import app.actions.ViewUtils;
import app.actions.TableConfig;
import app.actions.TintedArrayAdapter;
import app.actions.AppConfig;
import app.actions.UnsavedChangesPrompt;

import app.coin.insert.PropertyChooserMoveListener;
import app.coin.insert.PropertyChooserRemoveListener;
import app.coin.insert.PropertyRemoveListener;
import app.coin.insert.PropertyDragListener;

import app.dispatch.PostedTask;
import app.dispatch.ActivityLauncher;

public class MascheraDialogPropertyChooser extends BasicMenuActivity
	implements View.OnClickListener {
	
	/**
	 * Deserialized from the launch extras; onClick changes its arrays in place.
	 */
	public TableConfig configAdapter;
	public TintedArrayAdapter<String> removeAdapter;
	public TintedArrayAdapter<String> addAdapter;
	public MyButton saveButton;
	
	public static void launch(final Activity a, final int helpResId, final int titleResId, final TableConfig configAdapter) {
		final Bundle args = new Bundle();
		args.putInt("helpResId", helpResId);
		args.putInt("titleId", titleResId);
		args.putSerializable("configAdapter", configAdapter);
		ActivityLauncher.start(MascheraDialogPropertyChooser.class, args, a);
	}
	
	@Override
	public boolean hasUnsavedChanges() {
		return saveButton.isEnabled();
	}
	
	@Override
	public void setSaveEnabled(boolean value) {
		// Never enabled in read-only mode, whatever value is passed.
		ViewUtils.setButtonEnabled(saveButton, value && !AppConfig.isReadOnly());
	}
	
	/**
	 * Moves by value: in [A,B,C], from 0 to 2, A is removed to give [B,C] and inserted at 2 to
	 * give [B,C,A].
	 */
	public final void moveItem(final TintedArrayAdapter<String> adapter, final int from, final int to){
		String temp = adapter.getItem(from);
		adapter.notifyDataSetChanged();
		adapter.remove(temp);
		adapter.insert(temp, to);
		ViewUtils.setButtonEnabled(saveButton, !AppConfig.isReadOnly());
	}
	
	/**
	 * The item is appended at the end of the other list.
	 */
	public final void transferItem(final TintedArrayAdapter<String> fromAdapter, final TintedArrayAdapter<String> toAdapter, final int from){
		String temp = fromAdapter.getItem(from);
		toAdapter.add(temp);
		fromAdapter.remove(temp);
		ViewUtils.setButtonEnabled(saveButton, !AppConfig.isReadOnly());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		initActivity(savedInstanceState, -1, R.layout.maschera_dialog_property_chooser, false);
		Bundle args = getIntent().getExtras();
		if(args != null){
			int titleResId = args.getInt("titleId");
			setTitle(getResources().getString(titleResId).toUpperCase(Locale.getDefault()));
			super.helpResId = args.getInt("helpResId");
			saveButton = (MyButton)findViewById(R.id.btnSave);
			saveButton.setOnClickListener(this);
			findViewById(R.id.btnCancel).setOnClickListener(this);
			findViewById(R.id.btnDefault).setOnClickListener(this);
			DragSortListView listRemove = (DragSortListView)findViewById(R.id.listRemove);
			DragSortListView listAdd = (DragSortListView)findViewById(R.id.listAdd);			
			configAdapter = (TableConfig) args.get("configAdapter");
			if(configAdapter != null) {
				// Arrays are indexed by order, so each list comes out sorted. Labels [A,B,C],
				// order [1,0,2], sizes [1,0,1] give shown [A,C] and hidden [B]. The other list's
				// slots stay null and are stripped below.
				String[] vociRemove = new String[configAdapter.order.length];
				String[] vociAdd = new String[configAdapter.order.length];
				for(int i=0;i<configAdapter.order.length;i++) {
					if(configAdapter.sizes[i] > 0)
						vociRemove[configAdapter.order[i]] = configAdapter.labels[i];
					else
						vociAdd[configAdapter.order[i]] = configAdapter.labels[i];
				}
				LinkedList<String> voci = new LinkedList<String>(Arrays.asList(vociRemove));
				voci.removeAll(Collections.singleton(null));
				removeAdapter = new TintedArrayAdapter<String>(this, R.layout.list_item_click_remove, R.id.text, voci);
				listRemove.setAdapter(removeAdapter);		
				LinkedList<String> vociAddList = new LinkedList<String>(Arrays.asList(vociAdd));
				vociAddList.removeAll(Collections.singleton(null));
				addAdapter = new TintedArrayAdapter<String>(this, R.layout.list_item_click_add, R.id.text, vociAddList);
				listAdd.setAdapter(addAdapter);
			}
			listRemove.setRemoveListener(new PropertyRemoveListener(this));
			listRemove.setDropListener(new PropertyChooserMoveListener(this));
			listAdd.setRemoveListener(new PropertyChooserRemoveListener(this));
			listAdd.setDropListener(new PropertyDragListener(this));				
		}
		// Starts disabled, so a freshly opened dialog reports no unsaved changes.
		ViewUtils.setButtonEnabled(saveButton, false);
	}
	
	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.btnSave || view.getId() == R.id.btnDefault) {
			if(view.getId() == R.id.btnDefault)
				configAdapter.reset();
			else {
				// For labels [A,B,C], shown [C,A] and hidden [B], this gives A order 1 size 1, B
				// order 0 size 0, and C order 0 size 1. A label found in neither list keeps its
				// old values.
				int index = 0, pos = 0;
				for(String label : configAdapter.labels) {
					pos = 0;
					// pos > 0: position+1 in the shown list, pos < 0: -(position+1) in the hidden list
					for(int i=0;i < removeAdapter.getCount();i++) {
						if(label.equals(removeAdapter.getItem(i))) {
							pos = i + 1;
							break;
						}
					}
					if(pos == 0) {
						for(int i=0;i < addAdapter.getCount();i++) {
							if(label.equals(addAdapter.getItem(i))) {
								pos = -i - 1;
								break;
							}
						}
					}
					if(pos > 0) {
						configAdapter.order[index] = pos-1;
						configAdapter.sizes[index] = 1;
					} else if(pos < 0) {
						configAdapter.order[index] = -pos-1;
						configAdapter.sizes[index] = 0;
					}
					index++;
				}
				configAdapter.setAll(configAdapter.order, configAdapter.sizes, 1, 1, false, false, 0, 0);
			}
			AppGlobals.executorHolder.executor.execute(new PostedTask(this));
		} else if(view.getId() == R.id.btnCancel) {
			//chiediamo se salvare le modifiche
			final UnsavedChangesPrompt discardButton = new UnsavedChangesPrompt(this) {
				@Override
				public void discardChanges() {
					MascheraDialogPropertyChooser.this.finish();
				}
			};
			discardButton.requestClose(saveButton.isEnabled());
		} else {
			ViewUtils.setButtonEnabled(saveButton, !AppConfig.isReadOnly());
		}
	}
}
