/*
 * Click handler for the country popup list: closes the owner's choice dialog if it is still
 * showing, then selects the clicked country by its position.
 */
package app.coin.insert;

import android.view.View;
import android.widget.AdapterView;

public final class PopupItemClickListener implements AdapterView.OnItemClickListener
{
	public final CoinInsertBase.CountryPopup owner;
	
	public PopupItemClickListener(CoinInsertBase.CountryPopup owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
	{
		if (owner.outer.choiceDialog.isShowing())
			owner.outer.choiceDialog.dismiss();
		
		owner.outer.selectCountry(position, true);
	}
}
