/*
 * Spinner adapter that shows the list_slide_mode string array and pairs each entry with the
 * drawable at the same position in icons. Both the closed spinner and its dropdown rows are built
 * by getDropDownView, which inflates comp_icon_text only for a new view and caches its TextView in
 * the view's tag.
 */
package app.actions;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.dv.pocket.engine.R;

public class IconTextArrayAdapter extends ArrayAdapter<String> {
	/**
	 * Indexed by the same position as values, so the string array may have at most these six
	 * entries; a seventh would throw ArrayIndexOutOfBoundsException.
	 */
	public final static int[] icons = new int []{
		R.drawable.ics_tool_fronte_retro,
		R.drawable.ics_tool_set,
		R.drawable.ics_tool_group,
		R.drawable.ics_tool_world,
		R.drawable.ics_tool_map,
		R.drawable.ics_tool_book
	};

	public final Context context;
	public final String[] values;

	public IconTextArrayAdapter(Context context) {
		super(context, R.layout.comp_icon_text, context.getResources().getStringArray(R.array.list_slide_mode));
		this.values = context.getResources().getStringArray(R.array.list_slide_mode);
		this.context = context;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		TextView textView;

		// reuse views
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.comp_icon_text, parent, false);
			textView = rowView.findViewById(R.id.lblIconText);
			// Aligns text to the layout's start side and centers it vertically; these settings are
			// applied only when the view is first inflated.
			textView.setGravity(UiUtils.getStartGravity() | Gravity.CENTER_VERTICAL);
			textView.setCompoundDrawablePadding(10);

			// configure view holder
			rowView.setTag(textView);
		} 
		else {
			// A recycled row carries its TextView in the tag set when it was inflated.
			textView = (TextView) rowView.getTag();
		}

		// fill data
		textView.setText(this.values[position]);

		// The icon is reloaded on every call, recycled rows included, and scaled to a square whose
		// side is txtview_height.
		Drawable icon = UiUtils.loadScaledIcon(IconTextArrayAdapter.icons[position], (int)context.getResources().getDimension(R.dimen.txtview_height), (int)context.getResources().getDimension(R.dimen.txtview_height));
		UiUtils.setIcon(textView, icon);
		textView.setPadding(10,5,5,10);

		return rowView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The closed spinner uses the same row layout as the dropdown.
		return getDropDownView(position, convertView, parent);
	}
}
