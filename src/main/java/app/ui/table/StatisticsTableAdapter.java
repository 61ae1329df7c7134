/*
 * Feeds a statistics grid of three columns (a label, a count and a ratio) from a list of
 * OutlineRow entries. Row -1 is the header and column -1 is the first column, so every callback
 * adds one to col before indexing titles and widths. The constructor fixes titles, widths and row
 * heights. getItemViewType picks one of four cell kinds, and getView inflates or recycles a cell
 * of that kind and fills it from the row. For the property statistic, or for shape and border when
 * a total row is shown, the count cells become buttons. Clicking one passes a Bundle for
 * MascheraTabelle to ActivityLauncher.launch, built from that row's label.
 */
package app.ui.table;

import android.app.Activity;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.actions.SymbolSpinnerAdapter;
import app.actions.ViewUtils;
import app.dispatch.ActivityLauncher;
import app.host.AppGlobals;
import data.OutlineRow;
import app.search.SearchCriteria;
import app.ui.grid.BaseTableAdapter;
import app.ui.grid.TableModel;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyTextButton;
import it.dv.pocket.engine.gui.maschere.MascheraStatistiche;
import it.dv.pocket.engine.gui.maschere.MascheraTabelle;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class StatisticsTableAdapter implements TableModel, View.OnClickListener {

    /**
     * Holds the caller's list as given, not a copy, so reverseOrder reorders the caller's list
     * too.
     */
    public final List<OutlineRow> items;
    public final boolean withTotalRow;
    public final boolean isPercent;
    /**
     * These three flags are fixed in the constructor. If any one of them is true, the count column
     * is built from clickable text buttons and onClick may launch the detail screen.
     */
    public final boolean isPropertyColumn;
    public final boolean isShapeColumn;
    public final boolean isBorderColumn;
    public final Activity activity;
    public final float density;
    /**
     * Widths are in dp and indexed by grid column + 1. Only slots 0 to 2 are set; slot 3 stays 0.
     */
    public final int[] columnWidths;
    public final int headerRowHeight;
    public final int bodyRowHeight;
    public final String[] columnTitles;
    public final DataSetObservable observable = new DataSetObservable();
    /**
     * This is static, so every instance, header and cell shares it. A value of -1 means nothing
     * has been measured yet. The first view measured stores its own text size minus 6 px, and
     * every later header and cell uses that value. For example, a first button of 42 px gives 36
     * px everywhere.
     */
    public static float cachedTextSize = -1;

    public StatisticsTableAdapter(Activity activity, int statTitleId,
            List<OutlineRow> stats, boolean withTotalRow, boolean percent,
            int titleId) {
        this.activity = activity;
        items = stats;
        this.withTotalRow = withTotalRow;
        isPercent = percent;

        columnWidths = new int[4];
        // The label column is 50 dp when a total row is shown and 80 dp otherwise. At density 2.0,
        // getColumnWidth(-1) gives 100 px or 160 px.
        columnWidths[0] = withTotalRow ? 50 : 80;
        columnWidths[1] = 60;
        columnWidths[2] = 70;
        density = activity.getResources().getDisplayMetrics().density;

        columnTitles = new String[3];
        // Titolo della colonna statistica
        columnTitles[0] = activity.getString(statTitleId);
        columnTitles[1] = activity.getString(R.string.quantity);
        // In percent mode the third title is "%", which matches the "%" that getView appends to
        // each ratio cell.
        columnTitles[2] = percent ? "%" : activity.getString(titleId);

        headerRowHeight = (int) activity
                .getResources().getDimension(R.dimen.table_header_row_height);
        bodyRowHeight = (int) activity.getResources()
                .getDimension(R.dimen.table_body_row_height);

        // The property statistic makes counts clickable whether or not there is a total row. Shape
        // and border do so only together with a total row.
        isPropertyColumn = statTitleId == R.string.property;
        isShapeColumn = withTotalRow && statTitleId == R.string.shape;
        isBorderColumn = withTotalRow && statTitleId == R.string.border;
    }

    @Override
    public View getView(int row, int col, View convertView, ViewGroup parent) {
        // Controlla il tipo di vista
        int viewType = getItemViewType(row, col);
        if (viewType == 0) {

            Button button;
            // A new header stores its Button as the view tag, so a recycled header gets the button
            // back without another findViewById.
            if (convertView == null) {
                View header = BaseTableAdapter.inflateHeader(activity, parent);
                button = (Button) header.findViewById(R.id.buttonHeader);
                header.setTag(button);
                convertView = header;
            } else
                button = (Button) convertView.getTag();

            // Shifts the grid column (-1 to 1) to a title index (0 to 2). For example, the header
            // over column -1 shows columnTitles[0].
            col++;
            // Popola il testo
            String headerText = columnTitles[col]
                    .toUpperCase(Locale.getDefault());
            button.setText(headerText);

            // Setta il font
            if (StatisticsTableAdapter.cachedTextSize < 0)
                StatisticsTableAdapter.cachedTextSize = button.getTextSize() - 6;
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    StatisticsTableAdapter.cachedTextSize);
            button.setContentDescription(columnTitles[col]);

            return convertView;
        }

        // Controlla se deve riciclare
        CellHolder holder;

        if (convertView == null) {
            holder = new CellHolder();
            int layoutId;
            // Only kind 3 uses the text-button layout. Kinds 1 and 2 share item_table.
            switch (viewType) {
            case 3:
                layoutId = R.layout.item_textbutton_table;
                break;
            default:
                layoutId = R.layout.item_table;
            }
            View cell = activity.getLayoutInflater().inflate(layoutId, parent,
                    false);

            holder.view = cell.findViewById(R.id.textField);
            cell.setTag(holder);
            // Stile
            if (viewType == 2)
                SymbolSpinnerAdapter.applyStyle((TextView) holder.view, true);
            else if (viewType == 3) {
                if (StatisticsTableAdapter.cachedTextSize < 0)
                    StatisticsTableAdapter.cachedTextSize = ((MyTextButton) holder.view)
                            .getTextSize() - 6;
                ((MyTextButton) holder.view).setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        StatisticsTableAdapter.cachedTextSize);
                // The inner view's tag is the same holder the cell carries. onClick therefore
                // reads the label and count last bound here, and because getView rewrites them on
                // every bind, a recycled cell reports its current row.
                holder.view.setOnClickListener(this);
                holder.view.setTag(holder);
            } else {
                if (StatisticsTableAdapter.cachedTextSize < 0)
                    StatisticsTableAdapter.cachedTextSize = ((TextView) holder.view)
                            .getTextSize() - 6;
                ((TextView) holder.view).setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        StatisticsTableAdapter.cachedTextSize);
            }
            convertView = cell;
        } else
            holder = (CellHolder) convertView.getTag();
        BaseTableAdapter.setPosition(convertView, row);

        // Body rows index items directly, from 0 to getCount() - 1.
        OutlineRow tableRow = items.get(row);

        String labelText = tableRow.label;
        holder.text = labelText;
        int rowCount = tableRow.count;
        holder.count = rowCount;

        // After the shift, 0 is the label, 1 is the count and 2 is the ratio. For example, a
        // kind-3 cell at grid column 0 becomes case 1 and shows the count aligned to the end.
        col++;
        switch (col) {

        case 0:
            setCellText(holder.view, labelText, Gravity.CENTER);
            break;
        case 1:
            setCellText(holder.view, String.valueOf(rowCount), Gravity.END);
            break;
        default:
            String percent = ViewUtils.numberFormat.format(tableRow.ratio)
                    + (isPercent ? "%" : "");
            setCellText(holder.view, percent, Gravity.END);
        }

        return convertView;
    }

    /**
     * Both branches set the text and combine the given horizontal gravity with vertical centring.
     */
    public final void setCellText(View cell, String text, int gravity) {
        if (cell instanceof MyTextButton) {
            MyTextButton buttonView = (MyTextButton) cell;
            buttonView.setText(text);
            buttonView.setGravity(gravity | Gravity.CENTER_VERTICAL);
        } else {
            TextView textView = (TextView) cell;
            textView.setText(text);
            textView.setGravity(gravity | Gravity.CENTER_VERTICAL);
        }
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int row, int col) {
        // The header test comes first, so header cells are never kind 2 or 3. Kind 2 applies only
        // to column -1 and kind 3 only to column 0, so the two never collide.
        if (row == -1)
            return 0;

        if (withTotalRow && col == -1)
            return 2;

        // Grid column 0 is the count column after the shift.
        if ((isPropertyColumn || isShapeColumn || isBorderColumn) && (col == 0))
            return 3;

        return 1;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getColumnCount() {
        // Le colonne effettive sono una in meno rispetto alla label nell'header
        return columnTitles.length - 1;
    }

    @Override
    public int getRowHeight(int row) {
        if (row == -1)
            return headerRowHeight;
        else
            return bodyRowHeight;
    }

    @Override
    public int getColumnWidth(int col) {
        // Converts the dp width to pixels. For example, column 1 reads columnWidths[2] = 70, which
        // is 140 px at density 2.0.
        return Math.round(columnWidths[col + 1] * density);
    }

    @Override
    public void reverseOrder() {
        // Reverses in place and does not notify the registered observers.
        Collections.reverse(items);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    /**
     * Binds a cell's text view to the label and count of the row it last showed. It is shared as
     * the tag of both the cell and its inner view.
     */
    public static class CellHolder {
        public View view;
        public String text;
        public int count;
    }

    @Override
    public void onClick(View clicked) {
        // Un click su una cella significa che si vogliono vedere i dettagli del
        // campo
        CellHolder tag = (CellHolder) clicked.getTag();
        // Nothing is launched when the statistic is not one of the clickable kinds, or when the
        // row's count is 0.
        if (!(isPropertyColumn || isShapeColumn || isBorderColumn)
                || (tag.count == 0))
            // Solo le voci non vuote si possono aprire
            return;

        Bundle bundle = new Bundle();
        // Every launch sets "tipoTabella" to 4.
        bundle.putInt("tipoTabella", 4);

        if (isPropertyColumn) {
            String[] equipments = AppGlobals.application
                    .getSetNames(activity.getBaseContext());
            int type = 0;
            // type ends as the position of the first set name equal to the row label. For example,
            // a label equal to the third name gives 2.
            for (String label : equipments) {
                if (tag.text.equals(label))
                    break;
                type++;
            }
            bundle.putInt("nonIdentTabella", type);
            // The sub-collection checkbox state goes into the bundle. This needs activity to be a
            // MascheraStatistiche, or the cast throws ClassCastException.
            bundle.putBoolean(
                    "flgSubColl",
                    ((MascheraStatistiche) activity).chkSubColl.checked);
        } else {
            // Crea l'extra col criterio di ricerca
            SearchCriteria criteria = SearchCriteria.create(null, false, null,
                    ((MascheraStatistiche) activity).chkSubColl.checked ? 1
                            : 0);

            if (isShapeColumn) {
                String[] shapes = ViewUtils.sortNames;
                int type = 0;
                for (String label : shapes) {
                    if (tag.text.equals(label))
                        break;
                    type++;
                }
                // For shapes, the label's position in ViewUtils.sortNames becomes an ascending
                // sort order.
                criteria.sortOrder = type;
                criteria.descending = false;

            } else {
                String[] groups = ViewUtils.groupNames;
                int type = 0;
                for (String label : groups) {
                    if (tag.text.equals(label))
                        break;
                    type++;
                }
                // For borders, the label's position in ViewUtils.groupNames becomes the group
                // index, not reversed.
                criteria.groupIndex = type;
                criteria.reversed = false;
            }

            bundle.putParcelable("criterioRicerca", criteria);
        }

        ActivityLauncher.launch(MascheraTabelle.class, bundle, activity);
    }
}
