/*
 * Caps how far the strip may run past either end at 40 dp, converted to pixels once in the
 * constructor, and feeds that cap to every overScrollBy call. Apart from that it only turns
 * over-scroll on in all cases and hides the scroll bar.
 */
package com.game.mobile.ui.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll container of the user-center tab strip. Dragging past either end lets the
 * strip overshoot a little and spring back.
 */
public class BounceScrollView extends HorizontalScrollView {

    private static final int MAX_BOUNCE_DP = 40;
    private final int maxBounce;

    public BounceScrollView(Context context) {
        this(context, null);
    }

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Density turns dp into pixels: at density 3.0, 40 dp gives 120 px, and the cast
        // truncates, so 2.625 gives 105.
        maxBounce = (int) (MAX_BOUNCE_DP * context.getResources().getDisplayMetrics().density);
        // The platform default allows over-scroll only when the content can scroll, so a strip
        // that fits would otherwise get no overshoot.
        setOverScrollMode(OVER_SCROLL_ALWAYS);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Only the horizontal limit is replaced; the vertical limit passes through as the platform
        // computed it.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxBounce, maxOverScrollY, isTouchEvent);
    }
}
