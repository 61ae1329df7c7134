/*
 * Lays out a scrollable grid with a fixed header row, header column and corner, building only the
 * cells that fall inside the view. computeSizes turns the model's widths and heights into edge
 * arrays. fill walks those edges from the clamped scroll offsets, placing visible cells and
 * recycling the rest, and drawChild clips each cell to its area so scrolled body cells slide under
 * the headers. Drags and flings change offsetX and offsetY through scrollTable. Model changes and
 * setAdapter set needsReset, so the next measure or layout rebuilds the sizes and cells.
 */
package it.dv.pocket.engine.gui.table;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import app.ui.grid.TableModel;

import it.dv.pocket.engine.gui.MyButton;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Table whose header row (row -1) and header column (column -1) stay in place while the body
 * scrolls under them in both directions. Cells come from a TableModel; only the visible ones are
 * built, and the views that scroll out are handed back to the model for cells of the same type.
 */
public class TableFixHeaders extends ViewGroup {

    /**
     * Watched through observer; any change or invalidation triggers redraw.
     */
    public TableModel adapter;
    /** How far the body is scrolled, in pixels. */
    public int offsetX, offsetY;
    /** Width of column -1, then the left edge of each body column and the body width. */
    public int headerWidth;
    /**
     * Prefix sums: columnLeft[0] is 0 and columnLeft[c + 1] adds the width of column c. Widths 100
     * and 80 give {0, 100, 180}, and the last entry is the body width.
     */
    public int[] columnLeft = new int[1];
    /** Height of row -1, then the top edge of each body row and the body height. */
    public int headerHeight;
    /**
     * Built the same way from the row heights; it holds a single 0 when there are no rows.
     */
    public int[] rowTop = new int[1];
    /**
     * Set by redraw and cleared by reset, which the next onMeasure or onLayout runs.
     */
    public boolean needsReset = true;

    /** Shown cells by (row, column), with each view's cell and type. */
    public final Map<Long, View> cells = new HashMap<>();
    /**
     * The inverse of cells, used by recycle and drawChild to find a view's row and column.
     */
    public final Map<View, Long> cellOfView = new HashMap<>();
    public final Map<View, Integer> typeOfView = new HashMap<>();
    /**
     * Views waiting for reuse, one stack per view type reported by the model.
     */
    public final Map<Integer, ArrayDeque<View>> recycled = new HashMap<>();

    public final OverScroller scroller;
    public VelocityTracker velocityTracker;
    /**
     * Scaled for screen density by ViewConfiguration.
     */
    public final int touchSlop, minFling, maxFling;
    /**
     * down* hold where the gesture began, for the slop test; last* hold the previous point, for
     * scroll deltas.
     */
    public float lastX, lastY, downX, downY;
    public boolean dragging;

