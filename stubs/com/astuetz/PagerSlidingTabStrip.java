/*
 * Stand-in for astuetz's PagerSlidingTabStrip: the published 1.0.1 lacks the title-click listener
 * the app uses. A small working tab strip: one tab per pager title; a tap selects the page and
 * tells the listener; the selected tab follows the pager.
 */
package com.astuetz;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tabs here are equal-width children of a LinearLayout that never scroll and have no drawn
 * indicator line, unlike the library's strip, which is a HorizontalScrollView; a pager without an
 * adapter gives no tabs here, whereas the library throws.
 */
public class PagerSlidingTabStrip extends LinearLayout {
    public interface OnTitleClickListener {
        void onTitleClick(int position);
    }

    private ViewPager pager;
    private OnTitleClickListener titleClickListener;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        titleClickListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateSelection(position);
            }
        });
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        removeAllViews();
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(8, 0, 8, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                    if (titleClickListener != null) {
                        titleClickListener.onTitleClick(position);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        updateSelection(pager.getCurrentItem());
    }

    private void updateSelection(int selected) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == selected);
            tab.setTextColor(i == selected ? Color.rgb(30, 136, 229) : Color.DKGRAY);
        }
    }
}
