package app.ui.table;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.Glide;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraClonazione;
import it.dv.pocket.engine.gui.maschere.MascheraDownload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import text.Html2;

import app.callback.CallbackDispatcher;

import app.host.AppGlobals;
import app.host.BaseApplication;

import app.actions.AbstractAdapter;
import app.actions.AppConfig;
import app.actions.TableConfig;
import app.actions.ViewUtils;

import app.ui.grid.BaseTableAdapter;
import app.ui.grid.TableModel;

import app.model.Folder;
import app.model.Row;

/**
 * Adapter to display of coin download.
 *
 * Supports column sorting and coin selection.
 */
public class DownloadTableAdapter implements TableModel, View.OnClickListener {

	/** The activity it's running on. */
	public final MascheraDownload screen;

	/** Display density. */
	public final float density;

	/** Whether clones are meant for the wanted list. */
	public final boolean wanted;

	/** Text size for normal display. */
	public static float baseTextSize = -1;


	/** Holds data cell. */
	public static class ViewHolder {

		/** Cell content to display. */
		public View cellView; // ImageView/CheckBox/TextView

		/** Item details. */
		public Row item;
	}

	/** Items to show. */
	public final List<Row> items;

	/** Column labels. */
	public final String[] columnNames;

	/** Column width (px). */
	public final int[] columnWidths;

	/** Column order. */
	public final int[] columnTypes;

	/** Sort ids by column type. */
	public final int[] columnIds = new int[] {12, 0, 13, 1, 15, 6, 26};

	/** Whether thumbnails are loaded from the remote image site. */
	public final boolean useAltUrl;

	/** Activity config. */
	public final TableConfig settings;

	/** Event queue. */
	public final DataSetObservable observable = new DataSetObservable();

	/** Header height (px). */
	public final int headerHeight;

	/** Row height (px). */
	public final int rowHeight;

	/** Front side if true. */
	public boolean flipped = true;

	/** Current sort column. */
	public int sortColumn;


