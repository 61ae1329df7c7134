package app.coin.insert;


import app.actions.AppConfig;
import app.actions.ViewUtils;
import app.dispatch.PostedTask;
import app.host.AppGlobals;
import app.model.AlbumEntity;
import app.model.Volume;
import app.storage.ArrayHelper;
import app.storage.BookListUtils;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;

import java.util.List;
import java.util.Locale;

import util.StringUtil;

/**
 * Background save of {@link MascheraConfig}: the settings shown by the screen are stored under the
 * keys populateViews reads them from, with the books, the PDF ranges, the materials, the maps and
 * the fields collected from the panels. The screen then closes. When a setting that changes the
 * look of the screens differs from the value it had before the save, every screen down to the
 * desktop closes too, so that they open again with it.
 */
public final class SaveConfigRunnable implements Runnable {
	public final MascheraConfig screen;
	public final List<Volume> volumes;
	public final List<AlbumEntity> pdfRows;
	public final String materials, collections, customList, customInsert;
	/** Values before the save. */
	public final String style, locale, fontScale, sideMenu, borders, buttonSubtitles, deskFilter, iconScale;

	public SaveConfigRunnable(MascheraConfig screen, List<Volume> volumes, List<AlbumEntity> pdfRows, String materials,
			String collections, String customList, String customInsert, String style, String locale, String fontScale,
			String sideMenu, String borders, String buttonSubtitles, String deskFilter, String iconScale) {
		this.screen = screen;
		this.volumes = volumes;
		this.pdfRows = pdfRows;
		this.materials = materials;
		this.collections = collections;
		this.customList = customList;
		this.customInsert = customInsert;
		this.style = style;
		this.locale = locale;
		this.fontScale = fontScale;
		this.sideMenu = sideMenu;
		this.borders = borders;
		this.buttonSubtitles = buttonSubtitles;
		this.deskFilter = deskFilter;
		this.iconScale = iconScale;
	}

	public static String flag(boolean checked) {
		return checked ? "1" : "0";
	}

	@Override
	public void run() {
		try {
			MascheraConfig s = screen;
			AppConfig.putConfig("CHECKVINCOLI", flag(s.checkConstraints.isChecked()));
			AppConfig.putConfig("CHECKREADONLY", flag(s.checkReadOnly.isChecked()));
			AppConfig.putConfig("CHECKSOUND", flag(s.checkSound.isChecked()));
			AppConfig.putConfig("CHECKSIDEMENU", flag(s.checkSideMenu.isChecked()));
			AppConfig.putConfig("CHECKBORDERS", flag(s.checkBorders.isChecked()));
			AppConfig.putConfig("BUTTON_SUBTITLES", flag(s.checkButtonSubtitles.isChecked()));
			AppConfig.putConfig("CHECKANIMAZIONE", flag(s.checkAnimation.isChecked()));
			AppConfig.putConfig("CONFIG_DEBUG", flag(s.checkDebug.isChecked()));
			AppConfig.putConfig("UNITAMISURA", String.valueOf(s.unitSpinner.getSelectedItemPosition()));
			AppConfig.putConfig("DESK_FILTER", String.valueOf(s.deskFilterSpinner.getSelectedItemPosition()));
			AppConfig.putConfig("STILE_APP", String.valueOf(s.styleSpinner.getSelectedItemPosition()));
			AppConfig.putConfig("LOCALE", s.getResources().getStringArray(R.array.config_languages_locale)
				[s.languageSpinner.getSelectedItemPosition()]);
			AppConfig.putConfig("VALUTA_RIFERIMENTO", s.refValueText.getText().toString().trim());
			AppConfig.putConfig("SIMBOLO_VALUTA_RIFERIMENTO", s.refSymbolText.getText().toString().trim());
			AppConfig.putConfig("SUBCOLLECTION", s.subCollectionText.getText().toString().trim());
			AppConfig.putConfig("REPORT_PATH", s.reportPathText.getText().toString().trim());
			AppConfig.putConfig("JPEG_QUALITY", String.valueOf(s.jpegQualitySeek.getProgress()));
			// The font bar shows scale * 10 - 5, so progress 5 stores "1.0".
			AppConfig.putConfig("FONT_SCALE", String.format(Locale.ROOT, "%.1f", (s.fontScaleSeek.getProgress() + 5) / 10.0));
			AppConfig.putConfig("ICON_SCALE", String.valueOf(s.iconScaleSeek.getProgress()));
			// In the order BaseApplication.loadConfig reads them: backgrounds of AB, TB, R1, R2, PP
			// and CC, then their text colours.
			AppConfig.putConfig("CUSTOM_COLORS", StringUtil.formatIntPairs(new int[]{s.colorBackAB, s.colorBackTB,
				s.colorBackR1, s.colorBackR2, s.colorBackPP, s.colorBackCC, s.colorFrontAB, s.colorFrontTB,
				s.colorFrontR1, s.colorFrontR2, s.colorFrontPP, s.colorFrontCC}));
			if (s.customPalettes != null)
				AppConfig.putConfig("CUSTOM_PALETTES", s.customPalettes);
			AppConfig.putConfig("MATERIALI", materials);
			AppConfig.putConfig("MAPPE", collections);
			AppConfig.putConfig("STANDARD_HIDDEN_FIELDS", customInsert);
			AppConfig.putConfig("CUSTOM_FIELDS", customList);
			ArrayHelper.clearArray(volumes.toArray(new Volume[0]));
			AppConfig.subcollections = volumes;
			BookListUtils.saveAll(pdfRows);
			AppConfig.save(s);

			if (changed(style, "STILE_APP") || changed(locale, "LOCALE") || changed(fontScale, "FONT_SCALE")
				|| changed(sideMenu, "CHECKSIDEMENU") || changed(borders, "CHECKBORDERS")
				|| changed(buttonSubtitles, "BUTTON_SUBTITLES") || changed(deskFilter, "DESK_FILTER")
				|| changed(iconScale, "ICON_SCALE"))
				ViewUtils.returnToHome = true;
		} catch (Exception e) {
			ViewUtils.logError("Error in MascheraConfig.saveConfig", e);
		}
		AppGlobals.mainHandler.handler.post(new PostedTask(screen));
	}

	public static boolean changed(String before, String key) {
		String now = AppConfig.getConfig(key);
		return before == null ? now != null : !before.equals(now);
	}
}
