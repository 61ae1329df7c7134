package it.dv.pocket.engine.gui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebView;

import colors.ColorHelper;

import app.actions.ViewUtils;
import app.actions.AppConfig;

/**
* WebView specializzata nella visualizzazione html
*/
public class MyWebView extends WebView {
	/**
	* dimensione del font in pixel
	*/
	public int fontSize = 14;

	/**
	* dimensione delle icone
	*/
	public int iconSize;

	public MyWebView(Context ctx, AttributeSet as) {
		super(ctx, as);

		try {
			String scale = AppConfig.getConfig("FONT_SCALE");
			if (scale != null) {
				// The int truncates: 14 × 1.3 = 18.2 becomes 18. An unparsable value restores 14.
				fontSize *= Float.parseFloat(scale);
			}
		} catch (Exception e) {
			fontSize = 14;
		}

		iconSize = 120;
		try {
			String val = AppConfig.getConfig("ICON_SCALE");
			if (val != null) {
				// The value is a percentage of 120: "50" gives 60. An unparsable value sets 20,
				// not 120.
				iconSize = (int) (iconSize * (Integer.parseInt(val) / 100d));
			}
		} catch (Exception e) {
			iconSize = 20;
		}

		// lo sfondo è trasparente
		setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	* Carica l'html, aggiungendo gli eventuali stili personalizzati
	*
	* @param html l'html
	* @param headers eventuali stili CSS aggiuntivi o null
	*/
	public void loadHtml(String html, String headers) {
		StringBuilder b = new StringBuilder("<html><head><meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0'/><style type='text/css'>");
		if (headers != null) {
			// Caller styles come first, so the built-in td, body and img rules after them win on
			// equal selectors.
			b.append(headers).append(" ");
		}

		b.append("td{").append("font-size:").append(fontSize).append("px;").append("color:");

		// Only the RGB part is kept: 0xFF336699 becomes #336699.
		b.append(String.format("#%06X", (0xFFFFFF & ColorHelper.getColor(0))));

		b.append("} body{").append("direction:").append(ViewUtils.isLtr() ? "ltr" : "rtl").append("}");

		b.append("img{height: ").append(iconSize).append(";").append("width: ").append(iconSize).append(";}");

		b.append(" @font-face { ").append("font-family: 'numeri'; ").append("src: url('file:///android_asset/fonts/numeri.ttf');").append(" }</style></head><body>").append(html).append("</body></html>");

		// il base href è necessario per le icone
		loadDataWithBaseURL("file:///android_res/drawable/", b.toString(), "text/html", "utf-8", null);
	}

	public void setHtml(String html) {
		loadHtml(html, null);
	}
}
