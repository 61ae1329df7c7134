/*
 * Supplies the cells of a coin grid view from a GridLayoutInfo, mapping each list position to a
 * row and column by dividing by the column count. The constructor copies text sizes, flags and
 * alpha values from four page configurations (pageFront, pageRear, pageWantedFront,
 * pageWantedRear). getView later picks one of them by altMode and by whether the cell state is -1.
 * Filled cells shown under showAll or the matching shown flag get an inflated image layout cached
 * in a ViewHolder; every other cell becomes a plain MyLabel. All cells share one LayoutParams,
 * which updateCellSize and resizeCells keep sized.
 */
package app.actions;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.host.AppGlobals;
import grid.GridLayoutInfo;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyImageView;
import it.dv.pocket.engine.gui.MyLabel;

public class CoinGridAdapter extends BaseAdapter {
    public static final int TEXT_COLOR;
    public final LayoutInflater inflater;
    public final Context context;
    public GridLayoutInfo grid;
    /**
     * One instance is handed to every cell in getView, so a change made by resizeCells reaches all
     * cells at their next layout.
     */
    public final AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(0, 0);
    public int cellSize;
    public final int shadowStyle;
    public boolean showAll;
    public boolean altMode;
    /** Offsets of the page's grid, moved by its touch handler and kept when the page is rebuilt. */
    public float offsetX, offsetY;
    /**
     * Sizes in sp for the cell labels, one per configuration: A front, B rear, C wanted front, D
     * wanted rear.
     */
    public final float textSizeA, textSizeB, textSizeC, textSizeD;
    public final boolean shownA, shownB, shownC, shownD, lockedA, lockedB, lockedC, lockedD;
    /**
     * getView uses these as alpha values: A and B for the grade image, C to F for the country flag
     * image; a value of 0 or less clears that image.
     */
    public final int colorA, colorB, colorC, colorD, colorE, colorF;

    static {
        TEXT_COLOR = ViewUtils.getColor(R.color.app_textcolor);
    }

    public CoinGridAdapter(Context context, GridLayoutInfo gl, int imageSize, int shadowStyle) {
        this.context = context;
        this.grid = gl;
        showAll = false;
        altMode = true;

        // Must run after grid is assigned, because it reads the column count and also sets
        // layoutParams through resizeCells.
        updateCellSize(imageSize);

        int maxDelta = 20;
        // Label size is the style size minus 20 plus the smallest text size dimension. A style
        // size of 24 gives that dimension plus 4. The dimension is taken in sp, as the labels apply it.
        final float smallestTextSize = context.getResources().getDimension(R.dimen.smallest_textsize)
                / context.getResources().getDisplayMetrics().scaledDensity;
        textSizeA = AppConfig.pageFront.version - maxDelta + smallestTextSize;
        textSizeB = AppConfig.pageRear.version - maxDelta + smallestTextSize;
        textSizeC = AppConfig.pageWantedFront.version - maxDelta + smallestTextSize;
        textSizeD = AppConfig.pageWantedRear.version - maxDelta + smallestTextSize;

        // getView reads these (as hide) to decide whether a filled cell gets the image layout when
        // showAll is off.
        shownA = AppConfig.pageFront.flagSecond;
        shownB = AppConfig.pageRear.flagSecond;
        shownC = AppConfig.pageWantedFront.flagSecond;
        shownD = AppConfig.pageWantedRear.flagSecond;

        // When showAll is on, the label under the image stays visible only if the matching flag
        // here is set.
        lockedA = AppConfig.pageFront.flagFirst;
        lockedB = AppConfig.pageRear.flagFirst;
        lockedC = AppConfig.pageWantedFront.flagFirst;
        lockedD = AppConfig.pageWantedRear.flagFirst;

        // Front and rear take extraA for the grade alpha; all four take extraB for the flag alpha.
        colorA = AppConfig.pageFront.extraA;
        colorB = AppConfig.pageRear.extraA;
        colorC = AppConfig.pageFront.extraB;
        colorD = AppConfig.pageRear.extraB;
        colorE = AppConfig.pageWantedFront.extraB;
        colorF = AppConfig.pageWantedRear.extraB;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.shadowStyle = shadowStyle;
    }

