/*
 * Shows the comparison's sync events in a list, one plain text line per event, reusing a recycled
 * TextView whenever the list hands one back.
 */
package synch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import app.sync.SyncEvent;

/**
 * The differences of the synchronisation screen, one line each.
 */
public class SynchAdapter extends BaseAdapter {

	public final Context context;
	public final List<SyncEvent> items;

	public SynchAdapter(Context context, List<SyncEvent> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it follows the list order rather than the event itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view of any other type is not reused; a new TextView is built instead.
		TextView line = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		line.setPadding(16, 16, 16, 16);
		line.setText(items.get(position).description);
		return line;
	}
}
