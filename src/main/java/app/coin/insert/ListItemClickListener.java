/*
 * Click handler for the coin popup list: closes the owner's choice dialog if it is still showing,
 * then selects the clicked coin by its position.
 */
package app.coin.insert;

import android.view.View;
import android.widget.AdapterView;

public final class ListItemClickListener implements AdapterView.OnItemClickListener
{
	public final CoinInsertBase.CoinPopup owner;
	
	public ListItemClickListener(CoinInsertBase.CoinPopup owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
	{
		if (owner.outer.choiceDialog.isShowing())
			owner.outer.choiceDialog.dismiss();
		
		owner.outer.selectCoin(position, true);
	}
}
