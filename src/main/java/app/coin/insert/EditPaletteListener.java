package app.coin.insert;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.otaliastudios.cameraview.filter.Filter;

import app.actions.AppConfig;
import app.actions.ViewUtils;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyEditText;
import it.dv.pocket.engine.gui.maschere.MascheraColoriApp;
import it.dv.pocket.engine.gui.maschere.MascheraDialogBook;
import it.dv.pocket.engine.gui.maschere.MascheraNazione;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraExchange;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraIngrandimento;

/**
 * Confirming answer of the dialogs that change one item of a screen: a page of a book, the name
 * of a palette, a custom flag of a country, the key of the exchange rates service, or the colour
 * effect of the magnifier.
 */
public final class EditPaletteListener implements DialogInterface.OnClickListener {
	public final int kind;
	public final Object target;
	public final Object arg;

	/** "yes" on deleting the page whose delete button, tagged with the page index, is given. */
	public EditPaletteListener(MascheraDialogBook.PageAdapter pages, View deleteButton) {
		this.kind = 0;
		this.target = pages;
		this.arg = deleteButton;
	}

	/** "ok" on renaming the selected palette row. */
	public EditPaletteListener(MascheraColoriApp screen, MyEditText name) {
		this.kind = 1;
		this.target = screen;
		this.arg = name;
	}

	/** "select" on a custom flag: a picture is chosen for the tapped flag. */
	public EditPaletteListener(MascheraNazione screen, View flag) {
		this.kind = 2;
		this.target = screen;
		this.arg = flag;
	}

	/** "ok" on the key of the exchange rates service. */
	public EditPaletteListener(MascheraExchange screen, MyEditText key) {
		this.kind = 3;
		this.target = screen;
		this.arg = key;
	}

	/** A choice in the list of colour effects, whose filter classes are given. */
	public EditPaletteListener(MascheraIngrandimento screen, String[] filterClasses) {
		this.kind = 4;
		this.target = screen;
		this.arg = filterClasses;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (kind) {
			case 0: {
				MascheraDialogBook.PageAdapter pages = (MascheraDialogBook.PageAdapter) target;
				MascheraDialogBook book = pages.dialog;
				int index = (Integer) ((View) arg).getTag();
				// The row's elements stay aligned with the pages, as when a page is added.
				if (book.rowTag != null)
					book.rowTag.elements.remove(MascheraDialogBook.listIndex(book, index));
				pages.pages.remove(index);
				pages.notifyDataSetChanged();
				ViewUtils.setButtonEnabled(book.okButton, true);
				break;
			}
			case 1: {
				MascheraColoriApp screen = (MascheraColoriApp) target;
				((TextView) screen.selectedRow.getChildAt(MascheraColoriApp.INITIAL_INDEX))
					.setText(((MyEditText) arg).getText().toString().trim());
				screen.selectedRow = null;
				screen.setSaveEnabled(true);
				break;
			}
			case 2: {
				MascheraNazione screen = (MascheraNazione) target;
				int id = ((View) arg).getId();
				// Requests 204, 205 and 206 bring the picture of flags 1, 2 and 3.
				screen.menuMode = id == R.id.imgFlag1 ? 204 : id == R.id.imgFlag2 ? 205 : 206;
				Intent pick = new Intent(Intent.ACTION_OPEN_DOCUMENT);
				pick.addCategory(Intent.CATEGORY_OPENABLE);
				pick.setType("image/*");
				screen.resultLauncher.launch(pick);
				break;
			}
			case 3: {
				MascheraExchange screen = (MascheraExchange) target;
				AppConfig.putConfig("EXCHANGE_CONFIG", ((MyEditText) arg).getText().toString().trim());
				screen.fetchRates(true);
				break;
			}
			default: {
				MascheraIngrandimento screen = (MascheraIngrandimento) target;
				try {
					screen.cameraView.setFilter((Filter) Class.forName(((String[]) arg)[which]).newInstance());
				} catch (Exception e) {
					ViewUtils.logError("EditPaletteListener: colour effect", e);
				}
				break;
			}
		}
		dialog.dismiss();
	}
}
