/*
 * Backs a TableFixHeaders with a single list of names. Row -1 is a title that reads set or group,
 * chosen by type, and each other row is a check box labelled with items[row]. The boxes read and
 * write the selection list the caller passed in, so the caller's list changes as soon as a box is
 * ticked or cleared.
 */
package table;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraDialogSet;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

import java.util.List;

import app.ui.grid.TableModel;

/**
 * The sets or groups of MascheraDialogSet: one row each, a check box ticked when its name is in
 * selection; ticking adds or removes the name.
 */
public class TableAdapter implements TableModel {

    public final MascheraDialogSet activity;
    public final List<String> selection;
    public final int layout;
    public final List<String> items;
    /**
     * table is read only for its laid-out width, in getItemWidth.
     */
    public final TableFixHeaders table;
    /**
     * A type of 1 titles the header as sets; any other value titles it as groups.
     */
    public final int type;
    public final DataSetObservable observable = new DataSetObservable();

    public TableAdapter(MascheraDialogSet activity, List<String> selection, int layout, List<String> items,
                        TableFixHeaders table, int type) {
        this.activity = activity;
        this.selection = selection;
        this.layout = layout;
        this.items = items;
        this.table = table;
        this.type = type;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getColumnCount() {
        return 0;
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        if (row == -1) {
            // A recycled header view is reused only if it is a TextView; otherwise a new plain
            // TextView is made.
            TextView title = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
            title.setText(type == 1 ? R.string.set : R.string.group);
            return title;
        }
        // Body cells are inflated from layout, which must contain a view with the id
        // android.R.id.checkbox, because that view is cast to CheckBox.
        View cell = convertView != null ? convertView : LayoutInflater.from(activity).inflate(layout, parent, false);
        CheckBox check = cell.findViewById(android.R.id.checkbox);
        final String name = items.get(row);
        // The old listener is detached first because a recycled cell still carries the listener
        // for the name it showed before, and setChecked would otherwise add or remove that old
        // name.
        check.setOnCheckedChangeListener(null);
        check.setText(name);
        check.setChecked(selection.contains(name));
        // The lambda captures this row's name, so each tick or untick changes only this name in
        // selection.
        check.setOnCheckedChangeListener((button, checked) -> {
            // The contains test keeps a name from being added to selection twice.
            if (checked && !selection.contains(name))
                selection.add(name);
            else if (!checked)
                selection.remove(name);
        });
        return cell;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int row, int column) {
        // Row -1 gives type 0 and every body row gives type 1, which matches the two view types
        // counted above.
        return row == -1 ? 0 : 1;
    }

    @Override
    public int getItemHeight(int row) {
        // The header row and body rows take their heights from two dimension resources, truncated
        // to whole pixels.
        return (int) activity.getResources().getDimension(
                row == -1 ? R.dimen.table_header_row_height : R.dimen.table_body_row_height);
    }

    /**
     * Before layout the table's width is 0, so the screen width in pixels is used instead; column
     * does not affect the result.
     */
    @Override
    public int getItemWidth(int column) {
        // the one header column fills the table
        return table.getWidth() > 0 ? table.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
