package content;

import android.graphics.drawable.Drawable;

import app.model.Row;

/**
 * One line of a statistics list: its icon (null for a header line), its text and the coin it
 * opens, or for a header a row whose order picks the statistics table.
 */
public class ListItem {

	public final Drawable icon;
	public final String text;
	public final Row tag;

	public ListItem(Drawable icon, String text, Row tag) {
		this.icon = icon;
		this.text = text;
		this.tag = tag;
	}
}