	/**
	 * Creates the adapter.
	 *
	 * @param context the activity
	 */
	public DownloadTableAdapter(MascheraDownload context, List<Row> items, boolean showOptions, int scope, boolean useAltUrl, boolean wanted) {

		// loads image scale factor
		this.screen = context;
		this.useAltUrl = useAltUrl;
		sortColumn = scope;
		density = context.getResources().getDisplayMetrics().density;

		// loads label files
		settings = AppConfig.tableDownloadCoins;

		// Labels and sizes are copied, so zeroing widths below leaves the shared table config
		// unchanged. columnTypes is not copied and refers to settings.order itself.
		columnNames = settings.labels.clone();
		columnWidths = settings.sizes.clone();
		// Without options, column slots 0 and 6 get zero width and so are hidden.
		if (!showOptions) {
			columnWidths[0] = 0;
			columnWidths[6] = 0;
		}

		// retrieves column configuration
		columnTypes = settings.order;
		this.items = items;

		headerHeight = (int) ViewUtils.dpToPx(context,
			context.getResources().getDimension(R.dimen.table_header_row_height) / density + (settings.baseSize - 20));
		rowHeight = (int) ViewUtils.dpToPx(context,
			context.getResources().getDimension(R.dimen.table_body_row_height) / density + (settings.baseSize - 20));
		// Sorting here also fills each row's order field, which is later used as the selected
		// position.
		sortItems();

		// sets activity callback
		context.callbackHost.callback = new CallbackDispatcher(this);
		this.wanted = wanted;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public int getColumnCount() {
		// The first label belongs to the fixed column at index -1, which is not counted.
		return columnNames.length - 1;
	}

	@Override
	public int getItemHeight(int position) {
		return position == -1 ? headerHeight : rowHeight;
	}

	@Override
	public int getItemWidth(int columnIndex) {
		// Widths are stored in dp and scaled by density, so 100 at density 2.0 gives 200 px.
		return Math.round(columnWidths[columnIndex + 1] * density);
	}

	@Override
	public void reverseItems() {
		Collections.reverse(items);
	}

	@Override
	public View getView(int position, int columnIndex, View convertView, ViewGroup parent) {
		final int type = getCellType(position, columnIndex);
		View view;

		if (type == 0) {
			Button header;

			// target view
			if (convertView == null) {
				view = BaseTableAdapter.newHeaderView(screen, parent);
				header = (Button) view.findViewById(R.id.buttonHeader);
				view.setTag(header);
			} else {
				view = convertView;
				header = (Button) convertView.getTag();
			}

			// sets column scope, the index is shifted
			final int index = columnIndex + 1;
			final int scope = columnIds[columnTypes[index]];
			if (index < columnTypes.length)
				header.setText(screen.getString(
					R.string.param_param,
					columnNames[columnTypes[index]].toUpperCase(Locale.getDefault()),
					scope == sortColumn ? " *" : ""));
			// The header tag is the sort id for the column type (from columnIds), not the column
			// index. onClick reads it back as typeId.
			header.setTag(scope);
			header.setOnClickListener(this);

			// has to compute hardware independent text size only once
			if (baseTextSize < 0)
				baseTextSize = header.getTextSize();
			header.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize + (settings.version - 25));
			header.setContentDescription(columnNames[columnTypes[index]]);
			return view;
		}

		// A recycled convertView is used with its holder as is, so it must already have the layout
		// for this cell type.
		ViewHolder holder;
		if (convertView == null) {
			if (type == 1) { // TEXT

				// inflate normal
				view = screen.getLayoutInflater().inflate(R.layout.item_table, parent, false);
				holder = new ViewHolder();
				holder.cellView = view.findViewById(R.id.textField);
				view.setTag(holder);
				view.setOnClickListener(this);
				((TextView) holder.cellView).setGravity(Gravity.CENTER_VERTICAL | ViewUtils.startGravity());
			} else if (type == 2) { // CHECKABLE CELL
				view = screen.getLayoutInflater().inflate(R.layout.item_check_table, parent, false);
				holder = new ViewHolder();
				holder.cellView = view.findViewById(android.R.id.checkbox);
				view.setTag(holder);
				holder.cellView.setOnClickListener(this);
				((CheckBox) holder.cellView).setGravity(Gravity.CENTER);
			} else if (type == 4) { // THUMBNAIL CELL
				view = screen.getLayoutInflater().inflate(R.layout.item_image_table, parent, false);
				holder = new ViewHolder();
				holder.cellView = view.findViewById(android.R.id.icon);
				view.setTag(holder);
			} else {
				view = screen.getLayoutInflater().inflate(R.layout.item_textbutton_table, parent, false);
				holder = new ViewHolder();
				holder.cellView = view.findViewById(R.id.textField);
				view.setTag(holder);
				holder.cellView.setOnClickListener(this);
			}
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		// set position of associated coin
		BaseTableAdapter.bindRowPosition(view, position);

		// has to compute hardware independent text size only once
		final TextView cellView;
		if (baseTextSize < 0)
			baseTextSize = ((TextView) ((ViewHolder) view.getTag()).cellView).getTextSize();
		if (type < 3) {
			cellView = (TextView) ((ViewHolder) view.getTag()).cellView;
		} else if (type != 3) {
			cellView = null;
		} else
			cellView = (TextView) holder.cellView;

		// sets expected grid for table
		if (cellView != null)
			cellView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize + (settings.version - 20));

		// sets item to show
		holder.item = items.get(position);
		// The checkbox carries the Row in its tag for onClick. It is enabled only when the row has
		// its site folder (group), the same condition a row click checks before starting a download.
		if (type == 2) {
			((CheckBox) holder.cellView).setChecked(holder.item.marked);
			holder.cellView.setTag(holder.item);
			holder.cellView.setEnabled(holder.item.folder != null);
		} else {
			// Text cells return here, so the count and thumbnail handling below runs only for
			// types 3 and 4.
			if (type == 1 && columnIndex + 1 < columnTypes.length) {
				String text = "";
				switch (columnTypes[columnIndex + 1]) {
					case 0:
						text = Html2.newBuilder("").append(holder.item.marked).toString();
						break;
					case 1:
						break;
					case 2:
						text = holder.item.reference;
						break;
					case 3:
						text = holder.item.label;
						break;
					case 4:
						text = holder.item.distanceText;
						break;
					case 5:
						text = screen.getResources().getString(holder.item.flagged ? R.string.yes : R.string.no);
						break;
					default:
						text = Html2.newBuilder("").append(holder.item.count).toString();
						break;
				}
				((TextView) holder.cellView).setText(text);
				return view;
			}
			if (type == 3) {

				// display count
				if (cellView != null)
					cellView.setText(String.valueOf(holder.item.count));

				// The row is stored on the button's tag so that onClick can open the clone screen
				// for it.
				if (holder.cellView != null)
					holder.cellView.setTag(holder.item);
			} else if (type == 4) {
				((ImageView) holder.cellView).setImageBitmap(null);

				// The bitmap was cleared just above, so a recycled cell shows nothing while the
				// new thumbnail loads.
				final Context cx = screen;
				final ImageView imageView = (ImageView) holder.cellView;
				final String tag = holder.item.tag;
				// Tags hold two names separated by "|". flipped true picks the first (front), and
				// false picks the second.
				final int side = flipped ? 0 : 1;
				final int width = Math.round(columnWidths[columnIndex + 1] * density);
				final int height = position == -1 ? headerHeight : rowHeight;

				// loads item url according to downloader
				try {
					// Any failure, including a tag with no part for the chosen side, is caught and
					// logged, and the cell stays blank.
					final String url;
					if (!useAltUrl) {
						// When AppGlobals.loaded is set, the whole tag is resolved and ".jpg" is
						// appended. Otherwise only the chosen side is resolved.
						if (AppGlobals.loaded)
							url = AppGlobals.detailRenderer.translateLabel(tag) + ".jpg";
						else
							url = AppGlobals.detailRenderer.translateLabel(tag.split("\\|")[side]);
					} else {
						String fileName = tag.split("\\|")[side];
						// Names longer than three characters are split before their last three, so
						// "12345678" gives ".../12345/678/xx.jpg". Shorter names go straight after
						// the base path.
						if (fileName.length() > 3)
							fileName = "http://i.colnect.net/images/t/" + fileName.substring(0, fileName.length() - 3) + "/" + fileName.substring(fileName.length() - 3);
						else
							fileName = "http://i.colnect.net/images/t/" + fileName;
						url = fileName + "/xx.jpg";
					}
					if (url != null)
						Glide.with(cx)
							.asBitmap()
							.load(AbstractAdapter.address(url))
							.apply(new RequestOptions().override(width, height))
							.into(imageView);
				} catch (final Throwable e) {
					ViewUtils.logError("AbstractInternetAdapter.setThumbnail - Error", e);
				}
			}
		}
		return view;
	}