    public final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            redraw();
        }

        @Override
        public void onInvalidated() {
            redraw();
        }
    };

    public TableFixHeaders(Context context) {
        this(context, null);
    }

    public TableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFling = config.getScaledMinimumFlingVelocity();
        maxFling = config.getScaledMaximumFlingVelocity();
        // ViewGroup does not draw itself by default, and this clears that flag.
        setWillNotDraw(false);
    }

    /** Shows icon and description on a button cell. */
    public static void setButtonIcon(MyButton button, int drawableId, String description) {
        button.setImageResource(drawableId);
        button.setContentDescription(description);
    }

    public TableModel getAdapter() {
        return adapter;
    }

    public void setAdapter(TableModel model) {
        // The observer moves from the old model to the new one, so only the current model triggers
        // redraw.
        if (adapter != null)
            adapter.unregisterDataSetObserver(observer);
        adapter = model;
        if (adapter != null)
            adapter.registerDataSetObserver(observer);
        // The old model's cells go with it: the new one starts with no cells to reuse.
        for (View view : new ArrayList<>(cells.values()))
            recycle(view);
        // Empties the pool, so the new model is never handed a convertView built by the old one.
        recycled.clear();
        offsetX = offsetY = 0;
        // Stops any fling still moving over the previous content.
        scroller.forceFinished(true);
        redraw();
    }

    /** Drops every shown cell and builds the table again from the model. */
    public void redraw() {
        needsReset = true;
        // Both calls are needed: the layout pass rebuilds the cells, and invalidate repaints them.
        requestLayout();
        invalidate();
    }

    public void computeSizes() {
        // Negative counts become 0, and a null model gives an empty table with zero-sized headers.
        int columns = adapter == null ? 0 : Math.max(adapter.getColumnCount(), 0);
        int rows = adapter == null ? 0 : Math.max(adapter.getCount(), 0);
        // Index -1 asks the model for the header column width and the header row height.
        headerWidth = adapter == null ? 0 : adapter.getColumnWidth(-1);
        headerHeight = adapter == null ? 0 : adapter.getRowHeight(-1);
        columnLeft = new int[columns + 1];
        for (int c = 0; c < columns; c++)
            columnLeft[c + 1] = columnLeft[c] + adapter.getColumnWidth(c);
        rowTop = new int[rows + 1];
        for (int r = 0; r < rows; r++)
            rowTop[r + 1] = rowTop[r] + adapter.getRowHeight(r);
    }

    public void reset() {
        // Every shown cell goes back to its pool, so fill requests all cells from the model again,
        // reusing the pooled views.
        for (View view : new ArrayList<>(cells.values()))
            recycle(view);
        computeSizes();
        needsReset = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (needsReset)
            reset();
        // The preferred size is the headers plus the whole body; resolveSize then fits it to the
        // parent's limits.
        int width = headerWidth + columnLeft[columnLeft.length - 1];
        int height = headerHeight + rowTop[rowTop.length - 1];
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // reset also runs here, so cells are rebuilt even when layout arrives without a new
        // measure.
        if (needsReset)
            reset();
        fill();
    }

    public int maxOffsetX() {
        // The body width less the width left beside the header column, never below 0. A body of
        // 500, a view of 300 and a header of 100 give 500 - 200 = 300.
        return Math.max(0, columnLeft[columnLeft.length - 1] - (getWidth() - headerWidth));
    }

    public int maxOffsetY() {
        return Math.max(0, rowTop[rowTop.length - 1] - (getHeight() - headerHeight));
    }

    /** First index i with edges[i + 1] > position, so the cell that covers position. */
    public static int firstVisible(int[] edges, int position) {
        // Needs at least two edges, which is why fill skips the call when the count is zero; high
        // starts at the last cell index.
        int low = 0, high = edges.length - 2;
        while (low < high) {
            int mid = (low + high) >>> 1;
            // With edges {0, 100, 180} and position 120, mid 0 checks edges[1] = 100, which is not
            // above 120, so low becomes 1 and column 1 is the first visible.
            if (edges[mid + 1] > position)
                high = mid;
            else
                low = mid + 1;
        }
        return low;
    }

    /** Places the visible cells and recycles the others. */
    public void fill() {
        // Offsets are clamped again because the view or the model may have shrunk since the last
        // scroll.
        offsetX = Math.min(Math.max(offsetX, 0), maxOffsetX());
        offsetY = Math.min(Math.max(offsetY, 0), maxOffsetY());
        Set<Long> shown = new HashSet<>();
        if (adapter != null) {
            int columns = columnLeft.length - 1;
            int rows = rowTop.length - 1;
            int firstColumn = columns == 0 ? 0 : firstVisible(columnLeft, offsetX);
            int firstRow = rows == 0 ? 0 : firstVisible(rowTop, offsetY);
            // The right and bottom edges of the visible body, in body coordinates.
            int right = getWidth() - headerWidth + offsetX;
            int bottom = getHeight() - headerHeight + offsetY;
            int lastColumn = firstColumn;
            // Stops at the first column whose left edge reaches the visible edge, so lastColumn is
            // exclusive; lastRow below works the same way.
            while (lastColumn < columns && columnLeft[lastColumn] < right)
                lastColumn++;
            int lastRow = firstRow;
            while (lastRow < rows && rowTop[lastRow] < bottom)
                lastRow++;

            // Body cells come first; each position is the header size plus the cell edge minus the
            // scroll offset.
            for (int r = firstRow; r < lastRow; r++) {
                int y = headerHeight + rowTop[r] - offsetY;
                for (int c = firstColumn; c < lastColumn; c++)
                    place(shown, r, c, headerWidth + columnLeft[c] - offsetX, y,
                        columnLeft[c + 1] - columnLeft[c], rowTop[r + 1] - rowTop[r]);
            }
            // Header row cells follow only the horizontal scroll and header column cells only the
            // vertical one; the corner never moves.
            for (int c = firstColumn; c < lastColumn; c++)
                place(shown, -1, c, headerWidth + columnLeft[c] - offsetX, 0,
                    columnLeft[c + 1] - columnLeft[c], headerHeight);
            for (int r = firstRow; r < lastRow; r++)
                place(shown, r, -1, 0, headerHeight + rowTop[r] - offsetY,
                    headerWidth, rowTop[r + 1] - rowTop[r]);
            place(shown, -1, -1, 0, 0, headerWidth, headerHeight);
        }
        // Iterates over a copy because recycle removes from cells; every cell not placed in this
        // pass is recycled.
        for (Map.Entry<Long, View> entry : new ArrayList<>(cells.entrySet()))
            if (!shown.contains(entry.getKey()))
                recycle(entry.getValue());
    }

    public static long key(int row, int column) {
        // Puts the row in the high 32 bits and the column in the low ones. The mask stops column
        // -1 from setting the row bits, so key(2, -1) and key(-1, -1) stay distinct.
        return ((long) row << 32) | (column & 0xffffffffL);
    }

    public void place(Set<Long> shown, int row, int column, int x, int y, int width, int height) {
        // Cells with zero or negative size are skipped and not marked shown, so an existing view
        // for them gets recycled.
        if (width <= 0 || height <= 0)
            return;
        long key = key(row, column);
        View view = cells.get(key);
        if (view == null) {
            // A pooled view of the same type is offered as convertView; the model may reuse it or
            // return a new view.
            int type = adapter.getItemViewType(row, column);
            ArrayDeque<View> stack = recycled.get(type);
            View convertView = stack == null ? null : stack.poll();
            view = adapter.getView(row, column, convertView, this);
            // When the model returns null, the cell stays empty.
            if (view == null)
                return;
            cells.put(key, view);
            cellOfView.put(view, key);
            typeOfView.put(view, type);
            LayoutParams params = view.getLayoutParams();
            if (params == null)
                params = new LayoutParams(width, height);
            // Body cells go under the headers, headers on top of the body.
            addViewInLayout(view, row >= 0 && column >= 0 ? 0 : -1, params, true);
        }
        shown.add(key);
        // Measures only when the view asks for it or its size changed, using exact specs so the
        // view fills its cell.
        if (view.isLayoutRequested() || view.getMeasuredWidth() != width || view.getMeasuredHeight() != height)
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        view.layout(x, y, x + width, y + height);
    }

    public void recycle(View view) {
        // Views that place never added have no key or type; they are removed but not pooled.
        Long key = cellOfView.remove(view);
        if (key != null)
            cells.remove(key);
        Integer type = typeOfView.remove(view);
        // removeViewInLayout avoids requesting another layout while fill is running.
        removeViewInLayout(view);
        if (type != null) {
            ArrayDeque<View> stack = recycled.get(type);
            if (stack == null)
                recycled.put(type, stack = new ArrayDeque<>());
            stack.push(view);
        }
    }

    /** Keeps body cells out of the headers and header cells out of the corner. */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        Long key = cellOfView.get(child);
        // Children that are not placed cells draw unclipped.
        if (key == null)
            return super.drawChild(canvas, child, drawingTime);
        // The arithmetic shift restores a negative row, and the int cast keeps the low 32 bits, so
        // -1 comes back as -1 in both.
        int row = (int) (key >> 32);
        int column = (int) (long) key;
        canvas.save();
        // Body cells get the area right of and below the headers. Header row cells get the top
        // strip right of the corner, header column cells the left strip below it, and the corner
        // its own box.
        canvas.clipRect(column == -1 ? 0 : headerWidth, row == -1 ? 0 : headerHeight,
            column == -1 ? headerWidth : getWidth(), row == -1 ? headerHeight : getHeight());
        boolean more = super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        return more;
    }

    public void scrollTable(int dx, int dy) {
        int x = Math.min(Math.max(offsetX + dx, 0), maxOffsetX());
        int y = Math.min(Math.max(offsetY + dy, 0), maxOffsetY());
        // Refills only when the clamped position actually moves, so dragging against an edge does
        // no work.
        if (x != offsetX || y != offsetY) {
            offsetX = x;
            offsetY = y;
            fill();
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Turns the fling's new position into a delta, so clamping and refilling go through
            // scrollTable.
            scrollTable(scroller.getCurrX() - offsetX, scroller.getCurrY() - offsetY);
            // Asks for the next frame while the fling is still running.
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Past the slop on either axis the gesture becomes a drag; before that, taps still
                // reach the cells.
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                    lastX = event.getX();
                    lastY = event.getY();
                    // Once the table is dragging, scrolling parents can no longer take the
                    // gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture for onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null)
            velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left raises offsetX, so the content follows the finger; deltas
                // are truncated to whole pixels.
                scrollTable((int) (lastX - event.getX()), (int) (lastY - event.getY()));
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Velocity is in pixels per second, capped at maxFling.
                velocityTracker.computeCurrentVelocity(1000, maxFling);
                int vx = (int) velocityTracker.getXVelocity();
                int vy = (int) velocityTracker.getYVelocity();
                if (Math.abs(vx) > minFling || Math.abs(vy) > minFling) {
                    // Velocities are negated for the same reason as the drag deltas, and the fling
                    // is bounded to the scroll range.
                    scroller.fling(offsetX, offsetY, -vx, -vy, 0, maxOffsetX(), 0, maxOffsetY());
                    postInvalidateOnAnimation();
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // ACTION_UP falls through to here, so the tracker is released on both up and
                // cancel.
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            default:
                break;
        }
        // Claims every event so the rest of the gesture keeps arriving here.
        return true;
    }
}
