/*
 * Lays out one equal-width tab per title and paints a 2 dp bar under the current one. tabWidth,
 * recomputed on every measure pass, is the value shared by tab sizing, bar placement and the
 * scroll offset. Titles must be set before setViewPager, which clamps the start page against the
 * tab count, installs a page listener, then calls highlight and scroll itself. While paging,
 * scroll slides the bar with the page offset and, when there are more tabs than fit, moves the
 * BounceScrollView to keep the current tab near the middle.
 */
package com.game.mobile.ui.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Tab strip of the user center: one text tab per title, the current one highlighted and
 * underlined. Taps select the page; paging moves the highlight and scrolls the strip so the
 * current tab stays in view.
 */
public class ViewPagerIndicator extends LinearLayout {

    private static final int COLOR_NORMAL = Color.parseColor("#666666");
    private static final int COLOR_SELECTED = Color.parseColor("#E98D38");

    /**
     * With fewer tabs than this, each tab widens instead; see onMeasure.
     */
    private int visibleTabCount = 4;
    private int tabWidth;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    /**
     * Left edge of the bar in pixels, set by scroll and reset to the current page in onMeasure.
     */
    private float indicatorLeft;
    private ViewPager viewPager;
    private BounceScrollView scrollView;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicatorPaint.setColor(COLOR_SELECTED);
        // Bar thickness: 2 dp in pixels.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    }

    /**
     * How many tabs share the visible width; further tabs are reached by scrolling.
     */
    public void setVisibleTabCount(int count) {
        if (count > 0) {
            visibleTabCount = count;
        }
    }

    public void setTabItemTitles(List<String> titles) {
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTextColor(COLOR_NORMAL);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(position);
                    }
                }
            });
            // tabWidth is 0 before the first measure, but onMeasure rewrites every tab's width
            // anyway.
            addView(tab, new LayoutParams(tabWidth, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Binds the strip to the pager and selects pos; a pos outside the pages selects the first.
     */
    public void setViewPager(ViewPager pager, BounceScrollView scrollView, int pos) {
        this.viewPager = pager;
        this.scrollView = scrollView;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                scroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                highlight(position);
            }
        });
        // Clamping uses the child count, so titles must already be set; with no tabs, every pos
        // becomes 0.
        if (pos < 0 || pos >= getChildCount()) {
            pos = 0;
        }
        pager.setCurrentItem(pos);
        // Called directly as well, because setCurrentItem on the page that is already current does
        // not fire onPageSelected.
        highlight(pos);
        // Before the first measure tabWidth is 0, so this places the bar at 0; onMeasure later
        // recomputes it from the pager's current item.
        scroll(pos, 0);
    }

    private void highlight(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
            }
            child.setSelected(i == position);
        }
    }

    private void scroll(int position, float offset) {
        // Example: tabWidth 270, position 1 and offset 0.5 put the bar's left edge at 405, halfway
        // between tabs 1 and 2.
        indicatorLeft = tabWidth * (position + offset);
        if (scrollView != null && visibleTabCount < getChildCount()) {
            // This keeps the moving tab (visibleTabCount - 1) / 2 tab widths from the left edge.
            // With 4 visible, position 3 and tabWidth 270, scrollX = 270 * (3 - 1.5) = 405.
            // HorizontalScrollView.scrollTo clamps values below 0 or past the end.
            scrollView.scrollTo((int) (tabWidth * (position + offset - (visibleTabCount - 1) / 2f)), 0);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The strip sits in a horizontal scroll view, whose width is handed down as the size.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (width <= 0) {
            // A spec with size 0 (for example UNSPECIFIED) falls back to the screen width.
            width = getResources().getDisplayMetrics().widthPixels;
        }
        // Splits the width among the smaller of the visible count and the tab count, never less
        // than 1. For width 1080: 4 visible and 6 tabs gives 270; 2 tabs gives 540. Integer
        // division drops any remainder.
        tabWidth = width / Math.max(1, Math.min(visibleTabCount, Math.max(1, getChildCount())));
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).getLayoutParams().width = tabWidth;
        }
        if (viewPager != null) {
            indicatorLeft = tabWidth * viewPager.getCurrentItem();
        }
        // Forces the strip to exactly all tabs side by side, wider than the viewport when tabs
        // overflow, which is what gives the scroll view room to move.
        super.onMeasure(MeasureSpec.makeMeasureSpec(tabWidth * getChildCount(), MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount() > 0) {
            canvas.drawRect(indicatorLeft, getHeight() - indicatorHeight, indicatorLeft + tabWidth, getHeight(), indicatorPaint);
        }
    }
}
