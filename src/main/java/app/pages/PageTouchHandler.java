package app.pages;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import app.actions.CoinGridAdapter;
import app.actions.ViewUtils;
import app.model.Row;
import it.dv.pocket.engine.gui.maschere.MascheraPagina;

/**
 * Touches on the grid of a page: two fingers move the grid (x, y) and pinch its cells bigger or
 * smaller; a long press on a coin opens its menu. The offsets stay when the page is rebuilt.
 */
public class PageTouchHandler implements View.OnTouchListener, AdapterView.OnItemLongClickListener {

	public final MascheraPagina page;
	public float x, y;
	private float lastX, lastY, lastSpan;

	public PageTouchHandler(MascheraPagina page) {
		this.page = page;
	}

	/**
	 * The thumbnails fill the index page (0) when photos are on; the pages of coins show their
	 * photos in the grid cells, where a coin is selected, moved and opens its menu.
	 */
	public static boolean useThumbnails(Integer offset, PageGridBinder.Style style) {
		return style.photos && offset != null && offset == 0;
	}

	/** Puts the grid where the offsets of its adapter say. */
	public void attach(GridView grid) {
		if (grid.getTag() instanceof CoinGridAdapter) {
			CoinGridAdapter adapter = (CoinGridAdapter) grid.getTag();
			grid.setTranslationX(adapter.offsetX);
			grid.setTranslationY(adapter.offsetY);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getPointerCount() < 2) {
			lastSpan = 0;
			return false;
		}
		float cx = (event.getX(0) + event.getX(1)) / 2;
		float cy = (event.getY(0) + event.getY(1)) / 2;
		float span = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && lastSpan > 0) {
			x += cx - lastX;
			y += cy - lastY;
			v.setTranslationX(x);
			v.setTranslationY(y);
			if (v.getTag() instanceof CoinGridAdapter) {
				CoinGridAdapter adapter = (CoinGridAdapter) v.getTag();
				adapter.offsetX = x;
				adapter.offsetY = y;
				int delta = Math.round((span - lastSpan) / 10);
				if (delta != 0) {
					adapter.resizeCells(delta);
					adapter.notifyDataSetChanged();
				} else {
					span = lastSpan;
				}
			}
		}
		lastX = cx;
		lastY = cy;
		lastSpan = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? 0 : span;
		return true;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (!(item instanceof Row) || ((Row) item).timestamp <= 0) return false;
		ViewUtils.showCoinMenu(page, (Row) item, view, false, position, null);
		return true;
	}
}
