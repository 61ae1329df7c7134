// Stand-in for com.google.android.material.tabs.TabLayout: a scrolling row of text tabs, one of them selected.
package com.google.android.material.tabs;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends HorizontalScrollView {

    public static final class Tab {
        final TextView view;

        Tab(TextView view) {
            this.view = view;
        }

        public Tab setText(CharSequence text) {
            view.setText(text);
            return this;
        }
    }

    interface OnTabClickListener {
        void onTabClick(int position);
    }

    private final LinearLayout strip;
    private final List<Tab> tabs = new ArrayList<>();
    private OnTabClickListener clickListener;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip);
    }

    Tab newTab() {
        TextView view = new TextView(getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setGravity(Gravity.CENTER);
        return new Tab(view);
    }

    /**
     * The library's addTab also selects the first tab added to an empty layout; this one selects
     * nothing, so a tab is only marked once selectTab runs.
     */
    void addTab(Tab tab) {
        final int position = tabs.size();
        tabs.add(tab);
        tab.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap only reports its position, and unlike the library's tabs, it does not
                // select the tab itself.
                if (clickListener != null) {
                    clickListener.onTabClick(position);
                }
            }
        });
        strip.addView(tab.view);
    }

    void removeAllTabs() {
        tabs.clear();
        strip.removeAllViews();
    }

    void setOnTabClickListener(OnTabClickListener listener) {
        clickListener = listener;
    }

    /** Marks the tab at position as selected and scrolls it into view. */
    void selectTab(int position) {
        for (int i = 0; i < tabs.size(); i++) {
            TextView view = tabs.get(i).view;
            view.setSelected(i == position);
            view.setTextColor(i == position ? Color.BLACK : Color.DKGRAY);
            view.setBackgroundColor(i == position ? Color.rgb(200, 220, 255) : Color.TRANSPARENT);
        }
        if (position >= 0 && position < tabs.size()) {
            final View selected = tabs.get(position).view;
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
                }
            });
        }
    }
}
