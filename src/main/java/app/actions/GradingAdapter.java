/*
 * Fills a spinner of graphics types from a string resource array and pairs each entry with the
 * icon at the same index in graphicIcons. The open dropdown shows a padded row with label and
 * icon. The closed spinner shows only the icon.
 */
package app.actions;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import it.dv.pocket.engine.R;

public class GradingAdapter extends ArrayAdapter<String> {
	public GradingAdapter(Context context) {
		// The same resource array is given to the superclass and kept in labels, so the item count
		// matches the labels index range.
		super(context, R.layout.comp_grading_coin, context.getResources().getStringArray(R.array.graphics_type_list));
		labels = context.getResources().getStringArray(R.array.graphics_type_list);
		this.context = context;
	}

	public final String[] labels;
	public final Context context;
	/**
	 * Indexed by spinner position in step with labels, so the string array must not have more than
	 * these seven entries.
	 */
	public static final int[] graphicIcons = {
			R.drawable.ics_tool_graph_1,
			R.drawable.ics_tool_graph_2,
			R.drawable.ics_tool_graph_3,
			R.drawable.ics_tool_graph_4,
			R.drawable.ics_tool_graph_5,
			R.drawable.ics_tool_graph_6,
			R.drawable.ics_tool_graph_7
	};

	@Override
	public View getDropDownView(final int location, View aView, final ViewGroup parentView) {
		final TextView g;
		// A new row is inflated without being attached to the parent, and its text view is kept as
		// the tag so recycled rows skip findViewById.
		if(aView == null) {
			final LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			aView = layoutInflater.inflate(R.layout.comp_grading_coin, parentView, false);
			g = (TextView) aView.findViewById(R.id.txtGrading);
			g.setGravity(ViewUtils.startGravity() | Gravity.CENTER_VERTICAL);
			g.setCompoundDrawablePadding(10);
			aView.setTag(g);
		} else {
			g = (TextView) aView.getTag();
		}

		// Text, icon and padding are set on every call, because a recycled row may still show
		// another position.
		g.setText(labels[location]);

		ViewUtils.setDrawable(g, ViewUtils.getDrawable(graphicIcons[location]));

		// Padding: LEFT, TOP, RIGHT, BOTTOM
		g.setPadding(10, 5, 5, 10);
		return aView;
	}

	/**
	 * The closed spinner shows only the selected icon as a plain ImageView, with no label.
	 */
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if(convertView == null) {
			convertView = new ImageView(context);
			((ImageView) convertView).setImageResource(graphicIcons[position]);
		}
		return convertView;
	}
}
