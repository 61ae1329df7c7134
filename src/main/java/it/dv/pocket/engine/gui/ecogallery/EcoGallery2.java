/*
 * Lays out one view per adapter item in a horizontal LinearLayout that is the scroll view's only
 * child, and rebuilds that row whenever the adapter reports a change. Each item view gets click
 * and long-click handlers bound to its position when it is built. A click first updates the
 * selection and then calls the click listener. selectedPosition is shared by refresh, which marks
 * the matching view, and by setSelection, which marks it and scrolls it to the centre after the
 * next layout pass.
 */
package it.dv.pocket.engine.gui.ecogallery;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal strip of the items of an adapter. A tap selects an item and tells the
 * ItemClickListener, a long press tells the ItemLongClickListener; the selected item is shown
 * selected and scrolled to the middle.
 */
public class EcoGallery2<T extends Adapter> extends HorizontalScrollView {

    /** Told of a tap on an item; listeners implement either method. */
    public interface ItemClickListener {
        /**
         * Each default forwards to the other, so the gallery can call onGalleryItemClick whichever
         * of the two a listener overrides.
         */
        default void onGalleryItemClick(EcoGallery2<?> gallery, int position) {
            onItemClick(gallery, position);
        }

        default void onItemClick(EcoGallery2<?> gallery, int position) {
            onGalleryItemClick(gallery, position);
        }
    }

    /** Told of a long press on an item; true when it was handled. */
    public interface ItemLongClickListener {
        boolean onGalleryItemLongClick(EcoGallery2<?> gallery, View view, int position);
    }

    /** Long-press listener of the insert screens. */
    public interface GalleryListener extends ItemLongClickListener {
    }

    public final LinearLayout strip;
    public T adapter;
    /**
     * -1 means no selection; refresh resets it when the adapter shrinks below it.
     */
    public int selectedPosition = -1;
    public ItemClickListener itemClickListener;
    public ItemLongClickListener itemLongClickListener;

    /**
     * Registered only on the current adapter. Both a change and an invalidation rebuild the whole
     * strip.
     */
    public final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            refresh();
        }

        @Override
        public void onInvalidated() {
            refresh();
        }
    };

    public EcoGallery2(Context context) {
        this(context, null);
    }

    public EcoGallery2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        // The strip wraps its content in width, so it can grow past the screen and be scrolled,
        // and fills the height.
        addView(strip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public T getAdapter() {
        return adapter;
    }

    public void setAdapter(T newAdapter) {
        // The old adapter is unregistered first, so its later changes no longer rebuild this
        // gallery.
        if (adapter != null)
            adapter.unregisterDataSetObserver(observer);
        adapter = newAdapter;
        if (adapter != null)
            adapter.registerDataSetObserver(observer);
        selectedPosition = -1;
        // Clearing the views here keeps refresh from passing the old adapter's views to the new
        // one for reuse.
        strip.removeAllViews();
        refresh();
    }

    public int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    public Object getItemAtPosition(int position) {
        return adapter == null || position < 0 || position >= adapter.getCount() ? null : adapter.getItem(position);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(ItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    /** Builds the item views again from the adapter, reusing the current ones. */
    public void refresh() {
        // Views are kept by index and offered to getView as the convertView of the same position.
        // The strip is emptied first so those views have no parent when they are reused.
        List<View> old = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++)
            old.add(strip.getChildAt(i));
        strip.removeAllViews();
        int count = getCount();
        for (int i = 0; i < count; i++) {
            View view = adapter.getView(i, i < old.size() ? old.get(i) : null, strip);
            if (view == null)
                continue;
            // A returned view that is still attached elsewhere is detached, since addView rejects
            // a view that already has a parent.
            if (view.getParent() instanceof ViewGroup)
                ((ViewGroup) view.getParent()).removeView(view);
            // The position is captured per view, so its handlers keep pointing at the position
            // they were built for until the next refresh.
            final int position = i;
            view.setOnClickListener(v -> {
                setSelection(position);
                if (itemClickListener != null)
                    itemClickListener.onGalleryItemClick(this, position);
            });
            view.setOnLongClickListener(v -> itemLongClickListener != null
                && itemLongClickListener.onGalleryItemLongClick(this, v, position));
            view.setSelected(position == selectedPosition);
            strip.addView(view);
        }
        // A selection past the new count is dropped; no view was marked for it above.
        if (selectedPosition >= count)
            selectedPosition = -1;
        requestLayout();
        invalidate();
    }

    /** Selects the item at position and scrolls it to the middle. */
    public void setSelection(int position) {
        selectedPosition = position;
        for (int i = 0; i < strip.getChildCount(); i++)
            strip.getChildAt(i).setSelected(i == position);
        // Posted so the child's left and width are read after layout. For example, left 300, width
        // 100 and gallery width 400 scroll to 300 + 50 - 200 = 150.
        post(() -> {
            View child = position >= 0 && position < strip.getChildCount() ? strip.getChildAt(position) : null;
            if (child != null)
                smoothScrollTo(child.getLeft() + child.getWidth() / 2 - getWidth() / 2, 0);
        });
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }
}
