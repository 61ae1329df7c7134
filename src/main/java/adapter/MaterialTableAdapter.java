package adapter;

import android.app.Activity;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.actions.AppConfig;
import app.actions.ViewUtils;
import app.ui.grid.BaseTableAdapter;
import app.ui.grid.TableModel;
import it.dv.pocket.engine.R;
import model.Currency;
import model.Grade;
import model.MaterialShare;

/**
 * Table of the materials dialog for one part of a coin: one row per known material (AppConfig's
 * materials), with whether it is in the base metal and with what percentage, and the same for the
 * plating. Edits are written into rows, which the dialog reads back.
 */
public class MaterialTableAdapter implements TableModel {

	/** Column widths in dp, from the header column -1 on: name, base, base %, plated, plated %. */
	public static final int[] COLUMN_WIDTHS = {120, 80, 70, 80, 70};

	public final Activity activity;
	public final List<Currency> rows = new ArrayList<>();
	public final String[] columnNames;
	public final int headerRowHeight;
	public final int bodyRowHeight;
	public final float density;
	public final DataSetObservable observers = new DataSetObservable();

	/** grade may be null: then no material is chosen. */
	public MaterialTableAdapter(Activity activity, Grade grade) {
		this.activity = activity;
		density = activity.getResources().getDisplayMetrics().density;
		headerRowHeight = (int) activity.getResources().getDimension(R.dimen.table_header_row_height);
		bodyRowHeight = (int) activity.getResources().getDimension(R.dimen.table_body_row_height);
		String material = activity.getString(R.string.material);
		String plated = activity.getString(R.string.material_plated, material);
		columnNames = new String[] {material, material, "%", plated, "%"};
		if (AppConfig.materials != null) {
			for (Currency known : AppConfig.materials.values()) {
				Currency row = new Currency(known.name, known.symbol, known.rate);
				if (grade != null) {
					for (MaterialShare share : grade.primary) {
						if (row.denomination.equals(share.currencyKey)) {
							row.hasFirst = true;
							row.firstValue = share.percent;
						}
					}
					for (MaterialShare share : grade.secondary) {
						if (row.denomination.equals(share.currencyKey)) {
							row.hasSecond = true;
							row.secondValue = share.percent;
						}
					}
				}
				rows.add(row);
			}
		}
		Collections.sort(rows);
	}

	/** A body cell: the row it shows and its check box or percentage field. */
	public static class CellHolder implements CompoundButton.OnCheckedChangeListener, TextWatcher {
		public Currency item;
		/** 0 base check, 1 base percentage, 2 plated check, 3 plated percentage. */
		public int column;
		public CheckBox check;
		public EditText percent;
		/** Set while the cell is being bound, so that filling it is not taken for an edit. */
		public boolean binding;

		@Override
		public void onCheckedChanged(CompoundButton button, boolean checked) {
			if (binding || item == null) return;
			if (column == 0) item.hasFirst = checked;
			else item.hasSecond = checked;
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (binding || item == null) return;
			double value;
			try {
				value = Double.parseDouble(s.toString().trim().replace(',', '.'));
			} catch (Exception e) {
				value = 0;
			}
			if (column == 1) item.firstValue = value;
			else item.secondValue = value;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return columnNames.length - 1;
	}

	@Override
	public int getRowHeight(int row) {
		return row == -1 ? headerRowHeight : bodyRowHeight;
	}

	@Override
	public int getColumnWidth(int column) {
		return Math.round(COLUMN_WIDTHS[column + 1] * density);
	}

	/** -1 header row, 0 name, 1 check box, 2 percentage. */
	@Override
	public int getItemViewType(int row, int column) {
		if (row == -1) return -1;
		if (column == -1) return 0;
		return (column == 0 || column == 2) ? 1 : 2;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.unregisterObserver(observer);
	}

	@Override
	public View getView(int row, int column, View view, ViewGroup parent) {
		int type = getItemViewType(row, column);
		if (type == -1) {
			if (view == null) view = BaseTableAdapter.createHeaderView(activity, parent);
			((Button) view.findViewById(R.id.buttonHeader)).setText(columnNames[column + 1]);
			return view;
		}
		Currency item = rows.get(row);
		if (type == 0) {
			if (view == null) view = activity.getLayoutInflater().inflate(R.layout.item_table, parent, false);
			((TextView) view.findViewById(R.id.textField)).setText(item.name + " (" + item.symbol + ")");
			BaseTableAdapter.bindPosition(view, row);
			return view;
		}
		CellHolder holder;
		if (view == null) {
			holder = new CellHolder();
			if (type == 1) {
				view = activity.getLayoutInflater().inflate(R.layout.item_check_table, parent, false);
				holder.check = (CheckBox) view.findViewById(android.R.id.checkbox);
				holder.check.setOnCheckedChangeListener(holder);
			} else {
				holder.percent = new EditText(activity);
				holder.percent.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				holder.percent.setSingleLine();
				holder.percent.addTextChangedListener(holder);
				view = holder.percent;
			}
			view.setTag(holder);
		} else {
			holder = (CellHolder) view.getTag();
		}
		BaseTableAdapter.bindPosition(view, row);
		holder.binding = true;
		holder.item = item;
		// Columns 0 and 1 are the base metal, 2 and 3 the plating.
		holder.column = column;
		if (type == 1) {
			holder.check.setChecked(column == 0 ? item.hasFirst : item.hasSecond);
		} else {
			double value = column == 1 ? item.firstValue : item.secondValue;
			holder.percent.setText(value == 0 ? "" : ViewUtils.numberFormat.format(value));
		}
		holder.binding = false;
		return view;
	}
}
