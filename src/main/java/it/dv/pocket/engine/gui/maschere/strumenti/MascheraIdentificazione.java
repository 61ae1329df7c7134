/*
 * Shows identification results as pages in a ViewPager2 with tabs, where each page is either a
 * grid of square image cells or a TableFixHeaders table. PageAdapter decides from
 * AppGlobals.loaded and the orientation how many pages exist and which kind each one is. It builds
 * the empty page view and hands the work of filling it to a task run on the AppGlobals executor.
 * Grid cells take their size from the cellSize and cellLayoutParams fields, which are computed in
 * onCreate, recomputed in onViewsReady and applied by ImageAdapter.getView to every cell. Tapping
 * a cell opens a dialog with a larger thumbnail, built by ImageAdapter.createThumbnail for the
 * position stored in the cell's tag.
 */
package it.dv.pocket.engine.gui.maschere.strumenti;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayoutMediator;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.table.TableFixHeaders;


import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import app.host.Coin3DTask;

import app.actions.ViewUtils;

import app.dispatch.ActivityRefresh;
import app.dispatch.ActionRunnable;

import identification.TabConfigs;
import identification.ThumbnailTask;

/**
 * Maschera di identificazione, con pagine a griglia di immagini e pagine a
 * tabella
 */
public class MascheraIdentificazione extends BasicMenuActivity implements
      OnClickListener {
    public static final int DEFAULT_INDEX = 0;

    /** layout parameter per la larghezza delle celle */
    public LayoutParams cellLayoutParams;

    /** viewpager */
    public ViewPager2 viewPager;

    /** lato in pixel delle celle */
    public int cellSize;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        initActivity(savedInstanceState, R.string.help_identification,
              R.layout.maschera_identificazione, true);

        // The cell side is the screen width minus the side menu, split by the same column count (3
        // on large screens, 5 otherwise) that onCreateViewHolder gives the GridView, so each row
        // fills the width; e.g. 1080 px wide with a 200 px menu on a small screen gives (1080 -
        // 200) / 5 = 176 px square cells.
        cellSize = (ViewUtils.getScreenSize(this).x - getSideMenuWidth())
              / (ViewUtils.isLargeScreen(this) ? 3 : 5);
        cellLayoutParams = new LayoutParams(cellSize, cellSize);

        findViewById(R.id.btnClose).setOnClickListener(this);
        findViewById(R.id.btnUpdateIdentif).setOnClickListener(this);

        viewPager = findViewById(R.id.viewflow);
        // The adapter must be set before the TabLayoutMediator below is attached, because attach
        // fails on a ViewPager2 that has no adapter yet.
        viewPager.setAdapter(new PageAdapter(this));

        AppGlobals.executorHolder.executor.execute(
              new ActivityRefresh(this));

        // Tab titles and setup for each pager page come from the TabConfigs.AUTO strategy.
        new TabLayoutMediator(findViewById(R.id.tab_layout), viewPager,
              TabConfigs.AUTO).attach();
    }

    @Override
    public void clearViewModelTask() {
        super.clearViewModelTask();
        // A fresh PageAdapter makes the pager drop and recreate every page, so each page's loading
        // task runs again through onBindViewHolder.
        viewPager.setAdapter(new PageAdapter(this));
    }

    @Override
    public void onViewsReady() {
        // Repeats the onCreate formula and replaces the LayoutParams object; cells pick up the new
        // size the next time getView runs, because getView sets cellLayoutParams on every call,
        // whether the view is new or recycled.
        cellSize = (ViewUtils.getScreenSize(this).x - getSideMenuWidth())
              / (ViewUtils.isLargeScreen(this) ? 3 : 5);
        cellLayoutParams = new LayoutParams(cellSize, cellSize);
        viewPager.invalidate();
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.btnUpdateIdentif) {
            // The view returned by the application is stored in the shared viewModel.adapter
            // field.
            viewModel.adapter = AppGlobals.application.createWantedView(
                  this, 2, false, null);
        } else if (view.getId() == R.id.btnClose) {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /** adapter della griglia di immagini */
    public class ImageAdapter extends BaseAdapter {
        public static final int NONE = 0;

        /** elementi mostrati nella griglia */
        public final String[] imagePaths;

        public final Context context;

        /**
         * @param context    contesto
         * @param imagePaths elementi della griglia
         */
        public ImageAdapter(final Context context, final int order,
                            final String[] imagePaths) {
            super();
            this.context = context;
            this.imagePaths = imagePaths;
        }

        /**
         * @param position posizione dell'elemento
         * @return vista con l'immagine ridimensionata allo schermo
         */
        public View createThumbnail(final int position) {
            // The dialog image is sized from the screen, not from the grid cell: on a large screen
            // it takes 0.9 of the width, otherwise 0.4 of the height. For example, a small screen
            // 1920 px high gives x = y = 768, and the view is 768 by 921 px.
            ImageView screenshot = new ImageView(context);
            screenshot.setAdjustViewBounds(false);
            screenshot.setScaleType(ImageView.ScaleType.FIT_CENTER);
            final Point size = ViewUtils.getScreenSize(
                  MascheraIdentificazione.this);
            final boolean largeScreen = ViewUtils.isLargeScreen(
                  MascheraIdentificazione.this);
            final double bufferRation = largeScreen ? 0.9 : 0.4;
            final int x = (int) ((largeScreen ? size.x : size.y)
                  * bufferRation);
            final int y = (int) (x * 1.0);
            screenshot.setBackgroundColor(Color.BLACK);
            screenshot.setLayoutParams(
                  new LayoutParams(x, (int) (y * 1.2)));
            // The view is returned at once, still black, while ThumbnailTask runs on the executor
            // with the target size x by y.
            AppGlobals.executorHolder.executor.execute(
                  new ThumbnailTask(this, position, x, y, screenshot));

            return screenshot;
        }

        @Override
        public int getCount() {
            return imagePaths.length;
        }

        @Override
        public Object getItem(final int position) {
            return imagePaths[position];
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView,
                            final ViewGroup parent) {
            // GridView passes a recycled cell as convertView, so a new ImageView is made only when
            // none is offered and the fixed styling is applied only then.
            View imageView = convertView;

            if (imageView == null) {
                imageView = new ImageView(context);
                ((ImageView) imageView).setAdjustViewBounds(false);
                if (AppGlobals.loaded) {
                    ((ImageView) imageView).setScaleType(
                          ImageView.ScaleType.CENTER_INSIDE);
                }
                imageView.setBackgroundColor(Color.BLACK);
            }

            // Layout params and the position tag are set on every call because a recycled view may
            // have belonged to another position; onItemClick reads this tag to choose the
            // thumbnail.
            imageView.setLayoutParams(cellLayoutParams);
            imageView.setTag(R.id.txtPosizione, position);

            // carico la thumbnail
            AppGlobals.executorHolder.executor.execute(
                  new Coin3DTask(this, position, (ImageView) imageView));

            return imageView;
        }
    }

    /**
     * ViewHolder della pagina, contenente la tabella o la grid view
     */
    public static class PageViewHolder extends RecyclerView.ViewHolder {
        /** tabella */
        public TableFixHeaders tableView;

        /** vista griglia (immagini) */
        public GridView gridView;

        /**
         * Costruttore
         *
         * @param itemView view da contenere
         */
        public PageViewHolder(@NonNull final View itemView) {
            // Exactly one of gridView and tableView ends up non-null, and onBindViewHolder tells
            // the page kinds apart by checking gridView for null; any view other than a GridView
            // is cast to TableFixHeaders.
            super(itemView);
            if (itemView instanceof GridView) {
                gridView = (GridView) itemView;
            } else {
                tableView = (TableFixHeaders) itemView;
            }
        }
    }

    /** adapter della viewpager pagina */
    public class PageAdapter extends RecyclerView.Adapter
          implements AdapterView.OnItemClickListener {
        /** tipo di pagina contenente una tabella */
        private static final int TABLE = 0;

        /** tipo di pagina contenente una griglia di immagini */
        private static final int IMG = 1;

        /** contesto dell'adapter */
        public final Context context;

        /**
         * Costruttore
         *
         * @param context contesto
         */
        public PageAdapter(final Context context) {
            super();
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // Pages and their kinds for each case: loaded, portrait gives 0 = grid and 1 = table;
            // loaded, landscape gives 0 = table and 1 = grid; not loaded, portrait gives grid,
            // grid, table; not loaded, landscape gives table, grid, grid.
            return AppGlobals.loaded ? 2 : 3;
        }

        @Override
        public int getItemViewType(final int position) {
            if (AppGlobals.loaded) {
                return (position == 0 && ViewUtils.isPortrait())
                      || (position == 1 && !ViewUtils.isPortrait())
                      ? IMG : TABLE;
            } else {
                // Position 1 is a grid in both orientations here; only the first and last pages
                // change kind with the orientation.
                return (position == 1 || (position == 0
                      && ViewUtils.isPortrait())
                      || (position == 2 && !ViewUtils.isPortrait()))
                      ? IMG : TABLE;
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(
              @NonNull final ViewGroup parent, final int viewType) {
            View viewHolder;

            if (viewType == IMG) {
                viewHolder = new GridView(context);
                viewHolder.setPadding(0, 0, 0, 0);
                ((GridView) viewHolder).setVerticalSpacing((int) TypedValue
                      .applyDimension(TypedValue.COMPLEX_UNIT_PX, 1,
                            getResources().getDisplayMetrics()));
                ((GridView) viewHolder).setHorizontalSpacing((int) TypedValue
                      .applyDimension(TypedValue.COMPLEX_UNIT_PX, 1,
                            getResources().getDisplayMetrics()));
                ((GridView) viewHolder).setOnItemClickListener(this);
                ((GridView) viewHolder).setNumColumns(
                      ViewUtils.isLargeScreen(MascheraIdentificazione.this)
                            ? 3 : 5);
            } else {
                viewHolder = new TableFixHeaders(MascheraIdentificazione.this,
                      null);
            }
            // ViewPager2 requires every page to fill the whole pager, so MATCH_PARENT on both
            // sides is needed here.
            viewHolder.setLayoutParams(new ViewGroup.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT,
                  ViewGroup.LayoutParams.MATCH_PARENT));

            return new PageViewHolder(viewHolder);
        }

        @Override
        public void onBindViewHolder(
              @NonNull final RecyclerView.ViewHolder holder,
              final int position) {
            // Each bind submits a new task to the executor; grid pages get a Coin3DTask with this
            // adapter, and table pages get an ActionRunnable.
            if (((PageViewHolder) holder).gridView != null) {
                AppGlobals.executorHolder.executor
                      .execute(new Coin3DTask(this, position,
                            (PageViewHolder) holder));
            } else {
                AppGlobals.executorHolder.executor
                      .execute(new ActionRunnable(this,
                            (PageViewHolder) holder));
            }
        }

        @Override
        public void onItemClick(final AdapterView<?> adapterView,
                                final View view, final int position,
                                final long id) {
            try {
                DialogInterface.OnClickListener listener = null;
                // The clicked cell's parent GridView must hold an ImageAdapter, and the cell needs
                // an Integer position tag; a wrong adapter type or a missing tag throws, and the
                // catch below logs it without showing a dialog. With a null listener, OK simply
                // dismisses the dialog.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                      MascheraIdentificazione.this)
                      .setView(((ImageAdapter) ((GridView) view.getParent())
                            .getAdapter()).createThumbnail(
                                  (Integer) view.getTag(R.id.txtPosizione)))
                      .setCancelable(true)
                      .setPositiveButton(getString(R.string.ok), listener)
                      .setTitle((String) view.getTag(R.id.txtNazione))
                      .setCancelable(true)
                      .setPositiveButton(getString(R.string.ok), listener);

                // Create and show the AlertDialog.
                alertDialog.show();
            } catch (final Exception e) {
                ViewUtils.logError(
                      "Error in MascheraIdentificazione.onItemClick", e);
            }
        }
    }
}