	@Override
	public int getViewTypeCount() {
		return 5;
	}

	@Override
	public int getCellType(int position, int columnIndex) {
		final int type;
		if (position == -1)
			type = 0;
		else {
			// Column type 0 is the checkbox, 1 the thumbnail and 6 the count button. All other
			// types are plain text.
			switch (columnTypes[columnIndex + 1]) {
				case 0:
					type = 2;
					break;
				case 1:
					type = 4;
					break;
				case 6:
					type = 3;
					break;
				default:
					type = 1;
					break;
			}
		}
		return type;
	}

	/** Sorts items by the current sort column. */
	public void sortItems() {
		if (items == null)
			return;

		// column to sort
		Row.sortIndex = sortColumn;

		// sort elements, stores each item's position
		Collections.sort(items);
		// order keeps each row's index after sorting. Mode 1 and mode 3 clicks copy it into
		// selectedPosition.
		for (int i = items.size() - 1; i >= 0; i--)
			items.get(i).order = i;

		// resets sort column
		Row.sortIndex = -1;
	}

	@Override
	public void onClick(View view) {

		if (view instanceof CheckBox) {
			final boolean checked = ((CheckBox) view).isChecked();
			final Row row = (Row) view.getTag();
			row.marked = checked;
			// Checking sets the count to 1. Unchecking sets it to 0 and drops any selection.
			row.count = checked ? 1 : 0;

			// resets selected
			if (!checked)
				row.selection = null;

			// remaps
			if (sortColumn == 12)
				sortItems();
		} else if (view instanceof Button) {
			if (items == null)
				return;

			// gets data
			final Object data = view.getTag();
			// A Row tag comes from a count button, and an Integer tag comes from a header.
			if (data instanceof Row) {
				final Intent intent = new Intent(screen, MascheraClonazione.class);
				intent.putExtra("moneta", (Row) data);
				intent.putExtra("forWanted", wanted);
				intent.putExtra("forDownload", true);
				screen.menuMode = 109;
				screen.resultLauncher.launch(intent, null);
				return;
			}

			// click on delimiter, could start actions
			final int typeId = (Integer) data;
			// Positive ids sort, and tapping the current sort header reverses instead. Id 0
			// belongs to the thumbnail column and toggles the shown side.
			if (typeId > 0) {
				final int oldColumn = sortColumn;
				sortColumn = typeId;
				if (typeId == oldColumn) {
					Collections.reverse(items);
					for (int i = items.size() - 1; i >= 0; i--)
						items.get(i).order = i;
				} else
					sortItems();
			} else if (AppGlobals.loaded && useAltUrl) {
				flipped = !flipped;
			} else {
				final BaseApplication application = AppGlobals.application;
				return;
			}
		} else {

			// gets data
			final Row row = ((ViewHolder) view.getTag()).item;
			// Only rows with a folder start a download. The task code and parameters depend on
			// downloadMode and on whether items are addressed by id.
			if (row.folder != null) {

				// starts the download task for the clicked item
				final MascheraDownload context = screen;
				final ArrayList<String> params = new ArrayList<>();
				final boolean byId = context.isColnectSite();
				final int mode = context.downloadMode;
				// In mode 1 by tag, the params are tag, folder code and key. By id, the only param
				// is the id.
				if (mode == 1) {
					context.listPosition = row.order;
					final String last;
					if (byId) {
						last = Html2.newBuilder("").append(row.id).toString();
					} else {
						params.add(row.tag);
						params.add(((Folder) context.nationSpinner.getSelectedItem()).imagePath);
						last = row.code;
					}
					params.add(last);
					context.viewModel.adapter = AppGlobals.application.createWantedView(context, !byId ? 14 : 12, false, params);
					context.pendingAction = 5;
				} else if (mode == 2) {
					params.add(byId ? Html2.newBuilder("").append(row.id).toString() : row.tag);
					context.pendingAction = 4;
					context.viewModel.adapter = AppGlobals.application.createWantedView(context, byId ? 13 : 9, false, params);
				} else if (mode == 3) {
					context.listPosition = row.order;
					params.add(byId ? Html2.newBuilder("").append(row.id).toString() : row.tag);
					if (!byId)
						params.add(((Folder) context.nationSpinner.getSelectedItem()).imagePath);
					context.pendingAction = 3;
					context.viewModel.adapter = AppGlobals.application.createWantedView(context, !byId ? 14 : 12, false, params);
				}
			}
			// Row clicks return without notifying observers, so the table is not redrawn here.
			return;
		}

		// notifies for select
		observable.notifyChanged();
	}

	/**
	 * Registers the observer to notify when downloader content changes.
	 *
	 * @param observer the observer
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	/**
	 * Removes the observer registered before.
	 *
	 * @param observer the observer
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}

}
