package app.coin.insert;

import android.content.DialogInterface;

import it.dv.pocket.engine.gui.MyEditText;
import it.dv.pocket.engine.gui.maschere.MascheraColoriApp;

/**
 * "ok" on the name of a new palette of {@link MascheraColoriApp}: the current colours of the app
 * become a new palette row under that name. An empty name adds nothing.
 */
public final class SavePaletteListener implements DialogInterface.OnClickListener {
	public final MascheraColoriApp screen;
	public final MyEditText name;

	public SavePaletteListener(MascheraColoriApp screen, MyEditText name) {
		this.screen = screen;
		this.name = name;
	}

	@Override
	public final void onClick(DialogInterface dlg, int which) {
		String text = name.getText().toString().trim();
		if (text.length() > 0 && screen.currentColors != null) {
			screen.addPaletteRow(text, screen.currentColors.clone());
			screen.setSaveEnabled(true);
		}
		dlg.dismiss();
	}
}
