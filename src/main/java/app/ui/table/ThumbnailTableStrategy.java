/*
 * Builds one summary row per album of the requested group type by scanning every item the album
 * lists. The rows are shown in a grid whose column identities come from the shared columnOrder
 * array, while labels and widths come from AppConfig.tableSet. Grid columns run from -1 upward and
 * are shifted by one to index columnOrder, columnWidths and the header tags. The resulting
 * columnOrder values index columnTitles and sortKeys. A header tap re-sorts or reverses the rows
 * through the static SummaryRow.sortKey and notifies registered observers. A cell tap opens the
 * album's single item or shows a QuickAction menu for the album.
 */
package app.ui.table;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.actions.AppConfig;
import app.actions.CollectionUtils;
import app.actions.ConfigHelper;
import app.actions.TableConfig;
import app.actions.ViewUtils;
import app.dispatch.ActionItemHandler;
import app.host.AppGlobals;
import app.host.BaseApplication;
import images.ImageLoader;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import app.model.Album;
import app.model.DefaultRow;
import app.model.Folder;
import app.model.Row;
import app.model.stats.SummaryRow;
import app.ui.grid.BaseTableAdapter;
import app.ui.grid.TableModel;
import me.piruin.quickaction.ActionItem;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraTabelle;

import me.piruin.quickaction.QuickAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

public class ThumbnailTableStrategy implements TableModel, View.OnClickListener {

    /**
     * Indexed by column identity (a columnOrder value), giving the SummaryRow.sortKey for that
     * column. For example, identity 8 (present count) gives key 11, and identity 12 gives key 8.
     */
    public static final int[] sortKeys = { 0, 1, 2, 3, 4, 5, 6, 7, 11, 13,
            14, 15, 8, 10, 9 };

    public final List<SummaryRow> rows;
    public final MascheraTabelle activity;
    public final float density;
    public final int[] columnWidths;
    public final int headerRowHeight;
    public final int bodyRowHeight;
    public final boolean filtered;
    public final DataSetObservable observable = new DataSetObservable();
    /**
     * This is the display position of the sort column, not its identity. It starts at colSort and
     * is replaced by header clicks.
     */
    public int sortColumn;
    /**
     * Refers to the configuration's own labels array, indexed by column identity.
     */
    public String columnTitles[];
    /**
     * Kept apart from the other adapter's cache. It stores the first measured size unchanged;
     * headers then add version - 25 px and cells add version - 20 px.
     */
    public static float cachedTextSize = -1;

    /**
     * Static and reassigned by every constructor, so all instances read the order of the latest
     * one. It maps a display position to a column identity.
     */
    public static int[] columnOrder;

