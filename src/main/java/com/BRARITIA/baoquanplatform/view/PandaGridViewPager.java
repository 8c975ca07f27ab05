/*
 * Lays the adapter's views out as pages of rowCount by colCount cells placed side by side, and
 * shows currentPage by scrolling to currentPage times the width. It takes every touch from its
 * children: a GestureDetector turns taps and double taps into listener calls. Meanwhile
 * onTouchEvent tracks horizontal drags, scrolls with the finger and snaps to a page on release.
 * pageCount comes only from setPageCount and is not derived from the child count; it bounds both
 * the drag and the snap.
 */
package com.BRARITIA.baoquanplatform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Pages its adapter's views in rows x columns, in adapter order. A horizontal swipe turns the
 * page, a double tap asks the listener to change the column count, a tap reports the item.
 */
public class PandaGridViewPager extends ViewGroup {
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);

        void onColCountChange(int currentPosition);
    }

    private int rowCount = 1;
    private int colCount = 1;
    /**
     * This is set from outside; the layout never changes it.
     */
    private int pageCount = 1;
    private int currentPage = 0;
    private float downX;
    /**
     * Becomes true once a move passes 10 px; only then does the release snap and report states.
     */
    private boolean dragging;
    private OnPageChangeListener pageChangeListener;
    private AdapterView.OnItemClickListener itemClickListener;
    private final GestureDetector gestureDetector;

    public PandaGridViewPager(Context context) {
        this(context, null);
    }

    public PandaGridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Accepting the down lets the detector go on to find taps and double taps.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Touch x is relative to the view while the children sit in content space, so the
                // scroll is added: on page 1 of a 1080 px view, a tap at 100 looks up 1180.
                int index = indexAt(e.getX() + getScrollX(), e.getY());
                if (index >= 0 && itemClickListener != null) {
                    itemClickListener.onItemClick(null, getChildAt(index), index, index);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A grid of one window has nothing to split.
                if (pageChangeListener != null && getChildCount() > 1) {
                    int pages = pageCount;
                    pageChangeListener.onColCountChange(currentPage);
                    // The listener may have changed pageCount, for example through setPageCount.
                    if (pageCount != pages) {
                        // the page shown after the column change, reported as after a swipe
                        pageChangeListener.onPageSelected(currentPage);
                    }
                }
                return true;
            }
        });
    }

    public void setAdapter(ListAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every item's view is built now with no convertView, so nothing is recycled.
            addView(adapter.getView(i, null, this));
        }
        requestLayout();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = Math.max(1, rowCount);
        requestLayout();
    }

    public void setColCount(int colCount) {
        this.colCount = Math.max(1, colCount);
        requestLayout();
    }

    public void setPageCount(int pageCount) {
        this.pageCount = Math.max(1, pageCount);
        // Keeps the page in range: currentPage 3 with a new count of 2 becomes 1.
        currentPage = Math.min(currentPage, this.pageCount - 1);
        scrollTo(currentPage * getWidth(), 0);
        requestLayout();
    }

    public int getPageCount() {
        return pageCount;
    }

    /** The width each child gets. */
    public int getViewChildWidth() {
        return getWidth() / colCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width / colCount, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height / rowCount, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        // Integer cells leave the remainder blank: 1080 / 7 gives 154, which fills 1078 px.
        int cellWidth = width / colCount;
        int cellHeight = (b - t) / rowCount;
        int perPage = rowCount * colCount;
        for (int i = 0; i < getChildCount(); i++) {
            // With 2 rows and 2 columns, child 5 lands on page 1, row 0, column 1, so its left is
            // width + cellWidth.
            int page = i / perPage;
            int row = (i % perPage) / colCount;
            int col = i % colCount;
            int left = page * width + col * cellWidth;
            getChildAt(i).layout(left, row * cellHeight, left + cellWidth, (row + 1) * cellHeight);
        }
        // Relayout returns to the current page, which also covers setPageCount called while the
        // width was still 0.
        scrollTo(currentPage * width, 0);
    }

    private int indexAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return i;
            }
        }
        // Also returns -1 for the blank strip beside the last column.
        return -1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children never see touches; taps reach them only as item clicks.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        int width = getWidth();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = downX - event.getX();
                // A single page never drags, and moves of 10 px or less count as taps.
                if (pageCount > 1 && Math.abs(dx) > 10) {
                    if (!dragging) {
                        dragging = true;
                        report(1);
                    }
                    // Clamped between the first and the last page: at width 1000 with 3 pages,
                    // page 2 and dx 300 give 2300, which is cut to 2000.
                    int offset = (int) Math.max(0, Math.min((pageCount - 1) * width, currentPage * width + dx));
                    scrollTo(offset, 0);
                    if (pageChangeListener != null && width > 0) {
                        // An offset of 1250 at width 1000 reports position 1, offset 0.25 and 250
                        // px.
                        pageChangeListener.onPageScrolled(offset / width, (offset % width) / (float) width, offset % width);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    float moved = downX - event.getX();
                    int page = currentPage;
                    // A quarter of the width turns the page: at width 1000, a move of 260 goes on
                    // and 240 springs back.
                    if (moved > width / 4f && page < pageCount - 1) {
                        page++;
                    } else if (moved < -width / 4f && page > 0) {
                        page--;
                    }
                    // The scroll jumps at once, so state 2 is reported and followed by 0 right
                    // away.
                    report(2);
                    scrollTo(page * width, 0);
                    if (page != currentPage) {
                        currentPage = page;
                        if (pageChangeListener != null) {
                            pageChangeListener.onPageSelected(page);
                        }
                    }
                    report(0);
                    dragging = false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void report(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
