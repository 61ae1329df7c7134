/*
 * AbstractAdapter subclass that supplies no content: the bitmap and picture download methods
 * return null, the load methods report 0, and finishLoad and fillItem do nothing. The constructor
 * passes all its arguments straight to the superclass.
 */
package app.actions;

import android.graphics.Bitmap;

import app.host.BasicMenuActivity;
import app.model.Row;

import java.util.List;

public class EmptyTileProvider extends AbstractAdapter{

	public EmptyTileProvider(BasicMenuActivity tabPage, int refreshMode, boolean compact, List<String> selection) {
		super(tabPage, refreshMode, compact, selection);
	}

	@Override
	public Bitmap createBitmap(String[] params) {
		return null;
	}

	@Override
	public int loadPicture(String imgId) {
		return 0;
	}

	@Override
	public byte[] downloadPicture(String imgId) {
		return null;
	}

	@Override
	public int loadItemDetails(String id) {
		return 0;
	}

	@Override
	public int loadCountries() {
		return 0;
	}

	@Override
	public void finishLoad() {
	}

	@Override
	public void fillItem(Row row, String[] values) {
	}

}
