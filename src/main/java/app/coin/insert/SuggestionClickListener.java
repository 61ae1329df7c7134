/*
 * Handles taps on the suggestion list: closes the owner's dialog if it is still showing, then
 * copies the tapped item's string form into the owner's mintEdit field; the row id argument is
 * ignored.
 */
package app.coin.insert;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public final class SuggestionClickListener implements AdapterView.OnItemClickListener {

	public final BaseWantedListScreen owner;
	public final ListView				lv;

	public SuggestionClickListener(BaseWantedListScreen owner, ListView lv) {
		this.owner = owner;
		this.lv = lv;
	}

	@Override
	public final void onItemClick(AdapterView arg0, View arg1, int positition, long position2) {
		final BaseWantedListScreen owner = this.owner;
		final ListView lv = this.lv;
		if( owner.dialog.isShowing() ) owner.dialog.dismiss();
		owner.mintEdit.setText(lv.getItemAtPosition(positition).toString());
	}

}