    public ThumbnailTableStrategy(MascheraTabelle activity, boolean filtered,
            int colSort, int type) {
        this.activity = activity;
        density = activity.getResources().getDisplayMetrics().density;
        sortColumn = colSort;
        this.filtered = filtered;

        TableConfig config = AppConfig.tableSet;
        columnTitles = config.labels;
        // The sizes are cloned so that zeroing hidden columns below leaves the configured sizes
        // untouched. This array is indexed by display position.
        columnWidths = config.sizes.clone();
        columnOrder = AppConfig.tableSet.order;

        // Azzera la larghezza delle colonne peso e superficie se nascoste
        Set<String> hiddenFields = ConfigHelper.getHiddenFields();
        List<Integer> ignoredIdents = new ArrayList<Integer>();
        // The single "DIMN" hidden field hides both the weight and the area column.
        if (hiddenFields.contains("DIMN")) {
            ignoredIdents.add(R.string.weight);
            ignoredIdents.add(R.string.area);
        }
        // For each hidden title, count becomes its identity, meaning its index in columnTitles.
        // columnOrder is then scanned from the end for the position showing that identity, and
        // that width is set to 0. For example, with weight at index 12 and order {0, 9, 12, ...},
        // columnWidths[2] becomes 0. A title that is not found changes nothing.
        for (int ident : ignoredIdents) {
            int count = 0;
            for (String columnTitle : columnTitles) {
                if (columnTitle.equals(activity.getString(ident))) {
                    int maxNum = columnOrder.length;
                    while (--maxNum >= 0)
                        if (columnOrder[maxNum] == count) {
                            columnWidths[maxNum] = 0;
                            break;
                        }
                    break;
                }
                count++;
            }
        }

        // The dimension in pixels is divided by density to get dp, then baseSize - 20 dp is added
        // before converting back. For example, 40 dp with baseSize 24 gives 44 dp.
        headerRowHeight = (int) ViewUtils.dpToPx(activity,
                activity.getResources().getDimension(
                        R.dimen.table_header_row_height) / density
                        + (AppConfig.tableSet.baseSize - 20));
        bodyRowHeight = (int) ViewUtils.dpToPx(activity,
                activity.getResources().getDimension(
                        R.dimen.table_body_row_height) / density
                        + (AppConfig.tableSet.baseSize - 20));

        // Crea la lista dei riassunti
        List<SummaryRow> tempRows = new ArrayList<SummaryRow>();
        // Numbers the rows in album order, before any sorting.
        int i = 0;
        Pattern regex = AppConfig.getSubcollectionPattern();
        for (Album album : AppGlobals.application.countries) {
            if (album.groupType != type)
                continue;

            SummaryRow row = new SummaryRow(i++, 0, 0, 0, 0, 0, 0, 0,
                    album.id, 0, album.imagePath, album.position, null);
            tempRows.add(row);

            // Alcuni dati vanno calcolati
            row.label = album.name;
            // Each id goes through findItem, which scans every item of every folder. Ids with no
            // matching item are skipped.
            for (long timestamp : album.itemIds) {
                Row item = findItem(timestamp, AppGlobals.application.items);
                if (item == null)
                    continue;
                // When filtered, only items whose description contains a match of the
                // sub-collection pattern are counted. With no pattern, every item is excluded and
                // the row keeps zero totals.
                if (filtered
                        && (regex == null || !regex.matcher(item.description)
                                .find()))
                    continue;
                row.count++;
                if (item.flagged)
                    row.flaggedCount++;
                row.weightSum += CollectionUtils.weightOf(item);
                if (!item.isIncomplete())
                    row.completeCount++;
                row.depthSum += item.depth;
                row.areaSum += ViewUtils.areaOf(item);
                row.groups.add(item.folder);
                row.majors.add(String.valueOf(item.major));
                // Only positive majors count, and 0 means "none yet". For example, majors 0, 5 and
                // 3 give min 3 and max 5. If every major is 0, both stay 0 and the two cells are
                // left blank.
                if (item.major > 0) {
                    if (row.minMajor == 0 || item.major < row.minMajor)
                        row.minMajor = item.major;
                    if (item.major > row.maxMajor)
                        row.maxMajor = item.major;
                }
            }

            // Each sub id adds at most one to presentCount, when some wanted item has that
            // timestamp. The break stops at the first match.
            for (long wantedTimestamp : album.subIds)
                for (DefaultRow wantedItem : AppGlobals.application.wantedItems)
                    if (wantedItem.timestamp == wantedTimestamp) {
                        row.presentCount++;
                        break;
                    }
        }

        // This first sort uses whatever SummaryRow.sortKey already holds. Collections.sort is
        // stable, so the second sort by the chosen key keeps that order among ties.
        Collections.sort(tempRows);
        rows = tempRows;

        // Translates the sort position to an identity and then to a key, e.g. position 1 with
        // order {0, 12, ...} gives sortKeys[12] = 8.
        SummaryRow.sortKey = sortKeys[columnOrder[sortColumn]];
        Collections.sort(rows);
    }

    @Override
    public View getView(int row, int col, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(row, col);
        if (viewType == 0) {
            Button button;
            if (convertView == null) {
                View header = BaseTableAdapter
                        .inflateHeader(activity, parent);
                button = (Button) header.findViewById(R.id.buttonHeader);
                header.setTag(button);
                convertView = header;
            } else
                button = (Button) convertView.getTag();
            col++;
            // Only positions inside columnOrder get text. The sort column's title is formatted
            // with the " *" suffix, and other titles get an empty suffix.
            if (col < columnOrder.length) {
                byte suffix[] = new byte[] { ' ', '*' };
                String textHeader = columnTitles[columnOrder[col]]
                        .toUpperCase(Locale.getDefault());
                button.setText(activity.getString(R.string.param_param,
                        textHeader, col == sortColumn ? new String(suffix)
                                : ""));
            }
            // The tag is the shifted display position, which onClick reads back. The listener
            // makes every header button a sort control.
            button.setTag(col);
            button.setOnClickListener(this);
            if (cachedTextSize < 0)
                cachedTextSize = button.getTextSize();
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, cachedTextSize
                    + (AppConfig.tableSet.version - 25));
            button.setContentDescription(columnTitles[columnOrder[col]]);
            return convertView;
        }