    /**
     * Adds delta, clamps the result to at least 20 pixels, and makes width twice the height unless
     * AppGlobals.gridFlag is set. Example: cellSize 45 and delta -30 give 15, clamped to 20, so a
     * 40 by 20 cell with gridFlag off.
     */
    public void resizeCells(int delta) {
        cellSize += delta;

        if (cellSize < 20)
            cellSize = 20;

        if (!AppGlobals.gridFlag) {
            this.layoutParams.width = 2 * cellSize;
        } else {
            this.layoutParams.width = cellSize;
        }

        this.layoutParams.height = cellSize;
    }

    /**
     * Splits the full width over one more column than the grid has, halved again when gridFlag is
     * off. Example: width 1000 and 4 columns give 1000 / 10 = 100 (gridFlag off) or 1000 / 5 = 200
     * (gridFlag on). With no columns or no width the size falls back to 45.
     */
    public void updateCellSize(int gridFullWidth) {
        int gridcol = this.grid.numCols;
        int m = 45;

        // determina la dimensione di ogni moneta a seconda del colonne e della larghezza
        if (gridcol > 0) {
            if (gridFullWidth > 0) {
                if (!AppGlobals.gridFlag) {
                    m = ((int) gridFullWidth / ((gridcol + 1) * 2));
                } else {
                    m = ((int) gridFullWidth / (gridcol + 1));
                }
            }
        }

        // The zero-delta resize applies the 20 pixel minimum and copies the size into
        // layoutParams.
        this.cellSize = m;

        // effettua il resize
        this.resizeCells(0);
    }

    @Override
    public int getCount() {
        // Every slot counts, empty or not, so positions run over the full rows by columns area.
        return grid.numRows * grid.numCols;
    }

