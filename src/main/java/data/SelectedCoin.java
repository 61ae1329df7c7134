package data;

import android.view.View;

import app.model.Row;

/**
 * A coin selected on a page: its cell view, the alpha its picture goes back to when deselected,
 * and the state of its cell (-1 for a wanted coin).
 */
public class SelectedCoin {

	public final Row coin;
	public final int alpha;
	public final View view;
	public final int state;

	public SelectedCoin(Row coin, int alpha, View view, int state) {
		this.coin = coin;
		this.alpha = alpha;
		this.view = view;
		this.state = state;
	}
}
