package table;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraCodici;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.ui.grid.BaseTableAdapter;
import model.Subcountry;
import query.CatalogQuery;

/**
 * The codes table of the codes screen: the subcountry codes of the catalogue country chosen as
 * group ("code - name"), whose code starts with the code typed and whose name holds the name
 * typed. The code is the header column and the name the one body column; touching a row copies
 * both into the screen's fields. mode is 1 when picking for an insert, 2 for a map code, else 0.
 */
public class CodeTableModel extends BaseTableAdapter implements View.OnClickListener {

	public final MascheraCodici screen;
	public final int mode;
	public final List<Subcountry> rows = new ArrayList<Subcountry>();

	public CodeTableModel(final MascheraCodici screen, final String codeFilter, final String titleFilter,
						  final String group, final int mode) {
		super(screen, -1);
		this.screen = screen;
		this.mode = mode;
		labels = new String[] {screen.getString(R.string.cod3), screen.getString(R.string.name)};
		widths = new int[] {120, 250};
		final String code = codeFilter == null ? "" : codeFilter.trim().toUpperCase(Locale.getDefault());
		final String title = titleFilter == null ? "" : titleFilter.trim().toLowerCase(Locale.getDefault());
		if (group != null) {
			final int dash = group.indexOf(" - ");
			for (Subcountry entry : CatalogQuery.findSubcountries(dash == -1 ? group : group.substring(0, dash))) {
				final String entryCode = entry.code == null ? "" : entry.code.toUpperCase(Locale.getDefault());
				final String entryName = entry.name == null ? "" : entry.name.toLowerCase(Locale.getDefault());
				if (entryCode.startsWith(code) && entryName.contains(title)) {
					rows.add(entry);
				}
			}
		}
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public void reverse() {
		Collections.reverse(rows);
	}

	@Override
	public View getView(final int row, final int column, final View view, final ViewGroup parent) {
		if (row == -1) {
			return headerView(column, view, parent, null);
		}
		final Subcountry entry = rows.get(row);
		final View cell = getCellView(row, view, parent);
		final CellHolder holder = (CellHolder) cell.getTag();
		holder.view.setText(column == -1 ? entry.code : entry.name);
		holder.view.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
		cell.setOnClickListener(this);
		return cell;
	}

	@Override
	public void onClick(final View view) {
		final Integer row = positions.get(view);
		if (row != null && row >= 0 && row < rows.size()) {
			final Subcountry entry = rows.get(row);
			screen.txtCodice.setText(entry.code);
			screen.txtNome.setText(entry.name);
		}
	}
}