    /**
     * Row is position / numCols and column the remainder; with 4 columns, position 9 is row 2,
     * column 1. Division by zero, an index out of range or a null coin all end in the catch and
     * give null.
     */
    @Override
    public Object getItem(int position) {
        try {
            int gridcol = this.grid.numCols;
            int x = position / gridcol;
            int y = position - (gridcol * x);
            return this.grid.coins[x][y];
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A missing coin or a zero column count gives -1 instead of an id.
     */
    @Override
    public long getItemId(int position) {
        try {
            int gridcol = this.grid.numCols;
            int x = position / gridcol;
            int y = position - (gridcol * x);
            return this.grid.coins[x][y].id;
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View result = convertView;
        ViewHolder holder;

        try {
            // A state of -1 selects the wanted configurations (C, D); any other state selects the
            // front and rear ones (A, B). altMode picks the first of each pair.
            int flags = grid.getCellState(position);
            boolean hide = false;

            if (flags == -1) hide = altMode ? shownC : shownD;
            else if (flags != -1) hide = altMode ? shownA : shownB;

            // State 0 always goes to the plain label branch; other states get the image layout
            // only under showAll or the chosen shown flag.
            if (flags != 0 && (showAll || hide)) {
                // --------------------------------------------------- //
                // ----------------- CASO VALORIZZATO ---------------- //
                // --------------------------------------------------- //

                if (convertView == null || convertView instanceof TextView) {
                    // A recycled TextView has no ViewHolder tag, so a fresh image layout is
                    // inflated instead.
                    result = inflater.inflate(R.layout.image_for_grid_view, parent, false);
                    holder = new ViewHolder(result);
                    result.setTag(holder);
                } else {
                    result = convertView;
                    holder = (ViewHolder) convertView.getTag();
                }

                int gridcol = this.grid.numCols;
                int x = position / gridcol;
                int y = position - (gridcol * x);

                // logo
                if (grid.imageIds[x][y] != 0) {
                    // Cells without an image id get a null bitmap so a recycled view shows no
                    // stale image.
                    grid.getImage(x, y, null).loadInto(holder.imageView);
                } else {
                    holder.imageView.setImageBitmap(null);
                }

                // alpha logo
                holder.imageView.setImageAlpha((showAll || !hide) && (flags != 2) && (flags != -1) ? 255 : 50);

                // immagine del grado
                int gradeAlpha = flags == -1 ? 0 : (altMode ? colorA : colorB);
                // Inside this branch showAll or hide holds, so with showAll off the image above
                // was always dimmed to 50. States 2 and -1 are dimmed too. Grade alpha is 0 for
                // state -1, so those cells never show a grade. Any failure in the image lookups is
                // only logged.
                try {
                    holder.coinFlagView.setImageDrawable(gradeAlpha > 0 ? ViewUtils.getGradeDrawable(grid.grades[x][y]) : null);
                    if (gradeAlpha > 0) {
                        holder.coinFlagView.setImageAlpha(gradeAlpha);
                    }
                } catch (Throwable e) {
                    ViewUtils.logException("Pagina.setGrado - Error", e);
                }

                // imposta immagine bandiera
                int flagAlpha = flags == -1 ? (altMode ? colorE : colorF) : (altMode ? colorC : colorD);
                // The flag image is looked up from the coin's folder imagePath; the wanted pair
                // (E, F) applies to state -1 cells.
                try {
                    holder.countryFlagView.setImageBitmap(flagAlpha > 0 ? ViewUtils.getFlagBitmap(grid.coins[x][y].folder.imagePath) : null);
                    if (flagAlpha > 0) {
                        holder.countryFlagView.setImageAlpha(flagAlpha);
                    }
                } catch (Throwable e) {
                    ViewUtils.logException("Pagina.setGrado - Error", e);
                }

                // sfondo
                result.setBackgroundResource(this.shadowStyle == 0 ? R.drawable.shadow3d_img : R.drawable.shadow3dcassetti_img);

                // The label is shown whenever showAll is off, or when the lock flag of the chosen
                // configuration is set. Labels are indexed by list position, column 0 under
                // altMode and 1 otherwise.
                if (!showAll || (flags == -1 && (altMode ? lockedC : lockedD)) || (flags != -1 && (altMode ? lockedA : lockedB))) {
                    holder.labelView.setVisibility(View.VISIBLE);
                    // titoli moneta
                    holder.labelView.setText(grid.labels[position][altMode ? 0 : 1]);
                    holder.labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, flags == -1 ? (altMode ? textSizeC : textSizeD) : (altMode ? textSizeA : textSizeB));
                    holder.labelView.setTextColor(TEXT_COLOR);
                } else {
                    holder.labelView.setVisibility(View.GONE);
                }

            } else {
                // --------------------------------------------------- //
                // ---------------- CASO NON VALORIZZATO -------------//
                // --------------------------------------------------- //

                if (convertView == null) {
                    // Label cells get light gray text for state 2, cyan for state -1 and
                    // TEXT_COLOR otherwise.
                    result = new MyLabel(this.context);
                } else if (!(convertView instanceof MyLabel)) {
                    // A recycled image cell is not reused as a label; its bitmap is cleared before
                    // a new MyLabel replaces it.
                    holder = (ViewHolder) convertView.getTag();
                    holder.imageView.setImageBitmap(null);
                    result = new MyLabel(this.context);
                } else {
                    result = convertView;
                }

                ((MyLabel) result).setText(grid.labels[position][altMode ? 0 : 1]);
                ((MyLabel) result).setTextSize(TypedValue.COMPLEX_UNIT_SP, flags == -1 ? (altMode ? textSizeC : textSizeD) : (altMode ? textSizeA : textSizeB));
                ((MyLabel) result).setTextColor(flags == 2 ? Color.LTGRAY : (flags == -1 ? Color.CYAN : TEXT_COLOR));
                result.setBackgroundResource(this.shadowStyle == 0 ? R.drawable.shadow3d_img : R.drawable.shadow3dcassetti_img);
            }
        } catch (Exception e) {
            // Any failure yields a blank label with the text shadow background, so the grid still
            // gets a view for the slot.
            result = new MyLabel(this.context);
            result.setBackgroundResource(this.shadowStyle == 0 ? R.drawable.shadow3d_txt : R.drawable.shadow3dcassetti_txt);
        }

        // images have the same dimension
        result.setLayoutParams(this.layoutParams);
        return result;
    }

    /**
     * Holds the four child views found once per inflated image layout, so recycled cells skip the
     * findViewById lookups.
     */
    public static class ViewHolder {
        public final MyImageView imageView;
        public final ImageView coinFlagView;
        public final ImageView countryFlagView;
        public final TextView labelView;

        public ViewHolder(View view) {
            imageView = (MyImageView) view.findViewById(R.id.imgMoneta);
            coinFlagView = (ImageView) view.findViewById(R.id.imgGrado);
            countryFlagView = (ImageView) view.findViewById(R.id.imgBandiera);
            labelView = (TextView) view.findViewById(R.id.txtMoneta);
        }
    }
}