        RowHolder holder;
        String labelText = "";
        if (convertView == null) {
            int layoutId;
            // Kinds 1 and 2 share item_table; kind 3 and any other kind use the image layout.
            switch (viewType) {
            case 1:
                layoutId = R.layout.item_table;
                break;
            case 2:
                layoutId = R.layout.item_table;
                break;
            case 3:
            default:
                layoutId = R.layout.item_image_table;
            }
            convertView = activity.getLayoutInflater().inflate(layoutId,
                    parent, false);
            holder = new RowHolder();
            // Image cells hold the icon ImageView, and text cells hold the textField TextView.
            if (viewType == 3)
                holder.view = convertView.findViewById(android.R.id.icon);
            else {
                holder.view = (TextView) convertView
                        .findViewById(R.id.textField);
                ((TextView) holder.view).setCompoundDrawablePadding(10);
                // The label column (kind 1) gets its background, white text and 25 dp side padding
                // once, at inflation.
                if (viewType == 1) {
                    holder.view.setBackground(ViewUtils.backgroundDrawable(
                            0, 0));
                    ((TextView) holder.view).setTextColor(Color.WHITE);
                    ((TextView) holder.view).setGravity(Gravity.CENTER_VERTICAL
                            | ViewUtils.alignGravity());
                    holder.view.setPadding(
                            (int) ViewUtils.dpToPx(activity, 25), 0,
                            (int) ViewUtils.dpToPx(activity, 25), 0);
                }
            }
            convertView.setTag(holder);
        } else
            holder = (RowHolder) convertView.getTag();
        BaseTableAdapter.setPosition(convertView, row);

        // Text cells have their size reapplied on every bind, whether the cell is new or recycled.
        if (viewType != 3) {
            if (ThumbnailTableStrategy.cachedTextSize < 0)
                ThumbnailTableStrategy.cachedTextSize = ((TextView) holder.view)
                        .getTextSize();
            ((TextView) holder.view).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ThumbnailTableStrategy.cachedTextSize + (AppConfig.tableSet.version - 20));
        }
        // The whole cell gets the listener. onClick treats any view that is not a Button as a row
        // cell and reads its RowHolder tag.
        convertView.setOnClickListener(this);

        holder = (RowHolder) convertView.getTag();
        SummaryRow tableRow = rows.get(row);
        // Text and count are rewritten on every bind, so a click on a recycled cell uses its
        // current row.
        labelText = (holder.text = tableRow.label);
        int rowCount = (holder.count = tableRow.count);
        col++;
        if (col < columnOrder.length) {
            switch (viewType) {
            case 1:
                ((TextView) holder.view).setText(labelText);
                ((TextView) holder.view).setTextColor(Color.WHITE);
                break;
            case 3:
                // The image is requested at the column's pixel width and the body row height. For
                // example, a 60 dp column at density 2.0 gives 120 px. Any exception clears the
                // image instead.
                try {
                    RequestBuilder<Bitmap> request = ImageLoader.load(activity,
                            tableRow.imagePath);
                    BaseRequestOptions<RequestOptions> options = new RequestOptions();
                    request.apply(
                            options.override(
                                    Math.round(columnWidths[col]
                                            * density),
                                    bodyRowHeight)).into((ImageView) holder.view);
                } catch (Exception e) {
                    ((ImageView) holder.view)
                            .setImageDrawable(null);
                }
                break;
            default:
                String normalText = null;
                // The text is chosen by column identity. Identities 0 and 9 are handled by kinds 1
                // and 3; 14 and any unlisted identity fall to depthSum.
                switch (columnOrder[col]) {
                case 1:
                    normalText = String.valueOf(rowCount);
                    break;
                case 2:
                    normalText = String.valueOf(tableRow.flaggedCount);
                    break;
                case 3:
                    normalText = String.valueOf(tableRow.completeCount);
                    break;
                case 4:
                    normalText = String.valueOf(tableRow.groups.size());
                    break;
                case 5:
                    normalText = String.valueOf(tableRow.majors.size());
                    break;
                case 6:
                    // When there is no positive major, normalText stays null and the cell shows no
                    // text.
                    if (tableRow.minMajor > 0)
                        normalText = String.valueOf(tableRow.minMajor);
                    break;
                case 7:
                    if (tableRow.maxMajor > 0)
                        normalText = String.valueOf(tableRow.maxMajor);
                    break;
                case 8:
                    normalText = String.valueOf(tableRow.presentCount);
                    break;
                case 10:
                    normalText = tableRow.subtitle;
                    break;
                case 11:
                    normalText = String.valueOf(tableRow.extraCount);
                    break;
                case 12:
                    normalText = ViewUtils.numberFormat
                            .format(tableRow.weightSum);
                    break;
                case 13:
                    normalText = ViewUtils.numberFormat.format(ViewUtils
                            .normalize(tableRow.areaSum));
                    break;
                default:
                    normalText = ViewUtils.numberFormat
                            .format(tableRow.depthSum);
                    break;
                }
                // Only the subtitle column (identity 10) takes the layout's own alignment; all
                // others align to start or end.
                if (columnOrder[col] == 10)
                    setCellText(holder.view, normalText, true);
                else
                    setCellText(holder.view, normalText, false);
            }
        }
        return convertView;
    }

    public void setCellText(View textView, String text, boolean isAlignmentSensible) {
        // Imposta il testo, con allineamento dipendente dal layout
        ((TextView) textView).setText(text);
        int alignInt;
        // An alignment-sensitive cell uses ViewUtils.alignGravity(). Otherwise the cell uses END
        // in right-to-left layouts and START in the rest.
        if (isAlignmentSensible)
            alignInt = ViewUtils.alignGravity();
        else if (ViewUtils.isRtl())
            alignInt = Gravity.END;
        else
            alignInt = Gravity.START;
        ((TextView) textView).setGravity(Gravity.CENTER_VERTICAL | alignInt);
    }

    @Override
    public void onClick(View clicked) {
        // Header clicks arrive here, and the button's tag holds the clicked display position.
        if (clicked instanceof Button) {
            int oldSort = sortColumn;
            sortColumn = (Integer) clicked.getTag();
            // Clicking the current sort column again reverses the rows. Another column sets the
            // static sortKey and re-sorts. Either way, notifyChanged tells the observers to
            // redraw.
            if (sortColumn == oldSort)
                Collections.reverse(rows);
            else {
                SummaryRow.sortKey = sortKeys[columnOrder[sortColumn]];
                Collections.sort(rows);
            }
            observable.notifyChanged();
        } else {
            RowHolder holder = (RowHolder) clicked.getTag();
            String label = holder.text;
            // A count of 1 is the filtered count from the summary. The first album with the same
            // name and exactly one item id has that item opened. If none matches, nothing happens.
            if (holder.count == 1) {
                BaseApplication app = AppGlobals.application;
                List<Folder> allItems = app.items;
                for (Album album : app.countries) {
                    if (!album.name.equals(label)
                            || album.itemIds.size() != 1)
                        continue;
                    long timestamp = album.itemIds.iterator().next();
                    ViewUtils.openItem(false, false, findItem(timestamp, allItems), activity,
                            filtered, 2, 0, null, clicked,
                            null);
                    return;
                }
                return;
            }

            // Every other count, including 0, shows a menu. Entry 0 is the label, with no icon,
            // and entries 1 to 5 are actions handled by an ActionItemHandler given this strategy
            // and the label.
            QuickAction quick = new QuickAction(activity);
            quick.addActionItem(new ActionItem(0, label, -1));
            quick.addActionItem(new ActionItem(1, activity
                    .getString(R.string.show_picture),
                    R.drawable.ics_tool_photocamera));
            quick.addActionItem(new ActionItem(2, activity.getString(R.string.modify),
                    R.drawable.ics_tool_edit));
            quick.addActionItem(new ActionItem(3,
                    activity.getString(R.string.table_subtitle),
                    R.drawable.ics_tool_tables));
            quick.addActionItem(new ActionItem(4, activity.getString(R.string.grid),
                    R.drawable.ics_tool_grid));
            quick.addActionItem(new ActionItem(5, activity.getString(R.string.slideshow),
                    R.drawable.ics_tool_slideshow_coins));

            // Setta il listener per quando si clicca un'azione
            quick.setOnActionItemClickListener(new ActionItemHandler(this, label));

            // Mostra il menu
            quick.show(clicked);
        }
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int row, int col) {
        if (row == -1)
            return 0;

        col++;
        // Identity 0 (the label) gives kind 1, identity 9 (the image) gives kind 3, and every
        // other identity gives kind 2.
        if (columnOrder[col] == 0)
            return 1;

        if (columnOrder[col] == 9)
            return 3;

        return 2;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        // The count comes from the labels, not from columnOrder, which is why getView checks
        // positions against columnOrder.length.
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
        // A column hidden in the constructor has width 0, so it returns 0 px.
        return Math.round(columnWidths[col + 1] * density);
    }

    @Override
    public void reverseOrder() {
        // Reverses in place without notifying observers and without changing sortColumn.
        Collections.reverse(rows);
    }

    /**
     * Linear search over every row of every folder. It returns the first row whose timestamp
     * matches, or null when none does.
     */
    public final Row findItem(long timestamp, List<Folder> allFolders)
    {
        for (Folder folder : allFolders)
            for (Row row : folder.items)
                if (row.timestamp == timestamp)
                    return row;

        return null;
    }

    /**
     * Carries the label and filtered count of the row a cell last showed, plus that cell's content
     * view.
     */
    public static class RowHolder {

        public View view;
        public String text;
        public int count;
    }
}
